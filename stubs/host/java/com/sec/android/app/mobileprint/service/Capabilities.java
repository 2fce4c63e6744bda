// Stands in for the host print app's plug-in API, which no registry serves.
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What a printer can do: languages, paper types and sizes (indexes into the reference lists),
 * colour, duplex and PDF support.
 */
public class Capabilities implements Parcelable {
    private ArrayList<String> mLanguages = new ArrayList<String>();
    private ArrayList<Integer> mPaperTypes = new ArrayList<Integer>();
    private ArrayList<Integer> mPaperSizes = new ArrayList<Integer>();
    private int mColorType, mDuplexType;
    private boolean mPdfSupported;

    public Capabilities() {
    }

    public void addAvaliableLanguage(String language) { mLanguages.add(language); }
    public void addAvaliablePaperType(int refIndex) { mPaperTypes.add(refIndex); }
    public void addAvaliablePaperSize(int refIndex) { mPaperSizes.add(refIndex); }
    public void setColorType(int colorType) { mColorType = colorType; }
    public void setDuplexType(int duplexType) { mDuplexType = duplexType; }
    public void setPdfSupported(boolean supported) { mPdfSupported = supported; }

    public ArrayList<String> getAvaliableLanguageList() { return mLanguages; }
    public ArrayList<Integer> getAvaliablePaperTypeList() { return mPaperTypes; }
    public ArrayList<Integer> getAvaliablePaperSizeList() { return mPaperSizes; }
    public int getColorType() { return mColorType; }
    public int getDuplexType() { return mDuplexType; }
    public boolean isPdfSupported() { return mPdfSupported; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(mLanguages);
        out.writeList(mPaperTypes);
        out.writeList(mPaperSizes);
        out.writeInt(mColorType);
        out.writeInt(mDuplexType);
        out.writeInt(mPdfSupported ? 1 : 0);
    }

    public static final Parcelable.Creator<Capabilities> CREATOR = new Parcelable.Creator<Capabilities>() {
        @Override
        public Capabilities createFromParcel(Parcel in) {
            Capabilities cap = new Capabilities();
            in.readStringList(cap.mLanguages);
            in.readList(cap.mPaperTypes, Integer.class.getClassLoader());
            in.readList(cap.mPaperSizes, Integer.class.getClassLoader());
            cap.mColorType = in.readInt();
            cap.mDuplexType = in.readInt();
            cap.mPdfSupported = in.readInt() == 1;
            return cap;
        }

        @Override
        public Capabilities[] newArray(int size) {
            return new Capabilities[size];
        }
    };
}
