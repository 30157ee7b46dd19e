/*
 * Recolours itself whenever its drawable state changes, which includes being enabled or disabled.
 */
package com.ixlenia.ibird.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.R;

/** An icon tinted by its state: blue while enabled, faded gray while disabled. */
public class TintableImageView extends AppCompatImageView {

    public TintableImageView(Context context) {
        this(context, null);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs drawableStateChanged once at construction, so the tint applies before any
        // state change.
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setColorFilter(ContextCompat.getColor(getContext(), isEnabled() ? R.color.ixleniaBlue : R.color.ixleniaGray));
        // An alpha of 100 out of 255 is about 39 percent opacity.
        setImageAlpha(isEnabled() ? 255 : 100);
    }
}
