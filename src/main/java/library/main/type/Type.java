package library.main.type;

/**
 * This is a class to store all the application static variable
 *
 */
public final class Type {
	/**
	 * Constants only; no code here checks or clamps values against them.
	 */
	public static final class TextSize {
		public static final int LARGE = 20;
		public static final int MEDIUM = 15;
		public static final int SMALL = 10;
	}

	public static final class TextLength {
		public static final int LONG = 50;
		public static final int MEDIUM = 35;
		public static final int SHORT = 25;
	}
}
