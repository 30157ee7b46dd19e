// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.data;

/** Scatter data sets of a chart. */
public class ScatterData extends ChartData<ScatterDataSet> {
    public ScatterData(ScatterDataSet... sets) {
        super(sets);
    }
}
