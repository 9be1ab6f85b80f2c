package ilog.views.chart.data;

/**
 * A list of points of a data set, designated by their indices in it.
 * {@link #dispose} releases the list once it is no longer needed.
 */
public class IlvDataPoints {
    private int[] indices;

    /**
     * Creates the list of the points at the given indices.
     * @param indices the indices in the data set, not copied.
     */
    public IlvDataPoints(int[] indices) {
        this.indices = indices;
    }

    /**
     * Returns the number of points, 0 once disposed.
     */
    public int size() {
        return (indices == null) ? 0 : indices.length;
    }

    /**
     * Returns the index in the data set of the point at the given position.
     */
    public int getIndex(int i) {
        return indices[i];
    }

    /**
     * Releases the list: it is empty from then on.
     */
    public void dispose() {
        indices = null;
    }
}
