package ilog.views.chart.util.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of temporary <code>int</code> arrays. Callers take an array,
 * use it and release it.
 */
public final class IlvIntArrayPool {

    private static final int MAX_POOLED = 8;
    private static final List pool = new ArrayList();

    private IlvIntArrayPool() {
    }

    /**
     * Returns an array whose length is at least <code>length</code>.
     * Its content is undefined.
     */
    public static synchronized int[] take(int length) {
	for (int i = 0; i < pool.size(); i++) {
	    int[] array = (int[]) pool.get(i);
	    if (array.length >= length) {
		pool.remove(i);
		return array;
	    }
	}
	return new int[length];
    }

    /**
     * Gives back an array obtained by {@link #take}.
     */
    public static synchronized void release(int[] array) {
	if (array != null && pool.size() < MAX_POOLED)
	    pool.add(array);
    }

}
