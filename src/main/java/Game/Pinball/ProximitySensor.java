/*
 * Invisible circular trigger for the ball. It registers itself in the grid cells sampled around
 * its circle. During collision checks it fires the listener with its label whenever the ball's
 * centre lies strictly inside the radius.
 */
package Game.Pinball;

import javax.microedition.khronos.opengles.GL10;

final class ProximitySensor extends Sprite
{
	float				radius;
	StatusListener		listener;
	String				label;

	public ProximitySensor(float x, float y, float rad, String label, StatusListener listener)
	{
		name = "Registrator";
		posX = x;
		posY = y;
		radius = rad;
		this.label = label;
		this.listener = listener;
	}

	@Override
	public final void addToGrid(SpatialGrid grid)
	{
		float sz = grid.cellSize;
		// Pads the scan by two cells so neighbouring cells also hold the sensor.
		float x = posX - radius - 2 * sz;
		// The square is stepped by one cell. Only samples inside the enlarged circle are inserted,
		// and SpatialGrid.insert drops any that fall off the grid.
		for (; x < posX + radius + 2 * sz; x += sz)
		{
			float y = posY - radius - 2 * sz;
			for (; y < posY + radius + 2 * sz; y += sz)
				if (Math.pow(y - posY, 2) + Math.pow(x - posX, 2) < Math.pow(radius + 2 * sz, 2))
					grid.insert(x, y, this);
		}
	}


	@Override
	public final void draw(GL10 gl)
	{
		// draw nothing
	}

	@Override
	public final boolean collide(Ball ball, long last)
	{
		// Only the ball's centre counts. For a sensor at (0,0) with radius 10, a ball at (6,8) is
		// at distance 10, which is not below 10, so nothing fires.
		boolean collided = Math.sqrt((ball.posX - posX) * (ball.posX - posX) + (ball.posY - posY)
				* (ball.posY - posY)) < radius;
		if (collided)
			listener.onStatus(label);
		return collided;
	}
}
