/*
 * Turns a parametric curve into a list of collision sprites. It samples steps+1 parameter values
 * from startT to endT and offsets each point along the curve normal by a radius interpolated from
 * startRadius to endRadius. Consecutive points are joined by Wand or Wand2 walls, chosen by shape,
 * and Bumpers are placed at the points according to capMode. label, hook, offset and elasticity
 * are read when buildSegments runs, so callers must set them before that call.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import java.util.ArrayList;

final class RailCurve
{
	float		startT;
	float		endT;
	float		steps;
	float		startRadius;
	float		endRadius;
	float		width;
	float		offset;
	float		elasticity;
	ParametricCurve	curve;
	byte		shape;
	String		label;
	StatusListener	hook;
	private float	friction;
	byte		capMode;
	private Bitmap	wallTexture, ballTexture;

	public RailCurve(ParametricCurve curve, float startT, float endT, float steps, float radius, float friction, byte shape)
	{
		startRadius = radius;
		endRadius = radius;

		// Uses a fixed width of 5 and capMode 1, so both ends get bumpers.
		init(curve, startT, endT, steps, 5, friction, shape, (byte) 1);
	}

	public RailCurve(ParametricCurve curve, float startT, float endT, float steps, float width,
			float startRadius, float endRadius, float friction, byte capMode)
	{
		super();
		this.startRadius = startRadius;
		this.endRadius = endRadius;

		// Always uses shape 2, so every wall is a Wand2.
		init(curve, startT, endT, steps, width, friction, (byte) 2, capMode);
	}

	private void init(ParametricCurve curve, float startT, float endT, float steps, float width, float friction, byte shape, byte capMode)
	{
		this.steps = steps;
		this.startT = startT;
		this.endT = endT;
		this.width = width;
		this.capMode = capMode;
		offset = 0;
		elasticity = 0.5f;
		this.shape = shape;
		this.curve = curve;
		wallTexture = null;
		ballTexture = null;
		this.friction = friction;
	}

	public final ArrayList buildSegments()
	{
		ArrayList segments = new ArrayList();
		// -100000 marks "no previous point", so the first sample adds a bumper but no wall.
		float lx = -100000, ly = -100000;

		for (int i = 0; i <= steps; i++)
		{
			float r = (float) i / steps * (endRadius - startRadius) + startRadius;
			// With steps 4, startT 0 and endT 2, i runs 0..4 and t takes 0, 0.5, 1, 1.5, 2.
			float t = startT + i * (endT - startT) / steps;

			// Averaging the two one-sided differences gives (sample(t+0.03) - sample(t-0.03)) / 2,
			// a central-difference estimate of the tangent direction.
			float ddx = 0.5f * (-curve.sampleX(t - 0.03f) + curve.sampleX(t)) + 0.5f * (-curve.sampleX(t)
					+ curve.sampleX(t + 0.03f));
			float ddy = 0.5f * (-curve.sampleY(t - 0.03f) + curve.sampleY(t)) + 0.5f * (-curve.sampleY(t)
					+ curve.sampleY(t + 0.03f));

			float l = (float) Math.sqrt(ddx * ddx + ddy * ddy);

			// This scales the tangent to length r. A zero tangent stays zero, so the point then
			// sits on the curve itself.
			if (l != 0)
			{
				ddy = ddy * r / l;
				ddx = ddx * r / l;
			}
			Bumper bumper;
			// offset the curve point along its normal
			float x = (int) (ddy + curve.sampleX(t));
			float y = (int) (curve.sampleY(t) - ddx);

			// Without a hook the bumper carries no label or listener.
			if (hook == null)
				bumper = new Bumper(x, y, width, offset, elasticity, friction, ballTexture);
			else
				bumper = new Bumper(x, y, width, offset, elasticity, friction, label, hook, ballTexture);
			Sprite wand = null;
			if (lx != -100000)
			{
				if (hook != null)
				{
					// Shape 1 builds the wall from the current point back to the previous one,
					// while shapes 0 and 2 run from previous to current.
					switch (shape)
					{
					case 0:
						wand = new Wand(lx, ly, x, y, width, offset, elasticity, friction, label, hook, wallTexture);
						break;
					case 1:
						wand = new Wand(x, y, lx, ly, width, offset, elasticity, friction, label, hook, wallTexture);
						break;
					case 2:
						wand = new Wand2(lx, ly, x, y, width, offset, elasticity, friction, label, hook, wallTexture);
						break;
					}
				} else
				{
					switch (shape)
					{
					case 0:
						wand = new Wand(lx, ly, x, y, width, offset, elasticity, friction, wallTexture);
						break;
					case 1:
						wand = new Wand(x, y, lx, ly, width, offset, elasticity, friction, wallTexture);
						break;
					case 2:
						wand = new Wand2(lx, ly, x, y, width, offset, elasticity, friction, wallTexture);
						break;
					}
				}
				segments.add(wand);
			}

			// cap mode 1 keeps bumpers at both ends, 2 only at the start, 3 only at the end
			if ((i != 0 && i != steps) || capMode == 1 || (i == 0 && capMode == 2) || (i == steps && capMode == 3))
				segments.add(bumper);
			// Remembers this point as the start of the next wall.
			lx = x;
			ly = y;
		}

		// For each point, the list holds the wall from the previous point followed by that point's
		// bumper, if it has one.
		return segments;
	}
}
