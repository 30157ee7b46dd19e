/*
 * Shows the trip count from the sticky DeviceProtocol in a dialog and keeps the shown value in
 * tripCount across recreation under the "value" key. In onStart the neutral button gets its own
 * listener, so reset changes only the local count and the dialog stays open.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the device's tripCount. OK sends a stop notice only when the shown count is 0,
 * whether the device reported 0 or the user reset it.
 */
public class TripCounterDialog extends DialogFragment {
  /**
   * Set in onCreateDialog before onRefreshRivetingToolData runs, which writes to it.
   */
  private TextView numberText;

  /**
   * The count on screen; it stays 0 if no DeviceProtocol has been posted.
   */
  private int tripCount=0;

  public TripCounterDialog() {

  }

  /**
   * Attaches an empty argument bundle; no arguments are read back.
   */
  public static TripCounterDialog newInstance() {
    TripCounterDialog fragment = new TripCounterDialog();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_tripcounter, null);

    numberText = dialogView.findViewById(R.id.device_setting_number);
    builder.setView(dialogView);
    builder.setIcon(R.drawable.ic_counter_black_48dp);
    builder.setTitle(R.string.device_tripcounter)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // A device count of 5 left unchanged sends nothing; after reset, or when the device
            // reported 0, OK sends the reset.
            if (tripCount == 0) {
              DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
              if (deviceProtocol != null)
                deviceProtocol.sendTripCounterReset();
            }
          }
        })
        .setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
          // Once onStart sets its own listener on this button, this handler no longer runs.
          @Override
          public void onClick(DialogInterface dialog, int id) {
        }
        });
    // A fresh dialog reads the device; a recreated one keeps the saved value, so a reset to 0
    // survives rotation.
    if (savedInstanceState == null) {
      onRefreshRivetingToolData();
    } else {
      tripCount =  savedInstanceState.getInt("value");
      numberText.setText(Integer.toString(tripCount));
    }
    return builder.create();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }
  public void onRefreshRivetingToolData() {
    DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
    // Without a sticky event, both tripCount and the text keep their current values.
    if(deviceProtocol!=null) {
      tripCount = deviceProtocol.tripCount;
      numberText.setText(Integer.toString(tripCount));
    }
  }
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Lets onCreateDialog restore the shown count, including a local reset.
    outState.putInt("value",tripCount);

  }

  @Override
  public void onStart() {
    super.onStart();
    AlertDialog dialog = (AlertDialog) getDialog();
    if (dialog != null) {
      // Fetched after super.onStart has shown the dialog, since the buttons do not exist before
      // that.
      final Button neutralButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);

      // the reset button only clears the shown counter and keeps the dialog open
      neutralButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          tripCount =0;
          numberText.setText(Integer.toString(tripCount));
        }
      });
    }
  }
}
