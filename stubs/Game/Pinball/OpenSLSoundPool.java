package Game.Pinball;

import android.content.Context;

/**
 * Stand-in for the device's native OpenSL ES sound engine, which is not here. It reports the
 * engine unsupported, so PinballGame plays through SoundPlayer; its members load and play
 * nothing and answer 0, the failure value of SoundPool.
 */
public final class OpenSLSoundPool implements ResourceProvider {
	static boolean supported = false;

	@Override
	public final int play(int soundId) {
		return 0;
	}

	@Override
	public final void release() {
	}

	@Override
	public final int load(Context context, int resourceId) {
		return 0;
	}

	@Override
	public final int load(String path) {
		return 0;
	}
}
