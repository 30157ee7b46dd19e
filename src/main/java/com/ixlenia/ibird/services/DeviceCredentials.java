/*
 * Immutable device label and PIN; posting one makes MonitoringService switch to a BLE connection.
 */
package com.ixlenia.ibird.services;

public class DeviceCredentials {

    public final String name;
    public final String pin;

    public DeviceCredentials(final String name, final String pin) {
        this.name = name;
        this.pin = pin;
    }
}
