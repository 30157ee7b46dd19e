/*
 * Holds one andon ring setting under its key; toValue packs only its colour.
 */
package com.ixlenia.ibird.services;

public class AndonRingSetting {

    public final String key;
    public final int activeTime;
    public final int red;
    public final int green;
    public final int blue;
    public final int fadeOutTime;
    public final int mode;

    public AndonRingSetting(final String key, final int activeTime, final int red, final int green, final int blue, final int fadeOutTime, final int mode) {
        this.key = key;
        this.activeTime = activeTime;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.fadeOutTime = fadeOutTime;
        this.mode = mode;
    }

    public int toValue() {
        // Builds an opaque ARGB colour with each channel cut to its low 8 bits: red 255, green
        // 128, blue 0 gives 0xFFFF8000, and a red of 256 counts as 0.
        return 0xFF000000 | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
    }
}
