// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.data;

/** Line and scatter data shown together in a CombinedChart. */
public class CombinedData {
    private LineData lineData;
    private ScatterData scatterData;

    /**
     * Unlike MPAndroidChart, setting data here does not call notifyDataChanged.
     */
    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(ScatterData data) {
        scatterData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    public void notifyDataChanged() {
        if (lineData != null) lineData.notifyDataChanged();
        if (scatterData != null) scatterData.notifyDataChanged();
    }
}
