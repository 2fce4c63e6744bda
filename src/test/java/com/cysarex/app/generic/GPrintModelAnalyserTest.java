/*
 * Checks the colour and duplex answers of GPrintModelAnalyser against tables of printers. Each row
 * passes an optional device id string and a make-and-model to the analyser method and compares the
 * Integer it returns. The shared check helper names the failing row in its message.
 */
package com.cysarex.app.generic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPrintModelAnalyserTest {
    final GPrintModelAnalyser analyser = new GPrintModelAnalyser();

    /**
     * Each row: device id, make and model, expected answer. Where a maker allows, a row answers
     * against the default, so that it shows the maker's own rule was taken.
     */
    static void check(String rule, Object[][] rows, java.util.function.BiFunction<String, String, Integer> analyse) {
        for (Object[] row : rows) {
            // Boxed Integers are compared with equals, so an expected 1 matches only a returned 1,
            // never a null.
            assertEquals(rule + " " + row[0] + " / " + row[1], row[2], analyse.apply((String) row[0], (String) row[1]));
        }
    }

    @Test
    public void colourByMakerRules() {
        // Colour rows expect 1 for colour and 0 for mono. The Acme rows show that a maker with no
        // rule gets 1, so most rows expect 0 to prove the maker's own rule ran. The Samsung row
        // with a make-and-model of plain Printer can only get its maker from the MFG field of the
        // device id.
        check("colour", new Object[][] {
                { null, "Acme Colour Laser 5", 1 },
                { "MFG:Acme;MDL:Color 5;", "Acme 5", 1 },
                { null, "Acme Mono Laser 5", 0 },
                { null, "Samsung ML-2165", 0 },
                { "MFG:Samsung;MDL:ML-2160;", "Printer", 0 },
                { null, "Dell 2330dn", 0 },
                { null, "Xerox Phaser 3250", 0 },
                { null, "Xerox WorkCentre 5335", 0 },
                { null, "Canon LBP-3010", 0 },
                { null, "Canon imageRUNNER 2520", 0 },
                { null, "Konica Minolta PagePro 1350W", 0 },
                { null, "Lexmark X264dn", 0 },
                { null, "Ricoh SP 3510DN", 0 },
                { null, "Kyocera FS-1040", 0 },
                { null, "Sharp MX-M354N", 0 },
                { null, "Toshiba e-Studio 457", 0 },
                { null, "Epson AcuLaser M2000", 0 },
                { null, "Brother HL-2270DW", 0 },
                { null, "Lenovo M7400", 0 },
                { null, "OKI B431", 0 },
                { "MFG:Panasonic;MDL:KX-MB2030;", "Panasonic KX-MB2030", 0 },
                { null, "HP LaserJet 400 M401dn", 0 },
                { null, "Acme Laser 9", 1 },
                { "MFG:Acme;MDL:Laser 9", "Acme Laser 9", 1 },
        }, analyser::isColorModel);
    }

    @Test
    public void duplexByMakerRules() {
        // Duplex rows expect 3 for a maker with no rule, and also for a null make-and-model. The
        // Sharp row again takes its maker from the MFG field of the device id.
        check("duplex", new Object[][] {
                { null, "Samsung CLP-325W", 0 },
                { null, "Dell 1130", 0 },
                { null, "Xerox WorkCentre 3210", 0 },
                { null, "Canon Selphy CP910", 0 },
                { null, "Lexmark E260", 3 },
                { null, "Ricoh SP 100", 0 },
                { null, "Lenovo M7400", 0 },
                { null, "Kyocera FS-1040", 3 },
                { "MFG:Sharp;MDL:DX-B350P;", "Printer", 0 },
                { null, "Toshiba e-Studio 556", 0 },
                { null, "Epson WF-C5790", 3 },
                { null, "Brother HL-1110", 0 },
                { null, "OKI B411", 0 },
                { null, "Panasonic KX-P7100", 0 },
                { null, "HP LaserJet P1102w", 0 },
                { null, "HP DesignJet T120", 0 },
                { null, "Acme Laser 9", 3 },
                { null, null, 3 },
        }, analyser::isDuplexModel);
    }
}
