/*
 * Parcelable holding a single type string, alongside int constants for HTTP communication states:
 * none 0, in progress 1, finished 2. Only the string is parceled; the constants are kept in no
 * field here, so a state code is not carried by an instance.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoFenceHttpState implements Parcelable {
    
    public final static int HTTP_NO_COM    = 0;
    public final static int HTTP_COM_ING   = 1;
    public final static int HTTP_COM_FINISH= 2;

    
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }
    
    public static final Parcelable.Creator<GeoFenceHttpState> CREATOR = new Parcelable.Creator<GeoFenceHttpState>() {
        public GeoFenceHttpState createFromParcel(Parcel in) {
        	GeoFenceHttpState data = new GeoFenceHttpState();
            data.type = in.readString();
            return data;
        }

        public GeoFenceHttpState[] newArray(int size) {
            return new GeoFenceHttpState[size];
        }
    };
}
