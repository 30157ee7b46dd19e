/*
 * Holds one history entry as five strings, stored exactly as passed with no parsing or checks; all
 * fields are final.
 */
package com.ixlenia.ibird.services;

public class HistoryEntry {

    public final String id;
    public final String type;
    public final String title;
    public final String time;
    public final String confirmation;

    public HistoryEntry(final String id, final String type, final String title, final String time, final String confirmation) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.time = time;
        this.confirmation = confirmation;
    }
}
