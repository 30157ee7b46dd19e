// Stand-in for the library RadioRealButton.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A row of RadioRealButtons of which one at most is selected; -1 means none. */
public class RadioRealButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition);
    }

    private final List<RadioRealButton> buttons = new ArrayList<>();
    private int position = -1;
    private OnClickedButtonListener clickedListener;
    private OnPositionChangedListener positionListener;

    public RadioRealButtonGroup(Context context) {
        this(context, null);
    }

    /**
     * This stub reads nothing from attrs, unlike the library, which takes its styling from them,
     * and the group here starts at -1 with nothing selected.
     */
    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioRealButton) {
            buttons.add((RadioRealButton) child);
        }
    }

    public List<RadioRealButton> getButtons() {
        return buttons;
    }

    public int getPosition() {
        return position;
    }

    /** Selects the button at this position (-1: none) and tells the position listener if it changed. */
    public void setPosition(int newPosition) {
        int last = position;
        if (newPosition < -1 || newPosition >= buttons.size() || newPosition == last) return;
        position = newPosition;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setCheckedState(i == position);
        }
        if (positionListener != null && position >= 0) {
            positionListener.onPositionChanged(buttons.get(position), position, last);
        }
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        clickedListener = listener;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }

    void onButtonClicked(RadioRealButton button) {
        if (!isEnabled()) return;
        int index = buttons.indexOf(button);
        if (clickedListener != null) {
            clickedListener.onClickedButton(button, index);
        }
        setPosition(index);
    }
}
