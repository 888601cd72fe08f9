/*
 * Carries six string fields describing an app registration so they can pass between components as
 * a Parcelable. writeToParcel writes the fields in a fixed order. CREATOR builds an empty instance
 * and fills it through readFromParcel, which must read them back in that same order.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class AppData implements Parcelable {
    public AppData() {
        super();
    }

    public String appID;
    public String appName;
    public String packageName;
    public String urlScheme;
    public String tdcProjectKey;
    public String regId;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appID);
        out.writeString(appName);
        out.writeString(packageName);
        out.writeString(urlScheme);
        out.writeString(tdcProjectKey);
        out.writeString(regId);
    }
    
    public static final Parcelable.Creator<AppData> CREATOR =
            new  Parcelable.Creator<AppData>() {
                public AppData createFromParcel(Parcel in) {
                    AppData msg = new AppData();
                    msg.readFromParcel(in);
                    return msg;
                } 
        
                public AppData[] newArray(int size) {
                    return new AppData[size];
                }
    };
    
    /**
     * Reads the strings in exactly the order writeToParcel wrote them; adding or moving a field
     * means changing both methods together, or every later field is read into the wrong member.
     */
    public void readFromParcel(Parcel in) {
        appID = in.readString();
        appName = in.readString();
        packageName = in.readString();
        urlScheme = in.readString();
        tdcProjectKey = in.readString();
        regId = in.readString();
    }
}
