/*
 * Contract for a popup of action items: callers add ActionItem entries, set a click listener and
 * show it against an anchor view, and a click reports the item's position.
 */
package library.main.action;

import android.view.View;

 public interface Action {
  public void show(View anchor);

  public void addActionItem(ActionItem action);

  public void setOnActionItemClickListener(
   Action.OnActionItemClickListener listener);
  interface OnActionItemClickListener{
   /**
    * Listener for item click
    *
    */
     void onItemClick(int pos);
  }
 }
