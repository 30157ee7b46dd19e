// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.charts;

/** Holds the shapes a scatter data set can draw its points with. */
public class ScatterChart {
    /**
     * Only CIRCLE here; MPAndroidChart also has SQUARE, TRIANGLE, CROSS and more.
     */
    public enum ScatterShape {
        CIRCLE
    }
}
