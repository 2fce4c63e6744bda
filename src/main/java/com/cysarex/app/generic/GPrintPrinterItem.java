/*
 * Holds one printer's connection and capability data in public fields. Connection type 0 also gets
 * an inner usbPrinter that stores the device id, IP and make/model, and extracts the command
 * languages from the device id.
 */
package com.cysarex.app.generic;

import com.sec.android.app.mobileprint.service.PaperSizeList;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class GPrintPrinterItem {
	
	public class usbPrinter
	{
		public String deviceId, deviceIp;
		public String deviceMakeModel;
		
		/**
		 * Each setter ignores null, so a null argument keeps the previous value.
		 */
		public void setDeviceIp(String ip)
		{
			if(ip != null)
				deviceIp = ip;
		}
		
		public void setMakeModel(String makeModel)
		{
			if(makeModel != null)
				deviceMakeModel = makeModel;			
		}
		
		public void setDeviceId( String id )
		{
			if(id != null)
				deviceId = id;
		}	
		
		// Parses the comma-separated command languages from the "CMD:" field of the device id
		public ArrayList<String> getLanguage()
		{
			int startIndex, endIndex;
			String commandLanguages = null;
			if( deviceId != null )
			{
				// Example: for "MFG:X;CMD:PCL,PS;" the text between "CMD:" and the next ';' is
				// "PCL,PS", giving [PCL, PS]. "CMD:;" gives an empty list, while a null id or an
				// id with no CMD: field returns null.
				startIndex = deviceId.indexOf("CMD:");	
				if( startIndex >= 0 )
				{
				endIndex = deviceId.indexOf(";", startIndex);
				// the last field may have no terminating ';'
				if( endIndex < 0 )
					endIndex = deviceId.length();
				commandLanguages = deviceId.substring( startIndex + 4, endIndex  );
				}
				if( commandLanguages != null )
				{
					ArrayList<String> lang = new ArrayList<String>();
					StringTokenizer tokenizer = new StringTokenizer(commandLanguages, ",");

					while (tokenizer.hasMoreElements()) 
					{ 
						String lng = (String) tokenizer.nextElement();
						lang.add(lng);
						
				    } 
					return lang;
				}
			}			
			return null;
		}			
	}	
	
	public int mHandle;
	public PaperSizeList mMediaSize;
	public ArrayList<String> mPaperTypes;
	public ArrayList<Integer> mMediaSizeReference;
	
	public String mModelName;
	public String mIPAddr;
	public int	   mPort;
	/**
	 * Duplex and color models start at -1, both here and in the constructor.
	 */
	public int mDuplexModel = -1;
	public int mColorModel = -1;
	public int mConnectedType; 	//0: USB
	public ArrayList<String> mLanguages = null;
	
	public usbPrinter mUsbPrinter = null;
	
	public GPrintPrinterItem(int connectType, String ipAddr, String modelName){
		mConnectedType = connectType;
		// Only connection type 0 gets a usbPrinter. For any other type mUsbPrinter stays null.
		if( mConnectedType == 0 ) 
			mUsbPrinter = new usbPrinter();

		mIPAddr = ipAddr;
		mModelName = modelName;
		// The port is fixed at 9100 regardless of connection type or address.
		mPort = 9100;
		mDuplexModel = -1;
		mColorModel = -1;
	}

}
