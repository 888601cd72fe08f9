/*
 * Carries one store group's id, name, description, meta text and activation flag across a Parcel,
 * with public fields set directly. CREATOR reads them back in exactly the order writeToParcel
 * writes them.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreGroupData implements Parcelable {
	
	public int storeGroupId;
	public String storeGroupName;
	public String storeGroupDescription;
	public String metaInfo;
	public boolean isActivated;

	@Override
    public int describeContents() {
        return 0;
    } 

	/**
	 * The boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
	 * non-zero byte as true.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(storeGroupId);
        out.writeString(storeGroupName);
        out.writeString(storeGroupDescription);
        out.writeString(metaInfo);
        out.writeByte((byte) (isActivated ? 1 : 0));
    }
    
    public static final Parcelable.Creator<StoreGroupData> CREATOR
    = new Parcelable.Creator<StoreGroupData>() {
        public StoreGroupData createFromParcel(Parcel in) {
            StoreGroupData data = new StoreGroupData();
            data.storeGroupId = in.readInt();
            data.storeGroupName = in.readString();
            data.storeGroupDescription = in.readString();
            data.metaInfo = in.readString();
            data.isActivated = in.readByte() != 0;
            return data;
        }
        
        public StoreGroupData[] newArray(int size) {
            return new StoreGroupData[size];
        }
    };
}
