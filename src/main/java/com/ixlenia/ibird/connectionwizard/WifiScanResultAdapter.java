/*
 * Binds Wi-Fi scan results to list rows, turning each one's RSSI into a quality text from the
 * wifiquality array.
 */
package com.ixlenia.ibird.connectionwizard;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlenia.ibird.R;

import java.util.List;

/**
 * Shows one row per scan result: the network's SSID and its signal quality. The list is used as
 * given, so row positions are its indexes.
 */
public class WifiScanResultAdapter extends ArrayAdapter<ScanResult> {

    final int rowLayout;

    public WifiScanResultAdapter(Context context, int rowLayout, List<ScanResult> scanResults) {
        super(context, rowLayout, scanResults);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled off screen come back as convertView and are refilled rather than inflated
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }
        ScanResult scanResult = getItem(position);
        // The array is read for each row, and its length sets how many levels calculateSignalLevel
        // returns: 0 up to length minus one, so the index always fits. With five texts, a very
        // strong signal gives 4.
        String[] quality = getContext().getResources().getStringArray(R.array.wifiquality);
        ((TextView) convertView.findViewById(R.id.title)).setText(scanResult.SSID);
        // The RSSI is mapped onto the wifiquality texts, from "No signal" to "Excellent".
        ((TextView) convertView.findViewById(R.id.text1)).setText(quality[WifiManager.calculateSignalLevel(scanResult.level, quality.length)]);
        return convertView;
    }
}
