package net.londatiga.android;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.zaldavik.mitoprint.R;

/**
 * A popup list of ActionItems shown next to an anchor view, in a row (HORIZONTAL) or a column
 * (VERTICAL). Each item row (layout quickaction_item) shows the item's icon, or else its thumb, in
 * iv_icon and its title in tv_title. Subclasses may build their own rows in addActionItem; they
 * then add the item to actionItems, put the row into mTrack at mInsertPos and advance mChildPos
 * (items) and mInsertPos (views in mTrack, separators included) themselves.
 */
public class QuickAction extends PopupWindows {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	protected LayoutInflater mInflater;
	protected ViewGroup mTrack;
	protected ScrollView mScroller;
	protected OnActionItemClickListener mItemClickListener;
	protected List<ActionItem> actionItems = new ArrayList<ActionItem>();
	protected int mChildPos;
	protected int mInsertPos;
	protected int mOrientation;

	private OnDismissListener mDismissListener;

	public QuickAction(Context context) {
		this(context, VERTICAL);
	}

	public QuickAction(Context context, int orientation) {
		super(context);
		mOrientation = orientation;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View root = mInflater.inflate(R.layout.quickaction_popup, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		((LinearLayout) mTrack).setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mScroller = (ScrollView) root.findViewById(R.id.scroller);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		super.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});

		mChildPos = 0;
		mInsertPos = 0;
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/**
	 * Adds the item's row and returns it, so subclasses can restyle it.
	 */
	public View addActionItem(ActionItem action) {
		actionItems.add(action);

		View container = mInflater.inflate(R.layout.quickaction_item, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (action.getIcon() != null) {
			img.setImageDrawable(action.getIcon());
		} else if (action.getThumb() != null) {
			img.setImageBitmap(action.getThumb());
		} else {
			img.setVisibility(View.GONE);
		}

		if (action.getTitle() != null) {
			text.setText(action.getTitle());
		} else {
			text.setVisibility(View.GONE);
		}

		final int pos = mChildPos;
		final int actionId = action.getActionId();
		final boolean sticky = action.isSticky();

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				if (!sticky) {
					dismiss();
				}
			}
		});
		container.setFocusable(true);
		container.setClickable(true);

		if (mOrientation == HORIZONTAL && mChildPos != 0) {
			View separator = mInflater.inflate(R.layout.textheader, null);
			separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			separator.setPadding(5, 0, 5, 0);
			mTrack.addView(separator, mInsertPos);
			mInsertPos++;
		}

		mTrack.addView(container, mInsertPos);

		mChildPos++;
		mInsertPos++;

		return container;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Shows the popup below the anchor, or above it when there is more room there, centred on the
	 * anchor and kept inside the screen.
	 */
	public void show(View anchor) {
		preShow();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		int spaceAbove = anchorRect.top;
		int spaceBelow = screenHeight - anchorRect.bottom;
		boolean onTop = spaceAbove > spaceBelow;

		mRootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(Math.max(spaceAbove, spaceBelow), View.MeasureSpec.AT_MOST));
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		int xPos = anchorRect.centerX() - rootWidth / 2;
		xPos = Math.max(0, Math.min(xPos, screenWidth - rootWidth));

		int yPos = onTop ? Math.max(0, anchorRect.top - rootHeight) : anchorRect.bottom;

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
