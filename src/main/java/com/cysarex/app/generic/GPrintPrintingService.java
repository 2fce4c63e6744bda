/*
 * Runs a background print service that hands clients a binder for one bind action. It keeps
 * printers in a map keyed by integer handles, persisted to shared preferences, and binds a second
 * backend service on its own thread, which does the actual printing. Clients are expected to call
 * createPrinterInstance, then getCapabilities, then print. print starts one PrintThread at a time;
 * it turns the settings into a GPrintJob and passes it to the backend. The backend's progress
 * words come back through printManagerCallback and are relayed to the client as numbers, while a
 * handler running on the onCreate thread resets the shared job state and runs a watchdog.
 */
package com.cysarex.app.generic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PaperTypeList;
import com.sec.android.app.mobileprint.service.PrintSettings;
import com.cysarex.app.print.ipc.GPrintBackend;
import com.cysarex.app.print.ipc.GPrintJob;
import com.cysarex.app.print.ipc.GPrintJobStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is Generic print service
 */
public class GPrintPrintingService extends Service {
	/**
	 * The handler's watchdog ticks every tenth of this interval, 600000 / 10 = 60000 ms. It
	 * cancels a job whose last backend callback is older than the full 600000 ms.
	 */
	private static final int INTERVAL_FOR_WATCHDOG = 600000; // 10 mins.
    /**
     * onBind and onUnbind act only on intents with exactly this action.
     */
    private String BIND_SAMSUNG_PRINT_SERVICE = "com.sec.intent.action.PRINT_SERVICE";
	
	/**
	 * Static fields outlive a single service instance in the process, so onCreate reinitialises
	 * each of them. This binder is created with this service and is the object onBind returns.
	 */
	private static GPrintExtendIPrintServiceAidl mIPrintService;
	private Context  mAppContext;
    private ICapabilitiesCallback mCapCallback = null;
    private IPrintCallback mPrintCallback = null;
	/**
	 * Maps a handle to a printer item. createPrinterInstance clears it, so after that call it
	 * holds one entry, while loadPrinterInfo may restore several.
	 */
	private static HashMap<Integer,GPrintPrinterItem> mPrinterList=null;
	/**
	 * Positions in the two reference lists are the paper-size and paper-type ids that
	 * capabilities, print settings and saved references use.
	 */
	private static PaperSizeList mRefPaperSizeList = null;
	private static PaperTypeList mRefPaperTypeList = null;

    /**
     * Moves from IDLE to REQUESTING in print(), and each end of a job sets it back to IDLE.
     */
    private static Status mServiceStatus = Status.IDLE;
    /**
     * -1 means no job is running. Together with mCurrentHandle it picks out the job that cancel()
     * and the backend callback may act on.
     */
    private int mCurrentJobId = -1;
	private static int mCurrentHandle = -1;
    /**
     * Cached printer manager. The end of each job clears it, and the methods that need it build it
     * again from the stored printer item.
     */
    private GPrintPrinterManager gPrinterMgr = null;
	private static Handler mHandler = null;
	/**
	 * Zero means the backend has not called back for the current job, and the watchdog stays quiet
	 * in that case.
	 */
	private static long mLastCallbackTime = 0;
    private Thread mServiceBindThread = null;

	/**
	 * Stays null until the binding thread's connection reports the backend connected.
	 * createPrinterInstance and PrintThread poll it for that reason.
	 */
	private GPrintBackend mGPBSService = null;
	private ServiceConnection mGPBSConnection = null;
	/**
	 * Set by the connection callbacks, and checked so unbindService runs only while the backend is
	 * bound.
	 */
	private static boolean mBound = false;
	private String BIND_GENERIC_PRINT_SERVICE = "com.cysarex.intent.action.GENERIC_PRINT_BACKEND_SERVICE";


	/**
	 * Builds the shared state, starts binding the backend and creates the handler. Because it does
	 * not wait for the binding, mGPBSService may still be null when it returns.
	 */
	@Override
	public synchronized void onCreate() {
		super.onCreate();
		Log.d("GenericPrintService","GPrintPrintingService : onCreate()");
		mPrinterList = new HashMap<Integer,GPrintPrinterItem>();
        mRefPaperSizeList = new PaperSizeList();
        // The order of these entries fixes their ids: A4 is 0, A5 1, JISB5 2, Letter 3, Legal 4
        // and Executive 5. Saved preferences store these indices, so inserting or reordering
        // entries would change which paper a saved reference names.
        mRefPaperSizeList.addPaper("A4", 2480, 3507);
        mRefPaperSizeList.addPaper("A5", 1748, 2480);
        mRefPaperSizeList.addPaper("JISB5", 2149, 3035);
        mRefPaperSizeList.addPaper("Letter", 2550, 3300);
        mRefPaperSizeList.addPaper("Legal", 2550, 4200);
        mRefPaperSizeList.addPaper("Executive", 2175, 3150);
        mRefPaperTypeList = new PaperTypeList();
        mRefPaperTypeList.addPaper("Normal");
        mRefPaperTypeList.addPaper("Thick");
        mRefPaperTypeList.addPaper("Thin");
        // loadPrinterInfo reads preferences through mAppContext, so this assignment must come
        // before that call.
        mAppContext = getBaseContext();
        GPrintCommon.setContext(mAppContext);

        // The binding runs on its own thread. Its connection callbacks later fill in mGPBSService
        // and mBound.
        mServiceBindThread = new BindServiceThread();
		mServiceBindThread.start();
		// Load existing printer list.
		loadPrinterInfo();
        // The binder is built after the printer list is loaded, so clients binding afterwards see
        // the restored printers.
        mIPrintService =new GPrintExtendIPrintServiceAidl(this);
        mServiceStatus = Status.IDLE;
        mCurrentJobId = -1;
		mCurrentHandle = -1;
        gPrinterMgr = null;

        // The no-argument Handler uses the Looper of the thread running onCreate, so all message
        // handling runs on that thread. Message 0 reports the current job's failure and resets.
        // Message 1 resets after a job ends. Message 2 is the watchdog tick. Message 3 reports a
        // failure when PrintThread found the service not in REQUESTING. Message 4 tells the client
        // in msg.obj that its print request was refused, and leaves a running job alone.
        mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what){
					case 2:
						// Watchdog: cancel the job when the backend has not called back for too long
						if(mLastCallbackTime>0) {
							if (mLastCallbackTime + INTERVAL_FOR_WATCHDOG < System.currentTimeMillis()) {
								Log.e("GenericPrintService", "GPrintPrintingManager : time over!!! Kill print backend : mLastCallbackTime :" + mLastCallbackTime);
								// Pending ticks are removed and the break skips the re-post, so
								// the watchdog stops here. cancel() then acts only if the handle
								// and job id still match.
								mHandler.removeMessages(2);
								cancel(mCurrentHandle, mCurrentJobId);
								break;
							}
						}
						mHandler.sendEmptyMessageDelayed(2, INTERVAL_FOR_WATCHDOG/10);
						break;

					case 0:
						Log.d("GenericPrintService","GPrintPrintingService : handleMessage() : send job fail notification");
						try {
							if(mPrintCallback!=null) {
								// Status 7 is the same status the backend's error words are
								// relayed as. Code 2 is also what message 4 sends for a refused
								// request.
								mPrintCallback.responsePrint(mCurrentJobId, 7, 2);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						mCurrentJobId = -1;
						mCurrentHandle = -1;
						mLastCallbackTime = 0;
						gPrinterMgr = null;
						mServiceStatus = Status.IDLE;
						mHandler.removeMessages(2);
		                break;
		                
					case 1:
						Log.d("GenericPrintService","GPrintPrintingService : handleMessage() : reset member variables after print complete");
						mCurrentJobId = -1;
						mCurrentHandle = -1;
						mLastCallbackTime = 0;
						gPrinterMgr = null;
						mServiceStatus = Status.IDLE;
						mHandler.removeMessages(2);
		                break;
		                
					case 3:
						Log.d("GenericPrintService","GPrintPrintingService : handleMessage() : send job fail notification Service is not in Requesting state");
						try {
							if(mPrintCallback!=null) {
								mPrintCallback.responsePrint(mCurrentJobId, 7, 5);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						mCurrentJobId = -1;
						mCurrentHandle = -1;
						mLastCallbackTime = 0;
						gPrinterMgr = null;
						mServiceStatus = Status.IDLE;
						mHandler.removeMessages(2);
		                break;

					case 4:
						Log.d("GenericPrintService","GPrintPrintingService : handleMessage() : send print refused notification");
						try {
							// msg.obj is the callback of the refused request, not mPrintCallback,
							// so the client of a running job hears nothing from this.
							if(msg.obj!=null) {
								((IPrintCallback) msg.obj).responsePrint(-1, 7, 2);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						break;
	                default:
	                	break;
	            }
	        }
	    };
	}

	/**
	 * Intents with any other action get null, which gives that client no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if(BIND_SAMSUNG_PRINT_SERVICE.equals(intent.getAction())) {
			Log.i("GenericPrintService", "The GPrintPrintingService was binded.");
			return mIPrintService;
		}
		return null;
	}

	/**
	 * When the client using the bind action goes away, the backend connection is released as well.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if(BIND_SAMSUNG_PRINT_SERVICE.equals(intent.getAction())) {
			Log.i("GenericPrintService", "The GPrintPrintingService was binded.");
			if(mBound) {
				unbindService(mGPBSConnection);
				mBound = false;
			}
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent){
		super.onRebind(intent);
	}

	/**
	 * Releases the backend and tells the client of an unfinished job with status 7, code 4. The
	 * printer list is saved before the state is reset.
	 */
	@Override
	public void onDestroy() {
		Log.d("GenericPrintService","GPrintPrintingService : onDestroy()");
		if(mBound) {
			unbindService(mGPBSConnection);
			mBound = false;
		}
		if(mCurrentJobId!=-1) {
			Log.d("GenericPrintService","GPrintPrintingService : onDestroy() : there was a running job");
			try {
				if(mPrintCallback!=null) {
					mPrintCallback.responsePrint(mCurrentJobId, 7, 4);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		savePrinterInfo();
        mServiceStatus = Status.IDLE;
		// The watchdog ticks re-post themselves, so they are removed with the service.
		mHandler.removeMessages(2);
		super.onDestroy();
	}

	public String getVendorName(){
		return "Generic";

	}

	public boolean isUsbPrintingSupport(){
		return true;

	}

	public int getAPILevel(){
		return 1;
	}

    /**
     * The index of a paper in this list is the paper-size id used by getCapabilities and by print
     * settings.
     */
    public PaperSizeList getReferencePaperSizeList(){
        return mRefPaperSizeList;
    }

    public PaperTypeList getReferencePaperTypeList(){
        return mRefPaperTypeList;
    }

	/**
	 * Acts only when both the handle and the job id match the current job and a print thread is
	 * still set. Otherwise it does nothing. It returns 0 in every case.
	 */
	public int cancel(int handle, int jobId){
        Log.d("GenericPrintService","GPrintPrintingService : cancel() : handle:"+handle+" jobId:"+jobId);
        if(jobId == mCurrentJobId && handle == mCurrentHandle) {
            // The print job is still on-going
            // send the message to stop printing
            if(mPrintThread!=null){
                // Interrupting makes a PrintThread that is still waiting for the backend return
                // without sending the job. Clearing the field makes a second cancel for the same
                // job a no-op.
                mPrintThread.interrupt();
                mPrintThread = null;
                Log.d("GenericPrintService","GPrintPrintingService : cancel() : printer thread has been killed");
                try {
                    // The job may already be with the backend, so the backend stops it as well.
                    if(mGPBSService!=null) {
                        mGPBSService.cancel(jobId);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    if(mPrintCallback!=null) {
                        Log.d("GenericPrintService","GPrintPrintingService : cancel() : send job cancel response");
                        // Status 6 is also what the backend's "canceled" word is relayed as, so
                        // the client sees the same report either way.
                        mPrintCallback.responsePrint(mCurrentJobId, 6, 6);

                        mCurrentJobId=-1;
                        mCurrentHandle=-1;
                        mLastCallbackTime = 0;
                        mServiceStatus= Status.IDLE;
                        stopSelf();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
		return 0;
	}

	/**
	 * Replaces gPrinterMgr with a manager for the given printer and asks it for the printer's
	 * languages. The answer is true as soon as one language names PostScript or PCL 6/XL. Example:
	 * "postscript level 3" upper-cases to a string containing POSTSCRIPT and passes, while "PCL5"
	 * matches neither test and is rejected.
	 */
	public boolean isSupportedPrinter(int connectType, String destination, String modelName){
        Log.d("GenericPrintService","GPrintPrintingService : isSupportedPrinter()");
		gPrinterMgr = new GPrintPrinterManager(connectType, destination, modelName, mGPBSService);
        ArrayList<String> languages = gPrinterMgr.getLanguage();
		if(languages != null) {
            for (int lang_count = 0; lang_count < languages.size(); lang_count++) {
                Log.d("GenericPrintService", "GPrintPrintingService : isSupportedPrinter : language :" + languages);
                String lang = languages.get(lang_count).toUpperCase();
                // Upper-casing first means each contains() test also matches lower-case reports;
                // the equalsIgnoreCase tests would match either way.
                if ((lang.equalsIgnoreCase("PS")) || (lang.contains("POSTSCRIPT")) || (lang.equalsIgnoreCase("PS3")) || (lang.equalsIgnoreCase("PS2")) || (lang.equalsIgnoreCase("PS 3")) || (lang.equalsIgnoreCase("PS 2"))) {
                    Log.d("GenericPrintService", "GPrintPrintingService : isSupportedPrinter : PS printer, return true");
                    return true;
                }
                if ((lang.contains("PCL6")) || (lang.contains("PCL 6")) || (lang.contains("PCLXL")) || (lang.contains("PCL XL")) || lang.contains("PRINTER COMMAND LANGUAGE ENHANCED")) {
                    return true;
                }
            }
        }else{
            Log.e("GenericPrintService","GPrintPrintingService : isSupportedPrinter : language NULL");
        }
		return false;
	}

	/**
	 * Returns a new handle for a supported printer, or 0 when the backend never connects or the
	 * printer is rejected. It blocks the calling thread while it polls for the backend every 100
	 * ms.
	 */
	public int createPrinterInstance(int connectType, String destination, String modelName){
        int handle = 0;
        int waitCount = 0;
        while(mGPBSService==null){
            if(waitCount>100){
                Log.e("GenericPrintService", "GPrintPrintingService : createPrinterInstance : mGPBSService waiting timeout!");
                break;
            }else{
                waitCount++;
                try {
                    Log.e("GenericPrintService", "GPrintPrintingService : createPrinterInstance : waiting for mGPBSService");
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if(mGPBSService!=null) {
            if (isSupportedPrinter(connectType, destination, modelName) == true) {
                if (mPrinterList == null) {
                    mPrinterList = new HashMap<Integer, GPrintPrinterItem>();
                }
                // Clearing the map leaves the new printer as its only entry, so handles handed out
                // earlier stop resolving.
                mPrinterList.clear();
                if (gPrinterMgr == null) {
                    gPrinterMgr = new GPrintPrinterManager(connectType, destination, modelName, mGPBSService);
                }
                // The handle keeps the low 24 bits of the clock, 0 to 16777215. Example: if the
                // low bits of the time are 0x12345678, the handle is 0x345678 = 3430008.
                handle = (int) (System.currentTimeMillis() & 0xffffffL);
                // The map stores the printer item held in the static field mPrinter of
                // GPrintPrinterManager.
                mPrinterList.put(handle, GPrintPrinterManager.mPrinter);
            } else {
                Log.e("GenericPrintService", "GPrintPrintingService : createPrinterInstance : printer not supported");
            }
        }
		return handle;
	}

	/**
	 * Queries the printer through gPrinterMgr and caches the answers in the printer item. It fills
	 * a Capabilities whose paper entries are indices into the reference lists. With
	 * callBackRequired false, mCapCallback is left alone and nothing is reported; checkPrinterItem
	 * uses that mode to refresh the cache.
	 */
	public void getCapabilities(int handle, ICapabilitiesCallback callback, boolean callBackRequired){
        Log.d("GenericPrintService", "GPrintPrintingService : getCapabilities() handle="+handle);
        if(callBackRequired) {
            mCapCallback = callback;
        }
		if(mPrinterList!=null) {
			GPrintPrinterItem printer = mPrinterList.get(handle);
			if (printer != null) {
                // After a job ends gPrinterMgr is null, so it is rebuilt from the stored
                // connection type, address and model.
                if(gPrinterMgr==null) {
                    gPrinterMgr = new GPrintPrinterManager(printer.mConnectedType, printer.mIPAddr, printer.mModelName, mGPBSService);
                }
                Capabilities cap = new Capabilities();
                // Each query has its own try, so one failing query leaves the others and the final
                // callback in place.
                try {
                    ArrayList<String> language = gPrinterMgr.getLanguage();
                    if (language != null && language.size() > 0) {
                        printer.mLanguages = language;
                        for (int count = 0; count < language.size(); count++) {
                            cap.addAvaliableLanguage(language.get(count));
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try {
                    ArrayList<String> mediaType = gPrinterMgr.getMediaTypes();
					if (mediaType != null && mediaType.size() > 0) {
						printer.mPaperTypes = mediaType;
                        ArrayList<String> refPaperType = mRefPaperTypeList.getPaperNameList();
                        for (int count = 0; count < mediaType.size(); count++) {
                            // Names are matched by ArrayList.indexOf, which is case-sensitive. A
                            // reported "Thick" becomes type id 1, but "thick" or any name outside
                            // the reference list is skipped.
                            int refIndex = refPaperType.indexOf(mediaType.get(count));
                            if(refIndex>=0) {
                                cap.addAvaliablePaperType(refIndex);
                            }
                        }
					}
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
					// The reference list is reset before the query, so stale indices never survive
					// a refresh even when the size query throws.
					printer.mMediaSizeReference = new ArrayList<Integer>();
                    PaperSizeList mediaSize = gPrinterMgr.getMediaSizes();
					if(mediaSize!=null) {
						ArrayList<String> paperNames = mediaSize.getPaperNameList();
						if (paperNames != null && paperNames.size() > 0) {
							printer.mMediaSize = mediaSize;
                            ArrayList<String> refPaperName = mRefPaperSizeList.getPaperNameList();
                            for (int count = 0; count < paperNames.size(); count++) {
                                // Example: a printer reporting ["Letter", "A3"] gets size id 3 for
                                // Letter and drops A3, which leaves mMediaSizeReference as [3].
                                int refIndex = refPaperName.indexOf(paperNames.get(count));
                                if(refIndex>=0) {
                                    cap.addAvaliablePaperSize(refIndex);
									printer.mMediaSizeReference.add(refIndex);
                                }
                            }
						}
					}
                }catch(Exception e){
                    e.printStackTrace();
                }

                try {
                    int ret = gPrinterMgr.isPrinterColorModel();
                    Log.d("GenericPrintService", "GPrintPrintingService : getCapabilities : isPrinterColorModel : ret=" + ret);
                    printer.mColorModel = ret;
                    cap.setColorType(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }

                try {
                    int ret = gPrinterMgr.isSupportDuplex();
                    printer.mDuplexModel = ret;
                    cap.setDuplexType(ret);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Always support PDF
                cap.setPdfSupported(true);
                
                // Writing the updated item back under the same handle makes the cached answers
                // visible to print() and savePrinterInfo().
                mPrinterList.put(handle, printer);
				if(callBackRequired) {
                    try {
                        mCapCallback.responseCapabilities(handle, cap);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

			} else {
				Log.e("GenericPrintService", "GPrintPrintingService : getCapabilities(): printer is not in list, call createPrinterInstance first");
				if(callBackRequired) {
                    try {
                        mCapCallback.responseCapabilities(handle, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
			}
		}else{
			Log.e("GenericPrintService","GPrintPrintingService : getCapabilities(): printer list is empty");
            if(callBackRequired) {
                try {
                    mCapCallback.responseCapabilities(handle, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
		}
	}

	/**
	 * Returns the manager's status for a known handle and 0 when the list is null or the handle is
	 * unknown.
	 */
	public int getPrinterStatus(int handle){
		if(mPrinterList!=null) {
            GPrintPrinterItem printer = mPrinterList.get(handle);
			if (printer != null) {
                if(gPrinterMgr==null) {
                    gPrinterMgr = new GPrintPrinterManager(printer.mConnectedType, printer.mIPAddr, printer.mModelName, mGPBSService);
                }
                int status = gPrinterMgr.getPrinterStatus();
                Log.d("GenericPrintService", "GPrintPrintingService : getPrinterStatus() : status :" + status);
				return status;
			}
		}
        return 0;
	}

	/**
	 * Accepts a wider set than isSupportedPrinter: any text containing PCL passes. Example: "PCL5"
	 * returns true here although isSupportedPrinter rejects it. A null argument returns false.
	 */
	public boolean isSupportedUsbPrinter(String lang){
		boolean ret = false;
        Log.d("GenericPrintService", "GPrintPrintingService : isSupportedUsbPrinter()");
		if(lang!=null) {
			String language = lang.toUpperCase();
			if((language.equalsIgnoreCase("PS"))||(language.contains("POSTSCRIPT"))){
				ret = true;
			}else if((language.contains("PCL"))||(language.contains("PAGE CONTROL LANGUAGE"))){
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Returns the item ready for printing, refreshed if needed, or null when it cannot be used. An
	 * item without an address or model is refused outright.
	 */
	private GPrintPrinterItem checkPrinterItem(int handle, GPrintPrinterItem printerItem){
		GPrintPrinterItem ret = printerItem;
		try {
			Log.d("GenericPrintService", "GPrintPrintingService : checkPrinterItem()");
			// A null item throws on its first field read, and the catch below turns that into a
			// null result.
			if (printerItem.mIPAddr == null || printerItem.mModelName == null) {
				ret = null;
			} else if (printerItem.mLanguages == null || printerItem.mLanguages.size() == 0 ||
					printerItem.mPaperTypes == null || printerItem.mPaperTypes.size() == 0 ||
					printerItem.mMediaSize == null || printerItem.mMediaSizeReference==null||
					printerItem.mMediaSizeReference.size()==0) {
				Log.d("GenericPrintService", "GPrintPrintingService : checkPrinterItem() : call getCapabilities");
				// One empty or missing cached list triggers a full capability refresh. The item is
				// then read again because getCapabilities stores it back into the map.
				getCapabilities(handle, null, false);
				ret = mPrinterList.get(handle);
			}
		}catch(Exception ex){
			Log.e("GenericPrintService", "GPrintPrintingService : checkPrinterItem() :" + ex.toString());
			ex.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns the new job id, or -1 when the request is refused. Acceptance needs a usable printer
	 * for the handle and an IDLE service; every refusal reaches the caller's callback after 5 s
	 * through message 4.
	 */
	public int print(int handle,PrintSettings settings,IPrintCallback callback){
        Log.d("GenericPrintService", "GPrintPrintingService : print() : handle="+handle);
        GPrintPrinterItem printer;
		int jobID = -1;
		if(mPrinterList!=null) {
			printer = mPrinterList.get(handle);
			printer = checkPrinterItem(handle, printer);
			if(printer!=null ) {
                if (mServiceStatus == Status.IDLE) {
					// Only an accepted request takes over the callback and the job ids, so a
					// refused one leaves a running job as it was.
					mPrintCallback = callback;
					// The job id keeps the low 16 bits of the clock, 0 to 65535. Example: low bits
					// 0x12345678 give job id 0x5678 = 22136.
					jobID = (int) (System.currentTimeMillis() & 0xffffL);
					mCurrentJobId = jobID;
					mCurrentHandle = handle;
                    mServiceStatus = Status.REQUESTING;
                    GPrintJobItem printJob = new GPrintJobItem(printer,settings);
					// The settings carry a reference paper id, and it is used only if the printer
					// reported that size. Example: id 3 with references [0, 3] gives "Letter",
					// while id 4 falls back to "A4".
					int paperName = settings.getPaperSize();
					if(printer.mMediaSizeReference!=null&&printer.mMediaSizeReference.contains(paperName)){
						printJob.mPaperName = mRefPaperSizeList.getPaperName(paperName);
					}else{
						printJob.mPaperName = "A4"; // Default paper name
					}

                    // Starts the watchdog. It stays quiet until the backend's first callback sets
                    // mLastCallbackTime.
                    mHandler.sendEmptyMessage(2);
                    mPrintThread = new PrintThread(jobID, printJob);
					mPrintThread.start();
                } else {
					Log.e("GenericPrintService", "GPrintPrintingService : Print() - It is not idle status. mServiceStatus="+mServiceStatus);
					try {
						// The failure is reported to this request's own callback after 5 s
						// through message 4. The running job goes on.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(4, callback), 5000);
					}catch(Exception ex){
						ex.printStackTrace();
					}
                }
            } else {
				Log.e("GenericPrintService","GPrintPrintingService : print(): printer is not in list, call createPrinterInstance first");
				try {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(4, callback), 5000);
				}catch(Exception ex){
					ex.printStackTrace();
				}
            }
        } else {
			Log.e("GenericPrintService","GPrintPrintingService : print(): printer list is empty");
			try {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(4, callback), 5000);
			}catch(Exception ex){
				ex.printStackTrace();
			}
        }
		return jobID;
	}

	/**
	 * Rebuilds the printer map from the saved preferences. Keys are a prefix plus the printer's
	 * position, and list items add "-" plus the item index; for example "language-0-1" is the
	 * second language of the first printer. Only the fields print() and getCapabilities use are
	 * restored into the item.
	 */
	public synchronized void loadPrinterInfo(){
        // mPrinterList must be non-null here; onCreate creates it just before this call.
        mPrinterList.clear();
		SharedPreferences settings = mAppContext.getSharedPreferences(PREF_PRINTER_DEVICE_LIST, 0);
		int num_devices = settings.getInt(NUM_DEVICES, 0);
		for(int count=0; count<num_devices; count++) {
			// The saved handle is restored as the key, so a client can reuse a handle it was given
			// before the service restarted.
			int handle = settings.getInt(ITEM_HANDLE+count, 0);
			String model = settings.getString(ITEM_MODEL_NAME+count,null);
			String destination = settings.getString(ITEM_DESTINATION+count,null);
			int connectType = settings.getInt(ITEM_CONNECT_TYPE+count,0);
            Log.d("GenericPrintService","GPrintPrintingService : loadPrinterInfo : handle:"+handle);
            Log.d("GenericPrintService","GPrintPrintingService : loadPrinterInfo : model:"+model);

			// Entries saved without a destination or model are skipped, so the map may end up with
			// fewer printers than num_devices.
			if (destination != null && model != null) {
				
				GPrintPrinterItem printer = new GPrintPrinterItem(connectType, destination, model);
				printer.mColorModel = settings.getInt(ITEM_COLOR_TYPE+count,0);
				printer.mDuplexModel = settings.getInt(ITEM_DUPLEX_TYPE+count,0);
				// languages
				int num_lang = settings.getInt(ITEM_NUMBER_OF_LANGUAGE+count,0);
				if(num_lang>0) {
					printer.mLanguages = new ArrayList<String>();
					for (int i = 0; i < num_lang; i++) {
						// Missing list items are skipped, so a list can come back shorter than its
						// saved count.
						String lang = settings.getString(ITEM_LANGUAGE_UNIT+count+"-"+i, null);
						if(lang!=null) {
							printer.mLanguages.add(lang);
						}
					}
				}
				// paper types
				int num_paper_type = settings.getInt(ITEM_NUMBER_OF_PAPER_TYPE+count,0);
				if(num_paper_type>0){
					printer.mPaperTypes = new ArrayList<String>();
					for(int i=0;i<num_paper_type;i++){
						String paper_type = settings.getString(ITEM_PAPER_TYPE_UNIT+count+"-"+i,null);
						if(paper_type!=null) {
							printer.mPaperTypes.add(paper_type);
						}
					}
				}
				// paper sizes
				int num_paper_size = settings.getInt(ITEM_NUMBER_OF_PAPER_SIZE+count,0);
				if(num_paper_size>0){
					printer.mMediaSize = new PaperSizeList();
					String name;
					int length;
					int width;
					int l_margin;
					int r_margin;
					int t_margin;
					int b_margin;
					for(int i=0;i<num_paper_size;i++){
						name = settings.getString(ITEM_PAPER_SIZE_NAME+count+"-"+i,null);
						length = settings.getInt(ITEM_PAPER_SIZE_LENGTH+count+"-"+i,0);
						width = settings.getInt(ITEM_PAPER_SIZE_WIDTH+count+"-"+i,0);
						l_margin = settings.getInt(ITEM_PAPER_SIZE_L_MARGIN+count+"-"+i,0);
						r_margin = settings.getInt(ITEM_PAPER_SIZE_R_MARGIN+count+"-"+i,0);
						t_margin = settings.getInt(ITEM_PAPER_SIZE_T_MARGIN+count+"-"+i,0);
						b_margin = settings.getInt(ITEM_PAPER_SIZE_B_MARGIN+count+"-"+i,0);
						// The stored length is passed as the second dimension, matching the
						// width-then-height order used for the reference list in onCreate.
						printer.mMediaSize.addPaper(name,width,length);
					}
				}
				// paper size mapping to reference list
				int num_paper_size_ref = settings.getInt(ITEM_NUMBER_OF_PAPER_SIZE_REF+count,0);
				if(num_paper_size_ref>0) {
					printer.mMediaSizeReference = new ArrayList<Integer>();
					int paperSizeRef;
					for (int i = 0; i < num_paper_size_ref; i++) {
						paperSizeRef = settings.getInt(ITEM_PAPER_SIZE_REF+count+"-"+i, -1);
						// The -1 default marks a missing entry, and real indices are 0 or more, so
						// missing entries are left out.
						if (paperSizeRef > -1) {
							printer.mMediaSizeReference.add(paperSizeRef);
						}
					}
				}
				mPrinterList.put(handle,printer);
			}
		}

	}

	/**
	 * Writes the whole printer map to preferences in the layout loadPrinterInfo reads. mAppContext
	 * must already be set.
	 */
	public synchronized void savePrinterInfo(){
		if(mPrinterList!=null) {
			// We need an Editor object to make preference changes.
			SharedPreferences settings = mAppContext.getSharedPreferences(PREF_PRINTER_DEVICE_LIST, 0);
			SharedPreferences.Editor editor = settings.edit();
			// Clearing first removes the keys of printers that are no longer in the map, which
			// would otherwise be read back as stale entries.
			editor.clear();
			GPrintPrinterItem printer;
			int count = 0;
			int num_devices = mPrinterList.size();
			editor.putInt(NUM_DEVICES, num_devices);
			for(Map.Entry<Integer,GPrintPrinterItem> item:mPrinterList.entrySet()){
				printer = item.getValue();
				if(printer!=null) {
					// count, not the handle, is the key suffix. The handle is stored as a value so
					// loading can restore it.
					editor.putInt(ITEM_HANDLE + count, item.getKey().intValue());
					editor.putString(ITEM_MODEL_NAME + count, printer.mModelName);
					editor.putInt(ITEM_CONNECT_TYPE + count, printer.mConnectedType);
					editor.putString(ITEM_DESTINATION + count, printer.mIPAddr);
					editor.putInt(ITEM_DUPLEX_TYPE + count, printer.mDuplexModel);
					editor.putInt(ITEM_COLOR_TYPE + count, printer.mColorModel);
					editor.commit();
                    Log.d("GenericPrintService","GPrintPrintingService : savePrinterInfo() : handle :"+item.getKey());
                    Log.d("GenericPrintService","GPrintPrintingService : savePrinterInfo() : model :"+printer.mModelName);
                    // languages
					if(printer.mLanguages!=null){
						editor.putInt(ITEM_NUMBER_OF_LANGUAGE+count,printer.mLanguages.size());
						for(int i=0;i<printer.mLanguages.size();i++){
							editor.putString(ITEM_LANGUAGE_UNIT+count+"-"+i,printer.mLanguages.get(i));
						}
					}else{
						editor.putInt(ITEM_NUMBER_OF_LANGUAGE+count,0);
					}
					// paper types
					if(printer.mPaperTypes!=null){
						editor.putInt(ITEM_NUMBER_OF_PAPER_TYPE+count,printer.mPaperTypes.size());
						for(int i=0;i<printer.mPaperTypes.size();i++){
							editor.putString(ITEM_PAPER_TYPE_UNIT+count+"-"+i,printer.mPaperTypes.get(i));
						}
					}else{
						editor.putInt(ITEM_NUMBER_OF_PAPER_TYPE+count,0);
					}
					// paper sizes
					if(printer.mMediaSize!=null){
						ArrayList<String> paperNames = printer.mMediaSize.getPaperNameList();
						if(paperNames!=null) {
							editor.putInt(ITEM_NUMBER_OF_PAPER_SIZE + count, paperNames.size());
							for (int i = 0; i < paperNames.size(); i++) {
								editor.putString(ITEM_PAPER_SIZE_NAME + count + "-" + i, printer.mMediaSize.getPaperName(i));
								// The length key holds the paper height, which is the value
								// loadPrinterInfo passes as the second dimension.
								editor.putInt(ITEM_PAPER_SIZE_LENGTH + count + "-" + i, printer.mMediaSize.getPaperHeight(i));
								editor.putInt(ITEM_PAPER_SIZE_WIDTH + count + "-" + i, printer.mMediaSize.getPaperWidth(i));
								editor.putInt(ITEM_PAPER_SIZE_L_MARGIN + count + "-" + i, 50);
								editor.putInt(ITEM_PAPER_SIZE_R_MARGIN + count + "-" + i, 50);
								editor.putInt(ITEM_PAPER_SIZE_T_MARGIN + count + "-" + i, 50);
								editor.putInt(ITEM_PAPER_SIZE_B_MARGIN + count + "-" + i, 50);
							}
						}else{
							editor.putInt(ITEM_NUMBER_OF_PAPER_SIZE+count,0);
						}
					}else{
						editor.putInt(ITEM_NUMBER_OF_PAPER_SIZE+count,0);
					}
					// paper size index for reference list
					if(printer.mMediaSizeReference!=null){
						editor.putInt(ITEM_NUMBER_OF_PAPER_SIZE_REF + count, printer.mMediaSizeReference.size());
						for(int i=0;i<printer.mMediaSizeReference.size();i++){
							editor.putInt(ITEM_PAPER_SIZE_REF+count+"-"+i,printer.mMediaSizeReference.get(i));
						}
					}else{
						editor.putInt(ITEM_NUMBER_OF_PAPER_SIZE_REF+count,0);
					}
					editor.commit();
					count++;
                }
            }
			editor.commit();
		}else{
			Log.e("GenericPrintService","GPrintPrintingService : savePrinterInfo() - printer list is null!");
		}
	}

	/**
	 * Creates the backend connection and binds it. The connection's callbacks arrive later on the
	 * main thread, not on this thread.
	 */
	private class BindServiceThread extends Thread{

		BindServiceThread(){

		}
		@Override
		public void run() {
			// mGPBSConnection is assigned here, after onCreate has returned; onUnbind and
			// onDestroy only use it while mBound is true.
			mGPBSConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					mGPBSService = GPrintBackend.Stub.asInterface(service);
					Log.i("GenericPrintService", "GPrintPrinterManager : onServiceConnected - mGPBSConnection.");
					mBound = true;
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					mGPBSService = null;
					Log.i("GenericPrintService", "GPrintPrinterManager : onServiceDisconnected - mGPBSConnection.");
					mBound = false;
				}
			};

			// Bind the generic Print backend service. A service intent must be explicit, so the
			// action is resolved to the installed backend's component first.
			Intent backendIntent = new Intent(BIND_GENERIC_PRINT_SERVICE);
			ResolveInfo backend = getPackageManager().resolveService(backendIntent, 0);
			if(backend != null) {
				backendIntent.setComponent(new ComponentName(backend.serviceInfo.packageName, backend.serviceInfo.name));
				bindService(backendIntent, mGPBSConnection, Context.BIND_AUTO_CREATE);
			} else {
				Log.e("GenericPrintService", "GPrintPrintingService : BindServiceThread : no print backend installed");
			}
		}
	}

	/**
	 * State of the single job slot that print(), PrintThread and the job-ending paths share.
	 */
	private enum Status {
		IDLE, REQUESTING, RUNNING, CANCELLING
	}


	/**
	 * Receives the backend's progress words for a job and relays them to mPrintCallback as
	 * numbers. The words "finishedjob", "canceled" and "error" each end the job.
	 */
	private class printManagerCallback extends GPrintJobStatus.Stub{
		printManagerCallback(){

		}

		@Override
		public void responsePrint(int job_id, String status, String code) throws RemoteException {
			// Words of a job that has ended or was cancelled must not touch the current job.
			if(job_id != mCurrentJobId) {
				return;
			}
			// Every accepted callback refreshes the watchdog timestamp, so a backend that keeps
			// reporting is never cancelled for time.
			mLastCallbackTime = System.currentTimeMillis();
			Log.d("GenericPrintService", "GPrintPrintingService : printManagerCallback : sendResponse : statusChanged :job-id=" + job_id + " result = " + status + " progress=" + code + "callback time=" + mLastCallbackTime);
			try {
				if ("starting".equalsIgnoreCase(status)) {
					mPrintCallback.responsePrint(job_id, 0, 0);
				} else if ("totalpages".equalsIgnoreCase(status)) {
					// Page-related words carry a number in code. Example: ("totalpages", "12") is
					// relayed as status 1 with value 12.
					mPrintCallback.responsePrint(job_id, 1, Integer.parseInt(code));
				} else if ("currentpage".equalsIgnoreCase(status)) {
					mPrintCallback.responsePrint(job_id, 2, Integer.parseInt(code));
				} else if ("printingpage".equalsIgnoreCase(status)) {
					mPrintCallback.responsePrint(job_id, 3, Integer.parseInt(code));
				} else if ("finishedpage".equalsIgnoreCase(status)) {
					mPrintCallback.responsePrint(job_id, 4, Integer.parseInt(code));
				} else if ("finishedjob".equalsIgnoreCase(status)) {
					mPrintCallback.responsePrint(job_id, 5, Integer.parseInt(code));
					Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : print job finished");
					mCurrentJobId = -1;
					mCurrentHandle = -1;
					gPrinterMgr = null;
					mServiceStatus = Status.IDLE;
					// The fields are reset here at once, and message 1 repeats the reset on the
					// handler thread and stops the watchdog ticks.
					mHandler.sendEmptyMessage(1);
				}else if("canceled".equalsIgnoreCase(status)){
					mPrintCallback.responsePrint(job_id, 6, Integer.parseInt(code));
					Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : print job canceled");
					mCurrentJobId = -1;
					mCurrentHandle = -1;
					gPrinterMgr = null;
					mServiceStatus = Status.IDLE;
					mHandler.sendEmptyMessage(1);
				}else if("error".equalsIgnoreCase(status)){
					// An error code outside these five sends nothing to the client, but the job is
					// still ended below.
					if("filenotsupported".equalsIgnoreCase(code)){
						mPrintCallback.responsePrint(job_id, 7, 3);
					}else if("printerNotSupported".equalsIgnoreCase(code)){
						mPrintCallback.responsePrint(job_id, 7, 6);
					}else if("cannotreadfile".equalsIgnoreCase(code)){
						mPrintCallback.responsePrint(job_id, 7, 7);
					}else if("outofmemoryexception".equalsIgnoreCase(code)){
						mPrintCallback.responsePrint(job_id, 7, 1);
					}else if("printernotavailable".equalsIgnoreCase(code)){
						mPrintCallback.responsePrint(job_id, 7, 4);
					}
					Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : print job error");
					mCurrentJobId = -1;
					mCurrentHandle = -1;
					gPrinterMgr = null;
					mServiceStatus = Status.IDLE;
					mHandler.sendEmptyMessage(1);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// Constants for saving printer device information
	private final String PREF_PRINTER_DEVICE_LIST="Printer_device_list";
	/**
	 * Keys for one printer end with its position in the saved list; keys for a list item add "-"
	 * and the item's index.
	 */
	private final String NUM_DEVICES="num_devices";
	private final String ITEM_HANDLE="handle-";
	private final String ITEM_MODEL_NAME="model_name-";
	private final String ITEM_CONNECT_TYPE="connect_type-";
	private final String ITEM_DESTINATION="destination-";
	private final String ITEM_COLOR_TYPE="color_type-";
	private final String ITEM_DUPLEX_TYPE="duplex_type-";
	private final String ITEM_NUMBER_OF_PAPER_SIZE_REF = "number_of_paper_size_ref-";
	private final String ITEM_PAPER_SIZE_REF="paper_size_ref-";
	private final String ITEM_NUMBER_OF_PAPER_SIZE = "number_of_paper_size-";
	private final String ITEM_PAPER_SIZE_NAME="paper_size_name-";
	private final String ITEM_PAPER_SIZE_LENGTH="paper_size_length-";
	private final String ITEM_PAPER_SIZE_WIDTH="paper_size_width-";
	private final String ITEM_PAPER_SIZE_L_MARGIN="paper_size_l_margin-";
	private final String ITEM_PAPER_SIZE_R_MARGIN="paper_size_r_margin-";
	private final String ITEM_PAPER_SIZE_T_MARGIN="paper_size_t_margin-";
	private final String ITEM_PAPER_SIZE_B_MARGIN="paper_size_b_margin-";
	private final String ITEM_NUMBER_OF_PAPER_TYPE = "number_of_paper_type-";
	private final String ITEM_PAPER_TYPE_UNIT="paper_type-";
	private final String ITEM_NUMBER_OF_LANGUAGE = "number_of_language-";
	private final String ITEM_LANGUAGE_UNIT="language-";


	/**
	 * The thread of the latest accepted job. cancel() interrupts it and sets it back to null.
	 */
	private Thread mPrintThread;
	/**
	 * Converts one accepted print request into a GPrintJob and hands it to the backend, with the
	 * status check described inside. It reads the shared status fields while the handler thread
	 * may change them.
	 */
	private class PrintThread extends Thread {
		private int mTransactionID;
        private GPrintJobItem mPrintJob;

		PrintThread(int transactionId, GPrintJobItem printJob) {
			// The thread is named after its job id, which makes a job's thread easy to find in
			// thread dumps.
			super(String.valueOf(transactionId));
			mTransactionID = transactionId;
            mPrintJob = printJob;
		}

		@Override
		public void run() {
			Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Transaction : "+mTransactionID);
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Device : "+mPrintJob.mPrinter.mModelName);
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Connected type : "+mPrintJob.mPrinter.mConnectedType);
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : IP : "+mPrintJob.mPrinter.mIPAddr);
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Port : "+mPrintJob.mPrinter.mPort);
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Color model : "+mPrintJob.mPrinter.mColorModel);
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Languages : "+mPrintJob.mSettings.getLanguageList());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Number of copies : "+mPrintJob.mSettings.getCopies());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Paper size : "+mPrintJob.mSettings.getPaperSize());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Paper Name : "+mPrintJob.mPaperName);
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Paper orientation : "+mPrintJob.mSettings.getOrientationType());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Paper type : "+mPrintJob.mSettings.getPaperType());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Color mode : "+mPrintJob.mSettings.getColorType());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Duplex mode : "+mPrintJob.mSettings.getDuplexType());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Range Start : "+mPrintJob.mSettings.getRangeStart());
            Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : run : Range End : "+mPrintJob.mSettings.getRangeEnd());

			GPrintJob printJob = new GPrintJob();
			printJob.setNumberOfCopies(mPrintJob.mSettings.getCopies());
			// Color type 1 means color; any other value prints mono.
			if(mPrintJob.mSettings.getColorType()==1){
				printJob.setPrintJobColor("color");
			}else{
				printJob.setPrintJobColor("mono");
			}
			// Duplex 0 is simplex, 1 long edge and 2 short edge. Any other value also falls back
			// to long edge.
			if(mPrintJob.mSettings.getDuplexType()==0){
				printJob.setPrintJobDuplex("simplex");
			}else if(mPrintJob.mSettings.getDuplexType()==1){
				printJob.setPrintJobDuplex("longedge");
			}else if(mPrintJob.mSettings.getDuplexType()==2){
				printJob.setPrintJobDuplex("shortedge");
			}else{
				printJob.setPrintJobDuplex("longedge");
			}
			// Orientation 2 is landscape, 1 portrait and 0 auto. Other values leave the job's
			// orientation unset.
			if(mPrintJob.mSettings.getOrientationType()==2){
				printJob.setPrintJobOrientation("landscape");
			}else if(mPrintJob.mSettings.getOrientationType()==1){
				printJob.setPrintJobOrientation("portrait");
			}else if(mPrintJob.mSettings.getOrientationType()==0){
				printJob.setPrintJobOrientation("auto");
			}
			printJob.setPrintJobPaperSize(mPrintJob.mPaperName);
			printJob.setPrintJobPageRange(mPrintJob.mSettings.getRangeStart(), mPrintJob.mSettings.getRangeEnd());

			if(mPrintJob.mPrinter.mColorModel==1){
				printJob.setPrinterColor("color");
			}else{
				printJob.setPrinterColor("mono");
			}

			// Connection type 1 is sent as wifi and every other type as usb.
			if(mPrintJob.mPrinter.mConnectedType==1){
				printJob.setPrinterBackend("wifi");
			}else{
				printJob.setPrinterBackend("usb");
			}
			printJob.setPrinterIpAddr(mPrintJob.mPrinter.mIPAddr);

			// USB printers report the model name that the printer manager's USB search found for
			// this printer. The manager's own mPrinter may be another printer by now.
			if(mPrintJob.mPrinter.mConnectedType==0){
				printJob.setPrinterModelName(mPrintJob.mPrinter.mUsbPrinter.deviceMakeModel);
			}else{
				printJob.setPrinterModelName(mPrintJob.mPrinter.mModelName);
			}

			ArrayList<String> langs = mPrintJob.mSettings.getLanguageList();
			for(int count=0; count<langs.size(); count++){
				printJob.addPrinterLanguage(langs.get(count));
			}

			ArrayList<String> content = mPrintJob.mSettings.getContentList();
			for (int count=0; count < content.size(); count++){
				printJob.addPrintJobFile(content.get(count));
			}

			Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : checking service status");
			// Only a job still in REQUESTING, and not cancelled, is sent to the backend. CANCELLING
			// returns to IDLE without any report. Any other state reports a failure through message 3
			// after 500 ms, unless cancel() interrupted this thread and has reported already.
			if(mServiceStatus == Status.REQUESTING && !isInterrupted()) {
				int waitCount = 0;
				Log.i("GenericPrintService", " GPrintPrintingService: PrintThread : check if remote service is connected");
				// This is the same wait as createPrinterInstance(), about 10.1 seconds at most, in
				// case binding has not finished. Without a backend the job fails through message 0.
				while(mGPBSService==null){
					if(waitCount>100){
						Log.e("GenericPrintService", "GPrintPrintingService : PrintThread : mGPBSService waiting timeout!");
						// Message 0 reports the failure to the client and frees the job slot.
						mHandler.sendEmptyMessage(0);
						return;
					}else{
						waitCount++;
						try {
							Log.e("GenericPrintService", "GPrintPrintingService : PrintThread : waiting for mGPBSService");
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// cancel() interrupts the thread: the job is over.
							e.printStackTrace();
							return;
						}
					}
				}
				try {
					// A fresh printManagerCallback instance receives this job's progress, and it
					// ignores words for any id but the current job.
					mGPBSService.print(mTransactionID, printJob, new printManagerCallback());
				} catch (RemoteException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
            } else if (mServiceStatus == Status.CANCELLING) {
                mServiceStatus = Status.IDLE;
			} else if (!isInterrupted()) {
				Log.w("GenericPrintService", "PrintThread : It is not requesting status. mServiceStatus="+mServiceStatus);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}
		}
    }

}
