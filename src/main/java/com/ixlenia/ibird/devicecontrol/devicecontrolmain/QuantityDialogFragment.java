/*
 * Dialog for choosing a sensor type and a quantity for a job step. The quantity can be set by
 * dragging a seek arc from 0 to 30 or by typing into a text field, and both update selectedValue;
 * the arc does this by rewriting the field as well. Sensor radio buttons are built from the sticky
 * DeviceProtocol event, at most five, with ids equal to the sensor index. On OK, a value from 1 to
 * 255 with a checked button is passed to the host activity, which onAttach casts to
 * QuantityListener.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.triggertrap.seekarc.SeekArc;

import org.greenrobot.eventbus.EventBus;

public class QuantityDialogFragment extends androidx.fragment.app.DialogFragment {

    RadioGroup group;
    SeekArc seekArc;
    /**
     * Set in onAttach by casting the context; a host that does not implement QuantityListener
     * throws ClassCastException there.
     */
    QuantityListener listener;
    /**
     * Limits only the arc; a typed value can be higher, and OK accepts up to 255.
     */
    final int maxValue = 30;
    private EditText counterEdit;
    /**
     * Last quantity from either input; it stays 0 until the user acts, and the OK check rejects 0.
     */
    private int selectedValue = 0;

    public QuantityDialogFragment() {
        // Required empty public constructor
    }

    public static QuantityDialogFragment newInstance() {
        QuantityDialogFragment fragment = new QuantityDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.joblistadddialog, null);

        counterEdit = rootView.findViewById(R.id.counter);
        group = rootView.findViewById(R.id.group);

        seekArc = rootView.findViewById(R.id.seekArc);
        seekArc.setMax(maxValue);
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // get progress back
                selectedValue = seekArc.getProgress();
                // Writing the field fires afterTextChanged, which parses the same number back into
                // selectedValue.
                counterEdit.setText(Integer.toString(selectedValue));
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
            }
        });

        counterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit; it makes the whole text selected the next time the field
                // gains focus.
                counterEdit.setSelectAllOnFocus(true);
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field leaves selectedValue at its last number; parseInt throws on
                // text that is not an integer or is beyond the int range.
                if (!counterEdit.getText().toString().isEmpty()) {
                    selectedValue = Integer.parseInt(counterEdit.getText().toString());
                }
            }
        });

        builder.setView(rootView)
                .setTitle(R.string.joblist_choose)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Example: 300 or 0 is rejected here, as is a missing checked
                                // button; in either case the dialog closes without calling the
                                // listener.
                                if ((selectedValue >= 1) && (selectedValue <= 255)) {
                                    if (group.getCheckedRadioButtonId() != View.NO_ID) {
                                        // type is the sensor index, because the buttons get
                                        // ids 0 to 4.
                                        listener.onQuantitySelected(group.getCheckedRadioButtonId(), selectedValue);
                                    }
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Sensor buttons are added on each creation, a recreated dialog's too.
        this.onRefreshRivetingToolData();

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        listener = (QuantityListener) context;
    }

    public void onRefreshRivetingToolData() {
        DeviceProtocol tool = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if (tool != null) {
            this.populateButtons(tool);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("value", selectedValue);
    }

    public void populateButtons(DeviceProtocol toolData) {

        // Example: with seven rivets, only indices 0 to 4 get buttons.
        int sensorSize = toolData.rivets.size();
        if (sensorSize > 5) {
            sensorSize = 5;
        }
        // add one radio button per sensor dynamically
        for (int i = 0; i < sensorSize; i++) {
            RadioButton button = new RadioButton(getContext());
            // The ids are set to the sensor index because the OK handler passes the checked id on
            // as the type.
            button.setId(i);
            button.setText(toolData.rivets.get(i).name);
            button.setTextAppearance(getContext(), R.style.IxleniaTheme_RadioButton);
            button.setPadding(20, 20, 20, 20);
            group.addView(button);
        }
    }

    /**
     * Implemented by the host activity; type is the sensor index, from 0 to 4, and quantity is
     * from 1 to 255.
     */
    public interface QuantityListener {
        void onQuantitySelected(int type, int quantity);
    }
}
