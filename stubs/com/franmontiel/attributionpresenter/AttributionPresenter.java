// Stand-in for the AttributionPresenter library.
package com.franmontiel.attributionpresenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.franmontiel.attributionpresenter.entities.Attribution;
import com.franmontiel.attributionpresenter.entities.License;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the attributions of the libraries an app uses in a dialog, one row per library.
 */
public class AttributionPresenter {

    private final Context context;
    private final List<Attribution> attributions;

    private AttributionPresenter(Context context, List<Attribution> attributions) {
        this.context = context;
        this.attributions = attributions;
    }

    /**
     * Shows a dialog with the given title listing each library with its copyright notices,
     * licences and website. Tapping a row opens the library's website.
     */
    public AlertDialog showDialog(String title) {
        // Each row here is one plain text string with its parts on separate lines; the library
        // lays out each attribution in its own item view instead.
        String[] rows = new String[attributions.size()];
        for (int i = 0; i < rows.length; i++) {
            Attribution attribution = attributions.get(i);
            StringBuilder row = new StringBuilder(attribution.getName());
            for (String notice : attribution.getCopyrightNotices()) {
                row.append('\n').append(notice);
            }
            for (License license : attribution.getLicenses()) {
                row.append('\n').append(license.getName());
            }
            if (attribution.getWebsite() != null) {
                row.append('\n').append(attribution.getWebsite());
            }
            rows[i] = row.toString();
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(rows, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String website = attributions.get(which).getWebsite();
                        if (website != null) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static class Builder {

        private final Context context;
        private final List<Attribution> attributions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addAttributions(Attribution... attributions) {
            this.attributions.addAll(Arrays.asList(attributions));
            return this;
        }

        public AttributionPresenter build() {
            return new AttributionPresenter(context, attributions);
        }
    }
}
