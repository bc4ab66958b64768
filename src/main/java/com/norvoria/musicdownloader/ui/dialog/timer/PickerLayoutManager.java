/*
 * Keeps the index of a list's first visible row, updated on every scroll callback. Scroll-state
 * changes are ignored. TimePickerView owns one instance per list.
 */
package com.norvoria.musicdownloader.ui.dialog.timer;

import android.widget.AbsListView;

/** Follows the row at the top of a picker's list as the user scrolls. */
public class PickerLayoutManager implements AbsListView.OnScrollListener {

    public int currentPosition;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        currentPosition = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
