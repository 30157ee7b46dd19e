/*
 * Shows a non-cancelable dialog with the teaching progress: a counter text and a SeekArc, updated
 * from DeviceProtocol events while the dialog is resumed. The dialog dismisses itself once the
 * status becomes TEACHING_END_OK or TEACHING_END_NOK. The abbreviate and cancel buttons send their
 * command through the sticky DeviceProtocol and swap to the OK button. teachState records that
 * choice and is saved under "mValue", so onStart can rebuild the same button layout after
 * recreation.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.ixlenia.ibird.services.DeviceProtocol.ResultCode;
import com.triggertrap.seekarc.SeekArc;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeachingProgressDialog extends DialogFragment {

  /**
   * The view given to the builder; the event handler, refresh and the button listeners all look up
   * child views in it.
   */
  private View dialogView;
  // 0 = teaching running, 1 = abbreviated, 2 = cancelled
  private int teachState = 0;
  public TeachingProgressDialog() {
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setIcon(R.drawable.ic_teaching);

    dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_teachingprogress, null);

    // The buttons get null listeners here because onStart installs its own listeners on the
    // neutral and negative buttons, which then change the dialog rather than close it.
    builder.setView(dialogView)
        .setTitle(R.string.teach_title)
        .setPositiveButton(R.string.ok, null)
        .setNegativeButton(R.string.teach_cancel, null)
        .setNeutralButton(R.string.teach_abbreviate, null);
    // Restores the abbreviate or cancel choice, so a rotated dialog does not offer the buttons
    // again.
    if (savedInstanceState != null)
      teachState = savedInstanceState.getInt("mValue");

    return builder.create();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_teachingprogress, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRivetingToolData(DeviceProtocol deviceProtocol) {
    if (deviceProtocol == null)
      return;
    int value = deviceProtocol.remainingCount;
    int capacity = deviceProtocol.countdownStart;
    // A count of 0 or below leaves the last counter and arc in place. With countdownStart 20 and
    // remainingCount 5, the counter reads 5 and the arc shows 5 out of 20.
    if (value > 0) {
      ((TextView) dialogView.findViewById(R.id.counter)).setText(Integer.toString(value));
      ((SeekArc) dialogView.findViewById(R.id.seekArc)).setMax(capacity);
      ((SeekArc) dialogView.findViewById(R.id.seekArc)).setProgress(value);
    }
    ResultCode status = deviceProtocol.status;
    // The dialog closes itself when teaching ends, whatever teachState is.
    if (status == ResultCode.TEACHING_END_OK || status == ResultCode.TEACHING_END_NOK)
      getDialog().dismiss();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("mValue", teachState);
  }

  @Override
  public void onStart() {
    super.onStart();
    AlertDialog dialog = (AlertDialog) getDialog();
    if (dialog != null) {

      // Back and touches outside the dialog do not close it; only the buttons or an end status do.
      dialog.setCancelable(false);
      // Ignore sends its command without changing teachState or the buttons.
      dialogView.findViewById(R.id.teach_ignore).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
          if (deviceProtocol != null)
            deviceProtocol.sendTeachIgnore();
        }
      });

      // The buttons exist only after the dialog is shown, which super.onStart does for a
      // DialogFragment, so they are fetched here and not in onCreateDialog.
      final Button neutralButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);
      final Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
      final Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);

      // Fills the counter from the sticky event before any new event arrives.
      refresh();

      if (teachState == 1) {
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.VISIBLE);

        ((TextView) dialogView.findViewById(R.id.teach_status)).setText(getResources().getString(R.string.teach_statusabbreviate));
      } else if (teachState == 2) {
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.VISIBLE);

        ((TextView) dialogView.findViewById(R.id.teach_status)).setText(getResources().getString(R.string.teach_statuscancel));
      } else {
        // While teaching runs, only abbreviate and cancel are offered.
        positiveButton.setVisibility(View.GONE);
      }
      neutralButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ((TextView) dialogView.findViewById(R.id.teach_status)).setText(getResources().getString(R.string.teach_statusabbreviate));
          negativeButton.setVisibility(View.GONE);
          neutralButton.setVisibility(View.GONE);
          positiveButton.setVisibility(View.VISIBLE);
          // Kept so onSaveInstanceState and onStart restore the abbreviated layout.
          teachState = 1;
          DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
          if (deviceProtocol != null)
            deviceProtocol.sendTeachAbbreviate();
        }
      });
      negativeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ((TextView) dialogView.findViewById(R.id.teach_status)).setText(getResources().getString(R.string.teach_statuscancel));
          negativeButton.setVisibility(View.GONE);
          neutralButton.setVisibility(View.GONE);
          positiveButton.setVisibility(View.VISIBLE);
          // Kept so onSaveInstanceState and onStart restore the cancelled layout.
          teachState = 2;
          DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
          if (deviceProtocol != null)
            deviceProtocol.sendTeachCancel();
        }
      });
    }
  }

  /**
   * With no sticky event the handler returns at once, leaving the layout defaults.
   */
  public void refresh() {
    DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
    onRivetingToolData(deviceProtocol);
  }
}
