/*
 * Holds one device's type, type name, phone number, private flag and deviceComId, and carries it
 * across Binder as a Parcelable. writeToParcel and the Parcel constructor keep the same field
 * order, and CREATOR rebuilds instances from a parcel.
 */
package com.huawei.hip2p.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.common.utils.MoreStrings;

public class DeviceInfoEntity implements Parcelable  {

    /**
     * Android looks up this static CREATOR to unparcel instances. newArray only allocates, leaving
     * every element null.
     */
    public static final Creator<DeviceInfoEntity> CREATOR =
            new Creator<DeviceInfoEntity>() {
                @Override
                public DeviceInfoEntity createFromParcel(Parcel in) {
                    return new DeviceInfoEntity(in);
                }

                @Override
                public DeviceInfoEntity[] newArray(int size) {
                    return new DeviceInfoEntity[size];
                }
            };
    private int deviceType;
    private String deviceTypeName;
    private String phoneNumber;
    private boolean isPrivate;
    private String deviceComId;

    /**
     * Passing null makes the private constructor return at once, so the fields keep their
     * defaults: 0, null and false.
     */
    public DeviceInfoEntity(){
        this(null);
    }

    private DeviceInfoEntity(Parcel in) {
        if (in == null)
            return;
        // Reads must follow the write order exactly: int, string, byte, string. phoneNumber is not
        // in the parcel, so an unparceled copy has it null.
        deviceType = in.readInt();
        deviceTypeName = in.readString();
        // The boolean travels as one byte; any nonzero byte reads back as true.
        isPrivate = in.readByte() != 0;
        deviceComId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing and throws nothing.
        if (dest == null)
            return;
        dest.writeInt(deviceType);
        dest.writeString(deviceTypeName);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeString(deviceComId);
    }

    public void setDeviceType(int type ) {
        deviceType = type;
    }
    public int getDeviceType() { return deviceType; }

    public void setDeviceComId(String comId) {
        deviceComId = comId;
    }

    public String getDeviceComId() { return deviceComId; }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) { this.deviceTypeName = deviceTypeName; }

    public boolean isPrivate() { return isPrivate; }

    public void setPrivate(boolean isPrivate) { this.isPrivate = isPrivate; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    @Override
    public String toString() {
        // The com id and type name pass through MoreStrings.toSafeString before being printed;
        // phoneNumber is not printed.
        return "DeviceInfoEntity{" +
                "deviceType = " + deviceType +
                ", deviceComId = " + MoreStrings.toSafeString(deviceComId) +
                ", deviceTypeName = " + MoreStrings.toSafeString(deviceTypeName) +
                ", isPrivate = " + isPrivate +
                '}';
    }
}
