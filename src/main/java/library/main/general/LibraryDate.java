/*
 * Produces the current date and time, preferring the value from a remote SOAP call and falling
 * back to the device clock. getDate builds the WebService with the URL chosen by LibraryUrlManager
 * and reads the first response property as text. It parses that text with the same pattern
 * getPhoneDateTime uses for formatting, so both sources go through one parser.
 */
package library.main.general;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import library.main.datamanager.WebService;
import library.main.date.CustomSimpleDateFormat;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.theme.Theme;

public class LibraryDate {

	private ViewItems viewItems;
	private Theme theme;
	private Configuration conf;

	public LibraryDate(ViewItems viewItems, Theme theme) {
		this.conf = new Configuration(viewItems.getContext());
		this.viewItems = viewItems;
		this.theme = theme;
	}

	public Calendar getDate() {
		Calendar c = Calendar.getInstance();

		String SOAP_ACTION = "http://tempuri.org/FntRetrieveCurrentDate";
		String METHOD_NAME = "FntRetrieveCurrentDate";
		String NAMESPACE = "http://tempuri.org/";

		LibraryUrlManager urlManager = LibraryUrlManager
				.getInstance(this.viewItems);
		Map<String, String> selectedUrl = urlManager.getSelectedURL();
		String URL = selectedUrl.get("url");
		WebService webRetrieve = new WebService(this.theme, this.viewItems,
				NAMESPACE, URL, SOAP_ACTION, METHOD_NAME);
		String s;

		try {

			// A failed call or a missing property lands in the catch and uses the device time
			// instead.
			s = "" + webRetrieve.getWebService().getProperty(0);

		} catch (Exception e) {

			s = this.getPhoneDateTime();

		}

		// fall back to the phone time when the service returns nothing
		if (s.equals("")) {

			s = this.getPhoneDateTime();

		}

		// If parsing fails, c keeps the moment Calendar.getInstance() captured at the start of the
		// method.
		try {

			Date date = new Date();
			CustomSimpleDateFormat fixDateFormat = new CustomSimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			date = fixDateFormat.parse(s);

			c.setTime(date);

		} catch (Exception e) {

		}

		return c;
	}

	// get phone date time
	public String getPhoneDateTime() {

		// This value is returned unchanged only when formatting throws.
		String s = "1900-01-01 00:00:00";

		try {

			Date date = new Date();
			CustomSimpleDateFormat fixDateFormat = new CustomSimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			s = fixDateFormat.format(date);

		} catch (Exception e) {

		}

		return s;
	}

}
