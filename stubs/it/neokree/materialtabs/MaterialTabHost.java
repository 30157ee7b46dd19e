// Stand-in for the library MaterialTabs.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A row of tabs; tapping one selects it and tells its listener. */
public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    /**
     * This stub reads nothing from attrs and paints a fixed background colour, where the library
     * takes its colours from attributes.
     */
    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFF0060A8);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialTabListener listener = tab.getTabListener();
                if (tab.getPosition() == selected) {
                    if (listener != null) listener.onTabReselected(tab);
                    return;
                }
                if (selected >= 0 && tabs.get(selected).getTabListener() != null)
                    tabs.get(selected).getTabListener().onTabUnselected(tabs.get(selected));
                setSelectedNavigationItem(tab.getPosition());
                if (listener != null) listener.onTabSelected(tab);
            }
        });
        if (selected < 0) setSelectedNavigationItem(0);
    }

    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) return;
        selected = position;
        for (MaterialTab t : tabs) t.setSelected(t.getPosition() == position);
    }
}
