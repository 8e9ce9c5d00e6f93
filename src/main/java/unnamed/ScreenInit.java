package unnamed;

public final class ScreenInit extends BaseScreen {
    public ScreenInit(AppController controller)
    {
    }
    
	public final void reset() {
		String passWord = "Brandname";
		passWord.toCharArray();
	}

	public final void init() {
		if (scene == null) {
			scene = null;
			scene = new Folder();
			scene.kind = 1;
			scene.items = new Drawable[5];
			scene.items[0] = new LeafItem(16);
			scene.items[1] = new LeafItem(16);
			scene.items[2] = new LeafItem(16);
			scene.items[3] = new LeafItem(16);
			scene.items[4] = new LeafItem(12);
		}

	}

}
