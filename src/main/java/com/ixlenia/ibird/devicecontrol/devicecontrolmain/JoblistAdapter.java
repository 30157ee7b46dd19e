/*
 * Renders each job entry string as a list row and recycles row views through a holder stored in
 * the view's tag. An entry containing a colon is read as a sensor index and a count. The sensor
 * name is looked up in the sticky DeviceProtocol event from EventBus, and a localized label plus
 * the index is used when the name is empty. The row whose position matches the selected sub-step
 * is highlighted, and an entry without a colon shows a fixed teach-configuration row.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.TintableImageView;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

class JoblistAdapter extends ArrayAdapter<String> {

    /// ViewHolder Class
    public static class ViewHolder {
        public TextView title;
        public TextView count;
        TintableImageView icon;
    }

    JoblistAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available; the holder is built once and kept
        // in the tag, so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.joblistbase_row, null);

            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.count = convertView.findViewById(R.id.count);
            holder.icon = convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // populate row-view with some content in code
        holder.count.setEnabled(false);
        // Both texts are disabled on every bind because a recycled row keeps its old enabled
        // state; only the selected row re-enables them below.
        holder.title.setEnabled(false);
        String entry = getItem(position);

        // entries have the form "sensorIndex:count"
        String[] parts = entry.split(":");
        // Example: "2:15" splits into ["2","15"], giving sensor 2 and count 15; an entry with no
        // colon yields one part and takes the else branch.
        if (parts.length > 1) {
            // current job display
            DeviceProtocol tooldata = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
            if (tooldata != null) {
                // With no sticky event, or no job selected (-1), the title and count are not set
                // here.
                if (tooldata.selectedIndex > -1) {
                    // parseInt throws NumberFormatException if the part before the colon is not an
                    // integer.
                    int sensorIndex = Integer.parseInt(parts[0]);
                    // An index at or beyond the size of the rivet list leaves the title and count
                    // unset.
                    if (tooldata.rivets.size() > sensorIndex) {
                        String name = tooldata.rivets.get(sensorIndex).name;
                        if (!name.isEmpty()) {
                            holder.title.setText(name);
                        } else {
                            holder.title.setText(getContext().getString(R.string.sensorName) + " " + sensorIndex);
                        }
                        holder.count.setText(parts[1]);
                        holder.icon.setVisibility(View.INVISIBLE);
                        // selectedSub is compared as a 1-based position: with selectedSub 3, the
                        // row at position 2 gets the icon and enabled texts.
                        if (tooldata.selectedSub - 1 == position) {
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.count.setEnabled(true);
                            holder.title.setEnabled(true);
                        }
                    }
                }
            }
        } else {
            holder.title.setText(R.string.teach_config);
            holder.count.setText("-");
            holder.icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
