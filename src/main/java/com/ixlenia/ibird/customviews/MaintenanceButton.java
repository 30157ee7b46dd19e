/*
 * Builds the tile in code: a top row of optional icon, label and bold value text, with a
 * horizontal progress bar beneath. setCounterAndProgress fills the bar and the value, and setAlarm
 * recolours both. The two calls are independent, so either may come first.
 */
package com.ixlenia.ibird.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.R;

/**
 * A tappable maintenance tile: icon (android:src) and label (android:text), a bar showing how much
 * of the interval is left and that share in percent. An alarm turns the bar and value red.
 */
public class MaintenanceButton extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView valueText;

    public MaintenanceButton(Context context) {
        this(context, null);
    }

    public MaintenanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // The 8 dp padding is reused below as the label's side spacing.
        int padding = (int) (8 * density);
        setPadding(padding, padding, padding, padding);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (a.getDrawable(0) != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(a.getDrawable(0));
            icon.setColorFilter(ContextCompat.getColor(context, R.color.ixleniaBlue));
            int size = (int) (32 * density);
            row.addView(icon, new LayoutParams(size, size));
        }
        TextView label = new TextView(context);
        label.setText(a.getText(1));
        label.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 gives the label the row's spare width and pushes the value to the
        // row's end.
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueText = new TextView(context);
        valueText.setTypeface(null, Typeface.BOLD);
        row.addView(valueText);
        addView(row);
        a.recycle();

        // The horizontal style gives a fill bar; the default ProgressBar style is a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setAlarm(false);
    }

    /** Fills the bar to counter/max and shows counter as a percentage. */
    public void setCounterAndProgress(int counter, int max) {
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max: with an old max of 50, a progress of 80 would be cut to 50.
        progressBar.setMax(max);
        progressBar.setProgress(counter);
        // The text is counter itself plus " %", so 40 of 100 reads "40 %".
        valueText.setText(counter + " %");
    }

    public void setAlarm(boolean alarm) {
        int color = ContextCompat.getColor(getContext(), alarm ? R.color.status_error : R.color.ixleniaBlue);
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
        valueText.setTextColor(color);
    }
}
