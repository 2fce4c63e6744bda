/*
 * Carries one print job's settings, its printer's details and its file paths across a Binder call
 * as a Parcelable. The sender fills it through the setters and add methods. writeToParcel flattens
 * every field in a fixed order, and CREATOR rebuilds a copy by reading that same order back.
 * Strings may be null and survive the trip, while the two lists are created empty with the object
 * and only ever grow.
 */
package com.cysarex.app.print.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A print job as the backend receives it: the job's settings, the printer and the files.
 */
public class GPrintJob implements Parcelable {
    private int mCopies;
    private String mJobColor, mJobDuplex, mJobOrientation, mJobPaperSize;
    private int mRangeStart, mRangeEnd;
    private String mPrinterColor, mPrinterBackend, mPrinterIpAddr, mPrinterModelName;
    /**
     * Both lists start empty and no setter replaces them, so they are never null; createFromParcel
     * relies on that because it reads straight into them.
     */
    private ArrayList<String> mPrinterLanguages = new ArrayList<String>();
    private ArrayList<String> mJobFiles = new ArrayList<String>();

    public GPrintJob() {
    }

    public void setNumberOfCopies(int copies) { mCopies = copies; }
    public void setPrintJobColor(String color) { mJobColor = color; }
    public void setPrintJobDuplex(String duplex) { mJobDuplex = duplex; }
    public void setPrintJobOrientation(String orientation) { mJobOrientation = orientation; }
    public void setPrintJobPaperSize(String paperName) { mJobPaperSize = paperName; }
    /**
     * Both values are taken as given, with no check that start is at most end.
     */
    public void setPrintJobPageRange(int start, int end) { mRangeStart = start; mRangeEnd = end; }
    public void setPrinterColor(String color) { mPrinterColor = color; }
    public void setPrinterBackend(String backend) { mPrinterBackend = backend; }
    public void setPrinterIpAddr(String ip) { mPrinterIpAddr = ip; }
    public void setPrinterModelName(String model) { mPrinterModelName = model; }
    public void addPrinterLanguage(String language) { mPrinterLanguages.add(language); }
    public void addPrintJobFile(String path) { mJobFiles.add(path); }

    public int getNumberOfCopies() { return mCopies; }
    public String getPrintJobColor() { return mJobColor; }
    public String getPrintJobDuplex() { return mJobDuplex; }
    public String getPrintJobOrientation() { return mJobOrientation; }
    public String getPrintJobPaperSize() { return mJobPaperSize; }
    public int getPrintJobRangeStart() { return mRangeStart; }
    public int getPrintJobRangeEnd() { return mRangeEnd; }
    public String getPrinterColor() { return mPrinterColor; }
    public String getPrinterBackend() { return mPrinterBackend; }
    public String getPrinterIpAddr() { return mPrinterIpAddr; }
    public String getPrinterModelName() { return mPrinterModelName; }
    /**
     * Returns the job's own list, so a caller that adds to it changes this job.
     */
    public ArrayList<String> getPrinterLanguages() { return mPrinterLanguages; }
    public ArrayList<String> getPrintJobFiles() { return mJobFiles; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the wire format: createFromParcel must read the same types
        // in the same order, and moving, adding or dropping a field on one side only shifts every
        // later read.
        out.writeInt(mCopies);
        out.writeString(mJobColor);
        out.writeString(mJobDuplex);
        out.writeString(mJobOrientation);
        out.writeString(mJobPaperSize);
        out.writeInt(mRangeStart);
        out.writeInt(mRangeEnd);
        out.writeString(mPrinterColor);
        out.writeString(mPrinterBackend);
        out.writeString(mPrinterIpAddr);
        out.writeString(mPrinterModelName);
        out.writeStringList(mPrinterLanguages);
        out.writeStringList(mJobFiles);
    }

    public static final Parcelable.Creator<GPrintJob> CREATOR = new Parcelable.Creator<GPrintJob>() {
        @Override
        public GPrintJob createFromParcel(Parcel in) {
            // Fields are assigned directly, bypassing the setters and add methods, in exactly the
            // order writeToParcel wrote them.
            GPrintJob job = new GPrintJob();
            job.mCopies = in.readInt();
            job.mJobColor = in.readString();
            job.mJobDuplex = in.readString();
            job.mJobOrientation = in.readString();
            job.mJobPaperSize = in.readString();
            job.mRangeStart = in.readInt();
            job.mRangeEnd = in.readInt();
            job.mPrinterColor = in.readString();
            job.mPrinterBackend = in.readString();
            job.mPrinterIpAddr = in.readString();
            job.mPrinterModelName = in.readString();
            // Reads into the list made by the field initializer, which therefore has to exist
            // before this call.
            in.readStringList(job.mPrinterLanguages);
            in.readStringList(job.mJobFiles);
            return job;
        }

        @Override
        public GPrintJob[] newArray(int size) {
            return new GPrintJob[size];
        }
    };
}
