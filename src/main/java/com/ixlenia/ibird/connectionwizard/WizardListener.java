package com.ixlenia.ibird.connectionwizard;

/**
 * Implemented by the activity that hosts the wizard's device lists. The lists cast their activity
 * to it when they attach.
 */
public interface WizardListener {

    /**
     * A BLE device was picked from BleDeviceListFragment and its password entered.
     */
    void onDeviceSelected(int pos, String password);

    /**
     * A Wi-Fi network was tapped in DeviceListFragment; pos is its row. Hosts that show only the
     * BLE list need not handle it.
     */
    default void onNetworkSelected(int pos) {
    }
}
