package Game.Pinball;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class SoundPlayer implements ResourceProvider {

  SoundPool pool;

  public SoundPlayer() {
    // At most 7 sounds play at once.
    pool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
  }

  @Override
  public final int lookup(int r) {
    // Plays at full volume with no loop and normal rate. Returns the stream id, or 0 on failure.
    return pool.play(r, 1, 1, 0, 0, 1f);    
  }

  @Override
  public final int resolveId(final Context context, int resid) {
    return pool.load(context, resid, 1);
  }

  @Override
  public final int getIdByName(final String msg) {
    return pool.load(msg, 1);
  }

  @Override
  public final void release() {
    pool.release();
    // Every later call throws, since the pool is gone.
    pool = null;
  }

}
