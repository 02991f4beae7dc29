/*
 * Describes one sound. It is either a cue on an EventTimer's cycle, which EventTimer fires using
 * lastTime, triggered and the mode flags, or a sound bound to a named target.
 */
package Game.Pinball;

public final class SoundCue {
	final ContentManager content;
	String src;
	int begin;
	String target;
	int lastTime;
	boolean triggered;
	boolean onGameOver;
	boolean onNotGameOver;
	int soundId;

	public SoundCue(ContentManager content, String src, int begin, String mode) {
		onGameOver = false;
		onNotGameOver = false;
		this.content = content;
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
		this.src = src;
		this.begin = begin;
		target = "timer";
	}

	/**
	 * Target cues leave begin at 0 and both mode flags false.
	 */
	public SoundCue(ContentManager content, String src, String target) {
		onGameOver = false;
		onNotGameOver = false;
		this.content = content;
		this.src = src;
		this.target = target;		
	}
}
