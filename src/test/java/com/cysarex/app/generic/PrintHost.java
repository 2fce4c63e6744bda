package com.cysarex.app.generic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.cysarex.app.standin.PrintBackendStandIn;
import com.cysarex.app.standin.SnmpPrinterStandIn;
import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PrintSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host print app's part, shared by the tests and the example: installs the backend stand-in,
 * creates the service, binds it with the PRINT_SERVICE action and lets the main looper run.
 */
class PrintHost {
    /**
     * The action the host binds the plug-in with; start uses it both to build the service and as
     * onBind's intent.
     */
    static final String PRINT_SERVICE = "com.sec.intent.action.PRINT_SERVICE";
    static final String BACKEND_ACTION = "com.cysarex.intent.action.GENERIC_PRINT_BACKEND_SERVICE";
    static final ComponentName BACKEND = new ComponentName("com.cysarex.app.print", "com.cysarex.app.print.GPrintBackendService");
    static final String USB_DEVICE_ID = "MFG:Generic;MDL:Laser 200 Color;CMD:PCL6,PS;";
    /**
     * The prefix of every OID in colourPrinter's table; each put appends the rest of the OID, and
     * the trailing dot here means the join needs none.
     */
    static final String MIB = "1.3.6.1.2.1.43.";

    final PrintBackendStandIn backend;
    /**
     * Robolectric's application for the current test; its package manager, its bind results and
     * its USB service are all shadowed below.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and replaced on each restart, so restart needs a start before it.
     */
    ServiceController<GPrintPrintingService> controller;

    PrintHost(PrintBackendStandIn backend) {
        this.backend = backend;
        // Makes BACKEND a known service and lets an intent with BACKEND_ACTION resolve to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(BACKEND);
        shadowOf(app.getPackageManager()).addIntentFilterForService(BACKEND, new IntentFilter(BACKEND_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BACKEND_ACTION).setComponent(BACKEND), BACKEND, backend);
    }

    /** Creates the service, binds it as the host does and waits until its backend is connected. */
    IPrintService start() throws InterruptedException {
        // Taken before the service exists, so the loop below waits for a connection made by this
        // service and not one counted by an earlier start.
        int connections = backend.connections();
        controller = Robolectric.buildService(GPrintPrintingService.class, new Intent(PRINT_SERVICE)).create();
        // Calls onBind directly instead of going through bindService; asInterface wraps the
        // returned binder for the test's calls.
        IPrintService service = IPrintService.Stub.asInterface(controller.get().onBind(new Intent(PRINT_SERVICE)));
        for (int i = 0; i < 500 && backend.connections() == connections; i++) {
            idle();
            Thread.sleep(10);
        }
        // Runs whatever the connection itself posted, so the service is settled before the caller
        // gets it.
        idle();
        return service;
    }

    IPrintService restart() throws InterruptedException {
        controller.destroy();
        return start();
    }

    /**
     * Runs every task queued on the main looper and returns; tests call it after steps whose
     * effects the service delivers through that looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    UsbDevice attachUsbDevice() {
        // Shadow.newInstanceOf builds a UsbDevice without running its constructor, so the name
        // field is set by reflection; getDeviceName then returns this path.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        // The true grants permission for the device, so no permission request is needed before the
        // service uses it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** A colour printer with PCL 6 and PostScript, both duplex paths and one tray that takes A3. */
    static SnmpPrinterStandIn colourPrinter() {
        return new SnmpPrinterStandIn()
                .put(MIB + "11.1.1.3.1.1", 1).put(MIB + "11.1.1.3.1.2", 2)
                .put(MIB + "11.1.1.3.1.3", 3).put(MIB + "11.1.1.3.1.4", 4)
                .put(MIB + "12.1.1.4.1.1", "cyan").put(MIB + "12.1.1.4.1.2", "magenta")
                .put(MIB + "12.1.1.4.1.3", "yellow").put(MIB + "12.1.1.4.1.4", "black")
                .put(MIB + "13.4.1.3.1.1", 3)
                .put(MIB + "13.4.1.5.1.1", 170000).put(MIB + "13.4.1.6.1.1", 120000)
                .put(MIB + "13.4.1.7.1.1", 50000).put(MIB + "13.4.1.8.1.1", 30000)
                .put(MIB + "13.4.1.9.1.1", 3).put(MIB + "13.4.1.9.1.2", 4)
                .put(MIB + "15.1.1.3.1.1", "PCLXL").put(MIB + "15.1.1.3.1.2", "3")
                .put(MIB + "15.1.1.5.1.1", "PCL 6 Emulation").put(MIB + "15.1.1.5.1.2", "PostScript 3");
    }

    /** A print of one PDF file from a temp folder: colour, long-edge duplex, portrait, A4. */
    static PrintSettings settings(int rangeStart, int rangeEnd) throws Exception {
        File pdf = File.createTempFile("job", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        PrintSettings settings = new PrintSettings();
        settings.getContentList().add(pdf.getPath());
        settings.getLanguageList().add("PCL 6 Emulation");
        settings.setCopies(2);
        // Paper size is an index into the service's reference paper size list.
        settings.setPaperSize(0);
        settings.setColorType(1);
        settings.setDuplexType(1);
        settings.setOrientationType(1);
        settings.setRangeStart(rangeStart);
        settings.setRangeEnd(rangeEnd);
        return settings;
    }

    /** The capabilities a getCapabilities call hands to its callback. */
    static class CapabilitiesAnswer extends ICapabilitiesCallback.Stub {
        /**
         * Both stay at their defaults (null and 0) until the service calls back. Callers read them
         * right after getCapabilities returns, so they see only an answer given during that call.
         */
        Capabilities cap;
        int handle;

        @Override
        public void responseCapabilities(int handle, Capabilities cap) {
            this.handle = handle;
            this.cap = cap;
        }
    }

    /** The (status, code) pairs a print reports, in order. */
    Progress progress() {
        return new Progress(backend);
    }

    static class Progress extends IPrintCallback.Stub {
        /**
         * Filled on whichever thread reports and drained on the test thread, hence a blocking
         * queue. jobId is dropped, so use one Progress per job.
         */
        final LinkedBlockingQueue<int[]> codes = new LinkedBlockingQueue<int[]>();
        final PrintBackendStandIn backend;

        Progress(PrintBackendStandIn backend) {
            this.backend = backend;
        }

        @Override
        public void responsePrint(int jobId, int status, int code) {
            codes.add(new int[] { status, code });
        }

        int[] next() throws InterruptedException {
            // Waits up to 20 seconds for the next pair; null means no pair came in that time.
            return codes.poll(20, TimeUnit.SECONDS);
        }

        /**
         * Every pair until the job ends (finished, cancelled or failed). Then, once the backend's
         * job thread is done, the main looper runs, as it would before a host's next call.
         */
        ArrayList<int[]> untilEnd() throws InterruptedException {
            ArrayList<int[]> all = new ArrayList<int[]>();
            int[] pair;
            // A status of 5 or more ends the job. A null from a timeout also ends the loop and is
            // kept as the list's last entry.
            do {
                pair = next();
                all.add(pair);
            } while (pair != null && pair[0] < 5);
            backend.awaitJobEnd();
            idle();
            return all;
        }
    }
}
