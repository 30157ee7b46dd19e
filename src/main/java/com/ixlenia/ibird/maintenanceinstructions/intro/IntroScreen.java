/*
 * Walks the user through the IntroPage slides in a ViewPager, fading backgrounds with
 * ColorFadeTransformer and redrawing dot indicators on each page change. The Next button advances
 * one page and turns into Start on the last one, where it records confirmation in shared
 * preferences and finishes. The saved flag, read in onCreate, decides whether the back key may
 * leave the screen. IntroPage reads its texts and colours through the static appContext, so that
 * field must be set before the enum is first touched.
 */
package com.ixlenia.ibird.maintenanceinstructions.intro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.R;

/**
 * Introduction screen. Displays cards in swipeable slides that contain
 * a headline, description, and image.
 */
public class IntroScreen extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button nextButton;
    /**
     * Set only from the stored preference in onCreate, so on a first run back stays blocked until
     * the activity finishes through the Start button.
     */
    private boolean safetyConfirmed = false;

    /**
     * Read by the IntroPage constructors; it is a static field because enum constants cannot
     * receive a context.
     */
    public static Context appContext;

    private void updateDots(int currentPage) {
        if (this.dotsLayout != null) {
            this.dotsLayout.removeAllViews();
        }
        // Makes one dot per IntroPage entry, rebuilt on every call so the active dot always
        // matches currentPage.
        ImageView[] dotsImage = new ImageView[IntroPage.values().length];

        for (int i = 0; i < IntroPage.values().length; i++) {
            dotsImage[i] = new ImageView(this);
            if (i == currentPage) {
                dotsImage[i].setImageDrawable(ContextCompat.getDrawable(IntroScreen.this, R.drawable.dot_active));
            } else {
                dotsImage[i].setImageDrawable(ContextCompat.getDrawable(IntroScreen.this, R.drawable.dot_inactive));
            }
            LinearLayout.LayoutParams dotPrams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dotPrams.setMargins(4, 0, 4, 0);
            this.dotsLayout.addView(dotsImage[i], dotPrams);
        }
    }

    @Override  // Going back is only allowed once the safety instructions have been confirmed
    public void onBackPressed() {
        if(this.safetyConfirmed) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first because later steps such as the adapter or updateDots may initialise
        // IntroPage, whose constructors read appContext.
        appContext = getApplicationContext();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ActivityPREF", MODE_PRIVATE);

        // A missing key reads as false; only the exact key written by the Start button counts as
        // confirmation.
        if (prefs.getBoolean("safety_instructions_confirmed24.14.240730", false)) {
            this.safetyConfirmed = true;
        }

        this.nextButton = findViewById(R.id.next);
        this.viewPager = findViewById(R.id.viewPager);
        this.viewPager.setAdapter(new IntroPagerAdapter(this.getSupportFragmentManager()));
        this.viewPager.setPageTransformer(false, new ColorFadeTransformer());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);

                // With six pages the last index is 5, so only that page shows the Start label.
                if (position == IntroPage.values().length - 1) {
                    nextButton.setText(R.string.start);
                } else {
                    nextButton.setText(R.string.next);
                }
            }
        });
        this.dotsLayout = findViewById(R.id.dots_layout);
        updateDots(0);

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From page 5, nextPage is 6, which is not below the page count, so the else
                // branch saves and finishes.
                int nextPage = viewPager.getCurrentItem() + 1;

                if (nextPage < IntroPage.values().length) {
                    viewPager.setCurrentItem(nextPage);
                } else {
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ActivityPREF", MODE_PRIVATE).edit();
                    // clear removes every other entry in this preferences file before the flag is
                    // written, leaving only this key.
                    editor.clear();
                    editor.putBoolean("safety_instructions_confirmed24.14.240730", true);
                    // commit writes synchronously, so the flag is stored before finish closes the
                    // activity.
                    editor.commit();
                    finish();
                }
            }
        });
    }

    private static class IntroPagerAdapter extends FragmentPagerAdapter {
        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Pager positions map one to one onto IntroPage ordinals, which the slide fragment and
            // the transformer rely on.
            return IntroPage.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            return IntroSlideFragment.newInstance(position);
        }
    }

    /**
     * Enumeration of intro pages.
     */
    public enum IntroPage {
        /**
         * Constant order sets slide order. Each value resolves its strings and colour once, when
         * the enum is initialised, and keeps them as read then.
         */
        SAFETY(R.string.intro_1, R.string.intro_1_ext, R.color.ixleniaBlue, R.drawable.ic_safety_96),
        UPDATE(R.string.intro_6, R.string.intro_6_ext, R.color.ixleniaSilver, R.drawable.ic_update96),
        LOCK(R.string.intro_2, R.string.intro_2_ext, R.color.ixleniaYellow, R.drawable.ic_lock96),
        DATA_STORAGE(R.string.intro_3, R.string.intro_3_ext, R.color.ixleniaGray, R.drawable.ic_datastorage_96),
        BATTERY(R.string.intro_4, R.string.intro_4_ext, R.color.ixleniaBlue, R.drawable.ic_battery96),
        CONTAINER_FULL(R.string.intro_5, R.string.intro_5_ext, R.color.ixleniaSilver, R.drawable.ic_containerfull);

        private final String title;
        private final String description;
        private final int color;
        private final int imageRes;

        IntroPage(int titleRes, int descriptionRes, int colorRes, int imageRes) {
            // IntroScreen.appContext must already be non-null here.
            this.title = appContext.getString(titleRes);
            this.description = appContext.getString(descriptionRes);
            this.color = ContextCompat.getColor(appContext, colorRes);
            this.imageRes = imageRes;
        }

        public int getColor() {
            return this.color;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }
    }
}
