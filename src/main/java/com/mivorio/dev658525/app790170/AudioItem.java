package com.mivorio.dev658525.app790170;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with no state: nothing is written, and reading always yields a fresh empty instance.
 */
public final class AudioItem
        implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {

        /**
         * Create a AudioItem object from a Parcel
         * @param parcel Parcel object to construct the AudioItem object with
         * @return An instance of AudioItem
         */
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            // Reads nothing from the parcel, matching writeToParcel, which writes nothing.
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }

}
