package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The licence front's jobs, each on a fresh record store, through StartScreen as the phone starts it. */
public class LicenceJobsTest {
    private static final String SMSC = "wireless.messaging.sms.smsc";
    private static Process server;
    private static String registrationUrl;

    @BeforeClass
    public static void startRegistrationServer() throws Exception {
        int port = Emu.freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RegistrationServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();   // "... on 127.0.0.1:port"
        registrationUrl = "http://127.0.0.1:" + port + "/register";
    }

    @AfterClass
    public static void stopRegistrationServer() {
        server.destroy();
    }

    @Before
    public void freshPhone() {
        // The next Emu.start uses a new home folder, so the record store begins empty.
        Emu.fresh();
    }

    @After
    public void endProgram() throws Exception {
        Emu.stop();
        System.clearProperty(SMSC);
    }

    private static Screen shown() {
        // Works only while the licence front's canvas is on display. Once the app's canvas
        // replaces it, the cast throws ClassCastException.
        return ((Canvas2) Emu.current()).screen;
    }

    @Test
    public void noSimOnFirstStartShowsNoSimScreenAndOkEnds() throws Exception {
        // An empty number gives SmsParser nothing to read, so getNumber is null.
        System.setProperty(SMSC, "");
        Emu.start(null, null);
        assertEquals("NO SIM CARD", shown().title);
        Emu.key(Emu.SELECT);
        // OK is the only action, so one SELECT ends the program.
        assertTrue(Emu.ended());
    }

    @Test
    public void servedRegionCountsUsesUpToTheLimit() throws Exception {
        Emu.start(null, null);
        int limit = SettingsStore.getInstance().getUsageLimit();
        for (int use = 1; use <= limit; use++) {
            assertTrue(shown() instanceof TrialScreen && Emu.midlet() instanceof StartScreen);
            // Before each Start the count equals the Starts pressed so far, so a launch alone adds
            // nothing.
            assertEquals(use - 1, ((StartScreen) Emu.midlet()).getUsedCount());
            Emu.key(Emu.SELECT);                                  // Start
            assertTrue("use " + use + " opens the app", Emu.waitTop(RenderCanvas.class, 3000));
            if (use == limit) {                                   // the running check: no use left sends the user back
                assertTrue(Emu.waitTop(Canvas2.class, 3000));
                assertTrue(shown() instanceof TrialScreen && !((StartScreen) Emu.midlet()).isAllowed());
            }
            // Each use is a separate launch, as on the phone.
            Emu.stop();
            Emu.start(null, null);
        }
        assertFalse(((StartScreen) Emu.midlet()).isAllowed());
        Emu.key(Emu.SELECT);                                      // no Start any more: the only button is Exit
        assertTrue(Emu.ended());
        // The stored maximum ends equal to the settings' usage limit.
        assertEquals(limit, LicenceStore.getInstance().getMaxUses());
    }

    @Test
    public void quotaRunsOutWhileTheAppRuns() throws Exception {
        Emu.start(null, null);
        int quota = SettingsStore.getInstance().getQuota();
        // Written into the licence record, then the program is restarted so the next start reads
        // it back.
        LicenceStore.getInstance().setUsed(quota - 12);           // 12 s of trial left: gone 3 s after Start
        Emu.stop();
        Emu.start(null, null);
        Emu.key(Emu.SELECT);
        assertTrue(Emu.waitTop(RenderCanvas.class, 2000));
        assertTrue("back on the trial screen", Emu.waitTop(Canvas2.class, 6000));
        assertTrue(shown() instanceof TrialScreen);
        assertFalse(((StartScreen) Emu.midlet()).isAllowed());
        // The used count ends exactly at the quota, not beyond it.
        assertEquals(quota, LicenceStore.getInstance().getUsedCount());
    }

    @Test
    public void regionNotServedIsBlockedAndRemembered() throws Exception {
        System.setProperty(SMSC, "+33609001390");
        Emu.start(null, registrationUrl);
        assertTrue(shown() instanceof BlockedScreen);
        assertTrue(LicenceStore.getInstance().isBlocked());
        Emu.stop();
        Emu.start(null, registrationUrl);
        assertTrue("a blocked record ends the next start", Emu.ended());
        Emu.stop();

        Emu.fresh();                                              // first start without SIM, then in France
        System.setProperty(SMSC, "");
        Emu.start(null, registrationUrl);
        Emu.key(Emu.SELECT);
        Emu.stop();
        // Waits so this start falls after the install's first second and the server is asked.
        Thread.sleep(1000);
        System.setProperty(SMSC, "+33609001390");
        Emu.start(null, registrationUrl);
        assertTrue("the server's refusal", Emu.waitTop(Canvas2.class, 5000) && waitBlocked());
        assertTrue(LicenceStore.getInstance().isBlocked());
    }

    @Test
    public void retryAsksTheServerAndExitEnds() throws Exception {
        Emu.start(null, registrationUrl);
        // DOWN moves the focus from Start to the button below it.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.SELECT);                                      // the install's first second: no Retry, Exit below Start
        assertTrue(Emu.ended());
        Emu.stop();
        // Lets a full second pass, so this start no longer counts as the install's first second
        // and Retry is offered.
        Thread.sleep(1000);
        Emu.start(null, registrationUrl);                          // a later start: RetryCommand may ask the server
        Emu.key(Emu.DOWN);
        Emu.key(Emu.SELECT);                                      // Retry, below Start
        assertTrue(waitBlocked());
        assertTrue(LicenceStore.getInstance().isBlocked());
        Emu.key(Emu.SELECT);                                      // ExitCommand
        assertTrue(Emu.ended());
    }

    private static boolean waitBlocked() throws Exception {
        // Polls up to 50 times, 100 ms apart, about 5 s in all, because the server's answer
        // arrives after the key press has returned.
        for (int i = 0; i < 50 && !(shown() instanceof BlockedScreen); i++) {
            Thread.sleep(100);
        }
        return shown() instanceof BlockedScreen;
    }
}
