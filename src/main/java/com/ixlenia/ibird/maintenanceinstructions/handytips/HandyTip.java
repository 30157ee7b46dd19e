/*
 * One tip page holding a title, HTML content and a drawable resource id, where 0 means no image.
 * It is Parcelable so a list of tips can be stored in a Bundle and rebuilt through CREATOR and the
 * Parcel constructor.
 */
package com.ixlenia.ibird.maintenanceinstructions.handytips;

import android.os.Parcel;
import android.os.Parcelable;

public class HandyTip implements Parcelable {

    public final String title;
    public final String content;
    public final int imageResId;

    public HandyTip(String title, String content, int imageResId) {
        this.title = title;
        this.content = content;
        this.imageResId = imageResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The fields are written in the same order the Parcel constructor reads them; changing one
        // order without the other would mix up the fields.
        out.writeString(title);
        out.writeString(content);
        out.writeInt(imageResId);
    }

    /**
     * Android looks up this static field to rebuild tips from a Parcel, for example when reading a
     * saved list from a bundle.
     */
    public static final Parcelable.Creator<HandyTip>CREATOR = new Parcelable.Creator<HandyTip>() {

        public HandyTip createFromParcel(Parcel in) {
            return new HandyTip(in);
        }

        public HandyTip[]newArray(int size) {
            return new HandyTip[size];
        }
    };

    public HandyTip(Parcel in) {
        title = in.readString();
        content = in.readString();
        imageResId = in.readInt();
    }
}
