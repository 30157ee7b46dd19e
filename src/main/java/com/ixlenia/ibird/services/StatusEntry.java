/*
 * Holds one measurement with its value, duration and result. Each new instance takes the next
 * serial from a static counter shared by all instances, so the first serial is 1.
 */
package com.ixlenia.ibird.services;

public class StatusEntry {
    public static int instanceCount = 0;
    public final int serial = ++instanceCount;

    public int level;

    public final int value;
    public final int duration;
    public final DeviceProtocol.ResultCode result;

    StatusEntry(int level,int value,int duration, DeviceProtocol.ResultCode result) {
        super();
        this.level = level;
        this.value = value;
        this.duration = duration;
        this.result = result;
    }

}
