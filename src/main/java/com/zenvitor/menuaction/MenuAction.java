package com.zenvitor.menuaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import library.main.action.Action;
import library.main.action.ActionItem;
import library.main.quickaction.PopupWindows;
import library.main.theme.Theme;

/**
 * Popup menu that shows action items in a track, with an arrow pointing
 * at the anchor view.
 */
public class MenuAction extends PopupWindows implements Action {
	
	/**
	 * Constance for animation that grows from left and expands in to the right
	 */
	public static final int ANIM_GROW_FROM_LEFT = 1;

	/**
	 * Constance for animation that grows from right and expands in to the left
	 */
	public static final int ANIM_GROW_FROM_RIGHT = 2;

	/**
	 * Constance for animation that grows from center
	 */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	/**
	 * Constance for animation that automatically identity image position and then
	 * chooses the best animation style
	 */
	public static final int ANIM_AUTO = 4;

	private int animStyle;
	private OnActionItemClickListener mListener;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private Animation mTrackAnim;
	private LayoutInflater inflater;
	private ViewGroup mTrack;
	private boolean animateTrack;

	private int mChildPos;
	//Theme
	private Theme theme;

	/**
	 * Constructor
	 * 
	 * @param themes   The theme used to look up layouts and resources
	 * @param context  The context
	 */
	public MenuAction(Theme themes,Context context) {
		super(context);
		 theme = themes;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try{
		mTrackAnim = AnimationUtils.loadAnimation(context, theme.getResourcesID("anim", "rail"));
		}catch(Exception e){}

		// Overshoots and settles: t=0 gives -0.01, the peak 1.2 falls near t=0.71 where 1.55t
		// equals 1.1, and t=1 gives 0.9975.
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(final float t) 
			{
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;

				return 1.2f - inner * inner;
			}
		});

		setRootViewId(theme.getLayout("menuaction"));

		animStyle = ANIM_AUTO;
		animateTrack = true;
		mChildPos = 0;
	}

	/**
	 * Set root view.
	 * 
	 * @param id 	Layout resource id
	 */
	public void setRootViewId(int id) {
		// Every later lookup of track, arrows and content view depends on this inflate, so it must
		// run before addActionItem or show.
		mRootView = (ViewGroup) inflater.inflate(id, null);
		mTrack = (ViewGroup) mRootView.findViewById(theme.getID("tracks"));
		mArrowDown = (ImageView) mRootView.findViewById(theme.getID("arrow_down"));
		mArrowUp = (ImageView) mRootView.findViewById(theme.getID("arrow_up"));

		setContentView(mRootView);
	}

	/**
	 * Whether track animate or not.
	 *
	 * @param animateTrack
	 */
	public void animateTrack(boolean animateTrack) {
		this.animateTrack = animateTrack;
	}

	/**
	 * Set animation style.
	 *
	 * @param animStyle 
	 * 		Animation style, can be: ANIM_AUTO, ANIM_GROW_FROM_LEFT, 
	 * ANIM_GROW_FROM_RIGHT or ANIM_GROW_FROM_CENTER
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Add action item
	 * 
	 * @param action {@link ActionItem}
	 */
	public void addActionItem(ActionItem action) {

		String title = action.getTitle();
		Drawable icon = action.getIcon();

		// Each item becomes one track child; a null title or icon hides that part instead of
		// leaving it empty.
		View container = theme.getTheme("menu_action_item");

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

		// The index is captured when the item is added, so listeners receive positions in
		// insertion order starting at 0.
		final int pos =  mChildPos;

		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(pos);
				}

				// The popup is dismissed on every item click, whether or not a listener is set.
				dismiss();
			}
		});

		container.setFocusable(true);
		container.setClickable(true);

		mTrack.addView(container, mChildPos);

		mChildPos++;
	}

	/**
	 * Set listener on when item is clicked.
	 * 
	 * @param listener
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
	 * 
	 */
	public void show (View anchor) {
		// Any exception during positioning is swallowed and the popup is simply not shown.
		try{
			preShow();

			int xPos, yPos;

			int[] location = new int[2];

			anchor.getLocationOnScreen(location);

			// Anchor bounds in screen coordinates, because showAtLocation takes screen positions.
			Rect anchorRect =
					new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
							+ anchor.getHeight());

			mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Measuring must come before showArrow and setAnimationStyle, which read measured
			// widths.
			mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	

			int rootWidth = mRootView.getMeasuredWidth();
			int rootHeight = mRootView.getMeasuredHeight();

			int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

			//automatically get X coord of popup (top left)
			xPos = (screenWidth - rootWidth) / 2;

			yPos = anchorRect.top - rootHeight;

			boolean onTop = true;

			// display on bottom
			if (rootHeight > anchorRect.top) {
				yPos = anchorRect.bottom;
				onTop = false;
			}

			showArrow(((onTop) ? theme.getID("arrow_down") : theme.getID("arrow_up")), anchorRect.centerX());


			setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

			if (animateTrack) mTrack.startAnimation(mTrackAnim);
		}catch(Exception e){}
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth screen width
	 * @param requestedX distance from left edge
	 * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
	 * 		  and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// Left edge of the arrow; the auto style is chosen from this rather than from the anchor
		// centre.
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth()/2;

		try{
		// Any other animStyle value matches no case, and the window keeps its current animation.
		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			mWindow.setAnimationStyle((onTop) ? theme.getResourcesID("style", "Animations_PopUpMenu_Left") : theme.getResourcesID("style", "Animations_PopDownMenu_Left"));
			break;

		case ANIM_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle((onTop) ? theme.getResourcesID("style", "Animations_PopUpMenu_Right") : theme.getResourcesID("style", "Animations_PopDownMenu_Right"));
			break;

		case ANIM_GROW_FROM_CENTER:
			mWindow.setAnimationStyle((onTop) ? theme.getResourcesID("style", "Animations_PopUpMenu_Center") : theme.getResourcesID("style", "Animations_PopDownMenu_Center"));     
			break;

		case ANIM_AUTO:
			// Screen quarters: on a 1080 wide screen, up to 270 grows from left, 271 to 809 from
			// centre, 810 and above from right.
			if (arrowPos <= screenWidth/4) {
				mWindow.setAnimationStyle((onTop) ? theme.getResourcesID("style", "Animations_PopUpMenu_Left") : theme.getResourcesID("style", "Animations_PopDownMenu_Left"));
			} else if (arrowPos > screenWidth/4 && arrowPos < screenWidth/4*3) {
				mWindow.setAnimationStyle((onTop) ? theme.getResourcesID("style", "Animations_PopUpMenu_Center") : theme.getResourcesID("style", "Animations_PopDownMenu_Center"));     
			} else {
				mWindow.setAnimationStyle((onTop) ? theme.getResourcesID("style", "Animations_PopUpMenu_Right") : theme.getResourcesID("style", "Animations_PopDownMenu_Right"));
			}

			break;
		}
		}catch(Exception e){}
	}

	/**
	 * Show arrow
	 * 
	 * @param whichArrow arrow type resource id
	 * @param requestedX distance from left screen
	 */
	private void showArrow(int whichArrow, int requestedX) {
		final View showArrow = (whichArrow == theme.getID("arrow_up")) ? mArrowUp : mArrowDown;
		final View hideArrow = (whichArrow == theme.getID("arrow_up")) ? mArrowDown : mArrowUp;

		// Both arrows are placed using the up arrow's measured width.
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

		// Centres the arrow on requestedX: a centre of 500 and an arrow 40 wide give a left margin
		// of 480.
		param.leftMargin = requestedX - arrowWidth / 2;

		// INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
		hideArrow.setVisibility(View.INVISIBLE);
	}

}
