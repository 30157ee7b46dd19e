/*
 * Base for ViewPager page transformers that rely on each page view being tagged with its adapter
 * index. transformPage reads that Integer tag and passes it, with the scroll offset, to the
 * subclass's transformItem. Offsets follow ViewPager's convention: 0 for the centred page, and -1
 * or 1 for a page one full width to the left or right.
 */
package com.ixlenia.ibird.maintenanceinstructions.intro;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    public static boolean isInRange(float position) {
        return position <= 1.0 && position >= -1.0;
    }

    public static boolean isLeft(float position) {
        return position < 0.0f;
    }

    public static boolean isRight(float position) {
        return position > 0.0f;
    }

    protected abstract void transformItem(View view, int itemPosition, float position);

    public void transformPage(View view, float position) {
        int itemPosition = ((Integer) view.getTag()).intValue();
        transformItem(view, itemPosition, position);
    }

    public String toString() {
        return getClass().getSimpleName();
    }
}
