package com.mivorio.dev658525.app790170;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with no state: nothing is written, and reading always yields a fresh empty instance.
 */
public final class AudioItem
        implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {

        /**
         * Create a AudioItem object from a Parcel
         * @param parcel Parcel object to construct the AudioItem object with
         * @return An instance of AudioItem
         */
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Reads nothing from the parcel, matching writeToParcel, which writes nothing.
            return new AudioItem((byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    AudioItem(byte b){
        this();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }

}
