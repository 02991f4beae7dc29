/*
 * Maps t from 0 to 1 onto a curved path: y is a parabola in t that is lowest at t = 0.5, and x
 * follows a signed power of a sine.
 */
package Game.Pinball;

final class ArcPath extends ParametricCurve {
  final PinballGame table;
  ArcPath(PinballGame table) {
    this.table = table;
  }
  @Override
  public final float sampleX(float t) {
    // x is 444 minus 280 times sin(u), raised to the power 1.05 while keeping its sign; the result
    // is truncated to an int.
    double u = t * 4.084070449666731 + 1.0995574287564276;
    double v = Math.sin(u);
    return (int) (444 - Math.signum(v) * Math.pow(Math.abs(v), 1.05f) * 280);
  }
  @Override
  public final float sampleY(float t) {
    // Parabola in t: at t = 0 or t = 1 the square term is 0.25, so y = 66 + 235 = 301; at t = 0.5
    // it is 66.
    int y = (int) (66 + (t - 0.5f) * (t - 0.5f) * 4 * 235);
    // The lowest point, t = 0.5, returns 65 instead of 66.
    return t == 0.5f ? y - 1 : y;
  }
}
