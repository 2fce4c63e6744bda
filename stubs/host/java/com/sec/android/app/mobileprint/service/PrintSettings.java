// Stands in for the host print app's plug-in API, which no registry serves.
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A print request as the host fills it: the files, the languages, and the job's settings. Paper
 * size and type are indexes into the reference lists.
 */
public class PrintSettings implements Parcelable {
    private ArrayList<String> mContentList = new ArrayList<String>();
    private ArrayList<String> mLanguageList = new ArrayList<String>();
    private int mCopies = 1;
    private int mPaperSize, mOrientationType, mPaperType, mColorType, mDuplexType, mRangeStart, mRangeEnd;

    public PrintSettings() {
    }

    public ArrayList<String> getContentList() { return mContentList; }
    public ArrayList<String> getLanguageList() { return mLanguageList; }
    public int getCopies() { return mCopies; }
    public int getPaperSize() { return mPaperSize; }
    public int getOrientationType() { return mOrientationType; }
    public int getPaperType() { return mPaperType; }
    public int getColorType() { return mColorType; }
    public int getDuplexType() { return mDuplexType; }
    public int getRangeStart() { return mRangeStart; }
    public int getRangeEnd() { return mRangeEnd; }

    public void setContentList(ArrayList<String> contentList) { mContentList = contentList; }
    public void setLanguageList(ArrayList<String> languageList) { mLanguageList = languageList; }
    public void setCopies(int copies) { mCopies = copies; }
    public void setPaperSize(int refIndex) { mPaperSize = refIndex; }
    public void setOrientationType(int orientationType) { mOrientationType = orientationType; }
    public void setPaperType(int refIndex) { mPaperType = refIndex; }
    public void setColorType(int colorType) { mColorType = colorType; }
    public void setDuplexType(int duplexType) { mDuplexType = duplexType; }
    public void setRangeStart(int rangeStart) { mRangeStart = rangeStart; }
    public void setRangeEnd(int rangeEnd) { mRangeEnd = rangeEnd; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(mContentList);
        out.writeStringList(mLanguageList);
        out.writeInt(mCopies);
        out.writeInt(mPaperSize);
        out.writeInt(mOrientationType);
        out.writeInt(mPaperType);
        out.writeInt(mColorType);
        out.writeInt(mDuplexType);
        out.writeInt(mRangeStart);
        out.writeInt(mRangeEnd);
    }

    public static final Parcelable.Creator<PrintSettings> CREATOR = new Parcelable.Creator<PrintSettings>() {
        @Override
        public PrintSettings createFromParcel(Parcel in) {
            PrintSettings settings = new PrintSettings();
            in.readStringList(settings.mContentList);
            in.readStringList(settings.mLanguageList);
            settings.mCopies = in.readInt();
            settings.mPaperSize = in.readInt();
            settings.mOrientationType = in.readInt();
            settings.mPaperType = in.readInt();
            settings.mColorType = in.readInt();
            settings.mDuplexType = in.readInt();
            settings.mRangeStart = in.readInt();
            settings.mRangeEnd = in.readInt();
            return settings;
        }

        @Override
        public PrintSettings[] newArray(int size) {
            return new PrintSettings[size];
        }
    };
}
