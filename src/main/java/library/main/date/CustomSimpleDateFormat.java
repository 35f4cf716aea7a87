/*
 * SimpleDateFormat with the locale fixed to UK, so callers pass only the pattern.
 */
package library.main.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CustomSimpleDateFormat extends SimpleDateFormat {

	public CustomSimpleDateFormat(String pattern){
		super(pattern, Locale.UK);
	}
}
