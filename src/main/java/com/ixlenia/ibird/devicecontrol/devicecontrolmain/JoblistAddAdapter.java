/*
 * Binds a list of JobStep items to RecyclerView rows that show quantity, rivet name, material and
 * size. Each step's type is an index into the rivets list of the sticky DeviceProtocol event; when
 * no event is posted or the index is out of range, only the quantity is set. The adapter keeps the
 * caller's list, and removeItem deletes from it and notifies the view, so the list must support
 * removal. Row holders expose foreground and background layouts for SwipeTouchCallback.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

class JoblistAddAdapter extends RecyclerView.Adapter<JoblistAddAdapter.RowHolder> {

    private final LayoutInflater inflater;
    /**
     * The empty default is replaced by the constructor argument, which is stored as the same list
     * object.
     */
    List<JoblistAdd.JobStep> items = Collections.emptyList();

    public JoblistAddAdapter(Context context, List<JoblistAdd.JobStep> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.joblistadd_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        JoblistAdd.JobStep item = items.get(position);
        holder.countText.setText(Integer.toString(item.quantity));
        DeviceProtocol tooldata = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if (tooldata != null) {
            // Example: with three rivets, type 2 is bound and type 3 is skipped, so that row's
            // title, material and size keep what the recycled holder last showed.
            if (tooldata.rivets.size() > item.type) {
                holder.titleText.setText(tooldata.rivets.get(item.type).name);
                holder.materialText.setText(tooldata.rivets.get(item.type).material);
                holder.sizeText.setText(tooldata.rivets.get(item.type).sizeDiameter + " x " + tooldata.rivets.get(item.type).sizeLength);
            }
        }
    }

    public void removeItem(int position) {
        items.remove(position);
        // notifyItemRemoved animates only this row; the items after it shift down by one position.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*** ViewHolder class */
    public static class RowHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final TextView materialText;
        public final TextView countText;
        public final TextView sizeText;
        /**
         * backgroundLayout is made visible by SwipeTouchCallback after a left swipe, and
         * foregroundLayout is the view it moves during a swipe.
         */
        public final RelativeLayout backgroundLayout;
        public final LinearLayout foregroundLayout;

        public RowHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.count);
            titleText = itemView.findViewById(R.id.title);
            materialText = itemView.findViewById(R.id.title_material);
            sizeText = itemView.findViewById(R.id.title_size);
            backgroundLayout = itemView.findViewById(R.id.view_background);
            foregroundLayout = itemView.findViewById(R.id.view_foreground);
        }
    }

}
