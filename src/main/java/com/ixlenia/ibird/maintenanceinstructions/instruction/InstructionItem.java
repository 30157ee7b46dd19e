/*
 * Immutable data for one instruction card, made Parcelable so whole items can be put into Intents
 * and Bundles passed between screens.
 */
package com.ixlenia.ibird.maintenanceinstructions.instruction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One maintenance instruction card, read from a row of maintenance_instructions.csv: the step
 * number, a title, the description, the interval at which it is due and the drawable id.
 */
public class InstructionItem implements Parcelable {

    public final String number;
    public final String title;
    public final String description;
    public final String interval;
    public final int imageRes;

    public InstructionItem(String number, String title, String description, String interval, int imageRes) {
        this.number = number;
        this.title = title;
        this.description = description;
        this.interval = interval;
        this.imageRes = imageRes;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one order without
     * the other mixes up the values.
     */
    public InstructionItem(Parcel in) {
        number = in.readString();
        title = in.readString();
        description = in.readString();
        interval = in.readString();
        imageRes = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(number);
        out.writeString(title);
        out.writeString(description);
        out.writeString(interval);
        out.writeInt(imageRes);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items; newArray serves reading
     * arrays of items.
     */
    public static final Parcelable.Creator<InstructionItem> CREATOR = new Parcelable.Creator<InstructionItem>() {

        public InstructionItem createFromParcel(Parcel in) {
            return new InstructionItem(in);
        }

        public InstructionItem[] newArray(int size) {
            return new InstructionItem[size];
        }
    };
}
