/*
 * Base for screens: empty reset and init hooks, plus a getter for the menuGroup field.
 */
package unnamed;

public class BaseScreen {

	protected Folder menuGroup;

	public void reset() {

	}

	public void init() {

	}

	public final Folder getMenuGroup() {
		return menuGroup;
	}

}
