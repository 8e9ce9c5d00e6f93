/*
 * Drives a MIDP application: it builds the UI components, loads saved device settings and label
 * resources, picks the first screen, and then runs one worker thread that does all screen work.
 * Platform callbacks only store input (key presses, key releases, repeats, pointer press, drag and
 * release) in small queues or single slots, each under its own lock. The worker loop drains these
 * slots, polls the lookup client, runs a timer task, animates the busy popup and pauses after
 * twenty idle minutes. Screens sit on a fixed stack whose top receives input and softkey commands.
 * Each loop iteration runs under renderLock, which pause and resume also take. The expected call
 * order is constructor, initCanvas, loadApplication, then start.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.core.AppConstants;
import app.core.AppMidlet;

/**
 * The empty tick satisfies Tickable. run is the body of every worker thread this class starts: the
 * main thread and each resume thread.
 */
public final class AppController implements Tickable, Runnable
{
    private AppMidlet midlet;
    private RenderCanvas canvas;
    private RecordStorage recordStore;
    private OptionsMenu optionsMenu;
    private LoaderState lookupClient;
    private ScriptState softKeys;
    private Session busyPopup;
    private DeviceCapabilities deviceSettings;
    private Dialog messageView;
    private SearchResultsPage startScreen;
    private SaveSlot settings = null;
    private BrandStore brandStore = null;
    private BrandingImages brandingImages;
    private volatile boolean running;
    /**
     * Codes for pending events: 1 is a repaint, 2 runs the pending tasks and 3 is a relayout. The
     * array is used as a stack of at most 50 entries. processQueuedEvent takes from the end, so
     * the most recently queued event is handled first.
     */
    private int[] queueTypes = new int[50];
    private int queuedEvents;
    private Object queueLock = new Object();
    /**
     * When timerTask is set, the loop calls its tick once more than timerInterval ms have passed
     * since timerStart. It then restarts the period from that moment.
     */
    private Tickable timerTask;
    private long timerStart;
    private long timerInterval;
    private final Object timerLock = new Object();
    /**
     * Pressed key codes in arrival order, four at most. queueKey drops the oldest entry when all
     * four slots are full. keyReleaseQueue works the same way for releases.
     */
    private int[] keyQueue = new int[4];
    private int[] keyReleaseQueue = new int[4];
    private int keyQueueSize;
    private int keyReleaseQueueSize;
    /**
     * A single slot rather than a queue. A newer repeat overwrites an unread one. repeatHandled ==
     * false means the slot holds an unread value.
     */
    private int repeatedKey;
    private boolean repeatHandled;
    private Object keyLock = new Object();
    private Object repeatLock = new Object();
    private Object keyReleaseLock = new Object();
    private Object pointerLock = new Object();
    private Object dragLock = new Object();
    private Object releaseLock = new Object();
    /**
     * These defaults are overwritten by readSettings when a saved device-settings record exists.
     * They are static, so the loop compares every key against the values loaded last.
     */
    public static int KEY_SOFT_LEFT = -6;
    public static int KEY_SOFT_MIDDLE = 8;
    public static int KEY_SOFT_RIGHT = -7;
    public static int KEY_CLEAR = -8;
    /**
     * Refreshed by every handled input. If no input arrives for 1200000 ms (twenty minutes), the
     * loop calls enterPause and ends.
     */
    private long lastActivityTime = System.currentTimeMillis();
    /**
     * Only the top entry (stackDepth - 1) receives input. The array holds seven screens, and push
     * methods do not check the bound, so an eighth push throws ArrayIndexOutOfBoundsException.
     */
    private InputListener[] screenStack = new InputListener[7];
    private int stackDepth;
    private Object flagLock = new Object();
    private Object settingsLock = new Object();
    private volatile boolean paused;
    private long startTime;
    /**
     * Tasks waiting for a type-2 event. addTask drops the oldest task once all 20 slots are used.
     */
    private Tickable[] pendingTasks = new Tickable[20];
    private int pendingTaskCount;
    private BaseScreen[] mainScreens;
    private int phase;
    private int alertCode;
    private String alertText;
    private String alertDetail;
    private boolean exiting;
    private Object alertLock = new Object();
    private volatile boolean alertPending;
    /**
     * Set to 1 by setAlert and back to 0 by command 7. applyAlert shows the dialog only while it
     * is 1.
     */
    private int alertState;
    private StateListener listener;
    private Lifecycle lookupPage;
    public boolean redrawRequired;
    private int pointerX;
    private int pointerY;
    private int dragX;
    private int dragY;
    private int releaseX;
    private int releaseY;
    private boolean hasPointer;
    private boolean hasPointerMotion;
    /**
     * The three handled flags start true, so the loop sees no pointer press, drag or release until
     * a queue method clears the matching flag.
     */
    private boolean pointerHandled = true;
    private boolean dragHandled = true;
    private boolean releaseHandled = true;
    /**
     * Set when the last pointer press landed on the softkey bar. While it is set, drags are not
     * passed to the screen.
     */
    private boolean pressOnSoftKeyBar;
    private long lastKeyTime;
    private long repeatStartTime;
    private int repeatInterval;
    /**
     * Hold-repeat timings in milliseconds, set through setHoldTiming. firstHold marks that the
     * first repeat is still waiting for firstRepeatDelay.
     */
    private int firstRepeatDelay;
    private int fastRepeatAfter;
    private boolean firstHold = true;
    private boolean keyHeld;
    /**
     * Limits lookup-client polling to one check per 50 ms.
     */
    private long lastPollTime;
    /**
     * Set by startLookup. State 2 is failed once 120000 ms have passed since this time.
     */
    private long lookupStartTime;
    private ByteArrayOutputStream outBuffer;
    /**
     * Held for each whole loop iteration. pause, start(true) and resume take it, so a change to
     * running never lands in the middle of an iteration.
     */
    public final Object renderLock;
    public char[] charBuffer;
    public Folder currentPage;
    public int selectedIndex;
    public char[] textBuffer;
    public static String lastUrl;
    private boolean settingsLoaded;
    public char[] replyBuffer;
    
    /**
     * Every component receives this controller and most receive the canvas. Any exception is
     * swallowed, so a failing constructor leaves the later fields null. renderLock is assigned
     * before the try, so the final field is always set.
     */
    public AppController(final AppMidlet midlet) {
        this.renderLock = new Object();
        try {
            this.startTime = System.currentTimeMillis();
            this.midlet = midlet;
            this.settings = new SaveSlot("jar-glb-cia-1.2.5", null);
            this.brandStore = new BrandStore();
            this.canvas = new RenderCanvas(midlet, this);
            this.recordStore = new RecordStorage();
            this.optionsMenu = new OptionsMenu(this, this.canvas);
            this.lookupClient = new LoaderState(this);
            this.softKeys = new ScriptState(this.canvas);
            this.busyPopup = new Session(this, this.canvas);
            this.deviceSettings = new DeviceCapabilities(midlet, this.canvas);
            this.messageView = new Dialog(this, this.canvas);
            this.startScreen = new SearchResultsPage(this, this.canvas);
            this.brandingImages = new BrandingImages(this);
        }
        catch (final Exception ex) {}
    }
    
    /**
     * Delegates to the canvas. It is separate from construction so the midlet can choose when the
     * canvas initialises.
     */
    public final void initCanvas() {
        this.canvas.init();
    }
    
    /**
     * Settings are read first because readSettings replaces the static softkey codes and decides
     * whether device detection runs. The label files are read as string arrays. commandLabels maps
     * command ids to their text. Slot 0 is empty, which is the command that enterPause pushes onto
     * every softkey. Slots 3 and 6 share the same label.
     */
    public final void loadApplication() {
        try {
            this.loadSettings();
            AppConstants.defaultLabels = this.loadResources("/res/en.res");
            AppConstants.fallbackLabels = this.loadResources("/res/en_app.res");
            AppConstants.commandLabels[0] = "".toCharArray();
            AppConstants.commandLabels[1] = AppConstants.defaultLabels[26].toCharArray();
            AppConstants.commandLabels[2] = AppConstants.defaultLabels[27].toCharArray();
            AppConstants.commandLabels[3] = AppConstants.defaultLabels[28].toCharArray();
            AppConstants.commandLabels[4] = AppConstants.defaultLabels[29].toCharArray();
            AppConstants.commandLabels[5] = AppConstants.defaultLabels[30].toCharArray();
            AppConstants.commandLabels[6] = AppConstants.defaultLabels[28].toCharArray();
            AppConstants.commandLabels[7] = AppConstants.defaultLabels[54].toCharArray();
            AppConstants.commandLabels[8] = AppConstants.defaultLabels[42].toCharArray();
            AppConstants.commandLabels[9] = AppConstants.defaultLabels[24].toCharArray();
            AppConstants.commandLabels[10] = AppConstants.defaultLabels[22].toCharArray();
            AppConstants.commandLabels[11] = AppConstants.defaultLabels[39].toCharArray();
            AppConstants.commandLabels[12] = AppConstants.defaultLabels[33].toCharArray();
            AppConstants.commandLabels[13] = AppConstants.defaultLabels[52].toCharArray();
            AppConstants.commandLabels[14] = AppConstants.defaultLabels[53].toCharArray();
            AppConstants.commandLabels[15] = AppConstants.defaultLabels[32].toCharArray();
            AppConstants.commandLabels[16] = AppConstants.defaultLabels[34].toCharArray();
            AppConstants.commandLabels[17] = AppConstants.defaultLabels[1].toCharArray();
            AppConstants.commandLabels[18] = AppConstants.defaultLabels[35].toCharArray();
            AppConstants.commandLabels[19] = AppConstants.defaultLabels[40].toCharArray();
            AppConstants.commandLabels[20] = AppConstants.defaultLabels[49].toCharArray();
            AppConstants.commandLabels[21] = AppConstants.defaultLabels[50].toCharArray();
            AppConstants.commandLabels[22] = AppConstants.defaultLabels[67].toCharArray();
            AppConstants.commandLabels[23] = AppConstants.defaultLabels[69].toCharArray();
            AppConstants.commandLabels[24] = "Help".toCharArray();
            // Device capabilities are detected only when no saved record could be read. Otherwise
            // the stored values from readSettings stand.
            if (!this.settingsLoaded) {
                this.deviceSettings.detect();
            }
            // Initial capacity is 2000 bytes. The stream grows beyond that as needed.
            this.outBuffer = new ByteArrayOutputStream(2000);
            this.canvas.setupLayout();
            this.softKeys.initialize();
            this.busyPopup.initView();
            this.optionsMenu.onShow();
            // Both capabilities are read once here. When one is false, the loop skips that pointer
            // slot entirely.
            this.hasPointer = this.canvas.hasPointerEvents();
            this.hasPointerMotion = this.canvas.hasPointerMotionEvents();
            // A single main screen. It is reset now and its init is called later, in start.
            this.mainScreens = new BaseScreen[1];
            this.mainScreens[0] = new ScreenInit(this);
            this.phase = 0;
            this.mainScreens[0].reset();
        }
        catch (final Exception ex) {}
        // This sits outside the try, so the midlet is told loading finished even when a step above
        // threw.
        this.midlet.onLoaded();
    }
    
    /**
     * With resume set, only leavePause runs, under renderLock. Otherwise this is the first start:
     * it sets running, shows the first screen and starts the worker thread. The thread starts
     * after a screen is on the stack, so the loop never begins with an empty stack on this path.
     */
    public final void start(final boolean resume) {
        try {
            if (resume) {
                synchronized (this.renderLock) {
                    this.leavePause();
                }
                return;
            }
            this.running = true;
            this.mainScreens[0].init();
            final long elapsed;
            // keep the splash visible for at least two seconds
            if ((elapsed = System.currentTimeMillis() - this.startTime) < 2000L) {
                try {
                    Thread.sleep(2000L - elapsed);
                }
                catch (final InterruptedException ex) {}
            }
            this.canvas.releaseLogo();
            if (this.settings.hasPendingNotice()) {
                Notifier.of(this).flush();
            }
            // The first screen depends on stored settings. Terms not yet accepted gives
            // TermsScreen. Accepted but not answered gives CountdownScreen. Otherwise the start
            // screen is shown and Notifier is started. Each screen's onShow runs before pushScreen
            // activates it.
            if (!this.settings.isAccepted()) {
                final TermsScreen termsScreen;
                (termsScreen = new TermsScreen(this, this.canvas)).onShow();
                this.pushScreen(termsScreen);
            }
            else if (!this.settings.isAnswered()) {
                final CountdownScreen countdownScreen;
                (countdownScreen = new CountdownScreen(this, this.canvas)).onShow();
                this.pushScreen(countdownScreen);
            }
            else {
                this.startScreen.onShow();
                this.pushScreen(this.startScreen);
                Notifier.of(this).start();
            }
            new Thread(this, "MainEventThread").start();
        }
        catch (final Exception ex2) {}
    }
    
    /**
     * Stops the loop at its next check and asks the platform to destroy the midlet. Exceptions are
     * swallowed.
     */
    public final void destroy() {
        try {
            this.running = false;
            this.midlet.notifyDestroyed();
        }
        catch (final Exception ex) {}
    }
    
    /**
     * The loop re-checks running inside renderLock, so it returns at its next iteration.
     */
    public final void pause() {
        synchronized (this.renderLock) {
            this.running = false;
        }
    }
    
    /**
     * Stale key input is cleared before a new worker thread starts, so keys pressed while paused
     * are not replayed.
     */
    public final void resume() {
        synchronized (this.keyLock) {
            this.keyQueueSize = 0;
            this.keyReleaseQueueSize = 0;
        }
        synchronized (this.keyReleaseLock) {
            this.keyReleaseQueueSize = 0;
        }
        synchronized (this.renderLock) {
            this.running = true;
            new Thread(this, "ResumeThread").start();
        }
    }
    
    /**
     * Marks the app paused and stops the loop. An open options menu is closed. Each softkey gets
     * command 0 pushed over its current command, and leavePause pops those back. The screen is
     * then redrawn with the dialog.
     */
    public final void enterPause() {
        try {
            this.setPaused(true);
            this.running = false;
            if (this.currentScreen() instanceof OptionsMenu) {
                this.popScreen();
            }
            this.softKeys.pushLeft(0);
            this.softKeys.pushMiddle(0);
            this.softKeys.pushRight(0);
            this.softKeys.commit();
            this.canvas.resetTicks(0);
            this.canvas.drawDialog();
            this.canvas.flushRegion(1);
        }
        catch (final Exception ex) {}
    }
    
    /**
     * Undoes enterPause: it restores the softkeys, refocuses the top screen and starts a new
     * worker thread. lastActivityTime is reset first so the idle check does not pause again at
     * once. When the canvas width has changed, a relayout follows.
     */
    public final void leavePause() {
        try {
            this.setPaused(false);
            this.lastActivityTime = System.currentTimeMillis();
            this.softKeys.popLeft();
            this.softKeys.popMiddle();
            this.softKeys.popRight();
            this.softKeys.commit();
            this.currentScreen().setFocus(true);
            this.canvas.flushRegion(1);
            this.running = true;
            new Thread(this, "ResumeThread").start();
            final int viewWidth = this.canvas.getViewWidth();
            // only redraw when the screen size changed while suspended
            if (viewWidth == this.canvas.getWidth()) {
                return;
            }
            // Paints a black screen with a centred label followed by "..." as a placeholder. It
            // then clears the pixel buffer and records the new size as pending. resetView applies
            // the pending size if the orientation test requires it.
            try {
                final Graphics graphics = this.canvas.getOffscreenGraphics();
                final int width = this.canvas.getWidth();
                final int height = this.canvas.getHeight();
                graphics.setColor(0, 0, 0);
                graphics.setClip(0, 0, width, height);
                graphics.fillRect(0, 0, width, height);
                graphics.setColor(255, 255, 255);
                graphics.drawString(new StringBuffer().append(AppConstants.defaultLabels[19]).append("...").toString(), width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER);
                this.canvas.flushGraphics(0, 0, width, height);
                int[] array;
                for (int length = (array = this.canvas.getPixels()).length, i = 0; i < length; ++i) {
                    array[i] = 0;
                }
                this.canvas.setRepaintRequested(false);
                this.canvas.setPaintPending(true);
                this.canvas.setPendingWidth(width);
                this.canvas.setPendingHeight(height);
                this.resetView();
            }
            catch (final Exception ex) {}
        }
        catch (final Exception ex2) {}
    }
    
    public final void run() {
        this.runLoop();
    }
    
    /**
     * One iteration does the following in order: a queued event, lookup polling, one key press,
     * one key release, repeat and hold handling, pointer press, drag and release, and then the
     * idle check with busy-popup animation. When the timer is due, the timer tick replaces all of
     * that for the iteration. The loop never sleeps, so its pace comes only from the time checks.
     */
    private void runLoop() {
        while (this.running) {
            synchronized (this.renderLock) {
                if (!this.running) {
                    return;
                }
                // Pending alerts are checked between stages, so an alert raised by a callback or
                // by lookup polling is pushed before the next input is dispatched to the screens.
                if (this.alertPending) {
                    this.applyAlert();
                }
                int queued;
                // Only the count is read under queueLock. processQueuedEvent pops one event
                // itself, so each iteration handles at most one.
                synchronized (this.queueLock) {
                    queued = this.queuedEvents;
                }
                if (queued > 0) {
                    this.processQueuedEvent();
                }
                if (this.alertPending) {
                    this.applyAlert();
                }
                Tickable timerTask;
                long timerInterval;
                synchronized (this.timerLock) {
                    timerTask = this.timerTask;
                    timerInterval = this.timerInterval;
                }
                // If a timer is set and its interval has passed, the else branch runs only the
                // tick. For example, with a 1000 ms interval set at time t, a check at t+1001
                // ticks and restarts the period.
                if (timerTask == null || System.currentTimeMillis() - this.timerStart <= timerInterval) {
                    if (System.currentTimeMillis() - this.lastPollTime > 50L) {
                        // State 2 fails with code 500 once 120000 ms have passed since
                        // startLookup. State 3 hands a non-null response to handleMessage. State 4
                        // resets the client and calls onFinished. State 5 copies the error under
                        // alertLock, resets the client, and notifies lookupPage in preference to
                        // listener.
                        switch (this.lookupClient.getState()) {
                            case 2: {
                                if (System.currentTimeMillis() - this.lookupStartTime > 120000L) {
                                    this.lookupClient.fail(500, "MSG: 500-10");
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                final String response;
                                if ((response = this.lookupClient.getResponse()) != null) {
                                    this.handleMessage(response);
                                    break;
                                }
                                break;
                            }
                            case 4: {
                                this.lookupClient.reset();
                                if (this.listener != null) {
                                    this.listener.onFinished();
                                    break;
                                }
                                break;
                            }
                            case 5: {
                                synchronized (this.alertLock) {
                                    final String[] array = new String[2];
                                    this.alertCode = this.lookupClient.getError(array);
                                    this.alertText = array[0];
                                    this.alertDetail = array[1];
                                }
                                this.lookupClient.reset();
                                if (this.lookupPage != null) {
                                    this.lookupPage.onClose();
                                    break;
                                }
                                if (this.listener != null) {
                                    this.listener.onFailed(this.alertCode);
                                    break;
                                }
                                break;
                            }
                        }
                        // Updated after every poll, whatever the state, so the next poll waits
                        // another 50 ms.
                        this.lastPollTime = System.currentTimeMillis();
                    }
                    if (this.alertPending) {
                        this.applyAlert();
                    }
                    // Integer.MAX_VALUE marks an empty queue, and key code 0 is ignored as well.
                    // The dequeue shifts the whole array left by one.
                    int keyCode;
                    synchronized (this.keyLock) {
                        if (this.keyQueueSize > 0) {
                            keyCode = this.keyQueue[0];
                            --this.keyQueueSize;
                            System.arraycopy(this.keyQueue, 1, this.keyQueue, 0, this.keyQueue.length - 1);
                        }
                        else {
                            keyCode = Integer.MAX_VALUE;
                        }
                    }
                    if (keyCode != Integer.MAX_VALUE && keyCode != 0) {
                        // Softkey presses are not sent to screens. Softkeys act only on release
                        // below. Any other press goes to the top screen and arms hold-repeat
                        // through keyHeld.
                        if (keyCode != AppController.KEY_SOFT_LEFT && keyCode != AppController.KEY_SOFT_MIDDLE && keyCode != AppController.KEY_SOFT_RIGHT && this.stackDepth > 0) {
                            this.screenStack[this.stackDepth - 1].onKeyPressed(keyCode);
                        }
                        this.lastKeyTime = System.currentTimeMillis();
                        this.keyHeld = true;
                        this.lastActivityTime = System.currentTimeMillis();
                    }
                    int command;
                    synchronized (this.keyReleaseLock) {
                        if (this.keyReleaseQueueSize > 0) {
                            command = this.keyReleaseQueue[0];
                            --this.keyReleaseQueueSize;
                            System.arraycopy(this.keyReleaseQueue, 1, this.keyReleaseQueue, 0, this.keyReleaseQueue.length - 1);
                        }
                        else {
                            command = Integer.MAX_VALUE;
                        }
                    }
                    // The left and right softkeys flash keys 1 and 3 and send that key's current
                    // command. The middle softkey, or any key whose game action is FIRE, flashes
                    // key 2 and sends the middle command, except for codes 53, 97 and 106. Those
                    // codes and every other release go to onKeyReleased instead.
                    if (command != Integer.MAX_VALUE && command != 0) {
                        if (command == AppController.KEY_SOFT_LEFT) {
                            if (this.stackDepth > 0) {
                                this.softKeys.flashSoftKey(1);
                                this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekLeft());
                            }
                        }
                        else if (command == AppController.KEY_SOFT_RIGHT) {
                            if (this.stackDepth > 0) {
                                this.softKeys.flashSoftKey(3);
                                this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekRight());
                            }
                        }
                        else if (((command == AppController.KEY_SOFT_MIDDLE && command != 53) || (this.canvas.getGameAction(command) == Canvas.FIRE && command != 53)) && command != 97 && command != 106) {
                            if (this.stackDepth > 0) {
                                this.softKeys.flashSoftKey(2);
                                this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekMiddle());
                            }
                        }
                        else {
                            if (this.stackDepth > 0) {
                                this.screenStack[this.stackDepth - 1].onKeyReleased(command);
                            }
                            this.lastKeyTime = System.currentTimeMillis();
                        }
                        this.keyHeld = false;
                        this.lastActivityTime = System.currentTimeMillis();
                    }
                    // A repeat only refreshes the idle timer. The repeated key itself is not
                    // dispatched, because hold-repeat comes from the key states below.
                    int repeatedKey;
                    synchronized (this.repeatLock) {
                        if (!this.repeatHandled) {
                            repeatedKey = this.repeatedKey;
                            this.repeatHandled = true;
                        }
                        else {
                            repeatedKey = Integer.MAX_VALUE;
                        }
                    }
                    if (repeatedKey != Integer.MAX_VALUE && repeatedKey != 0) {
                        this.lastActivityTime = System.currentTimeMillis();
                    }
                    int heldKeys;
                    // key repeat while a key is held down
                    if ((heldKeys = this.canvas.readKeyStates()) != 0 && this.keyHeld) {
                        if (this.firstHold) {
                            if (System.currentTimeMillis() - this.lastKeyTime > this.firstRepeatDelay) {
                                this.lastKeyTime = System.currentTimeMillis();
                                this.repeatStartTime = this.lastKeyTime;
                                this.firstHold = false;
                            }
                        }
                        else {
                            final long sinceLastKey = System.currentTimeMillis() - this.lastKeyTime;
                            if (System.currentTimeMillis() - this.repeatStartTime > this.fastRepeatAfter) {
                                if (sinceLastKey > this.repeatInterval >> 1) {
                                    this.lastKeyTime = System.currentTimeMillis();
                                    if (this.stackDepth > 0) {
                                        this.screenStack[this.stackDepth - 1].onKeyStates(heldKeys);
                                    }
                                }
                            }
                            else if (sinceLastKey > this.repeatInterval) {
                                this.lastKeyTime = System.currentTimeMillis();
                                if (this.stackDepth > 0) {
                                    this.screenStack[this.stackDepth - 1].onKeyStates(heldKeys);
                                }
                            }
                        }
                        this.lastActivityTime = System.currentTimeMillis();
                    }
                    if (this.hasPointer) {
                        int x = 0;
                        int y = 0;
                        boolean pointerHandled;
                        synchronized (this.pointerLock) {
                            if (!(pointerHandled = this.pointerHandled)) {
                                x = this.pointerX;
                                y = this.pointerY;
                                this.pointerHandled = true;
                            }
                        }
                        if (!pointerHandled) {
                            // The tap is hit-tested against the softkey bar. When the canvas is
                            // clipped and not in pointer layout, the keys are told apart by y
                            // bands. Otherwise they are told apart by x bands. The left key is
                            // tested first, so a tap in overlapping bands counts as the left key.
                            final LayoutPanel layoutPanel = this.softKeys.getSoftKeyBar();
                            // taps on the softkey bar act as softkey presses
                            if (x >= layoutPanel.originX && x <= layoutPanel.maxX && y >= layoutPanel.originY && y <= layoutPanel.maxY) {
                                this.pressOnSoftKeyBar = true;
                                if (this.canvas.isClipped() && !this.canvas.isPointerLayout()) {
                                    if (y >= layoutPanel.leftKeyTop) {
                                        if (this.stackDepth > 0) {
                                            this.softKeys.flashSoftKey(1);
                                            this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekLeft());
                                        }
                                    }
                                    else if (y >= layoutPanel.midKeyTop && y <= layoutPanel.midKeyBottom) {
                                        if (this.stackDepth > 0) {
                                            this.softKeys.flashSoftKey(2);
                                            this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekMiddle());
                                        }
                                    }
                                    else if (y <= layoutPanel.rightKeyBottom && this.stackDepth > 0) {
                                        this.softKeys.flashSoftKey(3);
                                        this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekRight());
                                    }
                                }
                                else if (x <= layoutPanel.leftKeyRight) {
                                    if (this.stackDepth > 0) {
                                        this.softKeys.flashSoftKey(1);
                                        this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekLeft());
                                    }
                                }
                                else if (x >= layoutPanel.midKeyLeft && x <= layoutPanel.midKeyRight) {
                                    if (this.stackDepth > 0) {
                                        this.softKeys.flashSoftKey(2);
                                        this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekMiddle());
                                    }
                                }
                                else if (x >= layoutPanel.rightKeyLeft && this.stackDepth > 0) {
                                    this.softKeys.flashSoftKey(3);
                                    this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekRight());
                                }
                            }
                            else {
                                // A tap outside the bar goes to the top screen as a plain press.
                                // Clearing the flag lets the following drags through.
                                this.pressOnSoftKeyBar = false;
                                if (this.stackDepth > 0) {
                                    this.screenStack[this.stackDepth - 1].pointerPressed(x, y);
                                }
                            }
                            this.lastActivityTime = System.currentTimeMillis();
                        }
                    }
                    if (this.hasPointerMotion) {
                        int x = 0;
                        int y = 0;
                        boolean dragHandled;
                        synchronized (this.dragLock) {
                            if (!(dragHandled = this.dragHandled)) {
                                x = this.dragX;
                                y = this.dragY;
                                this.dragHandled = true;
                            }
                        }
                        if (!dragHandled) {
                            // Drags that started on the softkey bar are dropped, but they still
                            // count as activity.
                            if (!this.pressOnSoftKeyBar && this.stackDepth > 0) {
                                this.screenStack[this.stackDepth - 1].pointerDragged(x, y);
                            }
                            this.lastActivityTime = System.currentTimeMillis();
                        }
                    }
                    if (this.hasPointer) {
                        int x = 0;
                        int y = 0;
                        boolean releaseHandled;
                        synchronized (this.releaseLock) {
                            if (!(releaseHandled = this.releaseHandled)) {
                                x = this.releaseX;
                                y = this.releaseY;
                                this.releaseHandled = true;
                            }
                        }
                        // A release is always passed to the screen, even when the press was on the
                        // softkey bar.
                        if (!releaseHandled) {
                            if (this.stackDepth > 0) {
                                this.screenStack[this.stackDepth - 1].pointerReleased(x, y);
                            }
                            this.lastActivityTime = System.currentTimeMillis();
                        }
                    }
                    if (this.alertPending) {
                        this.applyAlert();
                    }
                    // 1200000 ms is twenty minutes. Within that time the busy popup is animated
                    // while its phase is 2. State 5 is reset to 0. Any other nonzero state
                    // advances a frame once more than 500 ms have passed since getStartTime. The
                    // popup is redrawn only when dirty.
                    if (System.currentTimeMillis() - this.lastActivityTime <= 1200000L) {
                        if (this.busyPopup.phase == 2) {
                            final int busyPopupState;
                            if ((busyPopupState = this.busyPopup.getState()) != 0) {
                                if (busyPopupState == 5) {
                                    this.busyPopup.setState(0);
                                    this.busyPopup.setDirty(true);
                                }
                                else if (System.currentTimeMillis() - this.busyPopup.getStartTime() > 500L) {
                                    this.busyPopup.advanceFrame();
                                    this.busyPopup.setDirty(true);
                                }
                            }
                            if (this.busyPopup.isDirty()) {
                                this.busyPopup.setDirty(false);
                                this.busyPopup.redraw();
                                this.canvas.flushRegion(1);
                            }
                        }
                        continue;
                    }
                    // no activity for twenty minutes
                    this.enterPause();
                    return;
                }
                else {
                    // The tick runs under renderLock. The period restarts after the tick, so a
                    // slow tick delays the next one.
                    timerTask.tick();
                    this.timerStart = System.currentTimeMillis();
                }
            }
        }
    }
    
    /**
     * Appends under keyLock. When the queue is full, entries shift left and the new code goes into
     * the last slot. For example, [a,b,c,d] plus e becomes [b,c,d,e].
     */
    public final void queueKey(final int keyCode) {
        synchronized (this.keyLock) {
            if (this.keyQueueSize < this.keyQueue.length) {
                this.keyQueue[this.keyQueueSize++] = keyCode;
            }
            else {
                System.arraycopy(this.keyQueue, 1, this.keyQueue, 0, this.keyQueue.length - 1);
                this.keyQueue[this.keyQueueSize - 1] = keyCode;
            }
        }
    }
    
    /**
     * Overwrites the slot. Only the latest repeat since the loop last looked is kept.
     */
    public final void queueKeyRepeat(final int repeatedKey) {
        synchronized (this.repeatLock) {
            this.repeatedKey = repeatedKey;
            this.repeatHandled = false;
        }
    }
    
    /**
     * Same full-queue rule as queueKey: the oldest release is dropped.
     */
    public final void queueKeyRelease(final int command) {
        synchronized (this.keyReleaseLock) {
            if (this.keyReleaseQueueSize < this.keyReleaseQueue.length) {
                this.keyReleaseQueue[this.keyReleaseQueueSize++] = command;
            }
            else {
                System.arraycopy(this.keyReleaseQueue, 1, this.keyReleaseQueue, 0, this.keyReleaseQueue.length - 1);
                this.keyReleaseQueue[this.keyReleaseQueueSize - 1] = command;
            }
        }
    }
    
    /**
     * Only the latest press is kept. A second press before the loop reads the slot replaces the
     * first. queueDrag and queuePointerRelease behave the same way.
     */
    public final void queuePointer(final int pointerX, final int pointerY) {
        synchronized (this.pointerLock) {
            this.pointerX = pointerX;
            this.pointerY = pointerY;
            this.pointerHandled = false;
        }
    }
    
    public final void queueDrag(final int dragX, final int dragY) {
        synchronized (this.dragLock) {
            this.dragX = dragX;
            this.dragY = dragY;
            this.dragHandled = false;
        }
    }
    
    public final void queuePointerRelease(final int releaseX, final int releaseY) {
        synchronized (this.releaseLock) {
            this.releaseX = releaseX;
            this.releaseY = releaseY;
            this.releaseHandled = false;
        }
    }
    
    /**
     * Runs on the worker thread from a screen's onCommand. The two readKeyStates results are
     * discarded. Each case returns, so exactly one action runs per command.
     */
    public final void handleCommand(final int command) {
        this.canvas.readKeyStates();
        this.canvas.readKeyStates();
        switch (command) {
            case 1: {
                final MenuScreen menuScreen;
                (menuScreen = new MenuScreen(this, this.canvas)).currentGroup = this.mainScreens[0].getMenuGroup();
                menuScreen.currentGroup.position = 0;
                menuScreen.onShow();
                this.pushScreen(menuScreen);
                return;
            }
            case 3: {
                this.popScreen();
                return;
            }
            // When the screen below the top is a CountdownScreen, this command only expires it.
            // Otherwise it cancels the lookup. exiting is cleared first, so the listener's
            // onCancelled does run. A waiting lookupPage is then opened and forgotten.
            case 6: {
                final InputListener previousScreen;
                if ((previousScreen = this.previousScreen()) instanceof CountdownScreen) {
                    ((CountdownScreen)previousScreen).onExpired();
                    return;
                }
                this.exiting = false;
                this.lookupClient.cancel();
                if (this.listener != null) {
                    if (!this.exiting) {
                        this.listener.onCancelled();
                    }
                }
                if (this.lookupPage != null) {
                    this.lookupPage.onOpen();
                    this.lookupPage = null;
                    return;
                }
                return;
            }
            case 7: {
                // Disarms the alert so applyAlert will not show it again, then closes the dialog.
                synchronized (this.alertLock) {
                    if (this.alertState == 1) {
                        this.alertState = 0;
                        this.alertPending = false;
                    }
                }
                this.popScreen();
                return;
            }
            case 10: {
                this.pushScreen(this.optionsMenu);
                return;
            }
            // After the pop, command 11 is re-sent to the newly exposed screen. This needs at
            // least two screens on the stack beforehand, or the index becomes -1.
            case 11: {
                this.popScreen();
                this.screenStack[this.stackDepth - 1].onCommand(11);
                return;
            }
            case 12: {
                this.popScreen();
                this.exitApp();
                return;
            }
            // Cases 19, 18 and 24 replace the top screen in place, so stack depth is unchanged.
            case 19: {
                final ResultScreen resultScreen;
                (resultScreen = new ResultScreen(this, this.canvas)).onShow();
                this.switchScreen(resultScreen);
                return;
            }
            case 18: {
                final SearchFormPage searchFormPage;
                (searchFormPage = new SearchFormPage(this, this.canvas)).onShow();
                this.switchScreen(searchFormPage);
                return;
            }
            case 24: {
                final ProfileScreen profileScreen;
                (profileScreen = new ProfileScreen(this, this.canvas)).onShow();
                this.switchScreen(profileScreen);
                return;
            }
            // Other positive commands go to the screen beneath the top one. Nothing happens when
            // fewer than two screens exist.
            default: {
                if (command > 0 && this.stackDepth - 2 >= 0) {
                    this.screenStack[this.stackDepth - 2].onCommand(command);
                }
                return;
            }
        }
    }
    
    /**
     * The old top is deactivated before the new one is activated. This does not check the
     * seven-slot bound.
     */
    public final void pushScreen(final InputListener inputListener) {
        if (this.stackDepth > 0) {
            this.screenStack[this.stackDepth - 1].onDeactivate();
        }
        this.screenStack[this.stackDepth++] = inputListener;
        inputListener.onActivate();
    }
    
    /**
     * With two or more screens, the new top is reactivated. With one, the stack becomes empty and
     * nothing is activated. With none, this is a no-op.
     */
    public final void popScreen() {
        if (this.stackDepth > 1) {
            this.screenStack[--this.stackDepth].onDeactivate();
            this.screenStack[this.stackDepth] = null;
            this.screenStack[this.stackDepth - 1].onActivate();
        }
        else if (this.stackDepth == 1) {
            this.screenStack[--this.stackDepth].onDeactivate();
            this.screenStack[this.stackDepth] = null;
        }
    }
    
    /**
     * With two or more screens, the top is removed and the one below gets setFocus(false) rather
     * than onActivate. With one screen, nothing is removed and the new screen is pushed above it.
     * For example, depth 1 becomes depth 2.
     */
    public final void replaceTopScreen(final InputListener inputListener) {
        if (this.stackDepth > 1) {
            this.screenStack[--this.stackDepth].onDeactivate();
            this.screenStack[this.stackDepth] = null;
            this.screenStack[this.stackDepth - 1].setFocus(false);
        }
        this.screenStack[this.stackDepth++] = inputListener;
        inputListener.onActivate();
    }
    
    /**
     * Replaces the top screen, or pushes onto an empty stack, so depth stays the same or goes from
     * 0 to 1.
     */
    public final void switchScreen(final InputListener inputListener) {
        if (this.stackDepth > 0) {
            this.screenStack[--this.stackDepth].onDeactivate();
            this.screenStack[this.stackDepth] = null;
        }
        this.screenStack[this.stackDepth++] = inputListener;
        inputListener.onActivate();
    }
    
    /**
     * With two or more screens, it removes the top, unfocuses the one below and drops it without
     * onDeactivate. Its slot is then overwritten by the new screen. For example, [A,B,C] becomes
     * [A,D].
     */
    public final void popTwoAndPush(final InputListener inputListener) {
        this.redrawRequired = false;
        if (this.stackDepth > 1) {
            this.screenStack[--this.stackDepth].onDeactivate();
            this.screenStack[this.stackDepth] = null;
            this.screenStack[this.stackDepth - 1].setFocus(false);
            --this.stackDepth;
        }
        this.screenStack[this.stackDepth++] = inputListener;
        inputListener.onActivate();
    }
    
    public final OptionsMenu getOptionsMenu() {
        return this.optionsMenu;
    }
    
    public final Dialog getMessageView() {
        return this.messageView;
    }
    
    public final ScriptState getSoftKeys() {
        return this.softKeys;
    }
    
    public final Session getBusyPopup() {
        return this.busyPopup;
    }
    
    public final SearchResultsPage getStartScreen() {
        return this.startScreen;
    }
    
    public final void setStartScreen(final SearchResultsPage startScreen) {
        this.startScreen = startScreen;
    }
    
    public final LoaderState getLookupClient() {
        return this.lookupClient;
    }
    
    public final RecordStorage getRecordStore() {
        return this.recordStore;
    }
    
    public final BrandingImages getBrandingImages() {
        return this.brandingImages;
    }
    
    public final AppMidlet getMidlet() {
        return this.midlet;
    }
    
    /**
     * Read under settingsLock. The field is only assigned in the constructor.
     */
    public final SaveSlot getSettings() {
        synchronized (this.settingsLock) {
            return this.settings;
        }
    }
    
    public final BrandStore getBrandStore() {
        return this.brandStore;
    }
    
    /**
     * Returns null on an empty stack. resetView and leavePause call setFocus on the result without
     * a null check.
     */
    public final InputListener currentScreen() {
        if (this.stackDepth > 0) {
            return this.screenStack[this.stackDepth - 1];
        }
        return null;
    }
    
    /**
     * The start time is recorded before connecting, so the 120000 ms timeout in the loop counts
     * from this call.
     */
    public final void startLookup(final StateListener listener) {
        this.lookupStartTime = System.currentTimeMillis();
        this.listener = listener;
        this.lookupClient.connect(listener);
    }
    
    /**
     * Any exception from handleAnswer is swallowed, so a bad response leaves the client state to
     * the client.
     */
    private void handleMessage(final String message) {
        try {
            this.lookupClient.handleAnswer(message);
        }
        catch (final Exception ex) {}
    }
    
    /**
     * Only arms the alert. The dialog is pushed by applyAlert on the worker thread at its next
     * check. alertPending is volatile, so the loop sees it without taking alertLock.
     */
    public final void setAlert(final int code, final String alertText, final String alertDetail) {
        synchronized (this.alertLock) {
            this.alertState = 1;
            this.alertCode = 600;
            this.alertText = alertText;
            this.alertDetail = alertDetail;
            this.alertPending = true;
        }
    }
    
    /**
     * Shows a busy popup, saves device settings, cancels any active lookup, flushes pending
     * notices and destroys the midlet. drainKeyReleases runs between the steps so a left-softkey
     * release or tap during shutdown still reaches the top screen. exiting is set before cancel,
     * so the listener's onCancelled is skipped.
     */
    public final void exitApp() {
        try {
            this.busyPopup.title = AppConstants.defaultLabels[24].toCharArray();
            this.busyPopup.setMessage(new StringBuffer("<s2><p>").append(AppConstants.defaultLabels[36]).append("...</p><s2>").toString().toCharArray());
            this.busyPopup.start();
            this.drainKeyReleases();
            try {
                this.saveSettings();
            }
            catch (final Exception ex) {}
            this.drainKeyReleases();
            this.drainKeyReleases();
            this.drainKeyReleases();
            if (this.lookupClient.getState() != 1) {
                this.exiting = true;
                this.lookupClient.cancel();
                if (this.listener != null) {
                    if (!this.exiting) {
                        this.listener.onCancelled();
                    }
                }
                if (this.lookupPage != null) {
                    this.lookupPage.onOpen();
                    this.lookupPage = null;
                }
            }
            this.drainKeyReleases();
            this.drainKeyReleases();
            if (this.settings.hasPendingNotice()) {
                Notifier.of(this).flush();
            }
            this.midlet.destroyApp(true);
        }
        catch (final Exception ex2) {}
    }
    
    /**
     * Nothing is added once 50 events are queued. Every call also queues a type-2 event, but one
     * such event runs every pending task. For example, after three calls the first event runs all
     * three tasks and the other two find none.
     */
    public final void addTask(final Tickable tickable) {
        synchronized (this.queueLock) {
            if (this.queuedEvents < 50) {
                if (this.pendingTaskCount < this.pendingTasks.length) {
                    this.pendingTasks[this.pendingTaskCount++] = tickable;
                    this.queueTypes[this.queuedEvents++] = 2;
                }
                else {
                    System.arraycopy(this.pendingTasks, 1, this.pendingTasks, 0, this.pendingTaskCount - 1);
                    --this.pendingTaskCount;
                    this.pendingTasks[this.pendingTaskCount++] = tickable;
                    this.queueTypes[this.queuedEvents++] = 2;
                }
            }
        }
    }
    
    /**
     * Replaces any earlier timer. timeout is in milliseconds, and the tick repeats each period
     * until clearTimer.
     */
    public final void setTimer(final Tickable timerTask, final int timeout) {
        synchronized (this.timerLock) {
            this.timerTask = timerTask;
            this.timerInterval = timeout;
            this.timerStart = System.currentTimeMillis();
        }
    }
    
    public final void clearTimer() {
        synchronized (this.timerLock) {
            this.timerTask = null;
        }
    }
    
    /**
     * The request is silently dropped once 50 events are pending. queueRelayout does the same.
     */
    public final void queueRepaint() {
        synchronized (this.queueLock) {
            if (this.queuedEvents < 50) {
                this.queueTypes[this.queuedEvents++] = 1;
            }
        }
    }
    
    public final void queueRelayout() {
        synchronized (this.queueLock) {
            if (this.queuedEvents < 50) {
                this.queueTypes[this.queuedEvents++] = 3;
            }
        }
    }
    
    /**
     * Portrait pending size (width <= height) needs a relayout when the canvas is clipped.
     * Landscape needs one when it is not. Both isKnownDevice branches give the same result. For
     * example, a pending 240x320 on a clipped canvas applies the size and updates the softkeys,
     * popup and options menu. The top two screens are then refocused and a repaint is flagged.
     */
    public final void resetView() {
        synchronized (this.canvas.paintLock) {
            int needsRelayout = 0;
            if (this.canvas.getPendingWidth() <= this.canvas.getPendingHeight()) {
                if (DeviceCapabilities.isKnownDevice()) {
                    if (this.canvas.isClipped()) {
                        needsRelayout = 1;
                    }
                }
                else if (this.canvas.isClipped()) {
                    needsRelayout = 1;
                }
            }
            else if (DeviceCapabilities.isKnownDevice()) {
                if (!this.canvas.isClipped()) {
                    needsRelayout = 1;
                }
            }
            else if (!this.canvas.isClipped()) {
                needsRelayout = 1;
            }
            if (needsRelayout == 1) {
                this.canvas.applyPendingSize();
                this.softKeys.update();
                this.busyPopup.updateView();
                this.optionsMenu.onResume();
            }
            this.softKeys.commit();
            if (this.previousScreen() != null) {
                this.previousScreen().setFocus(true);
            }
            this.currentScreen().setFocus(true);
            this.canvas.resetTicks(0);
            this.canvas.drawDialog();
            this.canvas.setRepaintRequested(true);
            this.canvas.setPaintPending(false);
            this.canvas.flushRegion(1);
        }
    }
    
    /**
     * Pops the most recent event. Type 2 runs tasks while holding queueLock. Java monitors are
     * reentrant, so a task may call addTask. Because the loop re-reads pendingTaskCount, a task
     * added that way runs in the same pass before the count is reset.
     */
    private void processQueuedEvent() {
        int eventType;
        synchronized (this.queueLock) {
            eventType = this.queueTypes[--this.queuedEvents];
        }
        switch (eventType) {
            case 1: {
                this.canvas.flushRegion(1);
                synchronized (this.canvas.paintLock) {
                    this.canvas.setRepaintRequested(true);
                }
                break;
            }
            case 2: {
                synchronized (this.queueLock) {
                    for (int i = 0; i < this.pendingTaskCount; ++i) {
                        if (this.pendingTasks[i] != null) {
                            this.pendingTasks[i].tick();
                        }
                    }
                    this.pendingTaskCount = 0;
                }
                break;
            }
            // Uses the same relayout test as resetView, but without resetting ticks or drawing the
            // dialog.
            case 3: {
                synchronized (this.canvas.paintLock) {
                    int needsRelayout = 0;
                    if (this.canvas.getPendingWidth() <= this.canvas.getPendingHeight()) {
                        if (DeviceCapabilities.isKnownDevice()) {
                            if (this.canvas.isClipped()) {
                                needsRelayout = 1;
                            }
                        }
                        else if (this.canvas.isClipped()) {
                            needsRelayout = 1;
                        }
                    }
                    else if (DeviceCapabilities.isKnownDevice()) {
                        if (!this.canvas.isClipped()) {
                            needsRelayout = 1;
                        }
                    }
                    else if (!this.canvas.isClipped()) {
                        needsRelayout = 1;
                    }
                    if (needsRelayout == 1) {
                        this.canvas.applyPendingSize();
                        this.softKeys.update();
                        this.busyPopup.updateView();
                        this.optionsMenu.onResume();
                    }
                    this.softKeys.commit();
                    if (this.previousScreen() != null) {
                        this.previousScreen().setFocus(true);
                    }
                    this.currentScreen().setFocus(true);
                    this.canvas.setRepaintRequested(true);
                    this.canvas.setPaintPending(false);
                    this.canvas.flushRegion(1);
                }
                return;
            }
            default:
                break;
        }
    }
    
    /**
     * Any exception from platformRequest is swallowed, so an unsupported URL does nothing.
     */
    public final void openPlatformUrl(final String url) {
        try {
            this.midlet.platformRequest(url);
        }
        catch (final Exception ex) {}
    }
    
    /**
     * When the lookup is in any state other than 1, it is cancelled with exiting set, which skips
     * the listener's onCancelled. The page is opened at once either way. lookupPage is always null
     * when this returns.
     */
    public final void setLookupPage(final Lifecycle lookupPage) {
        if (this.lookupClient.getState() != 1) {
            this.lookupPage = lookupPage;
            this.exiting = true;
            this.lookupClient.cancel();
            if (this.listener != null) {
                if (!this.exiting) {
                    this.listener.onCancelled();
                }
            }
            if (this.lookupPage != null) {
                this.lookupPage.onOpen();
                this.lookupPage = null;
            }
        }
        else {
            lookupPage.onOpen();
            this.lookupPage = null;
        }
    }
    
    /**
     * The argument is not compared. Any call clears the current listener, and clearLookupPage
     * works the same way.
     */
    public final void clearListener(final StateListener listener) {
        this.listener = null;
    }
    
    public final void clearLookupPage(final Lifecycle lifecycle) {
        this.lookupPage = null;
    }
    
    /**
     * alertPending is cleared before the state is read. A dialog is pushed only while alertState
     * is 1, and command 7 on its softkeys later disarms it. The busy popup is stopped first so the
     * dialog is not drawn over by the animation.
     */
    private void applyAlert() {
        int alertState;
        synchronized (this.alertLock) {
            alertState = this.alertState;
            this.alertPending = false;
        }
        if (alertState == 1) {
            this.busyPopup.stop();
            final String alertText;
            final String alertDetail;
            synchronized (this.alertLock) {
                alertText = this.alertText;
                alertDetail = this.alertDetail;
            }
            this.busyPopup.state = 0;
            this.messageView.setTitle(AppConstants.defaultLabels[25].toCharArray());
            this.messageView.setText(new StringBuffer("<s2><p>").append(alertText).append("</p><s2><p>").append(alertDetail).append("</p><s2>").toString().toCharArray());
            this.messageView.setSoftKeys(0, 0, 7);
            this.messageView.onShow();
            this.pushScreen(this.messageView);
        }
    }
    
    /**
     * Builds the same dialog as applyAlert without checking alertState or stopping the popup. It
     * shows whatever text was stored last, including error strings copied in lookup state 5.
     */
    public final void showAlert() {
        final String text;
        final String detail;
        synchronized (this.alertLock) {
            text = this.alertText;
            detail = this.alertDetail;
        }
        this.busyPopup.state = 0;
        this.messageView.setTitle(AppConstants.defaultLabels[25].toCharArray());
        this.messageView.setText(new StringBuffer("<s2><p>").append(text).append("</p><s2><p>").append(detail).append("</p><s2>").toString().toCharArray());
        this.messageView.setSoftKeys(0, 0, 7);
        this.messageView.onShow();
        this.pushScreen(this.messageView);
    }
    
    /**
     * All values are in milliseconds. Resetting firstHold makes the next held key wait
     * firstRepeatDelay again.
     */
    public final void setHoldTiming(final int repeatInterval, final int firstRepeatDelay, final int fastRepeatAfter) {
        this.repeatInterval = repeatInterval;
        this.firstRepeatDelay = firstRepeatDelay;
        this.fastRepeatAfter = fastRepeatAfter;
        this.firstHold = true;
    }
    
    /**
     * Returns the screen directly beneath the top, or null when fewer than two screens exist.
     */
    private InputListener previousScreen() {
        if (this.stackDepth - 2 >= 0) {
            return this.screenStack[this.stackDepth - 2];
        }
        return null;
    }
    
    /**
     * Sends the current middle-softkey command to the top screen without the flash the loop shows.
     * pressRightSoftKey does the same for the right key.
     */
    public final void pressMiddleSoftKey() {
        if (this.stackDepth > 0) {
            this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekMiddle());
        }
    }
    
    public final void pressRightSoftKey() {
        if (this.stackDepth > 0) {
            this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekRight());
        }
    }
    
    /**
     * Returns false on any failure. The same result is kept in settingsLoaded for loadApplication.
     */
    private boolean loadSettings() {
        boolean settingsLoaded = false;
        try {
            this.settingsLoaded = this.readSettings();
            settingsLoaded = this.settingsLoaded;
        }
        catch (final Exception ex) {}
        return settingsLoaded;
    }
    
    /**
     * Record layout: three UTF strings, seven ints, four booleans, one int, then the language
     * string. This order must match saveSettings exactly. A short record throws partway through,
     * which returns false but leaves the values already set in DeviceCapabilities. The static
     * softkey codes are refreshed from those values before the last two fields are read.
     */
    private boolean readSettings() {
        boolean loaded = false;
        try {
            byte[] loadRecord;
            if ((loadRecord = RecordStorage.loadRecord("device-settings")) != null) {
                DataInputStream dataInputStream;
                DeviceCapabilities.setDeviceId((dataInputStream = new DataInputStream(new ByteArrayInputStream(loadRecord))).readUTF());
                DeviceCapabilities.setBrand(dataInputStream.readUTF());
                DeviceCapabilities.setModel(dataInputStream.readUTF());
                DeviceCapabilities.setLeftSoftkey(dataInputStream.readInt());
                DeviceCapabilities.setMiddleSoftkey(dataInputStream.readInt());
                DeviceCapabilities.setRightSoftkey(dataInputStream.readInt());
                DeviceCapabilities.setClearKey(dataInputStream.readInt());
                DeviceCapabilities.setWmaApi(dataInputStream.readInt());
                DeviceCapabilities.setPimApi(dataInputStream.readInt());
                DeviceCapabilities.setLocApi(dataInputStream.readInt());
                DeviceCapabilities.setSoftkeysKnown(dataInputStream.readBoolean());
                DeviceCapabilities.setKeyEventsEnabled(dataInputStream.readBoolean());
                DeviceCapabilities.setFullScreen(dataInputStream.readBoolean());
                DeviceCapabilities.setKnownDevice(dataInputStream.readBoolean());
                AppController.KEY_SOFT_LEFT = DeviceCapabilities.getLeftSoftkey();
                AppController.KEY_SOFT_MIDDLE = DeviceCapabilities.getMiddleSoftkey();
                AppController.KEY_SOFT_RIGHT = DeviceCapabilities.getRightSoftkey();
                AppController.KEY_CLEAR = DeviceCapabilities.getClearKey();
                DeviceCapabilities.setLastKeyCode(dataInputStream.readInt());
                AppConstants.language = dataInputStream.readUTF();
                loaded = true;
            }
        }
        catch (final Exception ex) {}
        return loaded;
    }
    
    /**
     * Null strings are written as "", so the record always carries three strings and readSettings
     * can parse it. Failures are swallowed, and the streams are closed in finally.
     */
    private void saveSettings() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            if (DeviceCapabilities.getDeviceId() != null) {
                dataOutputStream.writeUTF(DeviceCapabilities.getDeviceId());
            }
            else {
                dataOutputStream.writeUTF("");
            }
            if (DeviceCapabilities.getBrand() != null) {
                dataOutputStream.writeUTF(DeviceCapabilities.getBrand());
            }
            else {
                dataOutputStream.writeUTF("");
            }
            if (DeviceCapabilities.getModel() != null) {
                dataOutputStream.writeUTF(DeviceCapabilities.getModel());
            }
            else {
                dataOutputStream.writeUTF("");
            }
            dataOutputStream.writeInt(DeviceCapabilities.getLeftSoftkey());
            dataOutputStream.writeInt(DeviceCapabilities.getMiddleSoftkey());
            dataOutputStream.writeInt(DeviceCapabilities.getRightSoftkey());
            dataOutputStream.writeInt(DeviceCapabilities.getClearKey());
            dataOutputStream.writeInt(DeviceCapabilities.getWmaApi());
            dataOutputStream.writeInt(DeviceCapabilities.getPimApi());
            dataOutputStream.writeInt(DeviceCapabilities.getLocApi());
            dataOutputStream.writeBoolean(DeviceCapabilities.isSoftkeysKnown());
            dataOutputStream.writeBoolean(DeviceCapabilities.isKeyEventsEnabled());
            dataOutputStream.writeBoolean(DeviceCapabilities.isFullScreen());
            dataOutputStream.writeBoolean(DeviceCapabilities.isKnownDevice());
            dataOutputStream.writeInt(DeviceCapabilities.getLastKeyCode());
            dataOutputStream.writeUTF(AppConstants.language);
            dataOutputStream.flush();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            RecordStorage.saveRecord(byteArray, 0, byteArray.length, "device-settings");
        }
        catch (final Exception ex) {}
        finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            }
            catch (final Exception ex2) {}
        }
    }
    
    /**
     * Prefixes the number with the tel: URI scheme. Exceptions are swallowed.
     */
    public final void dialNumber(final String number) {
        try {
            this.midlet.platformRequest(new StringBuffer("tel:").append(number).toString());
        }
        catch (final Exception ex) {}
    }
    
    /**
     * The flag is read and written under flagLock. The field is also volatile.
     */
    public final boolean isPaused() {
        synchronized (this.flagLock) {
            return this.paused;
        }
    }
    
    private void setPaused(final boolean paused) {
        synchronized (this.flagLock) {
            this.paused = paused;
        }
    }
    
    /**
     * Handles at most one key release and one pointer press per call. Only the left softkey acts,
     * either as a release or as a tap in the left-key band of the softkey bar, and it sends its
     * command without a flash. Other releases only end hold-repeat and refresh activity.
     */
    private void drainKeyReleases() {
        int command;
        synchronized (this.keyReleaseLock) {
            if (this.keyReleaseQueueSize > 0) {
                command = this.keyReleaseQueue[0];
                --this.keyReleaseQueueSize;
                System.arraycopy(this.keyReleaseQueue, 1, this.keyReleaseQueue, 0, this.keyReleaseQueue.length - 1);
            }
            else {
                command = Integer.MAX_VALUE;
            }
        }
        if (command != Integer.MAX_VALUE && command != 0) {
            if (command == AppController.KEY_SOFT_LEFT && this.stackDepth > 0) {
                this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekLeft());
            }
            this.keyHeld = false;
            this.lastActivityTime = System.currentTimeMillis();
        }
        if (this.hasPointer) {
            int x = 0;
            int y = 0;
            boolean pointerHandled;
            synchronized (this.pointerLock) {
                if (!(pointerHandled = this.pointerHandled)) {
                    x = this.pointerX;
                    y = this.pointerY;
                    this.pointerHandled = true;
                }
            }
            if (!pointerHandled) {
                final LayoutPanel layoutPanel = this.softKeys.getSoftKeyBar();
                if (x >= layoutPanel.originX && x <= layoutPanel.maxX && y >= layoutPanel.originY && y <= layoutPanel.maxY) {
                    this.pressOnSoftKeyBar = true;
                    if (this.canvas.isClipped() && !this.canvas.isPointerLayout()) {
                        if (y >= layoutPanel.leftKeyTop && this.stackDepth > 0) {
                            this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekLeft());
                        }
                    }
                    else if (x <= layoutPanel.leftKeyRight && this.stackDepth > 0) {
                        this.screenStack[this.stackDepth - 1].onCommand(this.softKeys.peekLeft());
                    }
                }
                this.lastActivityTime = System.currentTimeMillis();
            }
        }
    }
    
    public final void tick() {
    }
    
    /**
     * Reads a big-endian short count followed by that many modified-UTF strings. A missing
     * resource makes readShort throw, and that exception is caught here. If reading fails after
     * the count, the array is returned with null entries. The caught failure also arms an alert
     * with code 600.
     */
    private String[] loadResources(final String path) {
        String[] array = null;
        InputStream inputStream = null;
        try {
            try {
                inputStream = this.getClass().getResourceAsStream(path);
                final DataInputStream dataInputStream = new DataInputStream(inputStream);
                final short count = dataInputStream.readShort();
                array = new String[count];
                for (int i = 0; i < count; ++i) {
                    array[i] = dataInputStream.readUTF();
                }
            }
            catch (final Exception ex) {
                this.setAlert(600, AppConstants.defaultLabels[61], "MSG: 600");
            }
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (final IOException ex2) {}
            }
        }
        return array;
    }
}
