package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Tells the lookup server (op=notify) whether caller ID is on for this phone. A notice is marked
 * pending in the SaveSlot until the server has answered it, so one that could not be delivered
 * goes out at the next start or exit.
 */
public final class Notifier implements Runnable {
    /** Set while the caller-ID countdown waits for the server's answer. */
    public static boolean pending;
    private static Notifier instance;

    private AppController controller;
    private volatile boolean answered;

    private Notifier(AppController controller) {
        this.controller = controller;
    }

    /**
     * The first controller given is kept; later calls return the same instance whatever they pass.
     */
    public static synchronized Notifier of(AppController controller) {
        if (instance == null) {
            instance = new Notifier(controller);
        }
        return instance;
    }

    /** Marks the current caller-ID state for sending and sends it on its own thread. */
    public final void notifyNow() {
        SaveSlot slot = this.controller.getSettings();
        // Saved as pending before the thread starts, so a notice that fails still goes out at the
        // next refresh or flush.
        slot.pendingNotice = true;
        slot.apply();
        // Cleared so that hasAnswer waits for this notice's answer and not an earlier one.
        this.answered = false;
        start();
    }

    /** Caller ID on: saved, and a notice marked for sending (refresh sends it). */
    public final void enable() {
        change(true);
    }

    /** Caller ID off: saved, and a notice marked for sending (refresh sends it). */
    public final void disable() {
        change(false);
    }

    private void change(boolean on) {
        SaveSlot slot = this.controller.getSettings();
        // Locked on the slot so that run's comparison after the answer cannot interleave with a
        // change.
        synchronized (slot) {
            slot.setCallerIdOn(on);
            slot.pendingNotice = true;
            slot.apply();
        }
    }

    /** Sends a pending notice on its own thread. */
    public final void refresh() {
        if (this.controller.getSettings().hasPendingNotice()) {
            start();
        }
    }

    /** Starts the notifier's thread, which sends the pending notice if there is one. */
    public final void start() {
        new Thread(this).start();
    }

    /** Sends the pending notice, waiting a few seconds at most (at start-up and exit). */
    public final void flush() {
        Thread thread = new Thread(this);
        // Waits at most 50 × 100 ms, about 5 s. The thread keeps running if the server is slower.
        thread.start();
        try {
            for (int i = 0; i < 50 && thread.isAlive(); i++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException ex) {
        }
    }

    /** Sends the pending notice; when the server answers it, it is no longer pending. */
    public final void run() {
        SaveSlot slot = this.controller.getSettings();
        // Runs are serialised, so a second run finds nothing pending once the first has cleared
        // it.
        synchronized (this) {
            if (!slot.hasPendingNotice()) {
                return;
            }
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                LoaderState.put(body, "op", "notify");
                LoaderState.put(body, "brand", this.controller.getBrandStore().getBrandId());
                LoaderState.put(body, "device", DeviceCapabilities.getDeviceId());
                boolean callerId = slot.isCallerIdOn();
                LoaderState.put(body, "callerid", callerId ? "1" : "0");
                LoaderState.put(body, "app", slot.getAppId());
                LookupResult answer = new LookupResult(LoaderState.post(this.controller.getMidlet().getAppProperty("Lookup-Url"), body.toByteArray()));
                // Only a status "0" clears the notice. Any other answer, or an exception, leaves
                // it pending without a report.
                if ("0".equals(answer.status)) {
                    synchronized (slot) {   // a change made while the notice was under way stays pending
                        // A toggle during the post changed the state that was sent, so the notice
                        // stays pending for the new state.
                        if (callerId == slot.isCallerIdOn()) {
                            slot.pendingNotice = false;
                            slot.apply();
                        }
                    }
                    this.answered = true;
                }
            } catch (Exception ex) {
            }
        }
    }

    /** The server has answered the notice (the countdown may end). */
    public final boolean hasAnswer() {
        // Also needs the static pending flag, so this is false outside a countdown.
        return pending && this.answered;
    }
}
