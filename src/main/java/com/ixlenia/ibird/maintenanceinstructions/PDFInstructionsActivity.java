/*
 * Lists two manuals as buttons. Each button opens MaintenancePDF and passes the asset file name of
 * its PDF in the "data" extra.
 */
package com.ixlenia.ibird.maintenanceinstructions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.maintenanceinstructions.instruction.InstructionItem;

import java.util.ArrayList;

public class PDFInstructionsActivity extends BaseActivity {
    private final ArrayList<InstructionItem> instructionItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_pdfinstructions);
        TextView tv = findViewById(R.id.title_text);
        tv.setText(R.string.maintenance_instructions);
        super.onCreate(savedInstanceState);

        LinearLayout btn1 = findViewById(R.id.btn_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MaintenancePDF.class);
                // MaintenancePDF loads this value with fromAsset, so it must match a file name in
                // the assets root.
                intent.putExtra("data", "manual.pdf");
                startActivity(intent);
            }
        });

        LinearLayout btn2 = findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MaintenancePDF.class);
                intent.putExtra("data", "ibird_manual.pdf");
                startActivity(intent);
            }
        });
    }
}
