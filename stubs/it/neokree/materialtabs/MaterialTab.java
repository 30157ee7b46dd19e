// Stand-in for the library MaterialTabs.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/** One tab of a MaterialTabHost: a title that reports taps to its listener. */
public class MaterialTab {
    final TextView view;
    private MaterialTabListener listener;
    private int position;

    public MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setAllCaps(true);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        setSelected(false);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    MaterialTabListener getTabListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Selection shows only as text colour and weight here, whereas the library also draws an
     * accent indicator under the tab.
     */
    void setSelected(boolean selected) {
        view.setSelected(selected);
        view.setTextColor(selected ? Color.WHITE : 0xB3FFFFFF);
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
