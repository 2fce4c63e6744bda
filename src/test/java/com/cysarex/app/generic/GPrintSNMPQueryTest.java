/*
 * Runs GPrintSNMPQuery and GPrintPrinterManager against SnmpPrinterStandIn tables served on the
 * loopback address, one table per query. Helpers build tables of printer MIB entries: tray builds
 * one tray's unit and size ranges, and paths builds media path types plus one interpreter
 * language.
 */
package com.cysarex.app.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cysarex.app.standin.SnmpPrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GPrintSNMPQueryTest {
    static final String IP = "127.0.0.1", MIB = PrintHost.MIB;
    final GPrintSNMPQuery query = new GPrintSNMPQuery();

    /** Runs a query while the printer stand-in answers from the given table. */
    static <T> T ask(SnmpPrinterStandIn table, Callable<T> call) throws Exception {
        // The try block closes the agent once the query returns, so each query sees only its own
        // table.
        try (SnmpPrinterStandIn printer = table.start()) {
            return call.call();
        }
    }

    /** One tray: its size unit and feed and cross-feed ranges. */
    static SnmpPrinterStandIn tray(int unit, int maxFeed, int maxCrossFeed, int minFeed, int minCrossFeed) {
        // The values go in raw, and the unit code decides how the four ranges are read.
        return new SnmpPrinterStandIn().put(MIB + "13.4.1.3.1.1", unit)
                .put(MIB + "13.4.1.5.1.1", maxFeed).put(MIB + "13.4.1.6.1.1", maxCrossFeed)
                .put(MIB + "13.4.1.7.1.1", minFeed).put(MIB + "13.4.1.8.1.1", minCrossFeed);
    }

    /** Media paths of the given types, followed by the interpreter table as on a real printer. */
    static SnmpPrinterStandIn paths(int... types) {
        SnmpPrinterStandIn table = new SnmpPrinterStandIn().put(MIB + "15.1.1.5.1.1", "PCL 6");
        for (int i = 0; i < types.length; i++) {
            table.put(MIB + "13.4.1.9.1." + (i + 1), types[i]);
        }
        return table;
    }

    @Test
    public void mediaSizesFlagA3ByTheTrayRangeInEitherUnit() throws Exception {
        // ten-thousandths of an inch: 17 x 12 in down to 5 x 3 in takes A3
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1),
                ask(tray(3, 170000, 120000, 50000, 30000), () -> query.getMediaSizes(IP)));
        // micrometres: 11.8 x 11.8 in is too short for A3
        assertEquals(Arrays.asList(0, 1, 1, 1, 1, 1, 1),
                ask(tray(4, 300000, 300000, 127000, 76200), () -> query.getMediaSizes(IP)));
        // A table with no tray range gives null, and so does a table where the unit entry of tray
        // 2 adds a second tray row.
        assertNull(ask(paths(3), () -> query.getMediaSizes(IP)));
        assertNull(ask(tray(3, 110000, 85000, 50000, 30000).put(MIB + "13.4.1.3.1.2", 3), () -> query.getMediaSizes(IP)));
    }

    @Test
    public void aNetworkPrinterTakesItsSizesFromSnmpAndOthersTheFixedList() throws Exception {
        // A network printer puts A3 before the fixed six when its tray takes A3, and falls back to
        // the fixed list when the agent has no tray data.
        GPrintPrinterManager network = new GPrintPrinterManager(1, IP, "Laser", null);
        assertEquals(Arrays.asList("A3", "A4", "A5", "JISB5", "Letter", "Legal", "Executive"),
                ask(PrintHost.colourPrinter(), () -> network.getMediaSizes().getPaperNameList()));
        GPrintPrinterManager silent = new GPrintPrinterManager(1, IP, "Laser", null);
        assertEquals(Arrays.asList("A4", "A5", "JISB5", "Letter", "Legal", "Executive"),
                ask(paths(3), () -> silent.getMediaSizes().getPaperNameList()));
    }

    @Test
    public void colourFromTheColorants() throws Exception {
        // Colorant entries decide: the colourPrinter table gives 1, a single black colorant gives
        // 0, and no colorant table gives -1.
        assertEquals(1, (int) ask(PrintHost.colourPrinter(), () -> query.IsPrinterColorModelBySNMP(IP)));
        SnmpPrinterStandIn blackOnly = paths(3).put(MIB + "11.1.1.3.1.1", 1).put(MIB + "12.1.1.4.1.1", "black");
        assertEquals(0, (int) ask(blackOnly, () -> query.IsPrinterColorModelBySNMP(IP)));
        assertEquals(-1, (int) ask(paths(3), () -> query.IsPrinterColorModelBySNMP(IP)));
    }

    @Test
    public void duplexFromTheMediaPathTypes() throws Exception {
        // Media path types map as 5,3,4 to 3, 5,3 to 1, 4 alone to 2 and 5 alone to 0.
        assertEquals(3, (int) ask(paths(5, 3, 4), () -> query.isSupportDuplex(IP)));
        assertEquals(1, (int) ask(paths(5, 3), () -> query.isSupportDuplex(IP)));
        assertEquals(2, (int) ask(paths(4), () -> query.isSupportDuplex(IP)));
        assertEquals(0, (int) ask(paths(5), () -> query.isSupportDuplex(IP)));
    }

    @Test
    public void languagesFromBothInterpreterColumns() throws Exception {
        // Entries from both interpreter columns are merged into one list, and an agent without an
        // interpreter table gives an empty list rather than null.
        assertEquals(Arrays.asList("PCL 6 Emulation", "PostScript 3", "PCLXL"),
                ask(PrintHost.colourPrinter(), () -> query.getLanguageBySNMP(IP)));
        assertEquals(Collections.emptyList(), ask(tray(3, 1, 1, 1, 1), () -> query.getLanguageBySNMP(IP)));
    }

    @Test
    public void statusIsOneOnlyForAnAgentWithThePrinterMib() throws Exception {
        // Any printer MIB entry makes the status 1, and an agent answering only the system
        // description gives 0.
        assertEquals(1, (int) ask(paths(3), () -> query.getPrinterStatus(IP)));
        SnmpPrinterStandIn notAPrinter = new SnmpPrinterStandIn().put("1.3.6.1.2.1.1.1.0", "router");
        assertEquals(0, (int) ask(notAPrinter, () -> query.getPrinterStatus(IP)));
    }
}
