/*
 * Moves along a straight line from (639, 393) at t = 0 to (839, 313) at t = 1, eased by 3t² − 2t³
 * so the speed is zero at both ends; t = 0.5 gives (739, 353).
 */
package Game.Pinball;

final class SmoothStepPath extends ParametricCurve {

  final PinballGame table;

  SmoothStepPath(PinballGame table) {
    this.table = table;
  }

  @Override
  public final float sampleX(float t) {
    float u = -2 * t * t * t + 3 * t * t;
    return 639f + 200 * u;
  }

  @Override
  public final float sampleY(float t) {
    float u = -2 * t * t * t + 3 * t * t;
    return 393f - 80 * u;
  }
}
