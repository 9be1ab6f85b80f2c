package ilog.views.chart.util;

/**
 * A growable array of <code>double</code> values.
 */
public class IlvDoubleArray {

    private double[] data;
    private int size;

    /**
     * Creates an empty array.
     * @param capacity The initial capacity.
     */
    public IlvDoubleArray(int capacity) {
	data = new double[Math.max(capacity, 1)];
    }

    /**
     * Appends a value.
     */
    public void add(double value) {
	if (size == data.length) {
	    double[] newData = new double[data.length * 2];
	    System.arraycopy(data, 0, newData, 0, size);
	    data = newData;
	}
	data[size++] = value;
    }

    /**
     * Returns the value at the given index.
     */
    public double get(int index) {
	if (index < 0 || index >= size)
	    throw new ArrayIndexOutOfBoundsException(index);
	return data[index];
    }

    /**
     * Returns the number of values.
     */
    public int size() {
	return size;
    }

    /**
     * Removes all the values.
     */
    public void clear() {
	size = 0;
    }

    /**
     * Returns the backing array. It holds the values at the indices
     * <code>0</code> to <code>size()-1</code> and may be longer.
     */
    public double[] data() {
	return data;
    }

}
