package com.ixlenia.ibird.services;

public class ToggleEvent {

    public final boolean enabled;

    public ToggleEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
