/*
 * Builds a vertical, centred tile in code from the src and text attributes: the icon if given,
 * then the label, then a large bold blue counter text that setCounter replaces.
 */
package com.ixlenia.ibird.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.R;

/**
 * A tappable tile showing one of the tool's counters: an optional icon (android:src), the label
 * (android:text) and the counter value below it.
 */
public class CounterButton extends LinearLayout {
    private final TextView counterText;

    public CounterButton(Context context) {
        this(context, null);
    }

    public CounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        // Index 0 of this array is src and index 1 is text, in the order the attribute array lists
        // them.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        // Without a src no icon view is added, so the label becomes the top row.
        if (a.getDrawable(0) != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(a.getDrawable(0));
            icon.setColorFilter(ContextCompat.getColor(context, R.color.ixleniaBlue));
            // The icon is 32 dp square, which is 96 pixels at a density of 3.
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            addView(icon, new LayoutParams(size, size));
        }
        TextView label = new TextView(context);
        label.setText(a.getText(1));
        label.setGravity(Gravity.CENTER);
        addView(label);
        a.recycle();

        counterText = new TextView(context);
        counterText.setGravity(Gravity.CENTER);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        counterText.setTypeface(null, Typeface.BOLD);
        counterText.setTextColor(ContextCompat.getColor(context, R.color.ixleniaBlue));
        // The counter shows "-" until a value is set.
        counterText.setText("-");
        addView(counterText);
    }

    /**
     * Takes a String, so the caller formats the value; any text is shown as it is.
     */
    public void setCounter(String counter) {
        counterText.setText(counter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled tile stays visible but fades to 40 percent opacity, while the base setEnabled
        // stops it taking clicks.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
