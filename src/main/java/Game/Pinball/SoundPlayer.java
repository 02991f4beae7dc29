/*
 * Plays short sounds through an Android SoundPool that allows at most 7 streams at once on the
 * music stream.
 */
package Game.Pinball;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class SoundPlayer implements ResourceProvider {

  SoundPool pool;

  public SoundPlayer() {
    pool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
  }

  @Override
  public final int play(int soundId) {
    // Full volume on both channels, priority 0, no loop, normal rate; returns the stream id.
    return pool.play(soundId, 1, 1, 0, 0, 1f);    
  }

  @Override
  public final int load(final Context context, int resourceId) {
    // Returns the sound id that play expects.
    return pool.load(context, resourceId, 1);
  }

  @Override
  public final int load(final String path) {
    return pool.load(path, 1);
  }

  @Override
  public final void release() {
    pool.release();
    // After release the pool is null, so any later call throws.
    pool = null;
  }

}
