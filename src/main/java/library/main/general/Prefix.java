package library.main.general;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * Reads the type of a field from the lower-case prefix of its name, e.g. "intInvId" is an int and
 * "varImagePath" a string: getPrefixType() is the prefix, getPrefix() the SQLite column type and
 * getPerfixClass() the Java type. Prefixes: var (text), int, dec (decimal), flt (float), bln
 * (boolean), dt (date) and img (a base64 image). A name without such a prefix is text.
 */
public class Prefix {
	private static final String[] TYPES = { "var", "int", "dec", "flt", "bln", "dt", "img" };
	private static final String[] SQL_TYPES = { "TEXT", "INTEGER", "REAL", "REAL", "TEXT", "TEXT", "TEXT" };
	private static final Class<?>[] CLASSES = { String.class, Integer.class, Double.class, Float.class, Boolean.class, Date.class, Drawable.class };

	private String prefixType = "";
	private int index = -1;

	public Prefix(String fieldName) {
		if (fieldName != null) {
			int i = 0;
			while (i < fieldName.length() && Character.isLowerCase(fieldName.charAt(i))) {
				i++;
			}
			// a prefix is followed by the capitalised rest of the name
			if (i < fieldName.length() && Character.isUpperCase(fieldName.charAt(i))) {
				prefixType = fieldName.substring(0, i);
			}
		}
		for (int t = 0; t < TYPES.length; t++) {
			if (TYPES[t].equals(prefixType)) {
				index = t;
			}
		}
	}

	public String getPrefixType() {
		return prefixType;
	}

	public String getPrefix() {
		return index == -1 ? "TEXT" : SQL_TYPES[index];
	}

	public Class<?> getPerfixClass() {
		return index == -1 ? String.class : CLASSES[index];
	}
}
