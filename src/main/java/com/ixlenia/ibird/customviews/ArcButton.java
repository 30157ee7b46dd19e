/*
 * Builds its content in code: a centred column of counter, entity and label texts, a small icon
 * pinned to the top end corner, and a 270-degree ring drawn behind them. setCounterAndProgress and
 * setAlarm only store state and invalidate. onDraw reads counter, max and alarm to size the filled
 * arc and to pick its colour and the counter's.
 */
package com.ixlenia.ibird.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.R;

/**
 * A tappable round tile: an arc filled up to counter/max, the counter and its entity (the value it
 * counts towards) in the middle, the label (android:text) below, and a small extra icon
 * (android:src) in the corner. An alarm colours the arc and the counter.
 */
public class ArcButton extends FrameLayout {
    private final TextView counterText;
    private final TextView entityText;
    private final ImageView iconExt;
    /**
     * Draws the full faint ring; arcPaint draws the filled part over it at the same width.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int counter;
    private int max;
    private boolean alarm;

    public ArcButton(Context context) {
        this(context, null);
    }

    public ArcButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own onDraw unless this flag is cleared, and then the ring would
        // never appear.
        setWillNotDraw(false);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Strokes are 6 dp, which is 12 pixels at a density of 2.
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.ixleniaBlueAlpha4));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        // getDrawable(0) and getText(1) index this array, so 0 is src and 1 is text; an attribute
        // that is not set gives null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        counterText = new TextView(context);
        counterText.setGravity(Gravity.CENTER);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        counterText.setTypeface(null, Typeface.BOLD);
        column.addView(counterText);
        entityText = new TextView(context);
        entityText.setGravity(Gravity.CENTER);
        column.addView(entityText);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(a.getText(1));
        column.addView(label);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        iconExt = new ImageView(context);
        iconExt.setImageDrawable(a.getDrawable(0));
        iconExt.setColorFilter(ContextCompat.getColor(context, R.color.ixleniaBlue));
        int size = (int) (24 * density);
        // The icon is 24 dp square and sits over the column in the top end corner.
        addView(iconExt, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        a.recycle();

        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);
        // The tile starts at 0 of 0: the counter shows "0" and no arc is filled.
        setCounterAndProgress(0, 0);
    }

    /** Shows counter and fills the arc to counter/max; a max of 0 leaves the arc empty. */
    public void setCounterAndProgress(int counter, int max) {
        this.counter = counter;
        this.max = max;
        counterText.setText(Integer.toString(counter));
        invalidate();
    }

    public void setEntity(String entity) {
        entityText.setText(entity);
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
        invalidate();
    }

    public void setVisibilityIconExt(int visibility) {
        iconExt.setVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is picked at draw time, so setAlarm only needs to invalidate.
        int color = ContextCompat.getColor(getContext(), alarm ? R.color.status_error : R.color.ixleniaBlue);
        arcPaint.setColor(color);
        counterText.setTextColor(color);
        // The ring's square is the smaller side less one stroke width at each edge, centred. At
        // 200 by 150 pixels with 12-pixel strokes it is 126 pixels, starting at left 37 and top
        // 12, so the stroke, centred on the path, stays inside the view.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        arcRect.set(left, top, left + size, top + size);
        // The arc opens at the bottom: 270 degrees from the lower left round to the lower right.
        canvas.drawArc(arcRect, 135, 270, false, trackPaint);
        // A max of 0 or less draws no fill, which also avoids dividing by zero. Otherwise counter
        // is clamped to 0..max: 3 of 4 sweeps 202.5 degrees, and 5 of 4 sweeps the full 270.
        if (max > 0)
            canvas.drawArc(arcRect, 135, 270f * Math.max(0, Math.min(counter, max)) / max, false, arcPaint);
    }
}
