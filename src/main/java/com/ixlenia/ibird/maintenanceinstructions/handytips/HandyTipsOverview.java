/*
 * Menu of eight maintenance topics. Each button opens HandySingleTip with a localized title and
 * the base name of that topic's CSV file. HandySingleTip appends ".csv" to the name, and
 * HandyTipReader resolves it inside the device-language asset folder, falling back to "en".
 */
package com.ixlenia.ibird.maintenanceinstructions.handytips;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.R;

public class HandyTipsOverview extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.maintenance_handytips);

        TextView tv = findViewById(R.id.title_text);
        tv.setText(R.string.maintenance_handling);

        super.onCreate(savedInstanceState);

        // The single btn variable is reused for every button; each listener only uses constants
        // and resources, so reassigning it does not affect listeners already set.
        LinearLayout btn = findViewById(R.id.btn_andonring);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_andonring));
                // For example, this name is read as "<language>/m_andonring.csv", or
                // "en/m_andonring.csv" as the fallback.
                intent.putExtra("filename", "m_andonring");
                startActivity(intent);
            }
        });

        // Each topic pairs a title string with a file base name; the two are kept separate, so the
        // heading can be translated while the file name stays fixed.
        btn = findViewById(R.id.btn_wifi);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_connect));
                intent.putExtra("filename", "m_connect");
                startActivity(intent);
            }
        });

        btn = findViewById(R.id.btn_spa);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_spa));
                intent.putExtra("filename", "m_spa");
                startActivity(intent);
            }
        });

        btn = findViewById(R.id.btn_emptycontainer);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_emptycontainer));
                intent.putExtra("filename", "m_emptycontainer");
                startActivity(intent);
            }
        });

        btn = findViewById(R.id.btn_light);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_light));
                intent.putExtra("filename", "m_light");
                startActivity(intent);
            }
        });

        btn = findViewById(R.id.btn_battery);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_battery));
                intent.putExtra("filename", "m_battery");
                startActivity(intent);
            }
        });

        // The title resource here is m_signals, the same name as the file base.
        btn = findViewById(R.id.btn_signal);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_signals));
                intent.putExtra("filename", "m_signals");
                startActivity(intent);
            }
        });

        // Adding a topic means adding a button to the layout and a matching CSV in every language
        // folder, or at least under "en".
        btn = findViewById(R.id.btn_nosepiece);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HandySingleTip.class);
                intent.putExtra("title", getResources().getString(R.string.m_nosepiece));
                intent.putExtra("filename", "m_nosepiece");
                startActivity(intent);
            }
        });
    }
}
