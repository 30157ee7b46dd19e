/*
 * Scans QR codes with the camera and hands each decoded text to WifiConnector.connect. A new
 * WifiConnector is made in every onResume and the camera is started there, while onPause stops the
 * camera and unregisters the connector's receiver if it has one. On WRONGQR scanning continues;
 * every other result posts a WifiConnectionEvent over EventBus where one applies and then returns
 * to MainActivity, closing this screen.
 */
package com.ixlenia.ibird.connectionwizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.ixlenia.ibird.MainActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.WifiConnectionEvent;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    WifiConnector wifiConnector;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The scanner view is made in code and added to the content_frame container of the
        // inflated layout.
        scannerView = new ZXingScannerView(this);
        setContentView(R.layout.scanner);
        // Only QR codes are decoded, so other barcode types give no result.
        List<BarcodeFormat> formats = new ArrayList<>(Arrays.asList(BarcodeFormat.QR_CODE));
        scannerView.setFormats(formats);
        scannerView.setAspectTolerance(0.5f);
        ViewGroup scannerLayout = findViewById(R.id.content_frame);
        scannerLayout.addView(scannerView);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setPadding(0, 0, 0, 0);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowTitleEnabled(false);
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
        // Frees the camera while the screen is hidden; onResume starts it again.
        scannerView.stopCamera();
        try{
            // The connector is built with registerReceiver set to false, so receiver stays null
            // and the unregister is skipped.
            if(wifiConnector.receiver != null){
                unregisterReceiver(wifiConnector.receiver);
            }
        }catch(IllegalArgumentException e){
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts, so the first decoded code already reaches
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        // Creating the connector here runs its init each time the screen resumes, which repeats
        // the Wi-Fi and GPS checks and their toasts.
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
    public void handleResult(Result result) {
        Intent myIntent;
        WifiConnector.ConnectResult connectResult = wifiConnector.connect(result.getText());
        if(connectResult == WifiConnector.ConnectResult.WRONGQR){
            // The scanner pauses its preview after delivering a result, and this restarts it so
            // the user can scan another code.
            scannerView.resumeCameraPreview(this);
            return;
        }
        if(connectResult == WifiConnector.ConnectResult.ALREADYCONNECTED){
            EventBus.getDefault().post(new WifiConnectionEvent(true));
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }
        else if(connectResult == WifiConnector.ConnectResult.CANNOTCONNECT){
            EventBus.getDefault().post(new WifiConnectionEvent(false));
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }
        else if(connectResult == WifiConnector.ConnectResult.CONNECTIONESTABLISHED){
            EventBus.getDefault().post(new WifiConnectionEvent(true));
            myIntent  = new Intent(this.getBaseContext(),MainActivity.class);
        }else if(connectResult == WifiConnector.ConnectResult.WAITING){
            // A join that is still pending posts no event; the result has to come from elsewhere.
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }
        else{
            myIntent = new Intent(this.getBaseContext(),MainActivity.class);
        }

        // CLEAR_TOP returns to an existing MainActivity and removes the screens above it.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }
}
