// Stands in for the host print app's plug-in API, which no registry serves.
package com.sec.android.app.mobileprint.service;

import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PaperTypeList;
import com.sec.android.app.mobileprint.service.PrintSettings;

interface IPrintService {
    int cancel(int printerHandler, int cancelType);
    int createPrinterInstance(int connectMethod, String characteristic, String subCharacteristic);
    int getAPILevel();
    void getCapabilities(int printerHandler, ICapabilitiesCallback callback);
    int getPrinterStatus(int printerHandler);
    PaperSizeList getReferencePaperSizeList();
    PaperTypeList getReferencePaperTypeList();
    String getVendorName();
    boolean isSupportedPrinter(int connectMethod, String characteristic, String subCharacteristic);
    boolean isUsbPrintingSupport();
    int print(int printerHandler, in PrintSettings settings, IPrintCallback callback);
}
