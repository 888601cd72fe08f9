/*
 * Parcelable record for a fence: its id, its store's id, a type string and meta info.
 * writeToParcel writes two ints then two strings, and the CREATOR reads them in that same order
 * into a new instance.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fence Information
 */
public class FenceData implements Parcelable {
    public FenceData() {

    }

    public int fenceId;
    public int storeId;
    /**
     * Type held as free text, unlike the int TYPE_ codes used by Fence.
     */
    public String fenceType;
    public String metaInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(fenceId);
        out.writeInt(storeId);
        out.writeString(fenceType);
        out.writeString(metaInfo);
    }

    public static final Parcelable.Creator<FenceData> CREATOR = new Parcelable.Creator<FenceData>() {
        public FenceData createFromParcel(Parcel in) {
            FenceData data = new FenceData();
            data.fenceId = in.readInt();
            data.storeId = in.readInt();
            data.fenceType = in.readString();
            data.metaInfo = in.readString();
            return data;
        }

        public FenceData[] newArray(int size) {
            return new FenceData[size];
        }
    };
}
