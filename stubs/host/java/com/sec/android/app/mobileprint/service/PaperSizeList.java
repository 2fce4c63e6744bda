// Stands in for the host print app's plug-in API, which no registry serves.
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Named paper sizes with their width and height in pixels at 300 dpi.
 */
public class PaperSizeList implements Parcelable {
    private ArrayList<String> mNames = new ArrayList<String>();
    private ArrayList<Integer> mWidths = new ArrayList<Integer>();
    private ArrayList<Integer> mHeights = new ArrayList<Integer>();

    public PaperSizeList() {
    }

    public void addPaper(String name, int width, int height) {
        mNames.add(name);
        mWidths.add(width);
        mHeights.add(height);
    }

    public ArrayList<String> getPaperNameList() { return mNames; }
    public String getPaperName(int index) { return mNames.get(index); }
    public int getPaperWidth(int index) { return mWidths.get(index); }
    public int getPaperHeight(int index) { return mHeights.get(index); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(mNames);
        out.writeList(mWidths);
        out.writeList(mHeights);
    }

    public static final Parcelable.Creator<PaperSizeList> CREATOR = new Parcelable.Creator<PaperSizeList>() {
        @Override
        public PaperSizeList createFromParcel(Parcel in) {
            PaperSizeList list = new PaperSizeList();
            in.readStringList(list.mNames);
            in.readList(list.mWidths, Integer.class.getClassLoader());
            in.readList(list.mHeights, Integer.class.getClassLoader());
            return list;
        }

        @Override
        public PaperSizeList[] newArray(int size) {
            return new PaperSizeList[size];
        }
    };
}
