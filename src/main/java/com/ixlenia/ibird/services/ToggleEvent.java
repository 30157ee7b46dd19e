/*
 * EventBus message carrying a single connected or disconnected flag.
 */
package com.ixlenia.ibird.services;

public class ToggleEvent {

    public final boolean connected;

    public ToggleEvent(final boolean connected) {
        this.connected = connected;
    }
}
