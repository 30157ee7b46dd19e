// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.components;

/** The text written in the chart's lower right corner. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
