// Stand-in for the library MPAndroidChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.ArrayList;
import java.util.List;

/** Draws line data (as lines or filled areas) and scatter data on shared x and left y axes. */
public class CombinedChart extends View {
    private CombinedData data;
    /**
     * The legend is kept for the app's settings but never drawn in this stub, unlike
     * MPAndroidChart, which draws it when it is enabled.
     */
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = false;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    /**
     * Always 0 in this stub, since nothing sets it; MPAndroidChart lets setExtraLeftOffset change
     * it.
     */
    private float extraLeftOffset = 0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(CombinedData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public CombinedData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The chart takes no touches; these keep the app's calls. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public float getExtraLeftOffset() {
        return extraLeftOffset;
    }

    /** Recomputes the axis ranges from the data; call after changing it, then invalidate(). */
    public void notifyDataSetChanged() {
        float dxMin = Float.MAX_VALUE, dxMax = -Float.MAX_VALUE;
        float dyMin = Float.MAX_VALUE, dyMax = -Float.MAX_VALUE;
        for (DataSet<?> set : allSets()) {
            if (set.getEntryCount() == 0) continue;
            dxMin = Math.min(dxMin, set.getXMin());
            dxMax = Math.max(dxMax, set.getXMax());
            dyMin = Math.min(dyMin, set.getYMin());
            dyMax = Math.max(dyMax, set.getYMax());
        }
        if (dxMin > dxMax) {
            dxMin = dyMin = 0f;
            dxMax = dyMax = 1f;
        }
        xMin = xAxis.getAxisMinimum(dxMin);
        xMax = xAxis.getAxisMaximum(dxMax);
        yMin = axisLeft.getAxisMinimum(dyMin);
        yMax = axisLeft.getAxisMaximum(dyMax);
        // A flat range gets one added to its maximum only, while MPAndroidChart widens a zero
        // range by one on both sides.
        if (xMax <= xMin) xMax = xMin + 1f;
        if (yMax <= yMin) yMax = yMin + 1f;
    }

    private List<DataSet<?>> allSets() {
        List<DataSet<?>> sets = new ArrayList<>();
        if (data != null && data.getLineData() != null) sets.addAll(data.getLineData().getDataSets());
        if (data != null && data.getScatterData() != null) sets.addAll(data.getScatterData().getDataSets());
        return sets;
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        content.set(40 * dp + extraLeftOffset, 12 * dp, getWidth() - 12 * dp, getHeight() - 20 * dp);
        if (data == null || content.width() <= 0 || content.height() <= 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText("No chart data available.", 10 * dp, getHeight() / 2f, paint);
            return;
        }
        // The ranges are recomputed on every draw here, so drawing follows changed data even
        // without a notifyDataSetChanged call, which MPAndroidChart needs.
        notifyDataSetChanged();

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        drawAxes(canvas, dp);

        canvas.save();
        canvas.clipRect(content);
        if (data.getLineData() != null) {
            for (LineDataSet set : data.getLineData().getDataSets()) {
                drawLineSet(canvas, set, dp);
            }
        }
        if (data.getScatterData() != null) {
            for (ScatterDataSet set : data.getScatterData().getDataSets()) {
                drawScatterSet(canvas, set, dp);
            }
        }
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, getHeight() - 4 * dp, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawAxes(Canvas canvas, float dp) {
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i <= 4; i++) {
            float gx = content.left + content.width() * i / 4f;
            float gy = content.top + content.height() * i / 4f;
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(dp);
                canvas.drawLine(gx, content.top, gx, content.bottom, paint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(dp);
                canvas.drawLine(content.left, gy, content.right, gy, paint);
            }
        }
        float axisY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(axisLeft.getAxisLineWidth() * dp);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            paint.setStrokeWidth(axisRight.getAxisLineWidth() * dp);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i <= 4; i++) {
            if (xAxis.isEnabled()) {
                String label = String.valueOf(Math.round(xMin + (xMax - xMin) * i / 4f));
                float tx = content.left + content.width() * i / 4f - paint.measureText(label) / 2;
                canvas.drawText(label, tx, axisY == content.bottom ? content.bottom + 12 * dp : content.top - 2 * dp, paint);
            }
            if (axisLeft.isEnabled()) {
                String label = String.valueOf(Math.round(yMin + (yMax - yMin) * i / 4f));
                float ty = content.bottom - content.height() * i / 4f + 4 * dp;
                canvas.drawText(label, content.left - 4 * dp - paint.measureText(label), ty, paint);
            }
        }
    }

    private void drawLineSet(Canvas canvas, LineDataSet set, float dp) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
            else path.lineTo(px(e.getX()), py(e.getY()));
        }
        if (set.isDrawFilledEnabled()) {
            // The filled area is closed straight back to the first point, not down to the axis as
            // MPAndroidChart's default fill does.
            Path area = new Path(path);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            canvas.drawPath(area, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getColor(i));
                canvas.drawCircle(px(e.getX()), py(e.getY()), 4 * dp, paint);
            }
            drawValue(canvas, set, e, dp);
        }
    }

    private void drawScatterSet(Canvas canvas, ScatterDataSet set, float dp) {
        List<Entry> entries = set.getEntries();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            paint.setColor(set.getColor(i));
            // Every scatter point is drawn as a circle here, whatever shape the set names, whereas
            // MPAndroidChart draws the set's scatter shape.
            canvas.drawCircle(px(e.getX()), py(e.getY()), set.getScatterShapeSize() / 2f, paint);
            drawValue(canvas, set, e, dp);
        }
    }

    private void drawValue(Canvas canvas, DataSet<?> set, Entry e, float dp) {
        if (!set.isDrawValuesEnabled()) return;
        paint.setColor(set.getValueTextColor());
        canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - 6 * dp, paint);
    }
}
