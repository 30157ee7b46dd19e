package com.ixlenia.ibird.services;

public class DeviceRecord {

    public final int major;
    public final int minor;
    public final int patch;
    public final String name;
    public final String description;
    public final String version;

    public final String label;
    public final String hint;
    public final String note;

    DeviceRecord(final int major, final int minor, final int patch, final String code, final String description, final String version, final String label, final String hint, final String note) {
        this.version = version;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.name = code;
        this.description = description;
        this.label = label;
        this.hint = hint;
        this.note = note;
    }
}
