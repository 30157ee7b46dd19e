/*
 * Shows a swipeable series of tips for one topic, with the title from the "title" extra and the
 * tips from a CSV asset named by the "filename" extra. On first creation HandyTipReader loads the
 * tips; after a configuration change they are restored from the saved "list" bundle entry instead.
 * A FragmentPagerAdapter builds one HandyTipFragment per tip. A row of dot images is rebuilt on
 * every page selection to mark the current page.
 */
package com.ixlenia.ibird.maintenanceinstructions.handytips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;

import java.util.ArrayList;
import java.util.List;

public class HandySingleTip extends BaseActivity {
    private LinearLayout dotsLayout;
    /**
     * Set to the application context in each onCreate and shared by all instances.
     */
    public static Context appContext;
    /**
     * The adapter keeps a reference to this list, so it must hold its final contents before the
     * adapter is built.
     */
    public ArrayList<HandyTip> tips = new ArrayList<HandyTip>();

    /**
     * One page per tip; the position indexes straight into the shared list.
     */
    private static class TipsPagerAdapter extends FragmentPagerAdapter {
        final List<HandyTip> tips;

        public TipsPagerAdapter(FragmentManager fm, List<HandyTip> tips) {
            super(fm);
            this.tips = tips;
        }

        @Override
        public Fragment getItem(int position) {
            return HandyTipFragment.newInstance(position, tips.get(position));
        }

        @Override
        public int getCount() {
            return tips.size();
        }
    }

    /**
     * Clears and recreates one dot per tip, giving the active drawable only to currentPosition.
     * With 3 tips and position 1 the row is inactive, active, inactive. The margins are 4 pixels
     * on each side.
     */
    private void updateDots(int currentPosition) {
        if (dotsLayout != null) {
            // Only the clearing is guarded against null; addView below is not, so this must run
            // after dotsLayout is bound in onCreate.
            dotsLayout.removeAllViews();
        }

        ImageView[] dots = new ImageView[tips.size()];
        for (int i = 0; i < tips.size(); i++) {
            dots[i] = new ImageView(this);
            if (i == currentPosition) { // Active dot
                dots[i].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dot_dark_active));
            } else { // Inactive dot
                dots[i].setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dot_dark_inactive));
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(4, 0, 4, 0);
            dotsLayout.addView(dots[i], layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appContext = getApplicationContext();

        TextView tv;
        Intent i = getIntent();
        String title = i.getStringExtra("title");
        String filename = i.getStringExtra("filename");
        setContentView(R.layout.maintenance_slidelist);

        super.onCreate(savedInstanceState);
        tv = findViewById(R.id.title_text);
        tv.setText(title);

        if (savedInstanceState == null) {
            // The base name gets ".csv" appended, and the reader then looks in the language
            // folder. For example, "m_spa" becomes "de/m_spa.csv", or "en/m_spa.csv" when no such
            // file exists.
            HandyTipReader reader = new HandyTipReader(appContext, filename + ".csv");

            tips.addAll(reader.loadTips());
        } else {
            // The restored list replaces the field, so the adapter built below receives the saved
            // tips without rereading the file.
            tips = savedInstanceState.getParcelableArrayList("list");
        }

        final ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(new TipsPagerAdapter(getSupportFragmentManager(), tips));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });

        dotsLayout = findViewById(R.id.dots_layout);
        // Draws the first row of dots with page 0 active, once dotsLayout has been found.
        updateDots(0);
    }

    @Override
    public void onSaveInstanceState(Bundle bundleSave) {
        // Save the tips on rotation
        super.onSaveInstanceState(bundleSave);
        // HandyTip is Parcelable, which lets the whole list go into the bundle under the key read
        // back in onCreate.
        bundleSave.putParcelableArrayList("list", tips);
    }
}
