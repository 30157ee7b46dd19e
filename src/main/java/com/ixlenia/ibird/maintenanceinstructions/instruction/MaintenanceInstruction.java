/*
 * Pages through maintenance instruction cards. On first creation it loads the items with
 * InstructionLoader; after recreation it restores them from the saved state bundle. Either way the
 * list goes to a FragmentPagerAdapter that builds one InstructionFragment per item. A page-change
 * listener redraws a row of dot indicators, one per item, with the selected page drawn as the
 * active dot.
 */
package com.ixlenia.ibird.maintenanceinstructions.instruction;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintenance instructions. Displays instruction cards that contain a description and an
 * illustrative image. Can be swiped left-right to browse instructions.
 */
public class MaintenanceInstruction extends BaseActivity {
    /**
     * Holds the application context, stored statically each time the activity is created.
     */
    public static Context appContext;
    public ArrayList<InstructionItem> instructions = new ArrayList<>();
    private LinearLayout dotsLayout;

    /**
     * Rebuilds every dot on each call instead of toggling one, so the dot count always follows
     * instructions.size(); with an empty list no dots are drawn.
     */
    private void updateDots(int currentPage) {
        if (dotsLayout != null) {
            dotsLayout.removeAllViews();
        }
        ImageView[] dotsImage = new ImageView[instructions.size()];

        for (int i = 0; i < instructions.size(); i++) {
            dotsImage[i] = new ImageView(this);
            if (i == currentPage) {
                dotsImage[i].setImageDrawable(ContextCompat.getDrawable(MaintenanceInstruction.this, R.drawable.dot_dark_active));
            } else {
                dotsImage[i].setImageDrawable(ContextCompat.getDrawable(MaintenanceInstruction.this, R.drawable.dot_dark_inactive));
            }
            LinearLayout.LayoutParams dotPrams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, leaving 8 pixels between neighbouring dots.
            dotPrams.setMargins(4, 0, 4, 0);
            dotsLayout.addView(dotsImage[i], dotPrams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appContext = getApplicationContext();
        setContentView(R.layout.maintenance_slidelist);
        super.onCreate(savedInstanceState);


        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.maintenance_manual);

        if (savedInstanceState == null) {

            InstructionLoader loader = new InstructionLoader(this);
            // addAll copies the loader's list into this activity's own list, so later loader calls
            // cannot clear it.
            instructions.addAll(loader.loadInstructions());
        } else {
            // The key must match the one written in onSaveInstanceState. Restoring the list avoids
            // re-reading the CSV asset when the activity is recreated.
            instructions = savedInstanceState.getParcelableArrayList("instructionArrayList");
        }

        // The adapter keeps a reference to this same list, so the pager shows exactly what was
        // loaded or restored.
        InstructionPagerAdapter instructionPagerAdapter =
                new InstructionPagerAdapter(getSupportFragmentManager(), instructions);

        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(instructionPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });

        dotsLayout = findViewById(R.id.dots_layout);
        // Draws the indicator row for the first page; after that the listener keeps it current.
        // dotsLayout has to be assigned before this call.
        updateDots(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Requires InstructionItem to be Parcelable. Saving the list is what lets onCreate skip
        // loading when the activity is recreated.
        outState.putParcelableArrayList("instructionArrayList", instructions);
    }

    /**
     * ViewPager adapter.
     */
    private static class InstructionPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is the same list object the activity holds, not a copy.
         */
        final List<InstructionItem> items;

        public InstructionPagerAdapter(FragmentManager fragmentManager, List<InstructionItem> items) {
            super(fragmentManager);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager has no fragment for this position yet; the item
            // travels in the fragment's arguments.
            return InstructionFragment.newInstance(position, items.get(position));
        }
    }
}
