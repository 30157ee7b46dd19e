/*
 * Shows the connected device's firmware version and decides whether an update is needed by
 * comparing it with getFirmwareMinor(). It also reports the progress of a running update. Device
 * state comes from the sticky DeviceProtocol event, read once in onCreate, and from later
 * DeviceProtocol posts delivered to onRivetingToolData; both paths go through showVersionState.
 * Tapping the update card posts a TextEvent "fi00" on the EventBus, and BlockRequest events then
 * drive the progress bar and status text. The activity is registered on the bus only between
 * onResume and onPause, so events posted while it is paused are not delivered here.
 */
package com.ixlenia.ibird.maintenanceinstructions;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.ToastHelper;
import com.ixlenia.ibird.services.BlockRequest;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.ixlenia.ibird.services.FaultMessages;
import com.ixlenia.ibird.services.HexFileSender;
import com.ixlenia.ibird.services.TextEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirmwareUpdateActivity extends BaseActivity {

    CardView updateButton;
    TextView percentText;
    TextView updateProgressText;
    TextView firmwareVersionText;
    TextView firmwareVersionExtText;
    ProgressBar progressBar;

    /**
     * Picks one of three states by comparing the device's firmwareVersion with getFirmwareMinor().
     * Equal hides the button, a lower device version shows and enables it, and a higher device
     * version hides it. For example, firmwareVersion 3 against a minor of 4 gives "update
     * required" with the button active. A null or inactive state resets every view instead.
     */
    private void showVersionState(DeviceProtocol deviceState) {
        if (deviceState != null && deviceState.active) {
            // The integer version gets ".0" appended, so 3 is shown as the version label followed
            // by "3.0".
            firmwareVersionText.setText(getString(R.string.version) + " " + Integer.toString(deviceState.firmwareVersion) + ".0");

            int androidMinor = deviceState.getFirmwareMinor();
            if (deviceState.firmwareVersion == androidMinor) {
                firmwareVersionExtText.setText(getString(R.string.firmwareupdate_noneed));
                updateButton.setEnabled(false);
                updateButton.setVisibility(CardView.INVISIBLE);
                percentText.setVisibility(TextView.INVISIBLE);
            } else if (deviceState.firmwareVersion < androidMinor) {
                firmwareVersionExtText.setText(getString(R.string.firmwareupdate_required));
                updateButton.setEnabled(true);
                updateButton.setVisibility(CardView.VISIBLE);
                percentText.setVisibility(TextView.VISIBLE);
            } else if (deviceState.firmwareVersion > androidMinor) {
                firmwareVersionExtText.setText(getString(R.string.firmwareupdate_appolder));
                updateButton.setEnabled(false);
                updateButton.setVisibility(CardView.INVISIBLE);
            }
        } else {
            firmwareVersionText.setText("");
            firmwareVersionExtText.setText("");
            // Without an active device the button stays visible but disabled, and the progress and
            // percent displays are reset to zero.
            updateButton.setVisibility(CardView.VISIBLE);
            updateButton.setEnabled(false);
            updateProgressText.setText("");
            progressBar.setProgress(0);
            percentText.setVisibility(TextView.INVISIBLE);
            percentText.setText("0%");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.firmwareupdates);

        super.onCreate(savedInstanceState);

        percentText = findViewById(R.id.count);
        firmwareVersionText = findViewById(R.id.firmware_version_number);
        firmwareVersionExtText = findViewById(R.id.firmware_version_number_ext);
        updateProgressText = findViewById(R.id.updateprogress);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.firmwareupdate);

        progressBar = findViewById(R.id.progressBar);
        updateButton = findViewById(R.id.button2);

        updateButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new TextEvent("fi00"));
            ToastHelper.show(getBaseContext(), getString(R.string.firmwareupdate_started), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);

            // Removing the listener after the first tap means further taps do not post another
            // start command for this activity instance.
            updateButton.setOnClickListener(null);
        });

        // This returns the last DeviceProtocol posted before the screen opened, or null if none
        // was posted; showVersionState handles null as the reset case.
        DeviceProtocol deviceState = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        showVersionState(deviceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(final BlockRequest event) {
        // The percentage is progress divided by totalLines as a float, times 100, truncated to an
        // int: progress 250 of 1000 lines shows "25 %". The bar uses totalLines as its maximum so
        // it matches the same scale.
        percentText.setText(Integer.toString((int) (((float) event.progress / HexFileSender.totalLines) * 100)) + " %");
        progressBar.setMax(HexFileSender.totalLines);
        progressBar.setProgress(event.progress);

        Map<Integer, Integer> texts = FaultMessages.firmwareTexts;
        // Only codes listed in firmwareTexts change the status line; any other code leaves the
        // previous message in place. Code 0 also blanks the percent text.
        if (texts.containsKey(event.code)) {
            updateProgressText.setText(getString(texts.get(event.code)));
            if (event.code == 0) {
                percentText.setText("");
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the register call in onResume, so each resume starts with
        // exactly one registration.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol deviceState) {
        firmwareVersionText.setText("");
        firmwareVersionExtText.setText("");
        showVersionState(deviceState);
    }
}
