/*
 * Holds one USB printer's device id string, address and make-and-model, and carries them across a
 * Binder call; the three strings are written and read back in one fixed order.
 */
package com.cysarex.app.print.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A USB printer found by the backend: its IEEE 1284 device id, address and make and model.
 */
public class GPrintUsbPrinter implements Parcelable {
    private String mDeviceId, mDeviceIp, mMakeModel;

    public GPrintUsbPrinter(String deviceId, String deviceIp, String makeModel) {
        mDeviceId = deviceId;
        mDeviceIp = deviceIp;
        mMakeModel = makeModel;
    }

    public String getDeviceId() { return mDeviceId; }
    public String getDeviceIp() { return mDeviceIp; }
    public String getMakeModel() { return mMakeModel; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mDeviceId);
        out.writeString(mDeviceIp);
        out.writeString(mMakeModel);
    }

    public static final Parcelable.Creator<GPrintUsbPrinter> CREATOR = new Parcelable.Creator<GPrintUsbPrinter>() {
        @Override
        public GPrintUsbPrinter createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads reach the constructor in
            // the order writeToParcel wrote them; reordering the constructor's parameters would
            // break the round trip.
            return new GPrintUsbPrinter(in.readString(), in.readString(), in.readString());
        }

        @Override
        public GPrintUsbPrinter[] newArray(int size) {
            return new GPrintUsbPrinter[size];
        }
    };
}
