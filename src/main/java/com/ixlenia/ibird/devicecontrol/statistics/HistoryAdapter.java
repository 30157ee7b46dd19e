/*
 * Binds a list of history entries to RecyclerView rows, showing each entry's time, title and an
 * icon chosen by its type. The adapter keeps a reference to the list it is given, not a copy, so
 * its owner refreshes the view by changing that same list and calling notifyDataSetChanged.
 * onCreateViewHolder inflates a row and caches its views in a HistoryViewHolder, and
 * onBindViewHolder fills those views for the entry at the given position.
 */
package com.ixlenia.ibird.devicecontrol.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.FaultMessages;
import com.ixlenia.ibird.services.HistoryEntry;

import java.util.Collections;
import java.util.List;

class HistoryAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Replaced by the constructor argument; getItemCount and onBindViewHolder read whichever list
     * this refers to at the moment they are called.
     */
    List<HistoryEntry> items = Collections.emptyList();

    public HistoryAdapter(Context context, List<HistoryEntry> items) {
        this.items = items;
        // The inflater also supplies the Context that binding uses to look up strings and colours.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder vh, int index) {
        HistoryEntry item = items.get(index);

        vh.time.setText(item.time);
        vh.title.setText(item.title);

        // Rows are recycled, so each branch sets the visibility of both confirmation views itself.
        // A type other than "I", "S" or "E" sets nothing, and the row keeps the icon and
        // visibility from its earlier binding.
        switch (item.type) {
            case "I":
                vh.icon.setImageResource(R.drawable.ic_check_18);
                vh.confirmation.setVisibility(View.GONE);
                vh.confirmationIcon.setVisibility(View.GONE);
                vh.icon.setColorFilter(ContextCompat.getColor(inflater.getContext(), R.color.ixleniaBlue));
                break;
            case "S":
                vh.icon.setImageResource(R.drawable.ic_alert2_18);
                vh.icon.setColorFilter(ContextCompat.getColor(inflater.getContext(), R.color.status_warning));
                vh.confirmation.setVisibility(View.VISIBLE);
                vh.confirmationIcon.setVisibility(View.VISIBLE);
                // An empty confirmation string marks the maintenance as still pending; any other
                // value counts as confirmed.
                if (item.confirmation.isEmpty()) {
                    vh.confirmationIcon.setImageResource(R.drawable.ic_expired_18);
                    vh.confirmation.setText(inflater.getContext().getString(R.string.maintenance_pending));
                } else {
                    vh.confirmationIcon.setImageResource(R.drawable.ic_check_18);
                    vh.confirmation.setText(inflater.getContext().getString(R.string.maintenance_confirmed));
                }
                break;
            case "E":
                vh.icon.setImageResource(R.drawable.ic_error2_18);
                vh.confirmation.setVisibility(View.GONE);
                vh.confirmationIcon.setVisibility(View.GONE);

                // The title is compared with the localised texts of entries 4 and 7 of
                // FaultMessages.errorTexts. A match gets the warning colour, and every other error
                // title gets the failure colour.
                if (item.title.equals(inflater.getContext().getString(FaultMessages.errorTexts.get(4)))
                        || item.title.equals(inflater.getContext().getString(FaultMessages.errorTexts.get(7))))
                    vh.icon.setColorFilter(ContextCompat.getColor(inflater.getContext(), R.color.status_warning));
                else
                    vh.icon.setColorFilter(ContextCompat.getColor(inflater.getContext(), R.color.status_nok));
                break;
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.device_control_history_row, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created so that binding does not
     * search the layout again.
     */
    public static class HistoryViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public final ImageView icon;
        public final ImageView confirmationIcon;
        public final TextView title;
        public final TextView time;
        public final TextView confirmation;

        public HistoryViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            confirmationIcon = v.findViewById(R.id.confirmationicon);
            title = v.findViewById(R.id.title);
            time = v.findViewById(R.id.time);
            confirmation = v.findViewById(R.id.confirmation);
        }
    }
}
