// Stand-in for the NumberPickerPreference library.
package nl.invissvenska.numberpickerpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A preference that keeps a whole number between android:min and android:max, stores it and shows
 * it as its summary. Its host shows NumberPickerPreferenceDialogFragment to change it.
 */
public class NumberDialogPreference extends DialogPreference {

    private final int minValue;
    private final int maxValue;
    private int value;

    public NumberDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the attribute ids in ascending order: max before min.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
        maxValue = a.getInt(0, 100);
        minValue = a.getInt(1, 0);
        a.recycle();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Keeps and stores the number and refreshes the summary.
     */
    public void setValue(int value) {
        this.value = value;
        persistInt(value);
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        return String.valueOf(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, minValue);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setValue(getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : minValue));
    }
}
