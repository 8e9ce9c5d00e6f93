/*
 * Lifecycle calls and the engine share state under stateLock. startApp builds the engine on the
 * first start, and onLoaded marks loading done and starts it. pauseApp and destroyApp pass through
 * to the engine while holding its renderLock.
 */
package app.core;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppController;

/**
 * Base MIDlet that creates the engine on the first start and forwards
 * the later lifecycle events to it.
 */
public class AppMidlet extends MIDlet {
    private AppController engine;
    private volatile boolean loaded;
    private final Object stateLock = new Object();
    private boolean resumePending;
    private int startCount;

    public void startApp() throws MIDletStateChangeException {
        boolean start;
        boolean resume;
        synchronized (stateLock) {
            start = !loaded;
            resume = resumePending;
            // startCount lets only one startApp through until pauseApp (after loading) or
            // destroyApp resets it to zero.
            if (startCount > 0) {
                return;
            }
            startCount = 1;
        }

        // Before onLoaded has run, the engine is created and its canvas set up. After that, the
        // existing engine is started and told whether a pause came first.
        if (start) {
            engine = new AppController(this);
            engine.initCanvas();
        } else {
            engine.start(resume);
        }

        synchronized (stateLock) {
            resumePending = false;
        }
    }

    /**
     * Marks loading done and starts the engine with any resume request left by a pause. From then
     * on, startApp restarts this engine instead of creating a new one.
     */
    public void onLoaded() {
        boolean resume;
        synchronized (stateLock) {
            loaded = true;
            resume = resumePending;
        }
        engine.start(resume);
    }

    public void pauseApp() {
        synchronized (stateLock) {
            // A pause that comes before loading finishes records no resume and does not reopen
            // startApp.
            if (loaded) {
                resumePending = true;
                startCount = 0;
            }
        }
        synchronized (engine.renderLock) {
            engine.enterPause();
        }
    }

    public void destroyApp(boolean unconditional) {
        synchronized (stateLock) {
            startCount = 0;
        }
        synchronized (engine.renderLock) {
            engine.destroy();
        }
    }
}
