package library.main.item;

/**
 * A spinner entry: a tag (the label) and its value.
 */
public class SpinItem {
	private String tag;
	private String value;

	public SpinItem() {
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
