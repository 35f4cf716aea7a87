/*
 * Builds a popup from Theme-resolved layouts, fills its track with one clickable row per added
 * action, and places it horizontally centred on the screen, above its anchor or below it when the
 * anchor's top has less room than the popup's height. Rows report their insertion position to the
 * single listener and then close the popup. Placement measures the root first, since the arrow's
 * margin and the animation side both derive from the popup's width and the anchor's centre.
 */
package library.main.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import library.main.action.Action;
import library.main.action.ActionItem;
import library.main.theme.Theme;

/**
 * Popup listing action items in a track, shown above or below its anchor with an arrow pointing
 * at it. Layouts and ids come from the Theme: layout "quickaction" (ViewGroup "tracks", ImageViews
 * "arrow_up" and "arrow_down") and one "action_item" per item ("iv_icon", "tv_title").
 */
public class QuickAction extends PopupWindows implements Action {
	private Theme theme;
	private LayoutInflater inflater;
	private ViewGroup mTrack;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private OnActionItemClickListener mListener;
	private int mChildPos = 0;

	public QuickAction(Theme theme, Context context) {
		super(context);
		this.theme = theme;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// mRootView, mWindow and mWindowManager are inherited fields; the root is set as the
		// window content once here and reused by every show().
		mRootView = (ViewGroup) inflater.inflate(theme.getLayout("quickaction"), null);
		mTrack = (ViewGroup) mRootView.findViewById(theme.getID("tracks"));
		mArrowUp = (ImageView) mRootView.findViewById(theme.getID("arrow_up"));
		mArrowDown = (ImageView) mRootView.findViewById(theme.getID("arrow_down"));
		setContentView(mRootView);
	}

	/**
	 * Listeners receive the item's 0-based insertion position.
	 */
	@Override
	public void addActionItem(ActionItem action) {
		String title = action.getTitle();
		Drawable icon = action.getIcon();

		View container = inflater.inflate(theme.getLayout("action_item"), null);
		ImageView img = (ImageView) container.findViewById(theme.getID("iv_icon"));
		TextView text = (TextView) container.findViewById(theme.getID("tv_title"));

		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}
		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Captured per row so each click reports the position this item got: the first added
		// reports 0, the next 1, and so on.
		final int pos = mChildPos;
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(pos);
				}
				// The popup closes after every click, even with no listener set.
				dismiss();
			}
		});
		container.setFocusable(true);
		container.setClickable(true);

		mTrack.addView(container, mChildPos);
		mChildPos++;
	}

	@Override
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the popup above the anchor, or below it when there is no room above.
	 */
	@Override
	public void show(View anchor) {
		preShow();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = anchorRect.top - rootHeight;
		boolean onTop = true;
		// No room above: with the anchor top at 100 and a popup 300 high, yPos would be -200, so
		// the popup goes under the anchor's bottom edge.
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		ImageView showArrow = onTop ? mArrowDown : mArrowUp;
		ImageView hideArrow = onTop ? mArrowUp : mArrowDown;
		showArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		// Centres the arrow on the anchor relative to the popup's left edge: screen 1080 and popup
		// 600 give xPos 240; anchor centre 500 and arrow 40 wide give margin 240.
		param.leftMargin = anchorRect.centerX() - xPos - mArrowUp.getMeasuredWidth() / 2;
		hideArrow.setVisibility(View.INVISIBLE);

		int arrowPos = anchorRect.centerX() - mArrowUp.getMeasuredWidth() / 2;
		// With that example, arrowPos 480 lies between 270 and 810, so the Center animation is
		// chosen.
		String side = arrowPos <= screenWidth / 4 ? "Left" : (arrowPos < screenWidth / 4 * 3 ? "Center" : "Right");
		try {
			mWindow.setAnimationStyle(theme.getResourcesID("style", (onTop ? "Animations_PopUpMenu_" : "Animations_PopDownMenu_") + side));
		} catch (Exception e) {
			// no such style: the window keeps its default animation
		}

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
