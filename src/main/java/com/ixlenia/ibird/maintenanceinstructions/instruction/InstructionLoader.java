/*
 * Reads maintenance instructions from a semicolon-separated CSV in the app assets, taking it from
 * a folder named after the device language and falling back to "en". loadInstructions skips the
 * header row and resolves the fifth column to a drawable resource id. It keeps only rows whose
 * drawable exists and builds one InstructionItem for each.
 */
package com.ixlenia.ibird.maintenanceinstructions.instruction;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads instructions from resources.
 */
public class InstructionLoader {
    /**
     * This list is reused across calls and returned directly, so each loadInstructions call clears
     * the list that an earlier call handed out; callers copy it, as MaintenanceInstruction does
     * with addAll.
     */
    private final List<InstructionItem> instructions = new ArrayList<>();
    private final Context context;

    public InstructionLoader(Context context) {
        this.context = context;
    }

    /**
     * Gets the language-specific file.
     *
     * @param csvName filename of the instructions
     * @return localized path of the instructions
     */
    private String localizedPath(String csvName) {
        AssetManager assets = this.context.getResources().getAssets();

        String language = Locale.getDefault().getLanguage();

        // Check if localized file exists
        String locPath = language + "/" + csvName;
        try {
            // Opening and closing the stream only probes whether the file exists. For language
            // "de" this checks "de/maintenance_instructions.csv", and any IOException selects
            // "en/maintenance_instructions.csv" instead.
            assets.open(locPath).close();
        } catch (IOException e) {
            e.printStackTrace();
            return "en/" + csvName;
        }

        return locPath;
    }

    /**
     * Loads instructions from resources.
     *
     * @return loaded instructions
     */
    public List<InstructionItem> loadInstructions() {
        // Reset to prevent duplicates
        instructions.clear();

        BufferedReader reader = null;
        try {
            AssetManager assets = this.context.getAssets();
            String path = localizedPath("maintenance_instructions.csv");
            InputStream inputStream = assets.open(path);
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));


            // Skip the header line, then read until end of file
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] splittedLine = line.split(";");
                // Column 4 holds a drawable name, and getIdentifier returns 0 when no such
                // resource exists. Each data row needs at least five fields.
                int drawableID = this.context.getResources().getIdentifier(splittedLine[4], "drawable", this.context.getPackageName());

                // Check if drawable exists, otherwise skip
                try {
                    // Loading the drawable is the existence test. Id 0 or a missing resource
                    // throws, and the row is skipped rather than becoming an item without an
                    // image.
                    this.context.getResources().getDrawable(drawableID);
                } catch (Exception ex) {
                    continue;
                }

                InstructionItem newInstr = new InstructionItem(splittedLine[0], splittedLine[1],
                        splittedLine[2], splittedLine[3], drawableID);

                instructions.add(newInstr);
            }
        } catch (IOException ex) {
            // On a read failure the method still returns whatever rows were added before the
            // error, possibly none.
            ex.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }

        return instructions;
    }
}
