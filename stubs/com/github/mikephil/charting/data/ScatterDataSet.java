// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

/** Entries drawn as single shapes, each in its own colour. */
public class ScatterDataSet extends DataSet<Entry> {
    /**
     * CIRCLE by default here; MPAndroidChart draws squares until a shape is set.
     */
    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.CIRCLE;
    private float shapeSize = 15f;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    public float getScatterShapeSize() {
        return shapeSize;
    }
}
