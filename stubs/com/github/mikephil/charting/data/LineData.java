// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.data;

/** Line data sets of a chart. */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... sets) {
        super(sets);
    }
}
