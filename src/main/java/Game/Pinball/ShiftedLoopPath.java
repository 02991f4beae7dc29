/*
 * A circle of radius 15 around (113, 34); t = 0 gives (113, 49). Results are truncated to ints.
 */
package Game.Pinball;

final class ShiftedLoopPath extends ParametricCurve {
  final PinballGame table;

  ShiftedLoopPath(PinballGame table) {
    this.table = table;
  }

  @Override
  public final float sampleX(float t) {
    return (int) (113 + Math.sin(t) * 15);
  }

  @Override
  public final float sampleY(float t) {
    return (int) (34 + Math.cos(t) * 15);
  }
}
