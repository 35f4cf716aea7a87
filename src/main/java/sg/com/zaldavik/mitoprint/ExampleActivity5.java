/*
 * Demo screen hosting a HorizontalPager from the layout and registering a listener that receives
 * the index of each screen the pager switches to, with branches for indexes 0 and 1.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import sg.com.zaldavik.mitoprint.library.custom.HorizontalPager;

public class ExampleActivity5 extends Activity {
	private HorizontalPager mPager;
	private RadioGroup mRadioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_activity5);
		
		mPager = (HorizontalPager) findViewById(R.id.horizontal_pager);
		mPager.setOnScreenSwitchListener(onScreenSwitchListener);
		
	}
	/**
	 * Created during field initialization, so it already exists when onCreate registers it.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		public void onScreenSwitched(final int screen) {
			switch (screen) {
			case 0:
				
				break;
			case 1:
				
			}
		}
		
	
	};
}
