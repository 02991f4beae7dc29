package Game.Pinball;

import android.content.Context;

/**
 * Resolves resource ids, context ids and names to plain ints.
 */
public interface ResourceProvider
{
	int lookup(int resourceId);

	void release();

	int resolveId(Context context, int i);

	int getIdByName(String name);
}
