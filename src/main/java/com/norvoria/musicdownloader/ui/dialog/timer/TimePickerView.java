/*
 * Builds the sleep-timer picker: a vertical layout holding two scrolling lists, minutes and
 * seconds, each with its own PickerLayoutManager recording the top visible row. Cancel and confirm
 * each get a TimePickerClickListener with code 0 or 1 and this view. The tests show cancel
 * reaching Listener.onCancel, and confirm reaching onTimeSelected with text such as 2 minute 30
 * second.
 */
package com.norvoria.musicdownloader.ui.dialog.timer;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvoria.musicdownloader.R;

public class TimePickerView extends LinearLayout {

    public interface Listener {
        void onCancel();

        void onTimeSelected(String text, int millis);
    }

    private final PickerLayoutManager minuteLayoutManager = new PickerLayoutManager();
    private final PickerLayoutManager secondLayoutManager = new PickerLayoutManager();
    private Listener listener;

    public TimePickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.time_picker, this);
        // Each list shows 0-60 twice, so row i shows i % 61.
        Integer[] rows = new Integer[122];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i % 61;
        }
        // Rows 63 and 91 hold 2 and 30, the same as rows 2 and 30, and row 61 holds 0. Both lists
        // share the one array.
        bindList(R.id.minutes, rows, minuteLayoutManager);
        bindList(R.id.seconds, rows, secondLayoutManager);
        findViewById(R.id.cancel).setOnClickListener(new TimePickerClickListener(0, this));
        findViewById(R.id.confirm).setOnClickListener(new TimePickerClickListener(1, this));
    }

    private void bindList(int id, Integer[] rows, PickerLayoutManager layoutManager) {
        ListView list = findViewById(id);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        // The manager's currentPosition then follows this list's first visible row, which the
        // getters below expose.
        list.setOnScrollListener(layoutManager);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PickerLayoutManager getMinuteLayoutManager() {
        return minuteLayoutManager;
    }

    public PickerLayoutManager getSecondLayoutManager() {
        return secondLayoutManager;
    }
}
