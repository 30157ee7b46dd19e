/*
 * Teaches the device a rivet setting for a selected group, or resets that group, through two
 * bottom navigation actions. Both read the sticky DeviceProtocol from the EventBus and need a
 * group to be selected in buttonGroup. When none is selected, an info box appears, every group
 * button's text turns red, and the screen stays open. The activity closes only after a command has
 * been sent.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;

public class SPAAdd extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
    RadioRealButtonGroup buttonGroup;
    EditText rivetNameInput;
    EditText quantityInput;
    TextView infoBox;

    /**
     * If no DeviceProtocol has been posted, both actions do nothing and the screen stays open.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.navigation_teach:
                            final DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                            if (deviceProtocol != null) {
                                if (buttonGroup.getPosition() != -1) { // The position must not be -1
                                    // A blank quantity falls back to 4; any other text is passed
                                    // through Integer.parseInt. The rivet name is sent exactly as
                                    // typed, even if it is empty.
                                    if (!quantityInput.getText().toString().isEmpty())
                                        deviceProtocol.sendTeach(buttonGroup.getPosition(), Integer.parseInt(quantityInput.getText().toString()), rivetNameInput.getText().toString());
                                    else
                                        deviceProtocol.sendTeach(buttonGroup.getPosition(), 4, rivetNameInput.getText().toString());
                                    finish();
                                } else {
                                    // Nothing here clears the info box or the red text once a
                                    // group is selected later. The next successful action closes
                                    // the screen anyway.
                                    infoBox.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < buttonGroup.getButtons().size(); i++) {
                                        buttonGroup.getButtons().get(i).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                                    }
                                }
                            }
                            return true;
                        // A reset sends only the group position; the quantity and name fields are
                        // not read.
                        case R.id.navigation_reset:
                            final DeviceProtocol protocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                            if (protocol != null) {
                                if (buttonGroup.getPosition() != -1) { // The position must not be -1
                                    protocol.sendGroupReset(buttonGroup.getPosition());
                                    finish();
                                } else {
                                    infoBox.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < buttonGroup.getButtons().size(); i++) {
                                        buttonGroup.getButtons().get(i).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                                    }
                                }
                            }
                            return true;
                    }
                    return false;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.spaadd);
        TextView pageTitle = findViewById(R.id.title_text);
        pageTitle.setText(R.string.teach_title);

        quantityInput = findViewById(R.id.quantity);
        infoBox = findViewById(R.id.infobox);
        buttonGroup = findViewById(R.id.group);
        rivetNameInput = findViewById(R.id.rivet_name);
        // Takes focus off the name field so the screen does not start with it focused.
        rivetNameInput.clearFocus();


        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);

        // The base class's onCreate runs after the views and the navigation listener are set.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by RatingBar.OnRatingBarChangeListener. A rating change has no effect on this
     * screen.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

    }


}
