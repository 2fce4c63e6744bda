// Stands in for the host print app's plug-in API, which no registry serves.
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Named paper types.
 */
public class PaperTypeList implements Parcelable {
    private ArrayList<String> mNames = new ArrayList<String>();

    public PaperTypeList() {
    }

    public void addPaper(String name) { mNames.add(name); }

    public ArrayList<String> getPaperNameList() { return mNames; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(mNames);
    }

    public static final Parcelable.Creator<PaperTypeList> CREATOR = new Parcelable.Creator<PaperTypeList>() {
        @Override
        public PaperTypeList createFromParcel(Parcel in) {
            PaperTypeList list = new PaperTypeList();
            in.readStringList(list.mNames);
            return list;
        }

        @Override
        public PaperTypeList[] newArray(int size) {
            return new PaperTypeList[size];
        }
    };
}
