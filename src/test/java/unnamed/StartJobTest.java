/*
 * Starts the app with no lookup address and checks the first start: the terms screen appears no
 * sooner than two seconds after launch, label 46 and the two soft-key labels read as expected, the
 * PIM version property set to "1.0" comes back as 100, and the title band holds drawn pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.core.AppConstants;

public class StartJobTest {

    /** Past the trial screen the app shows the splash, loads en.res, notes the phone's PIM version and opens the terms page. */
    @Test
    public void firstStartOpensTheTermsPage() throws Exception {
        System.setProperty("microedition.pim.version", "1.0");
        long started = System.currentTimeMillis();
        Emu.startApp(null);
        assertTrue(Emu.waitTop(TermsScreen.class, 5000));
        assertTrue("splash shown for two seconds", System.currentTimeMillis() - started >= 2000);
        assertEquals("Terms of use", AppConstants.defaultLabels[46]);
        assertEquals(100, DeviceCapabilities.getPimApi());
        ScriptState softKeys = Emu.app().getSoftKeys();
        assertEquals("Accept", new String(AppConstants.commandLabels[softKeys.peekLeft()]));
        assertEquals("Decline", new String(AppConstants.commandLabels[softKeys.peekRight()]));
        Thread.sleep(500);
        RenderCanvas canvas = (RenderCanvas) Emu.current();
        int[] pixels = canvas.getPixels();
        int width = canvas.getBufferWidth();
        int inked = 0;
        // Rows 25 to 39 of the buffer are scanned, counting pixels that differ from the first
        // pixel of row 25; more than 20 such pixels count as text drawn there.
        for (int i = width * 25; i < width * 40; i++) {
            inked += pixels[i] != pixels[width * 25] ? 1 : 0;
        }
        assertTrue("title text drawn", inked > 20);
    }
}
