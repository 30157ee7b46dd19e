/*
 * Builds a job of up to 10 steps for a chosen group, each step a rivet type and quantity picked in
 * QuantityDialogFragment, and sends it to the device as a 25-byte frame. Steps live in jobSteps,
 * which is also handed to the list adapter. Adding a step through onQuantitySelected and removing
 * one with a left swipe both recompute the step count and totalRivets shown on screen. The bottom
 * navigation either opens the quantity dialog or encodes the steps, calls
 * DeviceProtocol.sendNewJob and closes the activity. A help menu entry walks through four chained
 * tooltips.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.ToastHelper;
import com.ixlenia.ibird.customviews.TooltipHelper;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class JoblistAdd extends BaseActivity implements QuantityDialogFragment.QuantityListener, SwipeTouchCallback.SwipeListener {
    RadioRealButtonGroup buttonGroup;
    FragmentManager fragmentManager;

    TextView stepsText;
    TextView rivetsText;
    ImageView iconAdd;

    /**
     * One job step as returned by the quantity dialog. Both fields are sent to the device as
     * single bytes.
     */
    class JobStep {
        public final int type;
        public final int quantity;

        public JobStep(int type, int quantity) {
            this.type = type;
            this.quantity = quantity;
        }
    }

    /**
     * Given to JoblistAddAdapter, which shows one row per entry. The order here is the order in
     * which steps are sent to the device.
     */
    final List<JobStep> jobSteps = new ArrayList<>();
    /**
     * Sum of every step's quantity, recomputed in full after each add or remove.
     */
    int totalRivets = 0;

    /**
     * Starts the tooltip chain. Tapping each target opens the next one: the group selector, then
     * the add button, then the list, and finally the save button, where the chain ends.
     */
    private void showHelpTooltips() {
        TooltipHelper.showTooltip(this,
                findViewById(R.id.group),
                getResources().getString(R.string.tooltip_job_1),
                getResources().getString(R.string.tooltip_job_1_ext),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        showNewJobTooltip();
                    }
                });
    }

    private void showNewJobTooltip() {
        TooltipHelper.showTooltipWithIcon(this,
                findViewById(R.id.navigation_new),
                getResources().getString(R.string.tooltip_job_2),
                getResources().getString(R.string.tooltip_job_2_ext),
                ContextCompat.getDrawable(this, R.drawable.ic_add24),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        showRecyclerTooltip();
                    }
                });
    }

    private void showRecyclerTooltip() {
        TooltipHelper.showTooltipWithIcon(this,
                findViewById(R.id.my_recycler_view),
                getResources().getString(R.string.tooltip_job_3),
                getResources().getString(R.string.tooltip_job_3_ext),
                ContextCompat.getDrawable(this, R.drawable.ic_jobconfig),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        showSaveTooltip();
                    }
                });
    }

    private void showSaveTooltip() {
        TooltipHelper.showTooltipWithIcon(this,
                findViewById(R.id.navigation_save),
                getResources().getString(R.string.tooltip_job_4),
                getResources().getString(R.string.tooltip_job_4_ext),
                ContextCompat.getDrawable(this, R.drawable.ic_save24),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                    }
                });
    }

    @Override
    public void onQuantitySelected(int type, int quantity) {
        // The new step goes to the end of the list, and the empty-list hint icon is hidden.
        jobSteps.add(new JobStep(type, quantity));
        iconAdd.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        stepsText.setText(Integer.toString(jobSteps.size()));
        totalRivets = 0;
        // Recomputing from all steps keeps the total right without tracking single changes. For
        // example, steps of 40 and 25 give 65.
        for (int i = 0; i < jobSteps.size(); i++) {
            totalRivets += jobSteps.get(i).quantity;
        }
        rivetsText.setText(Integer.toString(totalRivets));
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only left swipes on step rows remove anything. Other directions and other view holders
        // are ignored.
        if (viewHolder instanceof JoblistAddAdapter.RowHolder) {
            if (direction == ItemTouchHelper.LEFT) {
                ((JoblistAddAdapter) adapter).removeItem(viewHolder.getAdapterPosition());
                // The counts are recomputed from jobSteps after the adapter's removeItem call, the
                // same way as when a step is added.
                stepsText.setText(Integer.toString(jobSteps.size()));
                totalRivets = 0;
                for (int i = 0; i < jobSteps.size(); i++) {
                    totalRivets += jobSteps.get(i).quantity;
                }
                rivetsText.setText(Integer.toString(totalRivets));
            }
        }
    }

    private RecyclerView.Adapter adapter;

    private final BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.navigation_new:
                            // Limits the job to 10 steps, which is all the frame below has room
                            // for.
                            if (jobSteps.size() < 10) {
                                QuantityDialogFragment.newInstance().show(fragmentManager, "");
                            } else {
                                ToastHelper.show(getBaseContext(), getString(R.string.joblist_full),
                                        Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
                            }
                            return true;
                        case R.id.navigation_save:
                            // With no step, nothing is sent and the screen stays open.
                            if (jobSteps.isEmpty()) return true;
                            final DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                            if (deviceProtocol != null) {
                                // Frame layout: byte 0 is the group position, byte 1 the step
                                // count, and bytes 2 and 3 the total as a big-endian 16-bit value.
                                // From byte 4 on, each step adds a type byte and a quantity byte.
                                // With 10 steps the pairs fill bytes 4 to 23, and byte 24 stays
                                // zero.
                                byte[] bytes = new byte[25];
                                bytes[0] = (byte) buttonGroup.getPosition(); // The selected group position
                                bytes[1] = (byte) jobSteps.size(); // The joblist is 1-->10
                                // A total of 300 is split into 1 in byte 2 and 44 in byte 3. Only
                                // the low 16 bits of the total are kept.
                                bytes[2] = (byte) (totalRivets >>> 8); // Total number of rivets
                                bytes[3] = (byte) (totalRivets);

                                // Keeps every write inside the 25-byte array: the tenth step
                                // writes bytes 22 and 23.
                                if (10 >= jobSteps.size()) {
                                    for (int i = 0; i < jobSteps.size(); ++i) {
                                        // The casts keep only the low 8 bits of each type and
                                        // quantity.
                                        bytes[4 + i * 2] = (byte) (jobSteps.get(i).type);
                                        bytes[4 + i * 2 + 1] = (byte) (jobSteps.get(i).quantity);
                                    }
                                }
                                deviceProtocol.sendNewJob(bytes);
                            }
                            // The activity closes after Save whenever at least one step exists,
                            // even if no DeviceProtocol was available to send to.
                            finish();
                            return true;
                    }
                    return false;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.joblistadd);
        TextView pageTitle = findViewById(R.id.title_text);
        pageTitle.setText(R.string.joblist_title);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);

        fragmentManager = getSupportFragmentManager();
        iconAdd = findViewById(R.id.icon_add);

        RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new JoblistAddAdapter(this, jobSteps);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        stepsText = findViewById(R.id.steps);
        // Both counts show a dash until the first step is added, and numbers after that.
        stepsText.setText("-");

        rivetsText = findViewById(R.id.rivets);
        rivetsText.setText("-");

        if (jobSteps.isEmpty()) {
            iconAdd.setVisibility(View.VISIBLE);
        } else {
            iconAdd.setVisibility(View.GONE);
        }
        // The hint icon opens the same quantity dialog as the add button in the bottom navigation.
        iconAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuantityDialogFragment.newInstance().show(fragmentManager, "");
            }
        });

        buttonGroup = findViewById(R.id.group);

        // swiping a row to the left removes that job step
        SwipeTouchCallback swipeTouchCallback = new SwipeTouchCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The base class's onCreate runs only after the layout and all the views here are set up.
        super.onCreate(savedInstanceState);
    }

    // ActionBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.joblistadd_top, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help entry starts the tooltip chain. Any other item goes to the base class.
        if (item.getItemId() == R.id.helptooltip) {
            showHelpTooltips();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
