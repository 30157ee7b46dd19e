/*
 * Maintenance menu screen with five layout buttons, each starting a different activity: the intro
 * screen, the handy tips overview, the maintenance instruction, the PDF manual list and the
 * firmware update screen. The title is set on the inflated layout before BaseActivity's onCreate
 * runs. Every listener builds an explicit Intent on the application context and adds no extras.
 */
package com.ixlenia.ibird.maintenanceinstructions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.maintenanceinstructions.handytips.HandyTipsOverview;
import com.ixlenia.ibird.maintenanceinstructions.instruction.MaintenanceInstruction;
import com.ixlenia.ibird.maintenanceinstructions.intro.IntroScreen;

public class MaintenanceInstructionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_maintenance);
        TextView tv = findViewById(R.id.title_text);
        tv.setText(R.string.maintenance_instructions);
        super.onCreate(savedInstanceState);

        LinearLayout btn1 = findViewById(R.id.btn_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), IntroScreen.class);
                startActivity(intent);
            }
        });

        LinearLayout btn2 = findViewById(R.id.btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HandyTipsOverview.class);
                startActivity(intent);
            }
        });

        LinearLayout btn3 = findViewById(R.id.btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MaintenanceInstruction.class);
                startActivity(intent);
            }
        });

        LinearLayout btn4 = findViewById(R.id.btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens a list of manuals, and each entry there opens MaintenancePDF with an
                // asset name.
                Intent intent = new Intent(getApplicationContext(), PDFInstructionsActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout btn5 = findViewById(R.id.btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The firmware screen reads device state itself from the sticky DeviceProtocol
                // event, so nothing is passed here.
                Intent intent = new Intent(getApplicationContext(), FirmwareUpdateActivity.class);
                startActivity(intent);
            }
        });
    }
}
