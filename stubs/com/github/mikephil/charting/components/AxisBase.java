// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** An axis: its line, grid lines and fixed range. */
public abstract class AxisBase extends ComponentBase {
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    private int gridColor = Color.GRAY;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean customMaximum, customMinimum;
    private float axisMaximum, axisMinimum;

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    /** The fixed maximum if one was set, else the given data maximum. */
    public float getAxisMaximum(float dataMax) {
        // Takes the data maximum as an argument here, unlike MPAndroidChart, whose
        // getAxisMaximum() has none and returns the maximum the chart computed.
        return customMaximum ? axisMaximum : dataMax;
    }

    /** The fixed minimum if one was set, else the given data minimum. */
    public float getAxisMinimum(float dataMin) {
        return customMinimum ? axisMinimum : dataMin;
    }
}
