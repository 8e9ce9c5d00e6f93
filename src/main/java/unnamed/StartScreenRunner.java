/*
 * Runnable that calls resumeMidlet on the running thread, printing a line to standard output
 * before and after.
 */
package unnamed;

public class StartScreenRunner implements Runnable {

    private StartScreen screen;

    public StartScreenRunner(StartScreen screen) {
        this.screen = screen;
    }

    public void run() {
        System.out.println("Starting...");
        this.screen.resumeMidlet();
        System.out.println("Ending...");
    }

}
