package com.ixlenia.ibird.customviews;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import c.b.a.b_2;
import c.b.a.c_2;

import com.ixlenia.ibird.R;

/**
 * Static helpers that build one tooltip on a target view and show it. All three use the same
 * colours and title and text sizes. They differ only in the value passed to z, whether an image is
 * passed to k, and the value passed to s.
 */
public class TooltipHelper {

    public static void showTooltipAt(Activity activity, View view, String text, String description, int offset, c_2.m listener) {

        // getDimension returns pixels. Dividing by density and truncating gives the size in dp: 30
        // px at density 2.75 gives 10.9, which becomes 10.
        final float SCALE = activity.getResources().getDisplayMetrics().density;
        int titleSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptitle) / SCALE);
        int descriptionSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptext) / SCALE);
        // The listener is handed to c_2.w together with the built tooltip. Callers chain one
        // tooltip after another through its callback.
        c_2.w(activity, b_2.j(view, text, description)
                .o(R.color.ixleniaBlue)
                .n(0.96F)
                .q(R.color.ownColorPrimary)
                .x(titleSize)
                .v(R.color.ownColorPrimary)
                .f(descriptionSize)
                .d(R.color.ownColorPrimary)
                .t(R.color.ownColorPrimary)
                .b(false)
                .u(true)
                .z(true)
                .s(offset), listener);
    }

    /**
     * Like showTooltip, but it adds an image through k, passes false to z and uses a fixed 55 for
     * s.
     */
    public static void showTooltipWithDrawable(Activity activity, View view, String text, String description, Drawable image, c_2.m listener) {

        final float SCALE = activity.getResources().getDisplayMetrics().density;
        int titleSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptitle) / SCALE);
        int descriptionSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptext) / SCALE);
        c_2.w(activity, b_2.j(view, text, description)
                .o(R.color.ixleniaBlue)
                .n(0.96F)
                .q(R.color.ownColorPrimary)
                .x(titleSize)
                .v(R.color.ownColorPrimary)
                .f(descriptionSize)
                .d(R.color.ownColorPrimary)
                .t(R.color.ownColorPrimary)
                .b(false)
                .u(true)
                .z(false)
                .k(image)
                .s(55), listener);
    }

    /**
     * Uses a fixed 70 for s. showTooltipAt takes that value from the caller instead.
     */
    public static void showTooltip(Activity activity, View view, String text, String description, c_2.m listener) {

        final float SCALE = activity.getResources().getDisplayMetrics().density;
        int titleSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptitle) / SCALE);
        int descriptionSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptext) / SCALE);
        c_2.w(activity, b_2.j(view, text, description)
                .o(R.color.ixleniaBlue)
                .n(0.96F)
                .q(R.color.ownColorPrimary)
                .x(titleSize)
                .v(R.color.ownColorPrimary)
                .f(descriptionSize)
                .d(R.color.ownColorPrimary)
                .t(R.color.ownColorPrimary)
                .b(false)
                .u(true)
                .z(true)
                .s(70), listener);
    }
}
