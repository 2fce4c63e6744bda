/*
 * Bundles a print job: the target printer, its PrintSettings and the content paths taken from
 * those settings; mPaperName starts null.
 */
package com.cysarex.app.generic;

import com.sec.android.app.mobileprint.service.PrintSettings;

import java.util.ArrayList;

public class GPrintJobItem {
    public GPrintJobItem(GPrintPrinterItem printer, PrintSettings settings){
		mPrinter = printer;
		mSettings = settings;		
		mFilePathList = mSettings.getContentList();
	}
	
	public GPrintPrinterItem mPrinter;
	public PrintSettings mSettings;
	public ArrayList<String> mFilePathList;
    public String mPaperName;	
}
