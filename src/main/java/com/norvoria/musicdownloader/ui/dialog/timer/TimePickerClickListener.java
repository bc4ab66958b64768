/*
 * Handles the cancel and confirm buttons of a time picker, chosen by kind: cancel tells the
 * picker's listener, while confirm reads the minute and second positions, folds them into one
 * cycle, and passes a label and a duration in milliseconds. Nothing happens without a listener.
 */
package com.norvoria.musicdownloader.ui.dialog.timer;

import android.view.View;

import com.norvoria.musicdownloader.R;

public final class TimePickerClickListener implements View.OnClickListener {
    // 0: cancel button, 1: confirm button
    public final int kind;
    /**
     * Cast to TimePickerView on each click.
     */
    public final Object picker;
    @Override
    public final void onClick(View view)   {
        switch (this.kind) {
            case 0:
                if (((TimePickerView)this.picker).getListener() != null) {
                    ((TimePickerView) this.picker).getListener().onCancel();
                }
                break;
            case 1:
                if (((TimePickerView)this.picker).getListener() != null) {
                    int minute = ((TimePickerView) this.picker).getMinuteLayoutManager().currentPosition;
                    int second = ((TimePickerView) this.picker).getSecondLayoutManager().currentPosition;
                    // positions beyond the first cycle of the looping list wrap back
                    if (minute > 60) {
                        // One cycle spans 61 positions, 0 to 60, so position 75 becomes 14.
                        minute -= 61;
                    }
                    if (second > 60) {
                        second -= 61;
                    }
                    // For 2 minutes 5 seconds the listener gets 5*1000 + 2*60000 = 125000.
                    String text = minute + " "
                            + ((TimePickerView) this.picker).getContext().getString(R.string.minute) +
                            " " + second +
                            " " + ((TimePickerView) this.picker).getContext().getString(R.string.second);
                    ((TimePickerView) this.picker).getListener().onTimeSelected(text, second * 1000 + minute * 60 * 1000);
                }
                break;
            default:
                // Any kind besides 0 or 1 throws NullPointerException, as throwing null does.
                throw null;
        }
    }

    public TimePickerClickListener(int kind, Object picker) {
        this.kind = kind;
        this.picker = picker;
    }
}
