// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.components;

/** The list of data set labels under the chart. */
public class Legend extends ComponentBase {
}
