/*
 * Reads tips from a semicolon-separated CSV asset. It looks first in a folder named after the
 * device language and falls back to "en" when that file is missing. After a header line, each row
 * becomes a HandyTip: field 0 is the title, field 1 the content, and an optional field 2 is a
 * drawable name resolved to a resource id.
 */
package com.ixlenia.ibird.maintenanceinstructions.handytips;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HandyTipReader {

    /**
     * Static, so the context from the most recent constructor call is the one every instance uses.
     */
    private static Context appContext;
    private final List<HandyTip> tips = new ArrayList<HandyTip>();

    final String csvFileName;

    public HandyTipReader(Context context, String csvFileName) {
        appContext = context;
        this.csvFileName = csvFileName;
    }

    // Prefers the asset in the device language's folder, falls back to "en"
    private String resolveLocalizedPath(String fileBase) {
        AssetManager assetManager = appContext.getResources().getAssets();

        String lang = Locale.getDefault().getLanguage();
        String path = lang + "/" + fileBase;

        try {
            // Opening and closing the stream only checks that the file exists. If it is missing,
            // for example "fr/m_spa.csv", an IOException switches the path to "en/m_spa.csv".
            assetManager.open(path).close();
        } catch (IOException e) {
            e.printStackTrace();
            path = "en/" + fileBase;
        }

        return path;
    }

    public List<HandyTip> loadTips() {
        // Clearing first means repeated calls reread the file instead of appending; the same list
        // object is returned each time.
        tips.clear();

        BufferedReader reader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(appContext.getAssets().open(resolveLocalizedPath(csvFileName)), StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            // The first line is the header
            String line = reader.readLine();

            while ((line = reader.readLine()) != null) {
                // Each row needs at least two fields, so title and content cannot themselves
                // contain a semicolon.
                String[] array = line.split(";");

                int imageResId = 0;
                if (array.length > 2) {
                    // getIdentifier returns 0 when no drawable has that name, which leaves the tip
                    // without an image.
                    imageResId = appContext.getResources().getIdentifier(array[2], "drawable", appContext.getPackageName());

                    if (imageResId != 0)
                        appContext.getResources().getDrawable(imageResId);
                }
                HandyTip tip = new HandyTip(array[0], array[1], imageResId);

                tips.add(tip);
            }

        } catch (IOException e) {
            // A read error is only logged; the rows read up to that point are still returned.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tips;
    }
}
