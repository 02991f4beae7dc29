/*
 * A circle of radius 15 around (34, 34); t = 0 gives (34, 49). Results are truncated to ints.
 */
package Game.Pinball;

final class SmallLoopPath extends ParametricCurve {
  final PinballGame table;
  SmallLoopPath(PinballGame table) {
    this.table = table;
  }
  @Override
  public final float sampleX(float t) {
    return (int) (34 + Math.sin(t) * 15);
  }
  @Override
  public final float sampleY(float t) {
    return (int) (34 + Math.cos(t) * 15);
  }
}
