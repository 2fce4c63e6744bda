/*
 * Answers capability and status questions about one printer (languages, media types, paper sizes,
 * color, duplex and status), either a USB printer found through a backend service or a network
 * printer queried over SNMP. The constructor stores the printer in the static mPrinter. For USB it
 * also starts a thread that asks the backend to search and then waits for a callback, which fills
 * the printer's USB details and sets the static usbDeviceFound flag. The USB query paths poll that
 * flag every 200 ms before reading those details. Language, color and duplex answers are cached in
 * mPrinter fields, and the SNMP helper is created lazily wherever it is needed.
 */
package com.cysarex.app.generic;

import android.os.RemoteException;
import android.util.Log;

import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.cysarex.app.print.ipc.GPrintBackend;
import com.cysarex.app.print.ipc.GPrintUsbPrinter;
import com.cysarex.app.print.ipc.GPrintUsbResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GPrintPrinterManager
{
	
	/**
	 * Created in the constructor for any non-USB type, and lazily again by each network path if
	 * still null.
	 */
	private GPrintSNMPQuery gSnmp						= null;
	private GPrintModelAnalyser mdlAnalyser				= null;
	private GPrintBackend mGPBSService					= null;
	private static final String SAPS_PRINT_SERVICE		= "com.cysarex.app.genericprintservice";
	/**
	 * Static, so the USB wait loops in every instance check the thread started by the most recent
	 * USB manager.
	 */
	private static Thread mSearchUsbPrinterThread 		= null;
	/**
	 * Each constructor replaces this, and every method reads it, so all instances act on the most
	 * recently created printer.
	 */
	public static GPrintPrinterItem mPrinter			= null;
	/**
	 * Written by the backend callback thread and read by polling threads; volatile makes the write
	 * visible to them without locking.
	 */
	private static volatile boolean usbDeviceFound		= false;
	private int count 									= 0;
	 
    public GPrintPrinterManager(int connected_type , String ip_addr , String model_name , GPrintBackend serv)
    {
    	// Cleared first so the wait loops for this printer cannot stop early on a flag left set by
    	// an earlier search.
    	usbDeviceFound 		= false;
    	mGPBSService 		= serv;
    	mPrinter 			= new GPrintPrinterItem(connected_type , ip_addr , model_name);

    	// 0 = USB printer, otherwise network printer queried over SNMP
    	if(connected_type == 0)
    	{
    		mSearchUsbPrinterThread = new searchPrinterThread();
    		mSearchUsbPrinterThread.start();
    	}
    	else
    	{
    		gSnmp = new GPrintSNMPQuery();
    	}
    	
    	mdlAnalyser = new GPrintModelAnalyser();
    }
    
    public ArrayList<String> getLanguage()
    {
    	Log.d("GenericPrintService","GPrintPrinterManager : getLanguage");
    	
    	// An empty cached list counts as unknown and triggers a fresh lookup.
    	if(mPrinter.mLanguages != null && mPrinter.mLanguages.size() > 0)
    	{
    		return mPrinter.mLanguages;
    	}
    	else
    	{
    		// Any connection type other than 1 takes the USB path.
    		if(mPrinter.mConnectedType != 1)
        	{
    			Log.d("GenericPrintService","GPrintPrinterManager : getLanguage : usb");
    			
    			int wait_index = 0;
    			
    			/*
    			 * While the search thread is running, wait until it ends or the wait times out (60 seconds). 
    			 */
    			while(!usbDeviceFound && mSearchUsbPrinterThread.isAlive() == true)
    			{
    				// The loop sleeps up to 301 times at 200 ms, about 60 s. It exits sooner when
    				// the flag is set or the search thread ends, which it also does after the same
    				// bound.
    				if(wait_index > 300)
    				{
    					Log.e("GenericPrintService", "GPrintPrinterManager : getLanguage : waiting timeout!");
    					break;
    				}
    				else
    				{
    					Log.d("GenericPrintService", "GPrintPrinterManager : getLanguage : waiting..." + wait_index);
    					wait_index++;
    					try
    					{
							Thread.sleep(200L);
						}
    					catch (InterruptedException e)
						{
							e.printStackTrace();
						}
    				}
    			}
    			
    			// If the search ended or timed out without a printer, null is returned and nothing
    			// is cached, so the next call waits again.
    			if(usbDeviceFound == true)
    			{
					try
					{
						mPrinter.mLanguages = mPrinter.mUsbPrinter.getLanguage();
						return mPrinter.mLanguages;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
    			}
    			else
    			{
    				return null;
    			}
        	}
    		else
    		{
    			if(gSnmp == null)
    			{
    				gSnmp = new GPrintSNMPQuery();
    			}
    			
    			try
				{
					// The SNMP result is cast to ArrayList. An IOException falls through to the
					// final null.
					mPrinter.mLanguages = (ArrayList<String>)gSnmp.getLanguageBySNMP(mPrinter.mIPAddr);
					return mPrinter.mLanguages;
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
    		}	
    	}
    	
    	return null;
    }
    
    public ArrayList<String> getMediaTypes()
    {
    	// This is stub
    	ArrayList<String> mediaType = new ArrayList<String>();
    	mediaType.add("Normal");
    	mediaType.add("Thick");
    	mediaType.add("Thin");
    	
    	return mediaType;
    }
    
    public PaperSizeList getMediaSizes()
	{
		PaperSizeList containerList = new PaperSizeList();
		// A network printer's sizes come from SNMP; the fixed list below is for the rest.
		if(UpdateMediaSize(containerList) == 0)
		{
			return containerList;
		}
		
		// The fallback has the same dimensions as the SNMP mapping but omits A3.
		containerList.addPaper("A4", 2480, 3507);
		containerList.addPaper("A5", 1748, 2480);
		containerList.addPaper("JISB5", 2149, 3035);
		containerList.addPaper("Letter", 2550, 3300);
		containerList.addPaper("Legal", 2550, 4200);
		containerList.addPaper("Executive", 2175, 3150);
		
		return containerList;
	}
    
    /**
     * Returns 0 after adding one paper for each position 0 to 6 whose value is 1, and -1 for
     * non-network printers or a null list. Example: [0,1,0,0,1] adds A4 and Letter. Entries past
     * index 6, and any value other than 1, add nothing.
     */
    int UpdateMediaSize(PaperSizeList containerList)
    {
    	if(mPrinter.mConnectedType == 1)
    	{
            Log.d("GenericPrintService","GPrintPrinterManager : Test : wifi printer");
            
            if(gSnmp == null)
			{
				gSnmp = new GPrintSNMPQuery();
			}
            
    		List<Integer> sizelist = gSnmp.getMediaSizes(mPrinter.mIPAddr);
            
            if(sizelist == null)
            {
            	return -1;
            }
            else
            {
                // each position flags support for one fixed paper size
                for(int i = 0; i < sizelist.size(); i++)
                {
                	int val = sizelist.get(i);
                	
                	if(i == 0 && val == 1)
                	{
                		containerList.addPaper("A3", 3508, 4961);
                	}
                	
                	if(i == 1 && val == 1)
                	{
                		containerList.addPaper("A4", 2480, 3507);
                	}
                	
                	if(i == 2 && val == 1)
                	{
                		containerList.addPaper("A5", 1748, 2480);
                	}
                	
                	if(i == 3 && val == 1)
                	{
                		containerList.addPaper("JISB5", 2149, 3035);
                	}
                	
                	if(i == 4 && val == 1)
                	{
                		containerList.addPaper("Letter", 2550, 3300);
                	}
                	
                	if(i == 5 && val == 1)
                	{
                		containerList.addPaper("Legal", 2550, 4200);
                	}
                	
                	if(i == 6 && val == 1)
                	{
                		containerList.addPaper("Executive", 2175, 3150);
                	}
                }
                
                return 0;
            }
    	}
    	
    	return -1;
    }
    
    public int isPrinterColorModel()
    {
    	// A value of -1 means not yet determined. Any other value is returned from cache.
    	if(mPrinter.mColorModel != -1)
    	{
    		return mPrinter.mColorModel;
    	}
    	else
    	{
    		if(mPrinter.mConnectedType != 1)
        	{
    			/*
    			 * While the search thread is running, wait until it ends or the wait times out (60 seconds). 
    			 */
    			int wait_index = 0;
    			
    			while(!usbDeviceFound && mSearchUsbPrinterThread.isAlive() == true)
    			{
    				if(wait_index > 300)
    				{
    					Log.e("GenericPrintService", "GPrintPrinterManager : getLanguage : waiting timeout!");
    					break;
    				}
    				else
    				{
    					Log.d("GenericPrintService", "GPrintPrinterManager : getLanguage : waiting..." + wait_index);
    					wait_index++;
    					try
    					{
							Thread.sleep(200L);
						}
    					catch (InterruptedException e)
						{
							e.printStackTrace();
						}
    				}
    			}
    			
    			if(usbDeviceFound == true)
    			{
					try
					{
						// The USB answer comes from analysing the device ID and make-model string
						// reported by the backend callback.
						mPrinter.mColorModel = mdlAnalyser.isColorModel(mPrinter.mUsbPrinter.deviceId , mPrinter.mUsbPrinter.deviceMakeModel);
						return mPrinter.mColorModel;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
        	}
    		else
    		{
    			if(gSnmp == null)
    			{
    				gSnmp = new GPrintSNMPQuery();
    			}
    			
    			try
				{
    				// The model-name analysis runs first because it is the fallback. The name is
    				// passed as both arguments, since a network printer has no device ID here.
    				int isColor = mdlAnalyser.isColorModel(mPrinter.mModelName , mPrinter.mModelName);
    				
					int isSnmpColor = gSnmp.IsPrinterColorModelBySNMP(mPrinter.mIPAddr);
					
					// prefer the SNMP answer, fall back to the model name analysis
					if(isSnmpColor != -1)
					{
						mPrinter.mColorModel = isSnmpColor;
					}
					else
					{
						mPrinter.mColorModel = isColor;
					}
					
					return mPrinter.mColorModel;
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
    		}	
    	}
    	
    	// Reached when the USB search found nothing or either lookup threw. The 0 is not cached,
    	// so the next call retries.
    	return 0;
    }
    
    public int isSupportDuplex()
    {
    	if(mPrinter.mDuplexModel != -1)
    	{
    		return mPrinter.mDuplexModel;
    	}
    	else
    	{
    		if(mPrinter.mConnectedType == 1)
    		{
    			if(gSnmp == null)
    			{
    				gSnmp = new GPrintSNMPQuery();
    			}
    			
    			try
				{
    				mPrinter.mDuplexModel = gSnmp.isSupportDuplex(mPrinter.mIPAddr);
    				return mPrinter.mDuplexModel;
				}
    			catch(Exception e)
				{
					e.printStackTrace();
				}
    		}
    		else
    		{
    			// Non-network printers are given 3 and it is cached without any query.
    			mPrinter.mDuplexModel = 3;
    			return mPrinter.mDuplexModel;
    		}
    	}
    	
    	// Only reached when the SNMP query throws. Since nothing is cached, the next call queries
    	// again.
    	return 0;
    }
    
    public int getPrinterStatus()
    {
    	// Status is never cached: each call queries SNMP or checks the USB connection afresh, and
    	// an exception yields 0.
    	if(mPrinter.mConnectedType == 1)
    	{
    		int nStatus = 0;
    		
    		Log.d("GenericPrintService","GPrintPrinterManager : getPrinterStatus : wifi printer");
    		
    		if(gSnmp == null)
			{
				gSnmp = new GPrintSNMPQuery();
			}
    			
			try
			{
				nStatus = gSnmp.getPrinterStatus(mPrinter.mIPAddr);
				return nStatus;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
    	}
    	else
    	{
    		/*
    		 *   if usb printer is connected, return 1 (ready)
    		 *      
    		 *   else return 0 (offline)
    		 */
    		Log.d("GenericPrintService","GPrintPrinterManager : getPrinterStatus : USB printer");
    		
    		if(GPrintCommon.isUSBConnected() == true)
    		{
    			return 1;
    		}
    		else
    		{
    			return 0;
    		}
    	}
    	return 0;
    }
    
	/**
	 * Runs one USB search per USB manager and lives until a printer for its own item is reported
	 * or about 60 s pass.
	 */
	private class searchPrinterThread extends Thread
	{
		// The printer this search is for. A later manager replaces mPrinter, and this search's
		// answer must neither land in nor be taken for the new one.
		private final GPrintPrinterItem mSearchedPrinter = mPrinter;

		searchPrinterThread()
		{
		}

		@Override
		public void run()
		{
			Log.d("GenericPrintService","GPrintPrinterManager : searchPrinterThread");
			
			int wait_timeout = 0;
			
			if(mGPBSService != null)
			{
				try
				{
					// The backend calls the callback on another thread. If this call throws, the
					// error is only logged, and the loop below still waits out its full timeout.
					mGPBSService.searchUsbPrinter(new UsbSearchCallback());
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
				
				// Ends the thread, and with it the query methods' waits, as soon as the callback
				// sets the flag.
				while(usbDeviceFound == false)
				{
					if(wait_timeout > 300)
					{
						Log.e("GenericPrintService", "GPrintPrinterManager : searchPrinterThread : waiting timeout!");
						return;
					}
					
					Log.d("GenericPrintService", "GPrintPrinterManager : searchPrinterThread : waiting..." + wait_timeout);
					
					wait_timeout ++;
					
					try
					{
						Thread.sleep(200L);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				Log.e("GenericPrintService", "GPrintPrinterManager : searchPrinterThread : mGPBSService is null");
			}
		}
		
		/**
		 * A fresh callback per search, bound through the enclosing thread to the printer item that
		 * search was started for.
		 */
		private class UsbSearchCallback extends GPrintUsbResponse.Stub
		{
			@Override
			public void responseCapabilities(GPrintUsbPrinter gUsbPrinter) throws RemoteException
			{
				mSearchedPrinter.mUsbPrinter.setDeviceId(gUsbPrinter.getDeviceId());
				mSearchedPrinter.mUsbPrinter.setDeviceIp(gUsbPrinter.getDeviceIp());
				mSearchedPrinter.mUsbPrinter.setMakeModel(gUsbPrinter.getMakeModel());
				
				// Keep this after the field copies. Waiters read mUsbPrinter as soon as they see the
				// flag.
				if(mSearchedPrinter == mPrinter)
				{
					usbDeviceFound = true;
				}
			}
		}
	}
}
