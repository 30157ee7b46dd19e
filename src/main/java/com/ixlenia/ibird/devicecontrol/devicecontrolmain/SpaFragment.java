/*
 * Shows a rivet-setting screen: a chart of measured points with a filled tolerance rectangle
 * around the selected rivet's centre, plus controls to pick a rivet, switch measurement on or off,
 * open the teach screen and change the tolerance. All device data comes from the sticky
 * DeviceProtocol on the EventBus, read again on each callback rather than kept in a field.
 * onCreateView builds the views and chart once. After that, every refresh (onResume or a posted
 * DeviceProtocol event) runs updateAxisRange, updateReadings and refreshControls in that order.
 * User actions go back through calls on DeviceProtocol such as selectRivet, sendTolerance and
 * sendMeasurementEnabled. centerX, centerY and tolerance are shared between updateTolerance and
 * the live tolerance preview.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.TintableImageView;
import com.ixlenia.ibird.customviews.ToastHelper;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.ixlenia.ibird.services.StatusEntry;
import com.ixlenia.ibird.tabs.VerticalTextView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chart objects and view references are created in onCreateView and kept for the fragment's
 * lifetime, so every update method assumes onCreateView has already run.
 */
public class SpaFragment extends Fragment {
    // Measured positions shown as points
    final List<Entry> readings = new ArrayList<Entry>();
    // Charting objects - base
    CombinedChart chart;
    /**
     * Holds two points, the origin and the latest reading, so the chart draws one line from (0,0)
     * to the newest measurement.
     */
    LineDataSet valueLine;
    /**
     * Scatter points for the readings. updateReadings replaces both its entries and its colour
     * list, one colour per point.
     */
    ScatterDataSet pointSeries;
    ScatterData scatterData;
    /**
     * This single LineData holds both toleranceArea and valueLine, because CombinedData keeps only
     * one LineData next to the ScatterData.
     */
    LineData areaData;
    /**
     * Four corner entries drawn as a filled line. buildRectangle supplies them in corner order so
     * the fill covers the rectangle.
     */
    LineDataSet toleranceArea;
    /**
     * Cached so onCreateView inflates and wires listeners only the first time and returns the same
     * view afterwards.
     */
    private View rootView;
    // Text fields and images
    TextView nameText;
    TextView sizeDiameterText;
    TextView sizeLengthText;
    TextView nosepieceText;
    TextView materialText;
    TextView creationTimeText;
    TextView secondaryText;
    VerticalTextView verticalText;
    LinearLayout rivetSizeLayout;
    RelativeLayout toleranceLayout;
    TintableImageView correctorImage;
    SwitchMaterial enableSwitch;
    SeekArc toleranceArc;

    View allLayout;

    // Centre position and tolerance of the chart in absolute coordinates
    int centerX;
    /**
     * Written by updateTolerance and read by the tolerance arc preview. centerX (declared above)
     * is already halved on double-scale devices, while centerY and tolerance are stored unscaled.
     */
    int centerY;
    int tolerance;

    // Rivet selection
    final int maxStates = 2;
    RadioRealButtonGroup rivetGroup;
    RadioRealButton rivet1Button;
    RadioRealButton rivet2Button;
    RadioRealButton rivet3Button;
    RadioRealButton rivet4Button;
    RadioRealButton rivet5Button;

    int initialMode = 1;

    /**
     * Initializes the combined chart object
     */
    private void setupChart() {
        // Create tolerance area
        List<Entry> toleranceValues = new ArrayList<Entry>();
        // Corners go bottom-left, bottom-right, top-right, top-left, the same order buildRectangle
        // produces, so later setEntries calls keep the fill shape consistent.
        toleranceValues.add(new Entry(400, 300));
        toleranceValues.add(new Entry(500, 300));
        toleranceValues.add(new Entry(500, 500));
        toleranceValues.add(new Entry(400, 500));
        toleranceArea = new LineDataSet(toleranceValues, "");
        toleranceArea.setDrawCircles(false);
        toleranceArea.setDrawFilled(true);
        toleranceArea.setDrawValues(false);
        toleranceArea.setFillColor(ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha2));
        areaData = new LineData(toleranceArea);

        // Starting position
        List<Entry> startingPos = new ArrayList<Entry>();
        // The scatter set starts with one point at the origin until updateReadings replaces its
        // entries.
        startingPos.add(new Entry(0f, 0f));

        // Create points
        pointSeries = new ScatterDataSet(startingPos, "");
        pointSeries.setValueTextColor(ContextCompat.getColor(getContext(), R.color.ixleniaSilver));
        pointSeries.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        // MPAndroidChart cycles these five colours by entry index. The list is overwritten with
        // one colour per measurement once readings arrive.
        pointSeries.setColors(ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha4),
                ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha3),
                ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha2),
                ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha),
                ContextCompat.getColor(getContext(), R.color.ixleniaBlue));
        scatterData = new ScatterData(pointSeries);
        pointSeries.setDrawValues(false);

        // Value and line
        List<Entry> measuredValues = new ArrayList<Entry>();
        measuredValues.add(new Entry(0f, 0f));
        // valueLine also starts as a single origin point; updateReadings clears it and rebuilds it
        // from two entries.
        valueLine = new LineDataSet(measuredValues, "");
        valueLine.setDrawCircles(false);
        valueLine.setDrawFilled(false);
        valueLine.setDrawValues(false);
        valueLine.setColor(ContextCompat.getColor(getContext(), R.color.ixleniaBlue));
        areaData.addDataSet(valueLine);

        // Add data
        CombinedData cd = new CombinedData();
        // CombinedData.setData is overloaded by data type, so these two calls store the scatter
        // and line data side by side and neither replaces the other.
        cd.setData(scatterData);
        cd.setData(areaData);
        chart.setData(cd);

        // Disable the legend in the chart
        chart.getLegend().setEnabled(false);

        // Disable double tap
        chart.setDoubleTapToZoomEnabled(false);
        // With touch off, no zoom, pan or highlight gesture reaches the chart.
        chart.setTouchEnabled(false);

        // Draw grid background
        chart.setDrawGridBackground(true);
        chart.getExtraLeftOffset();

        // No description
        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);

        // Hide right axis
        chart.getAxisRight().setEnabled(false);

        // Chart border color
        chart.setBorderColor(ContextCompat.getColor(getContext(), R.color.ixleniaBlue));
        chart.setBorderWidth(20);

        // X-Axis
        chart.setGridBackgroundColor(ContextCompat.getColor(getContext(), R.color.ownColorPrimary));
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setAxisLineWidth(1.5f);
        chart.getXAxis().setAxisLineColor(ContextCompat.getColor(getContext(), R.color.ixleniaGray));
        chart.getXAxis().setGridColor(ContextCompat.getColor(getContext(), R.color.grey));

        // Default range
        chart.getXAxis().setAxisMaximum(1200f);
        chart.getXAxis().setAxisMinimum(5f);

        // Y-Axis
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setGridColor(ContextCompat.getColor(getContext(), R.color.grey));
        // Y range 5..1100 is fixed and no other method changes it.
        chart.getAxisLeft().setAxisMaximum(1100f);
        chart.getAxisLeft().setAxisMinimum(5f);
        chart.getAxisLeft().setDrawAxisLine(true);
        chart.getAxisLeft().setAxisLineWidth(1.5f);
        chart.getAxisLeft().setAxisLineColor(ContextCompat.getColor(getContext(), R.color.ixleniaGray));
    }

    /**
     * Sets the visibility of the process corrector button
     */
    private void updateCorrectorVisibility() {
        // Reads the "spa_corrector" preference, default false. onResume calls this again so a
        // changed setting takes effect when the screen returns.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Guards calls made before correctorImage has been looked up in onCreateView.
        if (correctorImage != null) {
            if (!prefs.getBoolean("spa_corrector", false)) {
                correctorImage.setVisibility(View.GONE);
            } else {
                correctorImage.setVisibility(View.VISIBLE);
                // The click handler fetches the sticky DeviceProtocol at click time and sends the
                // corrector only when one exists and teachMode is above 0. Otherwise the click
                // does nothing.
                correctorImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceProtocol devProxy = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                        if (devProxy != null) {
                            if (devProxy.teachMode > 0) {
                                // Correct the sensor
                                devProxy.sendCorrector();
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Builds a rectangle for the tolerance chart object
     *
     * @param centerX center x
     * @param centerY center y
     * @param toleX   tolerance x
     * @param toleY   tolerance y
     * @return list of points in the area
     */
    private List<Entry> buildRectangle(int centerX, int centerY, int toleX, int toleY) {
        // Example: centre (450,400) with toleX 50 and toleY 100 gives (400,300), (500,300),
        // (500,500), (400,500), the same square that setupChart starts with.
        List<Entry> rect = new ArrayList<Entry>();
        rect.add(new Entry(centerX - toleX, centerY - toleY));
        rect.add(new Entry(centerX + toleX, centerY - toleY));
        rect.add(new Entry(centerX + toleX, centerY + toleY));
        rect.add(new Entry(centerX - toleX, centerY + toleY));

        return rect;
    }

    /**
     * Updates the chart axis range
     *
     * @param dev current device proxy
     */
    private void updateAxisRange(DeviceProtocol dev) {
        // Only ever widens the range. For a device that is not double-scale the current range is
        // left as it is.
        if (dev.isDoubleScale()) {
            chart.getXAxis().setAxisMaximum(2350);
            chart.getXAxis().setAxisMinimum(500);
        }
    }

    /**
     * Enables or disables UI controls used by the user
     *
     * @param enabled toggle enabled status
     */
    private void setControlsEnabled(boolean enabled) {
        // Toggle controls
        if (!enabled) {
            // Disabling dims the affected views to 10% opacity as well as blocking input. The
            // enabled branch restores full opacity, so the two branches must stay symmetric.
            rivetGroup.setEnabled(false);
            toleranceArc.setEnabled(false);
            toleranceLayout.setEnabled(false);
            chart.setEnabled(false);

            // Uses correctorImage without a null check, so callers rely on onCreateView having
            // assigned it.
            chart.setAlpha(0.1f);
            rivetGroup.setAlpha(0.1f);
            allLayout.setAlpha(0.1f);
            verticalText.setAlpha(0.1f);
            secondaryText.setAlpha(0.1f);
            correctorImage.setAlpha(0.1f);
        } else {
            rivetGroup.setEnabled(true);
            toleranceArc.setEnabled(true);
            toleranceLayout.setEnabled(true);
            chart.setEnabled(true);

            chart.setAlpha(1.00f);
            rivetGroup.setAlpha(1f);
            allLayout.setAlpha(1f);
            verticalText.setAlpha(1f);
            secondaryText.setAlpha(1f);
            correctorImage.setAlpha(1f);
        }
    }

    /**
     * Updated the SPA measured values chart
     *
     * @param dev current device proxy
     */
    public void updateReadings(DeviceProtocol dev) {
        // Copy the measurements received in the last update
        if (!dev.measurements.isEmpty()) {
            // clear all previous measurements
            readings.clear();
            // Runs only when the latest update carries measurements. An empty list leaves the
            // previous points and line on screen.
            for (StatusEntry entry : dev.measurements) {
                // Halve the x value for double-scale devices
                int level = entry.level;
                if (dev.isDoubleScale()) {
                    // Integer division keeps the value on the single-scale axis, e.g. level 1501
                    // becomes 750. The original level stays untouched in dev.measurements.
                    level /= 2;
                }
                // Add to graph
                readings.add(new Entry(level, entry.value));
            }

            // Update line to the latest measurement
            if (!readings.isEmpty()) {
                // The line end is taken before sorting, so it is the last entry in received order,
                // not the point with the largest x.
                valueLine.clear();
                valueLine.addEntry(new Entry(0, 0));
                valueLine.addEntry(readings.get(readings.size() - 1));
                valueLine.notifyDataSetChanged();

                // Sort points by x value
                Collections.sort(readings, new EntryXComparator());

                // Sort measurements by level to match the point order
                Collections.sort(dev.measurements, new MeasurementComparator());

                // Change color
                List<Integer> colorList = new ArrayList<Integer>();
                // Age is instanceCount minus serial, with 0 being the newest. Example:
                // instanceCount 10 and serial 8 give 2, so an OK or TEACH_OK entry gets
                // ixleniaBlueAlpha2 and any other result gets red_alpha2. Passed entries have four
                // shades and failed ones have three.
                for (StatusEntry e : dev.measurements) {
                    // Colours are added in the order of dev.measurements, which was just sorted by
                    // level like readings was sorted by x. Index i in the colour list therefore
                    // styles point i.
                    if (e.result == DeviceProtocol.ResultCode.OK || e.result == DeviceProtocol.ResultCode.TEACH_OK) {
                        if ((StatusEntry.instanceCount - e.serial) == 0) {
                            colorList.add(ContextCompat.getColor(getContext(), R.color.ixleniaBlue));
                        } else if ((StatusEntry.instanceCount - e.serial) == 1) {
                            colorList.add(ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha));
                        } else if ((StatusEntry.instanceCount - e.serial) == 2) {
                            colorList.add(ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha2));
                        } else {
                            colorList.add(ContextCompat.getColor(getContext(), R.color.ixleniaBlueAlpha3));
                        }
                    } else {
                        if ((StatusEntry.instanceCount - e.serial) == 0) {
                            colorList.add(ContextCompat.getColor(getContext(), R.color.red));
                        } else if ((StatusEntry.instanceCount - e.serial) == 1) {
                            colorList.add(ContextCompat.getColor(getContext(), R.color.red_alpha));
                        } else {
                            colorList.add(ContextCompat.getColor(getContext(), R.color.red_alpha2));
                        }
                    }
                }
                // Replaces the five setup colours with exactly one colour per measurement.
                pointSeries.setColors(colorList);

                // Update point chart
                pointSeries.setEntries(readings);
                pointSeries.notifyDataSetChanged();

                // Redraw
                scatterData.notifyDataChanged();
            }

            // Refresh area data
            areaData.notifyDataChanged();
            // let the chart know it's data has changed
            chart.notifyDataSetChanged();
            // notifyDataSetChanged recomputes axis and data bounds, and invalidate then redraws.
            // Both run even if only the measurement list changed.
            chart.invalidate();
        }
    }

    /**
     * Updates the tolerance area
     *
     * @param dev current device proxy
     */
    public void updateTolerance(DeviceProtocol dev) {
        // refreshControls calls this only when teachIndex is 0 or above. The rivet-position
        // listener passes any device it fetches.
        if (!dev.rivets.isEmpty() && dev.rivets.size() > dev.teachIndex) {
            // Update center value
            centerX = dev.rivets.get(dev.teachIndex).positionX;
            // Only x is halved on double-scale devices; y uses the same scale either way.
            centerY = dev.rivets.get(dev.teachIndex).positionY;

            // Divide by 2 for display on double-scale devices
            if (dev.isDoubleScale()) {
                centerX /= 2;
            }

            // Update tolerance range
            tolerance = dev.rivets.get(dev.teachIndex).tolerance;
            // The arc shows the raw stored tolerance, while the drawn rectangle may use half of it
            // on the x side.
            toleranceArc.setProgress(dev.rivets.get(dev.teachIndex).tolerance);

            // Update tolerance area
            if (dev.isDoubleScale()) {
                // Example on a double-scale device: centre x 900 becomes 450, y 400, tolerance 100
                // gives x ±50 and y ±100, so the corners are (400,300) to (500,500).
                toleranceArea.setEntries(buildRectangle(centerX, centerY, tolerance / 2, tolerance));
            } else {
                toleranceArea.setEntries(buildRectangle(centerX, centerY, tolerance, tolerance));
            }

            // Only the data objects are refreshed here. Callers such as the position listener call
            // chart.notifyDataSetChanged and invalidate themselves.
            toleranceArea.notifyDataSetChanged();

            // Update the area chart object
            areaData.notifyDataChanged();
        }
    }

    /**
     * Refreshes controls that depend on the currently active data proxy
     */
    public void refreshControls() {
        // Reads the device state at call time. Without a sticky DeviceProtocol, the else branch at
        // the end turns the switch off and dims the controls.
        DeviceProtocol dev = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if (dev != null) {
            // Update current selection
            if (dev.teachIndex >= 0 && dev.rivets.size() >= 1) {
                enableSwitch.setChecked(true);
                setControlsEnabled(true);
                // Update tolerance area
                updateTolerance(dev);
            } else {
                enableSwitch.setChecked(false);
                setControlsEnabled(false);
            }

            // Update Rivet buttons enabled status
            if (dev.rivets.size() > 0) {
                // Each of the five buttons is enabled only if a rivet exists at its index. Its
                // label becomes the digit only when that rivet has a non-empty name; otherwise the
                // label is left unchanged.
                rivet1Button.setEnabled(true);
                if (!dev.rivets.get(0).name.isEmpty()) {
                    rivet1Button.setText("1");
                }
                if (dev.teachIndex == 0) {
                    // The group moves only to the button matching teachIndex. A teachIndex outside
                    // 0..4 leaves the current position unchanged.
                    rivetGroup.setPosition(0);
                }
            } else {
                rivet1Button.setEnabled(false);
            }

            if (dev.rivets.size() > 1) {
                rivet2Button.setEnabled(true);
                if (!dev.rivets.get(1).name.isEmpty()) {
                    rivet2Button.setText("2");
                }
                if (dev.teachIndex == 1) {
                    rivetGroup.setPosition(1);
                }
            } else {
                rivet2Button.setEnabled(false);
            }

            if (dev.rivets.size() > 2) {
                rivet3Button.setEnabled(true);
                if (!dev.rivets.get(2).name.isEmpty()) {
                    rivet3Button.setText("3");
                }
                if (dev.teachIndex == 2) {
                    rivetGroup.setPosition(2);
                }
            } else {
                rivet3Button.setEnabled(false);
            }

            if (dev.rivets.size() > 3) {
                rivet4Button.setEnabled(true);
                if (!dev.rivets.get(3).name.isEmpty()) {
                    rivet4Button.setText("4");
                }
                if (dev.teachIndex == 3) {
                    rivetGroup.setPosition(3);
                }
            } else {
                rivet4Button.setEnabled(false);
            }

            if (dev.rivets.size() > 4) {
                rivet5Button.setEnabled(true);
                if (!dev.rivets.get(4).name.isEmpty()) {
                    rivet5Button.setText("5");
                }
                if (dev.teachIndex == 4) {
                    rivetGroup.setPosition(4);
                }
            } else {
                rivet5Button.setEnabled(false);
            }
        } else {
            // With no device the switch is unchecked and the controls are dimmed, but the rivet
            // buttons keep their last enabled state.
            enableSwitch.setChecked(false);
            setControlsEnabled(false);
        }

        // Update UI
        rootView.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is returned with its existing listeners and chart data,
        // so setupChart and all wiring below run once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.spa, container, false); // Inflating / creating the view
            // Get references to layout items
            chart = rootView.findViewById(R.id.chart);

            nameText = rootView.findViewById(R.id.riv_name);
            materialText = rootView.findViewById(R.id.riv_material);
            sizeDiameterText = rootView.findViewById(R.id.riv_sized);
            sizeLengthText = rootView.findViewById(R.id.riv_sizel);
            nosepieceText = rootView.findViewById(R.id.riv_nosepiece);
            creationTimeText = rootView.findViewById(R.id.riv_creationtime);
            rivetSizeLayout = rootView.findViewById(R.id.rivet_size_layout);
            toleranceLayout = rootView.findViewById(R.id.tolerance);
            enableSwitch = rootView.findViewById(R.id.switch1);
            toleranceArc = rootView.findViewById(R.id.toleranceArc);
            allLayout = rootView.findViewById(R.id.layout_all);
            rivetGroup = rootView.findViewById(R.id.group);
            rivet1Button = rootView.findViewById(R.id.riv_1);
            rivet2Button = rootView.findViewById(R.id.riv_2);
            rivet3Button = rootView.findViewById(R.id.riv_3);
            rivet4Button = rootView.findViewById(R.id.riv_4);
            rivet5Button = rootView.findViewById(R.id.riv_5);
            verticalText = rootView.findViewById(R.id.text1);
            secondaryText = rootView.findViewById(R.id.text2);

            // Teach
            RadioRealButton teachButton = rootView.findViewById(R.id.btn_teach);

            //<editor-fold desc="View callbacks">
            teachButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The teach button only opens the SPAAdd activity and sends nothing to the
                    // device itself.
                    Intent intent = new Intent(getContext(), SPAAdd.class);
                    startActivity(intent);
                }
            });

            enableSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceProtocol dev = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                    // By the time onClick runs the switch has already toggled, so isChecked() is
                    // the new state sent to the device. Nothing happens unless active is
                    // true.
                    if (dev != null && dev.active == true) {
                        // When teachMode is 0 or below, the switch has still toggled visually even
                        // though no command is sent.
                        if (dev.teachMode > 0) {
                            // Activate / Deactivate measurements from the current rivet
                            dev.sendMeasurementEnabled(enableSwitch.isChecked());
                        } else {
                            // Show hint that the SPA function has expired
                            ToastHelper.show(getContext(), getString(R.string.spa_expired2), Toast.LENGTH_LONG, ToastHelper.ToastType.INFO);
                        }
                    }
                }
            });

            // Rivet button clicked
            rivetGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
                @Override
                public void onClickedButton(RadioRealButton button, int currentPosition) {
                    // A button click asks the device to select that rivet. The display is updated
                    // separately by the position-changed listener below.
                    DeviceProtocol dev = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);

                    if (dev != null) {
                        dev.selectRivet(currentPosition);
                    }
                }
            });

            // Rivet position changed
            rivetGroup.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
                @Override
                public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {
                    DeviceProtocol dev = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);

                    // Positions beyond the stored rivets are ignored, so a button without data
                    // changes nothing on screen.
                    if (dev != null && currentPosition < dev.rivets.size()) {
                        setControlsEnabled(true);

                        creationTimeText.setText(dev.rivets.get(currentPosition).creationTime);
                        materialText.setText(dev.rivets.get(currentPosition).material);

                        // Hide rivet size and length text view depending on available data
                        if (!dev.rivets.get(currentPosition).sizeLength.isEmpty()) {
                            // Uses INVISIBLE rather than GONE, so the size row keeps its space in
                            // the layout when hidden.
                            rivetSizeLayout.setVisibility(View.VISIBLE);
                            sizeDiameterText.setText(dev.rivets.get(currentPosition).sizeDiameter);
                            sizeLengthText.setText(dev.rivets.get(currentPosition).sizeLength);
                        } else {
                            rivetSizeLayout.setVisibility(View.INVISIBLE);
                        }
                        nameText.setText(dev.rivets.get(currentPosition).name);

                        // Hide nosepieceID's if not available but instead open dialog when clicking on it
                        if (!dev.rivets.get(currentPosition).nosepiece.isEmpty()) {
                            // With a nosepiece value the text is shown as stored. Otherwise the
                            // row shows the bold, all-caps info text and becomes clickable to open
                            // NosepieceDialogFragment.
                            nosepieceText.setText(dev.rivets.get(currentPosition).nosepiece);
                        } else {
                            nosepieceText.setText(R.string.info);
                            nosepieceText.setTypeface(nosepieceText.getTypeface(), Typeface.BOLD);
                            nosepieceText.setAllCaps(true);
                            LinearLayout nosepieceLayout = rootView.findViewById(R.id.riv_nosepiece_layout);

                            nosepieceLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Display dialog
                                    NosepieceDialogFragment dialog = NosepieceDialogFragment.newInstance();
                                    dialog.show(getParentFragmentManager(), "");
                                }
                            });
                        }

                        // Draws the rectangle for dev.teachIndex rather than currentPosition.
                        updateTolerance(dev);

                        // Update chart
                        chart.notifyDataSetChanged();
                        chart.invalidate();
                    }
                }
            });

            // Tolerance
            toleranceArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {

                }

                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                    // Live preview while dragging, drawn as updateTolerance draws it: the x
                    // half-width is halved on double-scale devices, so progress 80 spans ±40 by ±80
                    // there and ±80 by ±80 otherwise. Nothing is sent to the device here.
                    DeviceProtocol dev = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                    // Uses the stored centerX and centerY from the last updateTolerance, so the
                    // preview moves only the size of the rectangle, never its centre.
                    int halfX = (dev != null && dev.isDoubleScale()) ? seekArc.getProgress() / 2 : seekArc.getProgress();
                    toleranceArea.setEntries(buildRectangle(centerX, centerY, halfX, seekArc.getProgress()));
                    toleranceArea.notifyDataSetChanged();

                    // Update the area chart object
                    areaData.notifyDataChanged();

                    // Update
                    chart.notifyDataSetChanged();
                    chart.invalidate();
                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {
                    // The tolerance goes to the device only when the drag ends, for the rivet at
                    // the group's current position, and only if that index exists in dev.rivets.
                    DeviceProtocol dev = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                    if (dev != null) {
                        int selectedRivet = rivetGroup.getPosition();
                        if (selectedRivet < dev.rivets.size()) {
                            dev.sendTolerance(selectedRivet, seekArc.getProgress());
                        }
                    }
                }
            });
            //</editor-fold>

            // Initialize chart object
            setupChart();

            // Set the image for the process corrector button
            correctorImage = rootView.findViewById(R.id.setting_process_corrector);
            updateCorrectorVisibility();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the register call in onResume, so events reach the
        // fragment only while it is resumed.
        super.onPause();

        // Unregister eventbus class
        EventBus.getDefault().unregister(this);
    }

    public void onRefreshRivetingToolData() {
        // Repeats the event handler's sequence using the sticky event, so the screen shows current
        // data without waiting for a new post.
        DeviceProtocol dev = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if (dev != null) {
            // Update diagram
            updateAxisRange(dev);
            updateReadings(dev);
        }

        // Runs even without a device, so the controls are still set to their disabled state.
        refreshControls();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriber method is not marked sticky, so registering does not replay the last
        // event. This manual refresh fills the screen first.
        onRefreshRivetingToolData();

        // Register eventbus class
        EventBus.getDefault().register(this);

        // Update the corrector button in case the option changed
        updateCorrectorVisibility();
    }

    //<editor-fold desc="Eventbus listener">
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol event) {
        // Update axis range
        updateAxisRange(event);

        // Update measurements
        updateReadings(event);

        // Update the entire riveting tool UI
        refreshControls();
    }
    //</editor-fold>

    public static class MeasurementComparator implements Comparator<StatusEntry> {
        @Override
        public int compare(StatusEntry m1, StatusEntry m2) {
            // Returns only the sign of the level difference, e.g. levels 300 and 450 give -150 and
            // so -1. This orders measurements the same way EntryXComparator orders the points.
            float diff = m1.level - m2.level;

            if (diff == 0) {
                return 0;
            }

            return diff > 0 ? 1 : -1;
        }
    }

}
