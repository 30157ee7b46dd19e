/*
 * Shows a PDF from the app's assets, with the asset file name taken from the "data" intent extra
 * as sent by PDFInstructionsActivity. The viewer is set to scroll vertically, allow double-tap
 * zoom, open on the first page and use no password, scroll handle or page spacing.
 */
package com.ixlenia.ibird.maintenanceinstructions;

import android.os.Bundle;
import android.widget.TextView;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;
import com.github.barteksc.pdfviewer.PDFView;

public class MaintenancePDF extends BaseActivity {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.maintenance_pdf);
        TextView tv = findViewById(R.id.title_text);
        tv.setText(R.string.operating_manual);

        super.onCreate(savedInstanceState);

        // This is an asset path relative to the assets root, such as "manual.pdf".
        String pdfName = getIntent().getStringExtra("data");

        pdfView = findViewById(R.id.pdfView);
        PDFView.Configurator configurator = pdfView.fromAsset(pdfName);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(false);
        configurator.enableDoubletap(true);
        configurator.defaultPage(0);
        configurator.password(null);
        configurator.scrollHandle(null);
        configurator.enableAntialiasing(true);
        configurator.spacing(0);
        configurator.load();
    }
}
