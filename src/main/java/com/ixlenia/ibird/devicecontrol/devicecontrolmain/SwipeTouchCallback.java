/*
 * Handles swipe gestures on JoblistAddAdapter rows for ItemTouchHelper. Each row's foreground
 * layout is selected, drawn and cleared through ItemTouchHelper's default UI helper, so the
 * background layout is not moved. A completed swipe is passed to the SwipeListener with the
 * holder, the direction and the adapter position, and a left swipe also makes the background
 * visible. Every callback casts the holder to JoblistAddAdapter.RowHolder, so this callback only
 * works on a RecyclerView that uses that adapter.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class SwipeTouchCallback extends ItemTouchHelper.SimpleCallback {

    private final SwipeListener listener;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags such as LEFT or RIGHT; 0 turns
     * that gesture off.
     */
    public SwipeTouchCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every move as accepted without reordering any item data.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the gesture returns to idle, so there is no
        // row to mark as selected.
        if (viewHolder != null) {
            LinearLayout linearLayout = ((JoblistAddAdapter.RowHolder) viewHolder).foregroundLayout;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(linearLayout);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition returns NO_POSITION (-1) when the adapter has changed since the last
        // layout pass, so the listener may receive -1.
        this.listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        // on left swipe, show the background
        if (direction == ItemTouchHelper.LEFT) {
            ((JoblistAddAdapter.RowHolder) viewHolder).backgroundLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only the foreground layout is given the swipe offsets dX and dY.
        LinearLayout linearLayout = ((JoblistAddAdapter.RowHolder) viewHolder).foregroundLayout;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, linearLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LinearLayout linearLayout = ((JoblistAddAdapter.RowHolder) viewHolder).foregroundLayout;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, linearLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LinearLayout linearLayout = ((JoblistAddAdapter.RowHolder) viewHolder).foregroundLayout;
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(linearLayout);
    }

    @Override
    public int convertToAbsoluteDirection(int actionState, int swipeRate) {
        return super.convertToAbsoluteDirection(actionState, swipeRate);
    }

    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
