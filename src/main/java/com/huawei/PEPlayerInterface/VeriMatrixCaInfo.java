/*
 * Holds four strings (a server, a store path, a company name and a device id) and passes them
 * between processes as an Android Parcelable. The fields can be filled through the four-argument
 * constructor, the setters or the Parcel constructor. writeToParcel and the Parcel constructor
 * share one order: server, storePath, companyName, deviceId. hasEmptyValue lets a caller check
 * that all four were supplied before using the object.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VeriMatrixCaInfo implements Parcelable {
    public String server;
    public String storePath;
    public String companyName;
    public String deviceId;


    public String getServer()
    {
        return server;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    public String getStorePath()
    {
        return storePath;
    }

    public void setStorePath(String path)
    {
        this.storePath = path;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * The argument order here differs from the parcel order: storePath is the last argument but is
     * written second, so callers must pass arguments by this signature.
     */
    public VeriMatrixCaInfo(String server, String companyName, String deviceId, String storePath)
    {
        this.server = server;
        this.companyName = companyName;
        this.deviceId = deviceId;
        this.storePath = storePath;
    }

    public VeriMatrixCaInfo()
    {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        // The order must match the Parcel constructor; writeString also accepts null, which reads
        // back as null.
        out.writeString(this.server);
        out.writeString(this.storePath);
        out.writeString(this.companyName);
        out.writeString(this.deviceId);
    }

    public static final Parcelable.Creator<VeriMatrixCaInfo> CREATOR = new Parcelable.Creator<VeriMatrixCaInfo>() {
        @Override
        public VeriMatrixCaInfo createFromParcel(Parcel in) {
            return new VeriMatrixCaInfo(in);
        }

        @Override
        public VeriMatrixCaInfo[] newArray(int size) {
            return new VeriMatrixCaInfo[size];
        }
    };


    /**
     * Values are read in the same sequence writeToParcel used, so swapping any two lines would
     * exchange field contents silently.
     */
    public VeriMatrixCaInfo(Parcel in) {
        server = in.readString();
        storePath = in.readString();
        companyName = in.readString();
        deviceId = in.readString();
    }

    public boolean hasEmptyValue() {
        // TextUtils.isEmpty is true for null or zero-length text, so a single unset field of the
        // four makes the result true; for example, with three fields set and storePath null, the
        // method returns true.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(companyName) || TextUtils.isEmpty(deviceId) ||
                TextUtils.isEmpty(storePath)) {
            return true;
        }
        return false;
    }
}
