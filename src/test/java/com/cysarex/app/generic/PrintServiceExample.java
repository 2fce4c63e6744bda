package com.cysarex.app.generic;

import com.cysarex.app.print.ipc.GPrintUsbPrinter;
import com.cysarex.app.standin.PrintBackendStandIn;
import com.cysarex.app.standin.SnmpPrinterStandIn;
import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.IPrintService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Runs the plug-in the way its host print app does, with the backend and printer stand-ins:
 * mvn -q test -Dtest=PrintServiceExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrintServiceExample {

    @Test
    public void run() throws Exception {
        // Each page takes 200 ms, which keeps a job running long enough for the cancel in use to
        // land while a page is printing.
        PrintBackendStandIn backend = new PrintBackendStandIn(200);
        backend.setUsbPrinter(new GPrintUsbPrinter(PrintHost.USB_DEVICE_ID, "usb:001", "Generic Laser 200 Color"));
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            // The backend is registered and the USB device attached before start, so both are in
            // place when the service is created and binds.
            PrintHost host = new PrintHost(backend);
            host.attachUsbDevice();
            IPrintService service = host.start();
            System.out.println("vendor " + service.getVendorName() + ", API level " + service.getAPILevel()
                    + ", USB printing " + service.isUsbPrintingSupport());
            System.out.println("reference paper sizes " + service.getReferencePaperSizeList().getPaperNameList());
            System.out.println("reference paper types " + service.getReferencePaperTypeList().getPaperNameList());

            // createPrinterInstance keeps only the newest printer, so the network one comes last
            // and is the one that outlives the restart.
            use(host, service, "USB printer", 0, "usb:001", "Generic Laser 200 Color");
            int handle = use(host, service, "network printer", 1, "127.0.0.1", "Generic Laser 300");

            // The handle from before the restart is reused on the new service instance; the next
            // line prints whatever status the service now gives for it.
            service = host.restart();
            System.out.println("after a restart, status of the network printer " + handle + ": "
                    + service.getPrinterStatus(handle));
        }
    }

    private static int use(PrintHost host, IPrintService service, String name, int type, String destination, String model)
            throws Exception {
        System.out.println("-- " + name + " " + destination);
        System.out.println("supported " + service.isSupportedPrinter(type, destination, model));
        // The handle returned here keys every later call for this printer.
        int handle = service.createPrinterInstance(type, destination, model);
        System.out.println("handle " + handle);
        PrintHost.CapabilitiesAnswer answer = new PrintHost.CapabilitiesAnswer();
        // answer.cap is read at once with no wait; it is null if the service did not answer during
        // this call, and the next line would then throw.
        service.getCapabilities(handle, answer);
        Capabilities cap = answer.cap;
        System.out.println("capabilities: languages " + cap.getAvaliableLanguageList()
                + ", paper types " + cap.getAvaliablePaperTypeList() + ", paper sizes " + cap.getAvaliablePaperSizeList()
                + ", colour " + cap.getColorType() + ", duplex " + cap.getDuplexType() + ", PDF " + cap.isPdfSupported());
        System.out.println("status " + service.getPrinterStatus(handle));

        PrintHost.Progress progress = host.progress();
        // settings(1, 2) makes a short job; untilEnd blocks until its ending status arrives and
        // the backend's job thread is done.
        int jobId = service.print(handle, PrintHost.settings(1, 2), progress);
        StringBuilder codes = new StringBuilder();
        for (int[] pair : progress.untilEnd()) {
            codes.append(" (").append(pair[0]).append(", ").append(pair[1]).append(")");
        }
        System.out.println("print job " + jobId + ":" + codes);

        PrintHost.Progress longJob = host.progress();
        jobId = service.print(handle, PrintHost.settings(1, 10), longJob);
        // Skips pairs until status 2. If 20 seconds pass with no pair, next returns null and this
        // line throws a NullPointerException.
        while (longJob.next()[0] != 2) {
            // wait until the first page is under way
        }
        // Sent while a page is printing; the last pair read after it shows what the service made
        // of the cancel.
        service.cancel(handle, jobId);
        ArrayList<int[]> afterCancel = longJob.untilEnd();
        int[] last = afterCancel.get(afterCancel.size() - 1);
        System.out.println("cancel of job " + jobId + " while it runs: (" + last[0] + ", " + last[1] + ")"
                + ", the backend stopped job " + host.backend.getCancelledJob());
        // Returned so the caller can query the same printer again after the restart.
        return handle;
    }
}
