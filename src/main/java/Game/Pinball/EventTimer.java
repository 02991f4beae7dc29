/*
 * Runs one looping timeline. Each update finds the position within a cycle of duration
 * milliseconds, draws the graphics visible there and plays each sound cue once when the cycle
 * passes its begin, all gated by the game-over mode flags.
 */
package Game.Pinball;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

final class EventTimer {
	final ContentManager content;
	int duration;
	int preTime;
	public long startTime;
	boolean repeat;
	boolean onGameOver;
	boolean onNotGameOver;
	ArrayList graphics;
	ArrayList sounds;
	private boolean wasActive;

	public EventTimer(ContentManager content, int duration, int preTime, boolean repeat, String mode) {
		this.content = content;
		this.startTime = 0;
		this.graphics = new ArrayList();
		this.sounds = new ArrayList();
		this.duration = duration;
		this.preTime = preTime;
		this.repeat = repeat;
		if (mode == null) {
			onGameOver = true;
			onNotGameOver = true;
		} else {
			if (mode.equals("both") || mode.equals("gameover")) {
				onGameOver = true;
			}
			if (mode.equals("both") || mode.equals("notgameover")) {
				onNotGameOver = true;
			}
		}
	}

	public final void update(long elapsed, GL10 gl, boolean gameOverActive) {
		// The first update fixes the clock origin; repeat timers restart it each time game over
		// begins, shifted forward by preTime.
		if (startTime == 0) {
			startTime = elapsed;
		}
		if (repeat) {
			if (gameOverActive && !wasActive) {
				startTime = elapsed + preTime;
			}
			wasActive = gameOverActive;
		}
		// Example: startTime 1000, elapsed 3700 and duration 1000 give l 2700 and a cycle position
		// of 700.
		long l = elapsed - startTime;
		if (!(onGameOver && gameOverActive) && !(onNotGameOver && !gameOverActive)) {
			return;
		}
		for (int i = 0; i < graphics.size(); ++i) {
			((ImageSprite) graphics.get(i)).draw((int) (l % this.duration), gl, gameOverActive);
		}
		for (int k = 0; k < sounds.size(); ++k) {
			SoundCue soundCue = (SoundCue) sounds.get(k);
			int frameTime = (int) (l % this.duration);
			// A position lower than last time means the cycle wrapped, so the cue may fire again.
			if (frameTime < soundCue.lastTime) {
				soundCue.triggered = false;
			}
			if (frameTime >= soundCue.begin && !soundCue.triggered) {
				if (soundCue.onGameOver && gameOverActive || !gameOverActive && soundCue.onNotGameOver) {
					soundCue.content.soundPlayer.play(soundCue.soundId);
				}
				soundCue.triggered = true;
			} else if (frameTime < soundCue.lastTime && soundCue.begin > soundCue.lastTime && (soundCue.onGameOver && gameOverActive || !gameOverActive && soundCue.onNotGameOver)) {
				soundCue.content.soundPlayer.play(soundCue.soundId);
			}
			soundCue.lastTime = frameTime;
		}
	}
}
