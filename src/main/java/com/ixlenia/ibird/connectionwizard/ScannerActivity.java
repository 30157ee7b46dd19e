package com.ixlenia.ibird.connectionwizard;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.d.b.n;

import com.ixlenia.ibird.MainActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.WifiConnectionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads an iBird Wi-Fi QR code and hands its text to WifiConnector. A rejected code keeps the
 * scanner open; every other result goes back to MainActivity.
 */
public class ScannerActivity extends AppCompatActivity implements d.a.a.b.a_2.b_2 {

    private d.a.a.b.a_2 scannerView;
    WifiConnector wifiConnector;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new d.a.a.b.a_2(this);
        setContentView(R.layout.scanner);
        // Only QR codes are decoded; other barcode formats are ignored.
        List<c.d.b.a_2> formats = new ArrayList<>(Arrays.asList(c.d.b.a_2.QR_CODE));
        scannerView.setFormats(formats);
        scannerView.setAspectTolerance((float) 0.5);
        ViewGroup scannerLayout = findViewById(R.id.content_frame);
        scannerLayout.addView(scannerView);

        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setPadding(0, 0, 0, 0);
        mToolbar.H(0, 0);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().t(true);
            getSupportActionBar().u(true);
            getSupportActionBar().k();
            getSupportActionBar().v(false);
        }
        TextView title = findViewById(R.id.title_text);
        title.setText(R.string.qrscan);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without its own receiver, wifiConnector.receiver stays null and nothing is unregistered.
        // The catch covers a receiver that was never registered.
        scannerView.h();
        try{
            BroadcastReceiver receiver = wifiConnector.receiver;
            if(receiver != null){
                unregisterReceiver(receiver);
            }
        }catch(IllegalArgumentException e){
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.f();
        // A new connector is built on every resume. The false argument registers no state
        // receiver, so these empty listener methods are never called.
        wifiConnector = new WifiConnector(this, new WifiConnector.ConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }
        }, true, false);
    }

    @Override
    public void q(n result) {
        Intent myIntent;
        // connect() as shown returns only WRONGQR, CANNOTCONNECT or WAITING. On WRONGQR the
        // scanner stays open for another try.
        WifiConnector.ConnectResult connectResult = wifiConnector.connect(result.f());
        if(connectResult == WifiConnector.ConnectResult.WRONGQR){
            scannerView.n(this);
            return;
        }
        // A connected event is posted for ALREADYCONNECTED and CONNECTIONESTABLISHED, and a
        // not-connected event for CANNOTCONNECT. WAITING posts none because the outcome is not
        // known yet.
        if(connectResult == WifiConnector.ConnectResult.ALREADYCONNECTED){
            WifiConnectionEvent wifiConnectionEvent = new WifiConnectionEvent(true);
            EventBus.getDefault().m(wifiConnectionEvent);
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }
        else if(connectResult == WifiConnector.ConnectResult.CANNOTCONNECT){
            WifiConnectionEvent wifiConnectionEvent = new WifiConnectionEvent(false);
            EventBus.getDefault().m(wifiConnectionEvent);
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }
        else if(connectResult == WifiConnector.ConnectResult.CONNECTIONESTABLISHED){
            WifiConnectionEvent wifiConnectionEvent = new WifiConnectionEvent(true);
            EventBus.getDefault().m(wifiConnectionEvent);
            myIntent  = new Intent(this.getBaseContext(),MainActivity.class);
        }else if(connectResult == WifiConnector.ConnectResult.WAITING){
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }
        else{
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }

        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }
}
