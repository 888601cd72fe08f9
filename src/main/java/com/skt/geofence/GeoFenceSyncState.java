/*
 * Carries a sync state as one string across a Parcel so it can pass between processes, with type
 * meant to hold one of the three constant codes. That string is the only field written and read,
 * so both sides of the parcel stay in step.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoFenceSyncState implements Parcelable {	
	public static final String noSync = "0";
	public static final String synchronizing = "1";
	public static final String syncFinished = "2";
	public String type;

	@Override
    public int describeContents() {
        return 0;
    } 

	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
    }
    
    public static final Parcelable.Creator<GeoFenceSyncState> CREATOR
    = new Parcelable.Creator<GeoFenceSyncState>() {
        public GeoFenceSyncState createFromParcel(Parcel in) {
        	GeoFenceSyncState data = new GeoFenceSyncState();
        	data.type = in.readString();
            return data;
        }
        
        public GeoFenceSyncState[] newArray(int size) {
            return new GeoFenceSyncState[size];
        }
    };
}
