/*
 * Hosts one page at a time inside a ViewFlipper and runs a loading sequence whenever a page is
 * added. Each addView overload appends the child to the flipper and then takes one of two paths.
 * It either animates to the child, forward or backward by PageContent's back-action flag, and
 * leaves loading to the animation callbacks, or it shows a progress dialog, calls viewLoading and
 * starts a DataLoadingThread at once. Afterwards it removes flipper index 0 so the new page stays
 * alone. The listener, progressDialog, loading and form fields are shared between these steps and
 * the thread, and setCurrentPageLevel must come before adding a CustomForm.
 */
package library.main.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import library.main.event.OnInterceptTouchListener;
import library.main.general.LibraryAnimation;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.PageDataLoadingListener;
import library.main.pagecontent.PageLevel;
import library.main.theme.Theme;

public class CustomContentLinearLayout extends AbstractRelativeLayout {
    private ViewFlipper viewFlipper;
    private LibraryAnimation anim;
    private LinearLayout layoutContent;
    private LinearLayout titleLinear;
    private CustomForm form;
    /**
     * Used for this layout's params only at construction; setLinearContentHeight later changes the
     * field but does not reapply the params.
     */
    private int linearContentHeight = 800;
    private int duration = 500;
    private ProgressDialog progressDialog;
    /**
     * Listener for the page being added. The overloads without a listener set it to null, so
     * viewLoading and dataLoading then do nothing.
     */
    private PageDataLoadingListener listener = null;
    private PageLevel currentPageLevel = null;
    private boolean animation = true;
    /**
     * When true, a progress dialog is shown before loading and dismissed by DataLoadingThread once
     * dataLoading returns.
     */
    private boolean loading = true;
    private OnInterceptTouchListener onInterceptTouchListener = null;

    public CustomContentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, "CustomContentLinearLayout");

        this.context = context;
        titleLinear = new LinearLayout(context);
        viewFlipper = new ViewFlipper(context);

        // placeholder child, removed when the first real view is added
        LinearLayout l = new LinearLayout(context);
        viewFlipper.addView(l);

        anim = new LibraryAnimation();
        // This goes to the inherited addView(View, LayoutParams), which this class does not
        // override, so the flipper becomes a direct child rather than a page inside itself.
        addView(viewFlipper, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, linearContentHeight));
    }

    /**
     * A null argument keeps the animation anim already holds for that direction.
     */
    public void setAnimation(Animation inFromRight, Animation outtoLeft, Animation inFromLeft, Animation outtoRight) {
        if (inFromRight != null) {
            anim.setInFromRight(inFromRight);
        }

        if (outtoLeft != null) {
            anim.setOuttoLeft(outtoLeft);
        }

        if (inFromLeft != null) {
            anim.setInFromLeft(inFromLeft);
        }

        if (outtoRight != null) {
            anim.setOuttoRight(outtoRight);
        }
    }

    public LinearLayout getTitleLinear() {
        return titleLinear;
    }

    public void addTitleView() {
        // Calls the parent's addView directly, bypassing this class's override, so the title sits
        // beside the flipper instead of becoming a page. A second call adds a view that already
        // has a parent, which Android rejects.
        super.addView(titleLinear);
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setLinearContentHeight(int linearContentHeight) {
        this.linearContentHeight = linearContentHeight;
    }

    public CustomContentLinearLayout clone() throws CloneNotSupportedException {
        return (CustomContentLinearLayout) super.clone();
    }

    /**
     * Returns the id of the flipper's first child, or 0 when the flipper is empty or the lookup
     * fails.
     */
    public int getChildID() {
        int id = 0;
        try {
            id = viewFlipper.getChildAt(0).getId();
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public void addView(final View child) {
        // This runs outside the try block, so adding a CustomForm while currentPageLevel is null
        // throws a NullPointerException to the caller.
        setProperty(child);
        listener = null;
        // Any exception in the add, animation or loading steps is swallowed, so a failed add gives
        // no sign to the caller.
        try {
            // The flipper briefly holds two pages here: the previous one at index 0 and the new
            // one at the end.
            viewFlipper.addView(child);
            if (isAnimation()) {
                if (!PageContent.getInstance().isBackAction())
                    setForwardAnim(child);
                else
                    setBackwardAnim(child);
            } else {
                // Without animation the dialog and viewLoading happen now. The dialog must exist
                // before the thread is built, because the thread copies progressDialog in its
                // constructor.
                if (loading) {
                    progressDialog = new ProgressDialog(context,
                            theme.getStyle("Dialog"));
                    progressDialog.setMessage(theme.getString("loading"));
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();
                }
                viewLoading(listener);
                DataLoadingThread dataLoadingThread = new DataLoadingThread(child);
                dataLoadingThread.start();
            }
            
            // Removing index 0 drops the previous page, at first the placeholder, e.g.
            // [placeholder, form] becomes [form], so only the new page remains.
            viewFlipper.removeViewAt(0);
           
        } catch (Exception e) {
        }
    }

    @Override
    public void addView(final View child,int width,int height) {
        setProperty(child);
        listener = null;
        try {
            viewFlipper.addView(child,width,height);
            if (isAnimation()) {
                if (!PageContent.getInstance().isBackAction())
                    setForwardAnim(child);
                else
                    setBackwardAnim(child);
            } else {
                if (loading) {
                    progressDialog = new ProgressDialog(context,
                            theme.getStyle("Dialog"));
                    progressDialog.setMessage(theme.getString("loading"));
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();
                }
                viewLoading(listener);
                DataLoadingThread dataLoadingThread = new DataLoadingThread(child);
                dataLoadingThread.start();
            }
            viewFlipper.removeViewAt(0);
        } catch (Exception e) {
        }
    }

    /**
     * Same sequence, but keeps the listener so viewLoading and dataLoading reach it. The next
     * addView overwrites the field.
     */
    public void addView(View child, PageDataLoadingListener listener) {
        setProperty(child);
        this.listener = listener;
        try {
            viewFlipper.addView(child);
            if (isAnimation()) {
                if (!PageContent.getInstance().isBackAction())
                    setForwardAnim(child);
                else
                    setBackwardAnim(child);
            } else {
                if (loading) {
                    progressDialog = new ProgressDialog(context,
                            theme.getStyle("Dialog"));
                    progressDialog.setMessage(theme.getString("loading"));
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();
                }
                viewLoading(listener);
                DataLoadingThread dataLoadingThread = new DataLoadingThread(child);
                dataLoadingThread.start();
            }
            viewFlipper.removeViewAt(0);
        } catch (Exception e) {
        }
    }
    
    public void addView(View child, int width,int height,PageDataLoadingListener listener) {
        setProperty(child);
        this.listener = listener;
        try {
            viewFlipper.addView(child,width,height);
            if (isAnimation()) {
                if (!PageContent.getInstance().isBackAction())
                    setForwardAnim(child);
                else
                    setBackwardAnim(child);
            } else {
                if (loading) {
                    progressDialog = new ProgressDialog(context,theme.getStyle("Dialog"));
                    progressDialog.setMessage(theme.getString("loading"));
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();
                }
                viewLoading(listener);
                DataLoadingThread dataLoadingThread = new DataLoadingThread(child);
                dataLoadingThread.start();
            }
            viewFlipper.removeViewAt(0);
        } catch (Exception e) {
        }
    }

    public void setProperty(View child) {
        // Matches the exact class name, ignoring case, so a subclass of CustomForm does not
        // receive a level id.
        if (child.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm")) {
            CustomForm ff = (CustomForm) child;
            ff.setLevelID(currentPageLevel.toString());
        }
    }

    /**
     * Does nothing, so callers cannot clear the flipper or the title through this method.
     */
    @Override
    public void removeAllViews() {
    }

    public void setForwardAnim(final View child) {
        if (child.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm")) {
            form = (CustomForm) child;
        } else {
            form = null;
        }

        try {
            // Each call sets a new listener on the in-animation and replaces the previous one, so
            // loading starts for the latest child when its slide ends.
            viewFlipper.setInAnimation(anim.inFromRightAnimation());
            viewFlipper.setOutAnimation(anim.outToLeftAnimation());
            viewFlipper.getInAnimation().setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        DataLoadingThread dataLoadingThread = new DataLoadingThread(child);
                        dataLoadingThread.start();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // The dialog and viewLoading happen as the new page starts sliding in, while
                    // the data thread waits until the slide ends.
                    public void onAnimationStart(Animation animation) {
                        if (loading) {
                            progressDialog = new ProgressDialog(context,theme.getStyle("Dialog"));
                            progressDialog.setMessage(theme.getString("loading"));
                            progressDialog.setProgress(0);
                            progressDialog.setMax(100);
                            progressDialog.show();
                        }
                        viewLoading(listener);
                    }
                });
            // showNext starts the animations whose callbacks drive the loading.
            viewFlipper.showNext();
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors setForwardAnim with left-to-right animations for back navigation. It still calls
     * showNext because the new page is always appended after the current one.
     */
    public void setBackwardAnim(final View child) {
        if (child.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm")) {
            form = (CustomForm) child;
        } else {
            form = null;
        }

        try {
            viewFlipper.setInAnimation(anim.inFromLeftAnimation());
            viewFlipper.setOutAnimation(anim.outToRightAnimation());
            viewFlipper.getInAnimation().setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        DataLoadingThread dataLoadingThread = new DataLoadingThread(child);
                        dataLoadingThread.start();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        if (loading) {
                            progressDialog = new ProgressDialog(context,theme.getStyle("Dialog"));
                            progressDialog.setMessage(theme.getString("loading"));
                            progressDialog.setProgress(0);
                            progressDialog.setMax(100);
                            progressDialog.show();
                        }
                        viewLoading(listener);
                    }
                });
            viewFlipper.showNext();
        } catch (Exception e) {
        }
    }

    public void setAnimDuration(int duration) {
        this.duration = duration;
        // Passes the duration to anim so animations fetched from it afterwards use it.
        anim.setDuration(duration);
    }

    public void setCurrentPageLevel(PageLevel currentPageLevel) {
        this.currentPageLevel = currentPageLevel;
    }

    public PageLevel getCurrentPageLevel() {
        return this.currentPageLevel;
    }

    public void viewLoading(PageDataLoadingListener listener) {
        try {
            // A null listener throws here and the exception is ignored, which is how the
            // listener-less addView overloads skip this callback.
            listener.viewLoading();
        } catch (Exception e) {
        }
    }

    public void dataLoading(PageDataLoadingListener listener,View child) {
        //the processing when loading data
        try {
            listener.dataLoading();
        } catch (Exception e) {
        }
        
        try{
            if (child.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm")) {
                CustomForm ff = (CustomForm) child;
                // Sets the form's property mode from CustomLinearButtonDragDrop.getEditable().
                // When DataLoadingThread calls this, it runs on that background thread.
                ff.setPropertyMode(CustomLinearButtonDragDrop.getEditable());
            }
        }catch(Exception ex){}
    }
    
    /**
     * Reads the outer listener and loading when it runs, not when it is created. An addView made
     * in between changes what it uses. The progress dialog is taken when it is created.
     */
    public class DataLoadingThread extends Thread{
        private View child;
        private ProgressDialog dialog;
        
        public DataLoadingThread(View child){
            this.child=child;
            this.dialog=progressDialog;
        }
        
        Handler dataLoadingHandler=new Handler(){
          @Override
       public void handleMessage(Message msg){
             dataLoading(listener,child);
          }
        };
        
        @Override
        public synchronized void run(){
           try {
                dataLoading(listener,child);
                // Dismisses the dialog the outer field held when this thread was created.
                if (loading)
                    dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void setEditableForm(boolean editableForm){
        
    }
    
    /**
     * Returns true whatever was passed to setEditableForm, which stores nothing.
     */
    public boolean isEditableForm(){
        return true;
    }
    
    public CustomForm getForm() {
        return form;
    }
    
    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener it returns false, so touch events pass through to the children.
        return (onInterceptTouchListener != null) ? onInterceptTouchListener.onInterceptTouchEvent(ev) : false;
    }

    public OnInterceptTouchListener getOnInterceptTouchListener() {
        return onInterceptTouchListener;
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener onInterceptTouchListener) {
        this.onInterceptTouchListener = onInterceptTouchListener;
    }
}
