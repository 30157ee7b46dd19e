// Stand-in for the library android-pdf-viewer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF from the assets in a small way: it reads the document, counts its page objects
 * and draws the document's name with the page shown and the page count.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Paint paint = new Paint();
    private String status = "";
    private int spacing;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(status, spacing + 16, paint.getTextSize() + 16, paint);
    }

    /** Collects the options and opens the document on load(). */
    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private boolean antialiasing;
        private int spacing;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /**
         * Swipe, double-tap, password and scroll handle options are ignored here, whereas the
         * library applies them.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * This stub reads the whole asset at once and only counts pages, drawing no page content,
         * while the library renders pages in the background.
         */
        public void load() {
            int pages = 0;
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                Matcher m = PAGE.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    pages++;
                }
                status = pages > 0
                        ? assetName + ": page " + (Math.min(defaultPage, pages - 1) + 1) + " of " + pages
                        : assetName + ": no pages";
            } catch (Exception e) {
                status = "Cannot open " + assetName;
            }
            paint.setAntiAlias(antialiasing);
            PDFView.this.spacing = spacing;
            setContentDescription(status);
            invalidate();
        }
    }
}
