/*
 * Fades each intro page's background between the colours of neighbouring IntroPage entries as the
 * user swipes, using the page index from the view tag.
 */
package com.ixlenia.ibird.maintenanceinstructions.intro;

import android.graphics.Color;
import android.view.View;

public class ColorFadeTransformer extends BasePageTransformer {

    /**
     * Mixes each channel linearly, weighted by ratio toward from. For red 200 to 100 at ratio 0.25
     * it gives 50 + 75 = 125. Fractions are truncated and the result is fully opaque.
     */
    private static int blendColors(int from, int to, float ratio) {
        float inverseRatio = 1f - ratio;

        float r = (Color.red(from) * ratio) + (Color.red(to) * inverseRatio);
        float g = (Color.green(from) * ratio) + (Color.green(to) * inverseRatio);
        float b = (Color.blue(from) * ratio) + (Color.blue(to) * inverseRatio);

        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    public void transformItem(View view, int itemPosition, float position) {
        int newColor;

        if (BasePageTransformer.isInRange(position)) {
            if (BasePageTransformer.isRight(position)) {
                // A page right of centre mixes in the previous page's colour by its offset. At
                // 0.25 it is 25% previous and 75% its own colour, reaching its own colour at 0.
                newColor = blendColors(IntroScreen.IntroPage.values()[itemPosition - 1].getColor(),
                        IntroScreen.IntroPage.values()[itemPosition].getColor(), position);
            } else if (BasePageTransformer.isLeft(position)) {
                // A page left of centre weights its own colour by 1 - |offset|. At -0.25 it is 75%
                // its own colour and 25% the next page's colour.
                newColor = blendColors(IntroScreen.IntroPage.values()[itemPosition].getColor(),
                        IntroScreen.IntroPage.values()[itemPosition + 1].getColor(), 1 - Math.abs(position));
            } else {
                newColor = IntroScreen.IntroPage.values()[itemPosition].getColor();
            }
        } else {
            newColor = IntroScreen.IntroPage.values()[itemPosition].getColor();
        }

        view.setBackgroundColor(newColor);
    }
}
