/*
 * Callback whose implementors receive a handler key and an update_on string.
 */
package library.main.alarm;

public abstract class ContinueThreadListener {
    public abstract void continueHandler(String handlerKey, String update_on);
}
