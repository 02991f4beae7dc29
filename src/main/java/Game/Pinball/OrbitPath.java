/*
 * A circle of radius 39 around (86, 452), with the angle offset by a fixed constant from t;
 * results are truncated to ints.
 */
package Game.Pinball;

final class OrbitPath extends ParametricCurve {
  final PinballGame table;
  OrbitPath(PinballGame table) {
    this.table = table;
  }
  @Override
  public final float sampleX(float t) {
    return (int) (86 + Math.cos(.429499397 + t) * 39);
  }
  @Override
  public final float sampleY(float t) {
    return (int) (452 + Math.sin(.429499397 + t) * 39);
  }
}
