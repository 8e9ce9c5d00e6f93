/*
 * Button that asks the start screen's MIDlet to be destroyed when activated, but only while its
 * owner screen is not pending.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

class ExitCommand
extends TextButton {
    private final Screen owner;

    ExitCommand(Screen owner, String text, int layoutType) {
        super(text, layoutType);
        this.owner = owner;
    }

    public void activate() {
        if (!Screen.isPending(this.owner)) {
            ((MIDlet)this.owner.getStartScreen()).notifyDestroyed();
        }
    }
}
