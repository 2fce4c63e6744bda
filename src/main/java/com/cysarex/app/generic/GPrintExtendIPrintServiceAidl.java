/*
 * Exposes the print service over binder as an IPrintService stub: every remote call is forwarded
 * unchanged to the GPrintPrintingService passed in at construction, and its result is returned to
 * the caller. The stub holds no state of its own beyond that reference, so call order, threading
 * and printer-handle rules are whatever GPrintPrintingService enforces.
 */
package com.cysarex.app.generic;

import android.os.RemoteException;

import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PaperTypeList;
import com.sec.android.app.mobileprint.service.PrintSettings;

public class GPrintExtendIPrintServiceAidl extends IPrintService.Stub {
    /**
     * Target of every forwarded call. It is set once by the constructor and never null-checked, so
     * a null service fails on the first remote call.
     */
    GPrintPrintingService mService;

    /**
     * Package-private, so only code in this package can create the binder object.
     */
    GPrintExtendIPrintServiceAidl(GPrintPrintingService service)
	{
		mService = service;
	}
	@Override
	public int cancel(int printerHandler, int cancelType) throws RemoteException {
		return mService.cancel(printerHandler, cancelType);
	}

	@Override
	public int createPrinterInstance(int connectMethod, String characteristic, String subCharacteristic)
			throws RemoteException {
		return mService.createPrinterInstance(connectMethod, characteristic, subCharacteristic);
	}

	@Override
	public int getAPILevel() throws RemoteException {
		return mService.getAPILevel();
	}

	@Override
	public void getCapabilities(int printerHandler, ICapabilitiesCallback callback) throws RemoteException {
		// Unlike the other methods, this adds an argument: it passes true as the third parameter
		// to the service's getCapabilities.
		mService.getCapabilities(printerHandler, callback, true);
	}

	@Override
	public int getPrinterStatus(int printerHandler) throws RemoteException {
		return mService.getPrinterStatus(printerHandler);
	}

	@Override
	public PaperSizeList getReferencePaperSizeList() throws RemoteException {
		return mService.getReferencePaperSizeList();
	}

	@Override
	public PaperTypeList getReferencePaperTypeList() throws RemoteException {
		return mService.getReferencePaperTypeList();
	}

	@Override
	public String getVendorName() throws RemoteException {
		return mService.getVendorName();
	}

	@Override
	public boolean isSupportedPrinter(int connectMethod, String characteristic, String subCharacteristic)
			throws RemoteException {
		return mService.isSupportedPrinter(connectMethod, characteristic, subCharacteristic);
	}

	@Override
	public boolean isUsbPrintingSupport() throws RemoteException {
		return mService.isUsbPrintingSupport();
	}

	@Override
	public int print(int printerHandler, PrintSettings settings, IPrintCallback callback) throws RemoteException {
		return mService.print(printerHandler, settings, callback);
	}

}
