/*
 * EventBus message reporting the WiFi link state; MonitoringService binds or unbinds its WiFi
 * service on it.
 */
package com.ixlenia.ibird.services;

public class WifiConnectionEvent {

    public final boolean connected;

    public WifiConnectionEvent(final boolean connected) {
        this.connected = connected;
    }
}
