/*
 * Answers whether a named module may be opened, based on the access type that DataAccessRights
 * returns. A single lazily created instance holds the Context from its first call.
 */
package library.main.pagecontent;

import android.content.Context;

import library.main.data.DataAccessRights;

public class AccessRights {
    protected static volatile AccessRights currentObject = null;
    public Context context;
    public static final int NOSET = -1;
    public static final int ALL = 0;
    public static final int NOTALLOW = 1;
    public static final int OWN = 2;

    private AccessRights(Context context) {
        this.context = context;
    }

    /**
     * The check is not synchronized, and the Context passed on later calls is ignored once an
     * instance exists.
     */
    public static AccessRights getInstance(Context context) {
        if (currentObject == null) {
            currentObject = new AccessRights(context);
        }
        return currentObject;
    }

    public boolean isAllowToAccessModule(String objName) {
        DataAccessRights dataAccessRights = new DataAccessRights(context);
        int type = dataAccessRights.getAccessRightType(objName);
        // Only NOTALLOW denies access. NOSET, ALL, OWN and any other value allow it.
        return !(type == NOTALLOW);
    }
}
