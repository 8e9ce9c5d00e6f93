/*
 * Plain holder for one phone-book entry: two int fields and ten string fields, each written only
 * through its own final setter. There are no getters, so other classes in the package read the
 * fields directly.
 */
package unnamed;

/**
 * A phone-book entry as ContactLoader builds it from a PIM contact.
 */
public final class ListItem {

	/**
	 * Stays 0 until setType is called; no range is enforced.
	 */
	int type;

	int priority;

	String title;

	String url;

	String description;

	String image;

	String category;

	String label;

	String tag;

	String source;

	String color;

	String icon;

	/**
	 * Setters only assign, so null and empty strings are stored as given.
	 */
	public final void setType(int type) {
		this.type = type;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setImage(String image) {
		this.image = image;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}
}
