package unnamed;

import javax.microedition.midlet.MIDlet;

class ExitCommand
extends TextButton {
    private final Owner owner;

    ExitCommand(Owner owner, String text, int layoutType) {
        super(text, layoutType);
        this.owner = owner;
    }

    public void activate() {
        if (!Owner.isPending(this.owner)) {
            ((MIDlet)this.owner.getStartScreen()).notifyDestroyed();
        }
    }
}
