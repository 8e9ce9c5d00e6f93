package unnamed;

// While the app runs in trial, counts one quota unit per second in the licence record
// and sends the user back to the trial screen when too little quota is left.
public class SyncTask extends Thread {
    private StartScreen screen;

    public SyncTask(StartScreen screen) {
        this.screen = screen;
    }

    public void run() {
        LicenceStore store = LicenceStore.getInstance();
        while (true) {
            try {
                // An interrupt during the wait ends the thread without counting that second.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
            store.setUsed(store.getUsedCount() + 1);
            this.screen.updateUsageState();
            // The thread returns after sending the user back, so the reset happens only once.
            if (!this.screen.isAllowed()) {
                this.screen.resetAndReturn();
                return;
            }
        }
    }
}
