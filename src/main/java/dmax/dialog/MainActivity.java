/*
 * Declares an empty Activity subclass with no lifecycle overrides.
 */
package dmax.dialog;

import android.app.Activity;

public class MainActivity extends Activity {
}
