package Game.Pinball;

import android.content.Context;

/**
 * Loads sounds from resources or files and plays them by the sound id that load returns.
 */
public interface ResourceProvider
{
	int play(int soundId);

	void release();

	int load(Context context, int resourceId);

	int load(String path);
}
