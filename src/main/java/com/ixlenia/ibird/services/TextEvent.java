/*
 * EventBus message carrying one text string, readable only within this package.
 */
package com.ixlenia.ibird.services;

public class TextEvent {

    String text = "";

    public TextEvent(final String text) {
        this.text = text;
    }
}
