/*
 * MIDlet entry that checks the stored licence before handing over to AppMidlet's startup. Blocked
 * installs exit and purchased ones start at once. Otherwise it reads the SMSC number and derives
 * regional data, then either shows a screen on a shared Canvas2 by mode or sends a registration
 * request whose answer comes back in onResponse. Counters from SettingsStore and LicenceStore
 * decide isAllowed, and startWorker and stopWorker manage the runner thread and an optional
 * SyncTask.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

import app.core.AppMidlet;

public class StartScreen
extends AppMidlet
implements ResponseListener {
    private Display display;
    private Canvas2 canvas;
    private static Thread worker;
    private SyncTask syncTask;
    private int usageLimit;
    private int usedCount;
    private int consumedCount;
    private int quota;
    private boolean allowed;
    private boolean licensed;
    private SettingsStore settingsStore;
    private LicenceStore licenceStore;
    private String[] regionalData;
    private String smscNumber;
    private boolean newUser;
    private RequestResult pendingRequest;

    public void startApp() {
        this.settingsStore = SettingsStore.getInstance();
        this.licenceStore = LicenceStore.getInstance();
        // The blocked flag is checked first, so a blocked install exits before any screen is made.
        if (this.licenceStore.isBlocked()) {
            this.notifyDestroyed();
            return;
        }
        // A purchased licence skips all region and usage checks and goes straight to the inherited
        // startup; a state-change failure there ends the MIDlet.
        this.licensed = this.licenceStore.isPurchased();
        if (this.licensed) {
            try {
                System.out.println("APP BOUGHT");
                super.startApp();
            } catch (MIDletStateChangeException e) {
                this.notifyDestroyed();
            }
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000L;
        long installTime = this.settingsStore.getInstallTime();
        // Both times are in seconds. With an install time of 1000 and a current time of 1001,
        // newUser is true; an install time at or after now makes it false.
        this.newUser = currentTime - installTime > 0L;
        try {
            // The SMSC comes from the wireless.messaging.sms.smsc property. A missing number or a
            // SecurityException falls back to +999999999, which the existing-user path turns into
            // the not-allowed screen.
            SmsParser smsParser = new SmsParser(System.getProperty("wireless.messaging.sms.smsc"));
            this.smscNumber = smsParser.getNumber();
            if (this.smscNumber == null) {
                this.smscNumber = "+999999999";
            }
        } catch (SecurityException e) {
            this.smscNumber = "+999999999";
        }
        // A region that can't be parsed becomes four empty strings, so element 3 can always be
        // read; an empty element 3 marks the region as invalid.
        this.regionalData = RegionParser.parse(this.smscNumber);
        if (this.regionalData == null) {
            String[] defaultRegion = new String[]{"", "", "", ""};
            this.regionalData = defaultRegion;
        }
        System.out.println(new StringBuffer().append("RegionalData: ").append(this.regionalData[3]).toString());
        // Existing user: the fixed SMSC value shows the not-allowed screen, and a valid region
        // loads usage and shows the main screen. Anything else stores the blocked flag, which
        // makes later starts exit at once, and then shows the Caller ID text.
        if (!this.newUser) {
            if (this.smscNumber.equals("+999999999")) {
                this.showNotAllowedScreen();
                return;
            }
            if (this.isRegionValid(this.regionalData)) {
                this.loadUsageState();
                this.showMainScreen();
                return;
            }
            this.licenceStore.setBlocked(true);
            this.showCallerIdScreen(CallerIdScreenFactory.create("Caller ID", this.regionalData).getPrimary(), CallerIdScreenFactory.create("Caller ID", this.regionalData).getSecondary());
            return;
        }
        // New user: the canvas must exist before showValidationRequest, which asks it for pointer
        // support.
        if (this.canvas == null) {
            this.canvas = new Canvas2(this, -1);
        }
        if (this.isRegionValid(this.regionalData)) {
            System.out.println("RegionalData valid");
            this.loadUsageState();
            this.showMainScreen();
        } else {
            this.showValidationRequest();
        }
    }

    /**
     * Each show method reuses the one canvas, creating it in the needed mode or switching its
     * mode, then makes it current: mode 4 for not allowed, 0 for main and 8 for the limit screen.
     */
    private void showNotAllowedScreen() {
        if (this.canvas == null) {
            this.canvas = new Canvas2(this, 4);
        } else {
            this.canvas.setMode(4);
        }
        this.showCurrentScreen();
    }

    private void showMainScreen() {
        if (this.canvas == null) {
            this.canvas = new Canvas2(this, 0);
        } else {
            this.canvas.setMode(0);
        }
        this.showCurrentScreen();
    }

    private void showLimitScreen() {
        if (this.canvas == null) {
            this.canvas = new Canvas2(this, 8);
        } else {
            this.canvas.setMode(8);
        }
        this.showCurrentScreen();
    }

    private void showCallerIdScreen(String title, String body) {
        if (this.canvas == null) {
            this.canvas = new Canvas2(this, -1);
        }
        this.canvas.showCallerId(title, body);
        this.showCurrentScreen();
    }

    /**
     * display is set only here, and resetAndReturn relies on it having been set by an earlier show
     * call.
     */
    private void showCurrentScreen() {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.canvas);
    }

    /**
     * Needs an array of at least four elements. It is valid only when the array is non-null and
     * element 3 is non-empty.
     */
    private boolean isRegionValid(String[] regionData) {
        if (regionData == null) {
            return false;
        }
        if (regionData[3].equals("")) {
            return false;
        }
        return true;
    }

    /**
     * usedCount comes from LicenceStore.getMaxUses and consumedCount from getUsedCount. With
     * usageLimit 0 only quota counts: quota 10 with 4 consumed is allowed, and quota 0 is never
     * allowed. With a nonzero usageLimit, reaching it blocks use, while quota 0 means no quota
     * limit.
     */
    private void loadUsageState() {
        this.usageLimit = this.settingsStore.getUsageLimit();
        this.usedCount = this.licenceStore.getMaxUses();
        this.consumedCount = this.licenceStore.getUsedCount();
        this.quota = this.settingsStore.getQuota();
        if (this.usageLimit != 0) {
            if (this.usageLimit - this.usedCount > 0 && (this.quota - this.consumedCount > 0 || this.quota == 0)) {
                this.allowed = true;
            } else {
                this.allowed = false;
            }
        } else if (this.quota - this.consumedCount > 0) {
            this.allowed = true;
        } else {
            this.allowed = false;
        }
    }

    /**
     * Sent at once with sendNow. On a first start loadUsageState hasn't run yet, so region and
     * operator are both 0.
     */
    private void showValidationRequest() {
        RegistrationRequest request = new RegistrationRequest();
        request.setAppId(this.settingsStore.getAppId());
        request.setRequestCode(314);
        request.setTimeout(this.settingsStore.getInstallTime());
        request.setSmsFlag(false);
        request.setAttempts(Integer.parseInt("14"));
        request.setMinor(Canvas2.screenHeight);
        request.setMajor(Canvas2.screenWidth);
        request.setSmscNumber(this.smscNumber);
        request.setRegion(this.usedCount);
        request.setOperator(this.consumedCount);
        request.setTrialFlag(((Canvas)this.canvas).hasPointerEvents());
        ConnectionHandler handler = new ConnectionHandler(request, this);
        handler.sendNow();
    }

    public void startWorker() {
        // Nothing starts once usedCount reaches a nonzero usageLimit.
        if (this.usedCount >= this.usageLimit && this.usageLimit != 0) {
            System.out.println("LIMIT REACHED!!!!");
        } else {
            worker = new Thread(new StartScreenRunner(this));
            worker.start();
            // A SyncTask runs only for unpurchased installs with a nonzero quota. The licence
            // state is then saved once per successful call.
            if (!this.licenceStore.isPurchased() && this.quota != 0) {
                this.syncTask = new SyncTask(this);
                this.syncTask.start();
            }
            this.licenceStore.saveState();
        }
    }

    /**
     * worker is static, so it holds the last thread started by any instance. interrupt only
     * signals that thread, and clearing the reference lets a later startWorker create a new one.
     */
    public void stopWorker() {
        if (worker != null && worker.isAlive()) {
            try {
                worker.interrupt();
                worker = null;
                System.gc();
                Thread.yield();
            } catch (SecurityException securityException) {
            }
        }
    }

    /**
     * Writes the current quota to the licence, refreshes the counters, stops the runner and
     * returns the canvas to main mode; display must already be set.
     */
    public void resetAndReturn() {
        this.licenceStore.setQuota(this.quota);
        this.updateUsageState();
        this.stopWorker();
        this.canvas.setMode(0);
        this.display.setCurrent(this.canvas);
    }

    /**
     * Like loadUsageState, but more than 9 units of quota must remain. With quota 20, 11 consumed
     * leaves 9, so use is not allowed and the quota is written to the licence store; 10 consumed
     * leaves 10, which is allowed.
     */
    public void updateUsageState() {
        this.usedCount = this.licenceStore.getMaxUses();
        this.consumedCount = this.licenceStore.getUsedCount();
        if (this.usageLimit != 0) {
            if (this.usageLimit - this.usedCount > 0 && (this.quota - this.consumedCount > 9 || this.quota == 0)) {
                this.allowed = true;
            } else {
                if (this.quota - this.consumedCount <= 9) {
                    this.licenceStore.setQuota(this.quota);
                }
                this.allowed = false;
            }
        } else if (this.quota - this.consumedCount > 9) {
            this.allowed = true;
        } else {
            if (this.quota - this.consumedCount <= 9) {
                this.licenceStore.setQuota(this.quota);
            }
            this.allowed = false;
        }
    }

    /**
     * Runs the inherited startup directly, skipping this class's licence checks; state-change
     * failures are ignored.
     */
    public void resumeMidlet() {
        try {
            super.startApp();
        } catch (MIDletStateChangeException midletStateChangeException) {
        }
    }

    public int getUsedCount() {
        return this.usedCount;
    }

    public int getUsageLimit() {
        return this.usageLimit;
    }

    public int getQuota() {
        return this.quota;
    }

    public int getConsumedCount() {
        return this.consumedCount;
    }

    public boolean isAllowed() {
        return this.allowed;
    }

    public String[] getRegionalData() {
        return this.regionalData;
    }

    public boolean isNewUser() {
        return this.newUser;
    }

    public String getSmscNumber() {
        return this.smscNumber;
    }

    public RequestResult getPendingRequest() {
        return this.pendingRequest;
    }

    /**
     * A null result ends the MIDlet. Otherwise the result is kept for RetryCommand and its region
     * replaces regionalData. Type 1 marks the licence purchased with the result code and shows the
     * limit screen, 2 loads usage and shows the main screen, and 0 blocks and shows the title and
     * code. Any other type only stores the result.
     */
    public void onResponse(RequestResult result) {
        if (result == null) {
            this.notifyDestroyed();
        } else {
            this.pendingRequest = result;
            this.regionalData = this.nonNullRegion(result.getRegion());
            switch (this.pendingRequest.getType()) {
                case 1: {
                    this.licenceStore.markPurchased(result.getCode());
                    this.showLimitScreen();
                    break;
                }
                case 2: {
                    this.loadUsageState();
                    this.showMainScreen();
                    break;
                }
                case 0: {
                    this.licenceStore.setBlocked(true);
                    this.showCallerIdScreen(result.getTitle(), result.getCode());
                }
            }
        }
    }

    /**
     * Substitutes four empty strings for a null region so that regionalData[3] stays readable.
     */
    private String[] nonNullRegion(String[] region) {
        if (region == null) {
            String[] defaultRegion = new String[]{"", "", "", ""};
            return defaultRegion;
        }
        return region;
    }
}
