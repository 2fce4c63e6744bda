/*
 * Keeps one process-wide Context, set by setContext, and answers whether any USB device is
 * attached; until a Context is set, isUSBConnected reports false.
 */
package com.cysarex.app.generic;

import android.content.Context;
import android.hardware.usb.UsbManager;

/**
 * Device facts shared by the printer managers. The service hands it its context when it starts.
 */
public class GPrintCommon {
    private static Context mContext = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    // true when the system's UsbManager lists an attached USB device
    public static boolean isUSBConnected() {
        if (mContext == null) {
            return false;
        }
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // Any attached device counts, printer or not, and a missing UsbManager also gives false.
        return usbManager != null && !usbManager.getDeviceList().isEmpty();
    }
}
