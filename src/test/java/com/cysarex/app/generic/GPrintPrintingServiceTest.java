/*
 * Drives GPrintPrintingService end to end under Robolectric through its IPrintService binder.
 * PrintHost starts the service against a PrintBackendStandIn, and SnmpPrinterStandIn agents answer
 * network queries on the loopback address while they are started. A test first gets a handle from
 * createPrinterInstance, then asks for capabilities or status, or prints with a Progress that
 * collects code pairs from the service. Several tests advance the main looper's clock to reach the
 * service's timeouts, and OneWordBackend lets a test fix the backend's single answer.
 */
package com.cysarex.app.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.RemoteException;

import com.cysarex.app.print.ipc.GPrintJob;
import com.cysarex.app.print.ipc.GPrintJobStatus;
import com.cysarex.app.print.ipc.GPrintUsbPrinter;
import com.cysarex.app.standin.PrintBackendStandIn;
import com.cysarex.app.standin.SnmpPrinterStandIn;
import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PrintSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GPrintPrintingServiceTest {
    /**
     * USB is the address the backend reports for its USB printer, and NET is where network queries
     * go, answered only while a SnmpPrinterStandIn is started.
     */
    static final String USB = "usb:001", USB_MODEL = "Generic Laser 200 Color";
    static final String NET = "127.0.0.1", NET_MODEL = "Mono Laser 300";

    /**
     * Shared by every test in this instance; later assertions read the last job and the cancelled
     * job from it.
     */
    final PrintBackendStandIn backend = new PrintBackendStandIn(100);
    final PrintHost host = new PrintHost(backend);

    /** A network printer whose only language is plain PCL. */
    static SnmpPrinterStandIn plainPclPrinter() {
        // The service refuses such a printer, as the network checks below show.
        return new SnmpPrinterStandIn().put(PrintHost.MIB + "15.1.1.5.1.1", "PCL 5e");
    }

    IPrintService startWithUsbPrinter(String deviceId, String makeModel) throws Exception {
        return startWithUsbPrinter(host, deviceId, makeModel);
    }

    /**
     * Static so that tests building their own host and backend can use it; the USB printer is set
     * on the backend before the service starts.
     */
    static IPrintService startWithUsbPrinter(PrintHost host, String deviceId, String makeModel) throws Exception {
        host.backend.setUsbPrinter(new GPrintUsbPrinter(deviceId, USB, makeModel));
        return host.start();
    }

    static int[][] codes(ArrayList<int[]> pairs) {
        // Turns the collected pairs into a two-level array for assertArrayEquals.
        return pairs.toArray(new int[0][]);
    }

    @Test
    public void bindGivesTheBinderOnlyForThePrintServiceActionAndUnbindReleasesTheBackend() throws Exception {
        assertNotNull(host.start());
        GPrintPrintingService service = host.controller.get();
        // Any action other than the print service's gets no binder.
        assertNull(service.onBind(new Intent("com.example.OTHER_ACTION")));
        service.onUnbind(new Intent(PrintHost.PRINT_SERVICE));
        // Unbinding the print service makes the service unbind its own connection to the backend,
        // which the shadow application counts.
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
    }

    @Test
    public void serviceFactsAndReferenceLists() throws Exception {
        IPrintService service = host.start();
        assertEquals("Generic", service.getVendorName());
        assertEquals(1, service.getAPILevel());
        assertTrue(service.isUsbPrintingSupport());
        assertEquals(Arrays.asList("A4", "A5", "JISB5", "Letter", "Legal", "Executive"),
                service.getReferencePaperSizeList().getPaperNameList());
        // Index 3 is Letter in the name list above.
        assertEquals(2550, service.getReferencePaperSizeList().getPaperWidth(3));
        assertEquals(Arrays.asList("Normal", "Thick", "Thin"), service.getReferencePaperTypeList().getPaperNameList());
    }

    @Test
    public void isSupportedPrinterReadsSnmpLanguagesOrTheUsbCommandSet() throws Exception {
        IPrintService service = startWithUsbPrinter(PrintHost.USB_DEVICE_ID, USB_MODEL);
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            // The network answer comes from the agent's interpreter table, so the same address and
            // model flip between true and false with the table served.
            assertTrue(service.isSupportedPrinter(1, NET, NET_MODEL));
        }
        try (SnmpPrinterStandIn printer = plainPclPrinter().start()) {
            assertFalse(service.isSupportedPrinter(1, NET, NET_MODEL));
        }
        // The USB answer reads the command set of the backend's device id. Swapping that id
        // changes the answer for the same address and model, so the id is read again on each
        // check.
        assertTrue(service.isSupportedPrinter(0, USB, USB_MODEL));
        backend.setUsbPrinter(new GPrintUsbPrinter("MFG:Generic;MDL:Ink 1;CMD:PCL,ESCP;", USB, USB_MODEL));
        assertFalse(service.isSupportedPrinter(0, USB, USB_MODEL));
    }

    @Test
    public void createPrinterInstanceGivesAHandleOnlyForASupportedPrinter() throws Exception {
        IPrintService service = host.start();
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            // A handle of 0 means the printer was refused.
            assertNotEquals(0, service.createPrinterInstance(1, NET, NET_MODEL));
        }
        try (SnmpPrinterStandIn printer = plainPclPrinter().start()) {
            assertEquals(0, service.createPrinterInstance(1, NET, NET_MODEL));
        }
    }

    @Test
    public void capabilitiesOfANetworkPrinterComeFromItsSnmpTable() throws Exception {
        IPrintService service = host.start();
        PrintHost.CapabilitiesAnswer answer = new PrintHost.CapabilitiesAnswer();
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            int handle = service.createPrinterInstance(1, NET, NET_MODEL);
            service.getCapabilities(handle, answer);
        }
        Capabilities cap = answer.cap;
        // Languages come from the colourPrinter table, and the type and size lists hold indexes
        // into the reference lists.
        assertEquals(Arrays.asList("PCL 6 Emulation", "PostScript 3", "PCLXL"), cap.getAvaliableLanguageList());
        assertEquals(Arrays.asList(0, 1, 2), cap.getAvaliablePaperTypeList());
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), cap.getAvaliablePaperSizeList());
        // the colorants say colour although the model name says mono
        assertEquals(1, cap.getColorType());
        assertEquals(3, cap.getDuplexType());
        assertTrue(cap.isPdfSupported());

        // The answer object is reset first, so the null below proves the callback delivered null
        // for an unknown handle rather than leaving the old value; the handle is echoed back all
        // the same.
        answer.cap = new Capabilities();
        service.getCapabilities(4242, answer);
        assertEquals(4242, answer.handle);
        assertNull(answer.cap);
    }

    @Test
    public void usbCapabilitiesComeFromTheDeviceId() throws Exception {
        // With no SNMP agent, the language comes from the CMD field, colour from the maker rule
        // for this Samsung model, and duplex is 3.
        IPrintService service = startWithUsbPrinter("MFG:Samsung;MDL:ML-2160;CMD:PCL6;", "Samsung ML-2160");
        int handle = service.createPrinterInstance(0, USB, "Samsung ML-2160");
        PrintHost.CapabilitiesAnswer answer = new PrintHost.CapabilitiesAnswer();
        service.getCapabilities(handle, answer);
        assertEquals(Arrays.asList("PCL6"), answer.cap.getAvaliableLanguageList());
        assertEquals(0, answer.cap.getColorType());
        assertEquals(3, answer.cap.getDuplexType());
    }

    @Test
    public void printerStatusFollowsTheSnmpAgentAndTheUsbDevice() throws Exception {
        IPrintService service = startWithUsbPrinter(PrintHost.USB_DEVICE_ID, USB_MODEL);
        int handle;
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            handle = service.createPrinterInstance(1, NET, NET_MODEL);
            assertEquals(1, service.getPrinterStatus(handle));
        }
        // After the agent closes, the same handle reports 0, so status is asked anew on each call.
        assertEquals(0, service.getPrinterStatus(handle));

        handle = service.createPrinterInstance(0, USB, USB_MODEL);
        // A USB handle reports 1 only while the shadowed UsbManager lists an attached device, and
        // 0 once it is removed.
        UsbDevice device = host.attachUsbDevice();
        assertEquals(1, service.getPrinterStatus(handle));
        shadowOf((UsbManager) host.app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        assertEquals(0, service.getPrinterStatus(handle));
        // An unknown handle reports 0 rather than failing.
        assertEquals(0, service.getPrinterStatus(4242));
    }

    @Test
    public void printHandsTheBackendAJobAndReportsItsProgress() throws Exception {
        IPrintService service = host.start();
        PrintHost.Progress progress = host.progress();
        // The job built from these settings carries two copies and pages 1 to 2, as the assertions
        // below check.
        PrintSettings settings = PrintHost.settings(1, 2);
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            int handle = service.createPrinterInstance(1, NET, NET_MODEL);
            assertTrue(service.print(handle, settings, progress) >= 0);
            // For two pages the pairs run 0,0, then 1 with the page count, then 2, 3 and 4 for
            // page 1 and again for page 2, ending with 5 and the count.
            assertArrayEquals(new int[][] { { 0, 0 }, { 1, 2 }, { 2, 1 }, { 3, 1 }, { 4, 1 }, { 2, 2 }, { 3, 2 }, { 4, 2 }, { 5, 2 } },
                    codes(progress.untilEnd()));
        }
        GPrintJob job = backend.getLastJob();
        assertEquals(2, job.getNumberOfCopies());
        assertEquals("color", job.getPrintJobColor());
        assertEquals("longedge", job.getPrintJobDuplex());
        assertEquals("portrait", job.getPrintJobOrientation());
        assertEquals("A4", job.getPrintJobPaperSize());
        assertEquals(1, job.getPrintJobRangeStart());
        assertEquals(2, job.getPrintJobRangeEnd());
        assertEquals("color", job.getPrinterColor());
        assertEquals("wifi", job.getPrinterBackend());
        assertEquals(NET, job.getPrinterIpAddr());
        assertEquals(NET_MODEL, job.getPrinterModelName());
        // Only the first of the printer's three reported languages reaches the job.
        assertEquals(Arrays.asList("PCL 6 Emulation"), job.getPrinterLanguages());
        assertEquals(settings.getContentList(), job.getPrintJobFiles());
    }

    @Test
    public void printToAnUnknownHandleFailsAfterFiveSeconds() throws Exception {
        IPrintService service = host.start();
        PrintHost.Progress progress = host.progress();
        // The call returns -1 at once, while the failure pair reaches the client later through the
        // main looper.
        assertEquals(-1, service.print(4242, PrintHost.settings(1, 1), progress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(progress.codes.poll());
        // 4900 plus 100 ms makes the five seconds after which 7,2 is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertArrayEquals(new int[] { 7, 2 }, progress.codes.poll());
    }

    @Test
    public void cancelStopsTheRunningJob() throws Exception {
        IPrintService service = startWithUsbPrinter(PrintHost.USB_DEVICE_ID, USB_MODEL);
        int handle = service.createPrinterInstance(0, USB, USB_MODEL);
        PrintHost.Progress progress = host.progress();
        int jobId = service.print(handle, PrintHost.settings(1, 10), progress);
        // Pairs are taken until the first code 2, so the cancel below lands after page 1 has
        // begun.
        while (progress.next()[0] != 2) {
            // the first page is under way
        }
        service.cancel(handle, jobId);
        ArrayList<int[]> pairs = progress.untilEnd();
        // 6,6 is the cancel pair, the same one that a canceled word from the backend produces.
        assertArrayEquals(new int[] { 6, 6 }, pairs.get(pairs.size() - 1));
        // the backend stopped the job as well
        assertEquals(jobId, backend.getCancelledJob());
    }

    @Test
    public void printersSurviveARestart() throws Exception {
        IPrintService service = host.start();
        int handle;
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            handle = service.createPrinterInstance(1, NET, NET_MODEL);
            service.getCapabilities(handle, new PrintHost.CapabilitiesAnswer());
            // restart gives a new service while the agent still answers, and the old handle still
            // reports 1.
            service = host.restart();
            assertEquals(1, service.getPrinterStatus(handle));
        }
        // with the printer gone, only what was saved can name the job's paper and printer
        PrintSettings letter = PrintHost.settings(1, 1);
        // Paper index 3 is Letter in the reference list.
        letter.setPaperSize(3);
        PrintHost.Progress progress = host.progress();
        service.print(handle, letter, progress);
        // Index 5 of a one-page run is the closing 5,1 pair, so the job completed.
        assertArrayEquals(new int[] { 5, 1 }, progress.untilEnd().get(5));
        assertEquals("Letter", backend.getLastJob().getPrintJobPaperSize());
        assertEquals(NET_MODEL, backend.getLastJob().getPrinterModelName());
        assertEquals("color", backend.getLastJob().getPrinterColor());
    }

    @Test
    public void printSettingsMapToTheBackendJob() throws Exception {
        IPrintService service = startWithUsbPrinter(PrintHost.USB_DEVICE_ID, USB_MODEL);
        int handle = service.createPrinterInstance(0, USB, USB_MODEL);
        // duplex, orientation, colour, paper size index -> duplex, orientation, colour, paper name
        Object[][] cases = {
                { 0, 0, 0, 7, "simplex", "auto", "mono", "A4" },
                { 1, 1, 1, 5, "longedge", "portrait", "color", "Executive" },
                { 2, 2, 1, 2, "shortedge", "landscape", "color", "JISB5" },
                { 9, 1, 1, 0, "longedge", "portrait", "color", "A4" },
        };
        for (Object[] c : cases) {
            PrintSettings settings = PrintHost.settings(1, 1);
            settings.setDuplexType((Integer) c[0]);
            settings.setOrientationType((Integer) c[1]);
            settings.setColorType((Integer) c[2]);
            settings.setPaperSize((Integer) c[3]);
            PrintHost.Progress progress = host.progress();
            service.print(handle, settings, progress);
            // Waiting for the end keeps each job from overlapping the next one, which the service
            // would refuse.
            progress.untilEnd();
            GPrintJob job = backend.getLastJob();
            assertEquals(Arrays.asList(c).toString(), Arrays.asList(c[4], c[5], c[6], c[7]),
                    Arrays.asList(job.getPrintJobDuplex(), job.getPrintJobOrientation(), job.getPrintJobColor(), job.getPrintJobPaperSize()));
            assertEquals("usb", job.getPrinterBackend());
            assertEquals(USB_MODEL, job.getPrinterModelName());
        }
        // a check of another printer leaves this handle's jobs with their own printer
        try (SnmpPrinterStandIn printer = PrintHost.colourPrinter().start()) {
            assertTrue(service.isSupportedPrinter(1, NET, NET_MODEL));
        }
        PrintHost.Progress progress = host.progress();
        service.print(handle, PrintHost.settings(1, 1), progress);
        assertArrayEquals(new int[] { 5, 1 }, progress.untilEnd().get(5));
        assertEquals(USB_MODEL, backend.getLastJob().getPrinterModelName());
    }

    /** A backend that answers every job with one word, so that each word's code can be checked. */
    static class OneWordBackend extends PrintBackendStandIn {
        /**
         * volatile so that each value the test sets is seen by whichever thread calls report.
         */
        volatile String status, code;

        OneWordBackend() {
            super(0);
        }

        @Override
        protected void report(int jobId, GPrintJob job, GPrintJobStatus callback) throws RemoteException {
            callback.responsePrint(jobId, status, code);
        }
    }

    @Test
    public void backendWordsBecomeClientCodes() throws Exception {
        OneWordBackend words = new OneWordBackend();
        PrintHost host = new PrintHost(words);
        IPrintService service = startWithUsbPrinter(host, PrintHost.USB_DEVICE_ID, USB_MODEL);
        int handle = service.createPrinterInstance(0, USB, USB_MODEL);
        // Each row gives the backend's status word and code, then the pair the client should get:
        // canceled gives 6,6, and each error code maps to 7 with its own second number.
        String[][] cases = {
                { "canceled", "6", "6,6" }, { "error", "filenotsupported", "7,3" },
                { "error", "printerNotSupported", "7,6" }, { "error", "cannotreadfile", "7,7" },
                { "error", "outofmemoryexception", "7,1" }, { "error", "printernotavailable", "7,4" },
        };
        for (String[] c : cases) {
            words.status = c[0];
            words.code = c[1];
            PrintHost.Progress progress = host.progress();
            service.print(handle, PrintHost.settings(1, 1), progress);
            // The first pair is the answer, since this backend reports only the one word for the
            // job.
            int[] pair = progress.untilEnd().get(0);
            assertEquals(c[1], c[2], pair[0] + "," + pair[1]);
        }
    }

    @Test
    public void aSecondPrintWhileOneRunsFailsAfterFiveSecondsAndLeavesTheFirstAlone() throws Exception {
        IPrintService service = startWithUsbPrinter(PrintHost.USB_DEVICE_ID, USB_MODEL);
        int handle = service.createPrinterInstance(0, USB, USB_MODEL);
        PrintHost.Progress first = host.progress();
        int firstJob = service.print(handle, PrintHost.settings(1, 50), first);
        while (first.next()[0] != 2) {
            // the first job is under way
        }
        PrintHost.Progress second = host.progress();
        // A second print on the same handle is refused with -1 while the first runs, and its 7,2
        // pair arrives after five seconds.
        assertEquals(-1, service.print(handle, PrintHost.settings(1, 1), second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertArrayEquals(new int[] { 7, 2 }, second.codes.poll());
        // the first job still runs for its own client and can be cancelled
        service.cancel(handle, firstJob);
        ArrayList<int[]> pairs = first.untilEnd();
        assertArrayEquals(new int[] { 6, 6 }, pairs.get(pairs.size() - 1));
        // The second client gets nothing more, so the first job's pairs went only to its own
        // Progress.
        assertNull(second.codes.poll());
    }

    @Test
    public void aPrintFailsWhenTheBackendIsGone() throws Exception {
        IPrintService service = startWithUsbPrinter(PrintHost.USB_DEVICE_ID, USB_MODEL);
        int handle = service.createPrinterInstance(0, USB, USB_MODEL);
        // as when the backend's process dies
        for (ServiceConnection connection : shadowOf(host.app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(PrintHost.BACKEND);
        }
        PrintHost.Progress progress = host.progress();
        service.print(handle, PrintHost.settings(1, 1), progress);
        // the service waits about ten seconds for the backend to come back
        int[] pair = null;
        // Up to 200 polls of 100 ms, with the looper idled each time, give about twenty seconds
        // against the ten-second wait.
        for (int i = 0; i < 200 && pair == null; i++) {
            PrintHost.idle();
            pair = progress.codes.poll(100, TimeUnit.MILLISECONDS);
        }
        assertArrayEquals(new int[] { 7, 2 }, pair);
    }

    @Test
    @Config(instrumentedPackages = "com.cysarex.app.generic")
    public void theWatchdogCancelsAJobThatTheBackendLeftForTenMinutes() throws Exception {
        OneWordBackend words = new OneWordBackend();
        // A starting word with code 0 gives the 0,0 pair and nothing after it, which leaves the
        // job open.
        words.status = "starting";
        words.code = "0";
        PrintHost host = new PrintHost(words);
        IPrintService service = startWithUsbPrinter(host, PrintHost.USB_DEVICE_ID, USB_MODEL);
        int handle = service.createPrinterInstance(0, USB, USB_MODEL);
        PrintHost.Progress progress = host.progress();
        service.print(handle, PrintHost.settings(1, 1), progress);
        assertArrayEquals(new int[] { 0, 0 }, progress.next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(progress.codes.poll());
        // Nothing comes after nine minutes and the cancel pair comes after eleven, so the watchdog
        // fires between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertArrayEquals(new int[] { 6, 6 }, progress.codes.poll());
    }

    @Test
    public void usbLanguagesComeFromTheCommandSetField() {
        // mUsbPrinter is the item's usbPrinter. The CMD field is found at any position and split
        // at commas with empty entries dropped. It may end the string without a semicolon, and the
        // result is null when the field is absent.
        GPrintPrinterItem.usbPrinter usb = new GPrintPrinterItem(0, USB, USB_MODEL).mUsbPrinter;
        usb.setDeviceId("MFG:Generic;CMD:PCL,,PS;MDL:X;");
        assertEquals(Arrays.asList("PCL", "PS"), usb.getLanguage());
        usb.setDeviceId("MFG:Generic;CMD:PCLXL");
        assertEquals(Arrays.asList("PCLXL"), usb.getLanguage());
        usb.setDeviceId("MFG:Generic;MDL:X;");
        assertNull(usb.getLanguage());
    }

    @Test
    public void usbLanguageCheckTakesPostScriptAndAnyPcl() throws Exception {
        host.start();
        GPrintPrintingService service = host.controller.get();
        // PS, Adobe PostScript 3 and lowercase pcl5e pass while ESC/P-R and null fail, so PCL is
        // matched regardless of case.
        assertTrue(service.isSupportedUsbPrinter("PS"));
        assertTrue(service.isSupportedUsbPrinter("Adobe PostScript 3"));
        assertTrue(service.isSupportedUsbPrinter("pcl5e"));
        assertFalse(service.isSupportedUsbPrinter("ESC/P-R"));
        assertFalse(service.isSupportedUsbPrinter(null));
    }
}
