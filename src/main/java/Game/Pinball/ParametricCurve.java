/*
 * Curve defined by a parameter: subclasses map a parameter p to an x and a y coordinate.
 */
package Game.Pinball;

abstract class ParametricCurve
{
	public abstract float sampleX(float p);
	public abstract float sampleY(float p);
}
