/*
 * OK button for the no-SIM screen. Activating it asks the owning MIDlet to be destroyed, with no
 * pending check.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

class NoSimOkCommand
extends TextButton {
    private final NoSimScreen owner;

    NoSimOkCommand(NoSimScreen screen, String text, int position) {
        super(text, position);
        this.owner = screen;
    }

    public void activate() {
        ((MIDlet)this.owner.owner.getMidlet()).notifyDestroyed();
    }
}
