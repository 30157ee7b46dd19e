package com.ixlenia.ibird.customviews;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import com.ixlenia.ibird.R;

/**
 * Static helpers that build one tooltip on a target view and show it. All three use the same
 * colours and title and text sizes. They differ only in the value passed to transparentTarget,
 * whether an image is passed to icon, and the value passed to targetRadius.
 */
public class TooltipHelper {

    public static void showTooltipAt(Activity activity, View view, String title, String description, int targetRadius, TapTargetView.Listener listener) {

        // getDimension returns pixels. Dividing by density and truncating gives the size in dp: 30
        // px at density 2.75 gives 10.9, which becomes 10.
        final float SCALE = activity.getResources().getDisplayMetrics().density;
        int titleSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptitle) / SCALE);
        int descriptionSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptext) / SCALE);
        // The listener is handed to TapTargetView.showFor together with the built tooltip. Callers
        // chain one tooltip after another through its callback.
        TapTargetView.showFor(activity, TapTarget.forView(view, title, description)
                .outerCircleColor(R.color.ixleniaBlue)
                .outerCircleAlpha(0.96F)
                .targetCircleColor(R.color.ownColorPrimary)
                .titleTextSize(titleSize)
                .titleTextColor(R.color.ownColorPrimary)
                .descriptionTextSize(descriptionSize)
                .descriptionTextColor(R.color.ownColorPrimary)
                .textColor(R.color.ownColorPrimary)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(targetRadius), listener);
    }

    /**
     * Like showTooltip, but it adds an image through icon, passes false to transparentTarget and
     * uses a fixed 55 for targetRadius.
     */
    public static void showTooltipWithIcon(Activity activity, View view, String title, String description, Drawable image, TapTargetView.Listener listener) {

        final float SCALE = activity.getResources().getDisplayMetrics().density;
        int titleSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptitle) / SCALE);
        int descriptionSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptext) / SCALE);
        TapTargetView.showFor(activity, TapTarget.forView(view, title, description)
                .outerCircleColor(R.color.ixleniaBlue)
                .outerCircleAlpha(0.96F)
                .targetCircleColor(R.color.ownColorPrimary)
                .titleTextSize(titleSize)
                .titleTextColor(R.color.ownColorPrimary)
                .descriptionTextSize(descriptionSize)
                .descriptionTextColor(R.color.ownColorPrimary)
                .textColor(R.color.ownColorPrimary)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(false)
                .icon(image)
                .targetRadius(55), listener);
    }

    /**
     * Uses a fixed 70 for targetRadius. showTooltipAt takes that value from the caller instead.
     */
    public static void showTooltip(Activity activity, View view, String title, String description, TapTargetView.Listener listener) {

        final float SCALE = activity.getResources().getDisplayMetrics().density;
        int titleSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptitle) / SCALE);
        int descriptionSize = (int) (activity.getResources().getDimension(R.dimen.tooltiptext) / SCALE);
        TapTargetView.showFor(activity, TapTarget.forView(view, title, description)
                .outerCircleColor(R.color.ixleniaBlue)
                .outerCircleAlpha(0.96F)
                .targetCircleColor(R.color.ownColorPrimary)
                .titleTextSize(titleSize)
                .titleTextColor(R.color.ownColorPrimary)
                .descriptionTextSize(descriptionSize)
                .descriptionTextColor(R.color.ownColorPrimary)
                .textColor(R.color.ownColorPrimary)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(70), listener);
    }
}
