/*
 * Shows text as a plain Android toast for the given duration, such as Toast.LENGTH_SHORT.
 */
package com.ixlenia.ibird.customviews;

import android.content.Context;
import android.widget.Toast;

/** Shows the app's short messages. */
public class ToastHelper {
    public enum ToastType {
        INFO
    }

    public static void show(Context context, String text, int duration, ToastType type) {
        Toast.makeText(context, text, duration).show();
    }
}
