/*
 * Collects static helpers used across the library: building objects and calling methods by
 * reflection, slicing, copying and searching arrays, querying the device and system services,
 * escaping and joining strings, and logging table contents for debugging. The class holds no
 * fields, so each method can be called on its own in any order. reflectionCall and setStringMethod
 * search a class and then its superclasses for a declared method and force it accessible before
 * invoking it.
 */
package library.main.general;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.main.databaselitesql.DataHelper;

public class LibraryTools {

	/**
	 * Loads the class again by name through its own class loader. With null partype it uses the
	 * no-argument constructor; otherwise it uses only a public constructor whose parameter types
	 * match exactly.
	 */
	public static Object generateConstructure(Class moduleNM, Class[] partype,
			Object[] var) throws Exception {
		Object obj;
		if (partype == null) {
			String fileString = moduleNM.getName();
			ClassLoader classLoader = moduleNM.getClassLoader();
			Class aClass = classLoader.loadClass(fileString);
			aClass.getConstructors();
			obj = aClass.newInstance();
		} else {
			String fileString = moduleNM.getName();
			ClassLoader classLoader = moduleNM.getClassLoader();
			Class aClass = classLoader.loadClass(fileString);
			Constructor gettedcons = aClass.getConstructor(partype);
			obj = gettedcons.newInstance(var);
		}

		return obj;
	}

	public static Object generateInnerConstructure(Class moduleNM,
			Class[] partype, Object[] var) throws Exception {
		Object obj;
		// The branch is chosen by var, not partype. getDeclaredConstructor also finds private
		// constructors, which setAccessible then opens for the call.
		if (var == null) {
			Constructor cons = moduleNM.getDeclaredConstructor();
			cons.setAccessible(true);
			obj = cons.newInstance();
		} else {
			Constructor cons = moduleNM.getDeclaredConstructor(partype);
			cons.setAccessible(true);
			obj = cons.newInstance(var);
		}

		return obj;
	}

	public static Object reflectionCall(Object context, String ClassNM,
			String methodNM, Class[] parType, Object[] parameter)
			throws Exception {
		Object returnobj = null;
		Class cobj = null;
		// With no context the class is found by name and the method is invoked with a null target,
		// so it must be static.
		if (context == null) {
			cobj = Class.forName(ClassNM);
		} else {
			cobj = context.getClass();
		}
		boolean error;
		// Only a missing declaration moves the search one class up and retries; other exceptions,
		// including one thrown by the invoked method itself, propagate.
		do {

			error = false;
			try {
				Method amethod = cobj.getDeclaredMethod(methodNM, parType);
				final Method tempM = amethod;
				AccessController.doPrivileged(new PrivilegedAction() {

					public Object run() {
						tempM.setAccessible(true);
						return null;
					}
				});
				returnobj = amethod.invoke(context, parameter);
			} catch (NoSuchMethodException e) {
				// not declared here, try the superclass
				cobj = cobj.getSuperclass();
				error = true;
			}
		} while (error == true);

		return returnobj;

	}

	public static String[] removeElements(String[] input, String deleteMe) {
		if (input != null) {
			List<String> list = new ArrayList(Arrays.asList(input));
			for (int i = 0; i < list.size(); ++i)
				if (list.get(i).equals(deleteMe))
					list.remove(i--);
			return list.toArray(new String[] {});
		} else
			return new String[] {};
	}

	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// i > 0 rules out a leading dot and the upper bound rules out a trailing one. Photo.JPG
		// gives jpg, while .profile and name. give null.
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	public static boolean isTablet(Activity context) {
		// Of the sizes 0 to 4, only xlarge has this bit set.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isTablet7Inch(Activity _activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		float widthDpi = metrics.xdpi;
		float heightDpi = metrics.ydpi;

		// Physical size is pixels divided by dots per inch. At 320 dpi, 1200 by 1920 pixels is
		// 3.75 by 6 inches, a diagonal near 7.08, which returns true. Only diagonals from 7 up to
		// under 10 pass.
		float widthInches = widthPixels / widthDpi;
		float heightInches = heightPixels / heightDpi;

		double diagonalInches = Math.sqrt((widthInches * widthInches)
				+ (heightInches * heightInches));
		if (diagonalInches >= 10) {
			return false;
		} else if (diagonalInches >= 7) {

			return true;
		}

		return false;
	}

	public static boolean shortCutInstalled(Context context, String activityName) {
		boolean isInstallShortcut = false;

		final ContentResolver cr = context.getContentResolver();

		final Uri CONTENT_URI = Uri
				.parse("content://com.android.launcher.settings/favorites?notify=true");

		// Matches launcher favorites by title only. Any matching row counts, and the cursor is
		// closed whether or not rows came back.
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
				"title=?", new String[] { activityName }, null);

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}

		return isInstallShortcut;
	}

	public static boolean isNetworkAvailable(Context _context) {

		boolean connected = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) _context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			// Any active network counts, without checking whether it is actually connected. A
			// thrown exception is logged and yields false.
			connected = activeNetworkInfo != null;
		} catch (Exception e) {
			Log.e("PageContent", e.getMessage());
		}

		return connected;

	}

	public static String[][] arrayArrange(String[][] xml, int start, int no) {
		String tempXml[][];
		// Returns up to no rows starting at start, sharing the inner arrays. With length 5, start
		// 3 and no 4 the range overflows, so only rows 3 and 4 come back.
		if (start + no > xml.length) {
			tempXml = new String[xml.length - start][];
			for (int i = start, j = 0; i < xml.length; i++, j++) {
				tempXml[j] = xml[i];
			}
		}

		else {
			tempXml = new String[no][];
			for (int i = start, j = 0; i < start + no; i++, j++) {
				tempXml[j] = xml[i];
			}
		}
		return tempXml;
	}

	public static void setStringDirectExecuteMethod(Method method,
			Object[] parameters, Object methodObj) {
		try {
			// Any exception thrown by the invocation is discarded, so the caller gets no sign of
			// whether it ran.
			method.invoke(methodObj, parameters);
		} catch (Exception e) {

		}
	}

	public static boolean isServiceRunning(Context context, String serviceNM) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Compares the full class name of each running service, ignoring case.
			if (serviceNM.equalsIgnoreCase(service.service.getClassName()))
				return true;
		}
		return false;
	}

	public static boolean isActivityRunning(Context context, String packageNM,
			String activityNM) {
		ActivityManager ctivityManager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> services = ctivityManager
				.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo task : services) {
			// activityNM is appended straight to the package name, so it needs its leading dot:
			// package p.q with .Main must match ComponentInfo{p.q/p.q.Main}. Only each task's top
			// activity is compared.
			if (("ComponentInfo{" + packageNM + "/" + packageNM + activityNM
					+ "}").equalsIgnoreCase(task.topActivity.toString()))
				return true;
		}
		return false;
	}

	public static boolean getVersionPassThrough() {

		try {

			// Takes the major number before the first dot of the release string. A major part
			// below 3 returns true, and an unparseable one returns false.
			int version = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);

			if (version < 3) {

				return true;

			}

		} catch (Exception e) {

		}

		return false;

	}

	public static <T> T[] concat(T[] first, T[] second) {
		// The result's element type comes from first's runtime class, so second's elements must be
		// storable in it.
		T[] result = LibraryTools.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public static <T> T[] copyOf(T[] original, int newLength) {
		return (T[]) LibraryTools.copyOf(original, newLength,
				original.getClass());
	}

	public static <T, U> T[] copyOf(U[] original, int newLength,
			Class<? extends T[]> newType) {
		// An Object[] target gets a plain array and any other type gets a reflectively created
		// one. Extra slots stay null, and a shorter length truncates.
		T[] copy = ((Object) newType == (Object) Object[].class) ? (T[]) new Object[newLength]
				: (T[]) Array.newInstance(newType.getComponentType(), newLength);
		System.arraycopy(original, 0, copy, 0, Math.min(original.length,
				newLength));
		return copy;
	}

	/**
	 * Escapes <, &, > and every char outside 32..126 as a decimal reference: "a<b" gives
	 * "a&#60;b", "é" gives "&#233;". Surrogate pairs become two references. Returns the same
	 * instance when nothing changed.
	 */
	public static String protectSpecialCharacters(String originalUnprotectedString) {
		if (originalUnprotectedString == null) {
			return null;
		}

		boolean anyCharactersProtected = false;

		StringBuffer stringBuffer = new StringBuffer();
		boolean controlCharacter, unicodeButNotAscii, characterWithSpecialMeaningInXML;

		for (int i = 0; i < originalUnprotectedString.length(); i++) {
			char ch = originalUnprotectedString.charAt(i);

			// Tabs, newlines and carriage returns fall below 32, so they are escaped too.
			controlCharacter = ch < 32;
			unicodeButNotAscii = ch > 126;
			characterWithSpecialMeaningInXML = (ch == '<') || (ch == '&')
					|| (ch == '>');

			if (characterWithSpecialMeaningInXML || unicodeButNotAscii
					|| controlCharacter) {
				stringBuffer.append("&#" + ((int) ch) + ";");
				anyCharactersProtected = true;
			} else {
				stringBuffer.append(ch);
			}
		}

		if (anyCharactersProtected == false) {
			return originalUnprotectedString;
		}

		return stringBuffer.toString();
	}

	public static int[] convertStringArrayToIntArray(String[] sarray)
			throws Exception {
		if (sarray != null) {
			int[] intarray = new int[sarray.length];
			for (int i = 0; i < sarray.length; i++) {
				try {
					intarray[i] = Integer.parseInt(sarray[i]);
				} catch (Exception e) {
					// An unparseable entry becomes 0 rather than failing the whole conversion.
					intarray[i] = 0;
				}

			}
			return intarray;
		} else {
			return null;
		}
	}

	public static String[] selectOneRowArray(String[][] sarray, int row)
			throws Exception {
		String[] returnarray = new String[sarray.length];
		for (int i = 0; i < sarray.length; i++) {

			// Despite the parameter name, this takes index row from every inner array, which is a
			// column: {{a, b}, {c, d}} with row 1 gives {b, d}.
			returnarray[i] = sarray[i][row];

		}
		return returnarray;

	}

	/**
	 * Finds public methods whose name matches ignoring case and converts the string arguments by
	 * their type codes. It then looks up a declared method with those exact parameter types,
	 * walking up the superclasses, invokes it and returns it with its arguments. It returns null
	 * when the invoked method throws or when no matching method succeeds.
	 */
	public static MethodParameter setStringMethod(String[] argType,
			String[] arg, Object methodObj, String methodNM) {
		MethodParameter methodparameter = new MethodParameter();
		Class cls = null;
		Method[] method;
		try {
			cls = methodObj.getClass();
			method = cls.getMethods();
			for (int i = 0; i < method.length; i++) {
				if (method[i].getName().equalsIgnoreCase(methodNM)) {
					try {
						Class[] t = new Class[argType.length];
						Object[] parameters = new Object[argType.length];
						for (int k = 0; k < argType.length; k++) {

							try {
								// Type codes int, flt and bln map to primitives, and dec maps to
								// boxed Double, so the target must declare a Double parameter. Any
								// other code passes the raw string. A failed parse is logged and
								// leaves this slot null.
								if (argType[k].equalsIgnoreCase("int")) {
									parameters[k] = Integer.parseInt(arg[k]);
									t[k] = int.class;
								} else if (argType[k].equalsIgnoreCase("dec")) {
									parameters[k] = Double.parseDouble(arg[k]);
									t[k] = Double.class;
								} else if (argType[k].equalsIgnoreCase("flt")) {
									parameters[k] = Float.parseFloat(arg[k]);
									t[k] = float.class;
								} else if (argType[k].equalsIgnoreCase("bln")) {
									parameters[k] = Boolean.parseBoolean(arg[k]);
									t[k] = boolean.class;
								} else {
									parameters[k] = arg[k];
									t[k] = String.class;
								}
							} catch (Exception e) {
								Log.e("viewItemsarser", e.getMessage());
							}
						}

						boolean error;
						do {

							error = false;
							try {
								Method amethod = cls.getDeclaredMethod(
										method[i].getName(), t);
								final Method tempM = amethod;
								AccessController
										.doPrivileged(new PrivilegedAction() {

											public Object run() {
												tempM
														.setAccessible(true);
												return null;
											}
										});
								amethod.invoke(methodObj, parameters);

								methodparameter.setMethod(amethod,
										parameters);
								Log
										.e(
												methodparameter.getMethod()
														.getName(),
												"method name");
								return methodparameter;
							} catch (InvocationTargetException e) {
								Log.e("viewItemsarser", "invoke failed", e.getCause());
								return null;
							} catch (NoSuchMethodException e) {
								// not declared here, try the superclass
								cls = cls.getSuperclass();
								error = true;

							}
						} while (error == true);

					} catch (Exception e) {
						// An error other than a missing declaration moves on to the next public
						// method with a matching name.
						Log.e("viewItemsarser", e.getMessage());
					}

				}

			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public static int compareIndexFromArray(String arry[], String element) {
		return compareIndexFromArray(arry, element, true);
	}

	public static int compareIndexFromArray(String arry[], String element,
			boolean ignoreCase) {
		// Returns the index of the first match, or -1. The two-argument form ignores case.
		for (int i = 0; i < arry.length; i++) {
			if (ignoreCase ? arry[i].equalsIgnoreCase(element) : arry[i]
					.equals(element)) {
				return i;
			}

		}
		return -1;
	}

	public static void showTable(Context context, String TBNM, String[] FLD,
			String Where) {
		DataHelper dh = new DataHelper(context);
		// Logs a header of the field names, then each selected row, with every value preceded by a
		// space.
		String[][] data = dh.selectTBFLD(TBNM, FLD, Where);
		String ps = "";
		for (int i = 0; i < FLD.length; i++) {
			ps = ps + " " + FLD[i];
		}
		Log.e("data", ps);
		for (int i = 0; i < data.length; i++) {
			ps = "";
			for (int j = 0; j < data[i].length; j++) {
				ps = ps + " " + data[i][j];
			}
			Log.e("data", ps);
		}

	}

	public static void showTable(String[][] data) {

		String ps = "";

		for (int i = 0; i < data.length; i++) {
			ps = "";
			for (int j = 0; j < data[i].length; j++) {
				ps = ps + " " + data[i][j];
			}
			Log.e("data", ps);
		}

	}

	public static String bindArrayStringWithFormat(String[] arry, String format) {

		String bindString = "";
		// Joins the elements with format as the separator: {a, b, c} with a comma and space gives
		// a, b, c. An empty array gives an empty string.
		for (int i = 0; i < arry.length; i++) {

			if (i == 0) {

				bindString = arry[i];

			} else {

				bindString += format + arry[i];
			}

		}

		return bindString;
	}

	public static boolean isDigit(String str) {

		try {
			// Accepts only strings that fit an int: -12 passes, while 1.5, values past the int
			// range and null fail.
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}

		return true;
	}

}
