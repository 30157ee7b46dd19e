/*
 * Runs a tabbed device control screen: a ViewPager holds the pages, a MaterialTabHost mirrors
 * them, and there is an options menu and a chain of help tooltips. onCreate fixes tabCount from
 * the screen size before anything else is built, and the pager adapter, the tab row and the help
 * chain all branch on that value. While the activity is resumed it is registered on the EventBus.
 * Each DeviceProtocol event rebuilds the options menu, so the info icon follows the alert state of
 * the sticky event. Tapping a tooltip's target moves the walkthrough on by one step.
 */
package com.ixlenia.ibird.devicecontrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.TooltipHelper;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.SpaFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.DeviceControlMainFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.JoblistFragment;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.ixlenia.ibird.settings.SettingsActivity;
import com.getkeepsafe.taptargetview.TapTargetView;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MaterialTabListener so that each tab created in onCreate reports its clicks to this
 * activity.
 */
public class DeviceControlActivity extends BaseActivity implements MaterialTabListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Page count on screens smaller than large. Comparing tabCount with this value tells the
     * four-page layout from the two-page layout on large screens.
     */
    final int defaultTabCount = 4;
    /**
     * Read by the adapter and the help chain. It is changed only once, in onCreate, before the
     * adapter exists.
     */
    int tabCount = defaultTabCount;
    MaterialTabHost tabHost;
    ViewPager viewPager;

    /**
     * First step of the overview help walkthrough. Each tooltip's onTargetClick starts the next step:
     * overview, countdown, container, then switch, group, teach and tolerance. Each target view is
     * looked up on the activity when its step starts.
     */
    private void showOverviewTooltip() {
        TooltipHelper.showTooltip(this,
                findViewById(R.id.status_layout),
                getResources().getString(R.string.tooltip_overview_1),
                getResources().getString(R.string.tooltip_overview_1_ext),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        showCountdownTooltip();
                    }
                });
    }

    private void showCountdownTooltip() {
        TooltipHelper.showTooltip(this,
                findViewById(R.id.device_countdownCounter),
                getResources().getString(R.string.tooltip_overview_2),
                getResources().getString(R.string.tooltip_overview_2_ext),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        showContainerTooltip();
                    }
                });
    }

    private void showContainerTooltip() {
        TooltipHelper.showTooltip(this,
                findViewById(R.id.device_container),
                getResources().getString(R.string.tooltip_overview_3),
                getResources().getString(R.string.tooltip_overview_3_ext),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // The chain goes on to the switch step and those after it only on large
                        // screens, where tabCount is 2. On the four-page layout those steps start
                        // from the help item while page 1 is shown.
                        if (defaultTabCount != tabCount)
                            showSwitchTooltip();
                    }
                });
    }

    private void showSwitchTooltip() {
        // showTooltipAt lets this step and the group step use smaller target circles, 50 and 40,
        // than the 70 that showTooltip uses.
        TooltipHelper.showTooltipAt(this,
                findViewById(R.id.switch1),
                getResources().getString(R.string.tooltip_overview_4),
                getResources().getString(R.string.tooltip_overview_4_ext),
                50,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        showGroupTooltip();
                    }
                });
    }

    private void showGroupTooltip() {
        TooltipHelper.showTooltipAt(this,
                findViewById(R.id.group),
                getResources().getString(R.string.tooltip_overview_5),
                getResources().getString(R.string.tooltip_overview_5_ext),
                40,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        showTeachTooltip();
                    }
                });
    }

    private void showTeachTooltip() {
        TooltipHelper.showTooltip(this,
                findViewById(R.id.btn_teach),
                getResources().getString(R.string.tooltip_overview_6),
                getResources().getString(R.string.tooltip_overview_6_ext),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        showToleranceTooltip();
                    }
                });
    }

    private void showToleranceTooltip() {
        TooltipHelper.showTooltip(this,
                findViewById(R.id.tolerance),
                getResources().getString(R.string.tooltip_overview_7),
                getResources().getString(R.string.tooltip_overview_7_ext),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        // This listener starts no further tooltip, so the walkthrough ends at the
                        // tolerance step.
                        super.onTargetClick(view);
                    }
                });
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // when the tab is clicked the pager swipe content to the tab position
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Masking screenLayout leaves only the size class. Large and xlarge screens get tabCount 4
        // - 2 = 2, so the pager shows only the main and statistics pages.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            tabCount = defaultTabCount - 2; // Without Control and Joblist
        }

        setContentView(R.layout.background_tab_without);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.devicecontrol);
        super.onCreate(savedInstanceState);

        // Initialise the ViewPager and attach a PagerAdapter
        viewPager = findViewById(R.id.viewPager);
        // The adapter reads tabCount on every getCount and getItem call, so the value has to be
        // settled before this point.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);

        // Initialise the Tab Host and attach Tabs
        tabHost = findViewById(R.id.materialTabHost);
        // A swipe moves the tab selection here, and onTabSelected moves the pager when a tab is
        // tapped, so both stay on the same position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);            }
        });

        // Adds one tab per adapter page, so the number of tabs always equals tabCount. Each tab is
        // titled by getPageTitle(i) and reports clicks to this activity.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            tabHost.addTab(tabHost.newTab().setText(viewPager.getAdapter().getPageTitle(i)).setTabListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);

        // Only large and xlarge screens tint every menu icon and may highlight the info icon.
        // Smaller screens keep the icons as inflated.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getIcon() != null)
                    item.getIcon().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ownColorPrimarySuperAlpha),
                            PorterDuff.Mode.SRC_IN);
            }

            // Highlight the info icon if the tool uses BLE only and has pending alerts
            DeviceProtocol deviceData = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
            // The sticky DeviceProtocol is read directly because this method runs outside event
            // delivery. R.menu.settings must contain the info item, or findItem returns null and
            // getIcon throws.
            if (deviceData != null && deviceData.bleOnly && deviceData.alerts.getAlertCount() > 0) {
                menu.findItem(R.id.info).getIcon().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ixleniaYellow), PorterDuff.Mode.SRC_IN);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            case R.id.menu_help:
                // On page 0, help starts at the first step. On the four-page layout, page 1 starts
                // at the switch step. Any other page shows nothing, but the item is still reported
                // as handled.
                if(viewPager.getCurrentItem() == 0) {
                    showOverviewTooltip();
                } else if(viewPager.getCurrentItem() == 1 && defaultTabCount == tabCount) {
                    showSwitchTooltip();
                }
                return true;
            case R.id.menu_findme:
                // Sends find-me only when a sticky DeviceProtocol exists. Unlike the settings and
                // help items, this one falls through to super.onOptionsItemSelected.
                DeviceProtocol deviceData = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                if (deviceData != null)
                    deviceData.sendFindMe();

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so onRivetingToolData is delivered only between
        // onResume and onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
    }

    /**
     * Runs on the main thread for each posted DeviceProtocol. invalidateOptionsMenu makes
     * onCreateOptionsMenu run again, which reapplies the alert highlight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol deviceData) {
        if (deviceData != null) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Supplies the pager's fragments. Which fragment sits at each position depends on tabCount.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        final String tabTitles[];

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // getPageTitle indexes this array directly, so R.array.tabs must hold at least tabCount titles.
            tabTitles = getResources().getStringArray(R.array.tabs);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // With tabCount 4, positions 0 to 3 give the main, SPA, statistics and joblist
            // fragments. With tabCount 2, positions 0 and 1 give main and statistics. Any other
            // combination returns null.
            Fragment fragment;
            // You can create different instances depending on the position.
            if (position == 0) {
                fragment = new DeviceControlMainFragment();

            } else if (tabCount == 2 && position == 1) {
                fragment = new com.ixlenia.ibird.devicecontrol.statistics.StatisticsFragment();
            } else if (tabCount == defaultTabCount && position == 1) {
                fragment = new SpaFragment();
            } else if (tabCount == defaultTabCount && position == 2) {
                fragment = new com.ixlenia.ibird.devicecontrol.statistics.StatisticsFragment();
            } else if (tabCount == defaultTabCount && position == 3) {
                fragment = new JoblistFragment();
            } else {
                fragment = null;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
