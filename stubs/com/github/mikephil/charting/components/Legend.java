// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.components;

/** The legend under the chart, which this stand-in does not draw. */
public class Legend extends ComponentBase {
}
