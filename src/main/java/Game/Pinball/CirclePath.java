/*
 * A circle of radius 39 around (780, 81), with t in radians; results are truncated to ints.
 */
package Game.Pinball;

final class CirclePath extends ParametricCurve {
  final PinballGame table;
  CirclePath(PinballGame table) {
    this.table = table;
  }
  @Override
  public final float sampleX(float t) {
    return (int) (780 + Math.cos(t) * 39);
  }
  @Override
  public final float sampleY(float t) {
    return (int) (81 + Math.sin(t) * 39);
  }
}
