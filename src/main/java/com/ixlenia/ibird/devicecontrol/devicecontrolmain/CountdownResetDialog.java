/*
 * Lets the user set the device's countdown value and switch the countdown on or off, then sends
 * both when OK is pressed. The value lives in counterValue, which the arc (0 to 100), the number
 * field and Reset all write. The field can hold values above 100, while the arc stops at its end.
 * Initial values come from the sticky DeviceProtocol on the EventBus, or from the saved state
 * after recreation. Nothing is sent unless OK is pressed and a DeviceProtocol is available.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.triggertrap.seekarc.SeekArc;

import org.greenrobot.eventbus.EventBus;

public class CountdownResetDialog extends DialogFragment {
    /**
     * The count that OK sends. It follows whichever control the user touched last.
     */
    private int counterValue = 0;
    private EditText counterEdit;
    private SeekArc seekArc;
    private Switch enableSwitch;

    public static CountdownResetDialog newInstance() {
        CountdownResetDialog fragment = new CountdownResetDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_countdowncounter, null);
        builder.setView(view);
        builder.setIcon(R.drawable.ic_timer_black_48dp);
        builder.setTitle(R.string.device_countdownCounter)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The protocol is fetched again at click time, so the latest posted
                        // instance receives the command.
                        final DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                        if(deviceProtocol != null)
                            deviceProtocol.sendCountdown(counterValue, enableSwitch.isChecked());
                    }
                })
                .setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        counterValue = 0;
                    }
                });

        seekArc = view.findViewById(R.id.seekArc);
        // The arc covers 0 to 100, so larger counts can only be entered through the text field.
        seekArc.setMax(100);
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // The setText below fires the text watcher, which parses the same number back into
                // counterValue. Typing in the field does not move the arc, and neither does
                // setProgress change the count.
                if (fromUser) {
                    counterValue = seekArc.getProgress();
                    counterEdit.setText(Integer.toString(counterValue));
                }
            }
            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });

        counterEdit = view.findViewById(R.id.device_setting_number);
        counterEdit.addTextChangedListener(new TextWatcher() {
            // An empty field leaves counterValue at its previous value, so clearing the text and
            // pressing OK sends the last number that was there.
            public void afterTextChanged(Editable s) {
                if(!counterEdit.getText().toString().isEmpty()) {
                    counterValue = Integer.parseInt(counterEdit.getText().toString());
                }

            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Makes the field select all its text the next time it gains focus, so typing
                // replaces the number instead of adding to it.
                counterEdit.setSelectAllOnFocus(true);
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        enableSwitch = view.findViewById(R.id.switch1);

        // After recreation only the count is restored. Setting the text also runs the watcher
        // above, which parses the same number back.
        if (savedInstanceState == null) {
            onRefreshRivetingToolData();
        } else {
            counterValue = savedInstanceState.getInt("value");
            counterEdit.setText(Integer.toString(counterValue));
        }

        return builder.create();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    public void onRefreshRivetingToolData() {
        final DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if(deviceProtocol != null) {
            // remainingCount seeds the field, the arc and counterValue together.
            counterValue = deviceProtocol.remainingCount;

            counterEdit.setText(Integer.toString(counterValue));
            // The switch starts from the protocol's countdownEnabled flag.
            enableSwitch.setChecked(deviceProtocol.countdownEnabled);
            // The arc is clamped to its end: a remaining count of 250 shows 250 in the field but
            // puts the arc at 100.
            seekArc.setProgress((counterValue < seekArc.getMax()) ? counterValue : 100);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("value", counterValue);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The Reset handler is installed on the shown dialog's button so the dialog stays open
        // after Reset, and the zeroed count can then be confirmed with OK.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button reset = d.getButton(AlertDialog.BUTTON_NEUTRAL);
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    counterValue = 0;
                    counterEdit.setText(Integer.toString(counterValue));
                    seekArc.setProgress(counterValue);
                }
            });
        }
    }
}
