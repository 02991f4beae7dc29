/*
 * A circle of radius 190 around (200, 200); t = 0 gives (10, 200). Results are truncated to ints.
 */
package Game.Pinball;

final class RingPath extends ParametricCurve {
  final PinballGame table;
  RingPath(PinballGame table) {
    this.table = table;
  }
  @Override
  public final float sampleX(float t) {
    return (int) (200 - Math.cos(t) * 190);
  }
  @Override
  public final float sampleY(float t) {
    return (int) (200 - Math.sin(t) * 190);
  }
}
