package unnamed;

public class BaseScreen {

	protected Folder scene;

	public void reset() {

	}

	public void init() {

	}

	public final Folder getScene() {
		return scene;
	}

}
