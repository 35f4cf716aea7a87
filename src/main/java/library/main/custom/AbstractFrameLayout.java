package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import library.main.property.PropertyForm;
import library.main.theme.Theme;

/**
 * Frame of a page: a vertical stack whose parts (navigators and the content area) are built by
 * initForm() from the Theme. Once laid out, its height becomes the application height and
 * resize() shares it among the parts.
 */
public abstract class AbstractFrameLayout extends LinearLayout implements PropertyForm {
	protected Context context;
	protected Theme theme;
	protected int linearContentHeight;
	protected int linearContentWidth;
	protected CustomContentLinearLayout layoutContent;
	/**
	 * Set by initForm(); the first layout pass then resizes the parts.
	 */
	protected boolean firstOnLoad = false;
	private int appHeight = 0;

	public AbstractFrameLayout(Context context) {
		super(context);
		this.context = context;
		this.theme = Theme.getInstance(context, false);
		setOrientation(LinearLayout.VERTICAL);
		initForm();
	}

	public AbstractFrameLayout(Context context, AttributeSet attrs, String childClsName) {
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
		this.theme = Theme.getInstance(context, false);
		setOrientation(LinearLayout.VERTICAL);
		initForm();
	}

	public abstract void initForm();

	public abstract void setTheme(Theme theme);

	public abstract void resize();

	public abstract int getChildNumber();

	public abstract Object getChildIndex(int index);

	public CustomContentLinearLayout getCustomContentLinearLayout() {
		return layoutContent;
	}

	public int getApplicationHeight() {
		return appHeight;
	}

	public void setApplicationHeight(int height) {
		this.appHeight = height;
	}

	/**
	 * The screen height; it stands for the application height until the frame is laid out.
	 */
	public void setPhoneHeight(int height) {
		if (appHeight == 0) {
			appHeight = height;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (firstOnLoad && h > 0) {
			firstOnLoad = false;
			setApplicationHeight(h);
			// parts get their new layout params after this layout pass
			post(new Runnable() {
				@Override
				public void run() {
					resize();
				}
			});
		}
	}
}
