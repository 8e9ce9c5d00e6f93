/*
 * init builds a kind-1 folder of five leaf items (four with 16, one with 12) only on its first
 * call, and later calls keep that folder. reset does nothing.
 */
package unnamed;

public final class ScreenInit extends BaseScreen {
    public ScreenInit(AppController controller)
    {
    }
    
	public final void reset() {
	}

	public final void init() {
		if (menuGroup == null) {
			menuGroup = null;
			menuGroup = new Folder();
			menuGroup.kind = 1;
			menuGroup.items = new Drawable[5];
			menuGroup.items[0] = new LeafItem(16);
			menuGroup.items[1] = new LeafItem(16);
			menuGroup.items[2] = new LeafItem(16);
			menuGroup.items[3] = new LeafItem(16);
			menuGroup.items[4] = new LeafItem(12);
		}

	}

}
