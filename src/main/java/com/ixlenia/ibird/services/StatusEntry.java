package com.ixlenia.ibird.services;

public class StatusEntry {
    public static int i = 0;
    public final int id = ++i;

    public int level;

    public final int kind;
    public final int duration;
    public final DeviceProtocol.ResultCode result;

    StatusEntry(int level,int kind,int duration, DeviceProtocol.ResultCode result) {
        super();
        this.level = level;
        this.kind = kind;
        this.duration = duration;
        this.result = result;
    }

}
