// Stand-in for the library RadioRealButton.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** One button of a RadioRealButtonGroup; a click selects it in its group. */
public class RadioRealButton extends TextView {
    private boolean checked;

    public RadioRealButton(Context context) {
        this(context, null);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        updateBackground();
    }

    public void setChecked(boolean checked) {
        if (checked && getParent() instanceof RadioRealButtonGroup) {
            ((RadioRealButtonGroup) getParent()).setPosition(((RadioRealButtonGroup) getParent()).getButtons().indexOf(this));
        } else {
            setCheckedState(checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    void setCheckedState(boolean checked) {
        this.checked = checked;
        updateBackground();
    }

    /**
     * The checked state shows only as a fixed translucent background here, whereas the library
     * marks the choice with its group's selector.
     */
    private void updateBackground() {
        setBackgroundColor(checked ? Color.argb(60, 0, 0, 0) : Color.TRANSPARENT);
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && getParent() instanceof RadioRealButtonGroup) {
            ((RadioRealButtonGroup) getParent()).onButtonClicked(this);
        }
        return super.performClick();
    }
}
