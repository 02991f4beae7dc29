/*
 * Base for sprites driven by a tick, exposing a value whose observed range updateRange tracks.
 */
package Game.Pinball;

abstract class TimedObject extends Sprite {
	public boolean resting;
	public long elapsed;
	public boolean active;
	public boolean paused;
	public long step;
	protected float maxValue;
	protected float minValue;

	public TimedObject() {
		resting = false;
		step = 1;
	}

	public abstract float getValue();

	/**
	 * With both bounds starting at 0, the values 3 and then 5 give a range of 0 to 5.
	 */
	protected final void updateRange(float f) {
		if (f > maxValue) {
			maxValue = f;
		}
		if (f < minValue) {
			minValue = f;
		}
	}

	public abstract void update(float nudgeX, float nudgeY, long tick);
}
