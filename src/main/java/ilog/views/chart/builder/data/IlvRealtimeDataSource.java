/*
 * Supplies a chart with one data set at index 0, which is either a fixed preset of 80 generated
 * samples or a live feed. runFeed empties the feed data set, swaps it in and starts a 50 ms Swing
 * timer whose ticks each append one new sample. stopFeed halts the timer and puts the preset back.
 */
package ilog.views.chart.builder.data;

import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.Timer;

/**
 * A data source that provides a real-time preset data set.
 */
public class IlvRealtimeDataSource extends IlvDefaultDataSource {
    /**
     * Filled once when the class loads, so every instance shares the same preset values.
     */
    private static final double[] defaultValues = new double[80];

    static {
        for (int i = 0; i < defaultValues.length; i++) {
            defaultValues[i] = RandomGenerator.sampleAt(i);
        }
    }


    private ActionListener tickListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tick();
            }
        };

    private Timer timer = new Timer(50, tickListener);

    private IlvDefaultDataSet feedDataSet =
        new IlvDefaultDataSet("feed", // $NON-NLS-1$
                              79,
                              false);

    private IlvDefaultDataSet initialDataSet;

    private int sampleIndex;

    public IlvRealtimeDataSource() {
        // Set a default value for the data source.
        initialDataSet = new IlvDefaultDataSet("feed", defaultValues); // $NON-NLS-1$
        addDataSet(initialDataSet);
    }

    public void runFeed() {
        // Restarting resets the sample position and clears earlier feed points, so each run begins
        // from an empty data set.
        sampleIndex = 0;
        feedDataSet.setData(null, null, 0);
        setDataSet(0, feedDataSet);
        timer.start();
    }

    public void stopFeed() {
        timer.stop();
        setDataSet(0, initialDataSet);
    }

    void tick() {
        feedDataSet.addData(0.0, RandomGenerator.sampleAt(sampleIndex++));
    }

    public double[] getDefaultValues() {
        return defaultValues;
    }

    /**
     * Keeps shared static state: each call has a 20% chance to redraw amplitude as a Gaussian plus
     * 1, so the wave's shape drifts from call to call. Results stay within -6..6, and for x = 0
     * the result is 6 * cos(0) = 6 whatever the amplitude.
     */
    static private class RandomGenerator {
        static Random random = new Random();
        static double amplitude = 0;
        static double sampleAt(long x) {
            if (random.nextDouble() < 0.2) {
                amplitude = random.nextGaussian() + 1;
            }
            return 6 * Math.cos(0.013 * x +
                    amplitude * Math.sin(0.026 * x * amplitude));
        }
    }
}
