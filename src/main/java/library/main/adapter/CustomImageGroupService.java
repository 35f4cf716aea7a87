/*
 * Queues CustomImageGroup views, each with an id, and hands them to a background IntentService
 * that marks each group imageable and sets its id. The queue lives in two static lists kept in
 * step under one lock, so a group and its id are always removed together. addGroupImage enqueues
 * and then starts the service; the worker drains the lists from the end, newest entry first.
 */
package library.main.adapter;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import library.main.custom.CustomImageGroup;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class CustomImageGroupService {
    private static CustomImageGroupService currentcls = null;
    private static ViewItems viewItems;
    private static Theme theme;
    private static List<CustomImageGroup> imageGroups = new ArrayList<CustomImageGroup>();
    private static List<String> ids = new ArrayList<String>();

    private CustomImageGroupService(ViewItems viewItems,Theme theme) {
        this.viewItems = viewItems;
        this.theme = theme;
    }

    /**
     * Only the first call's viewItems and theme are kept; arguments to later calls are ignored.
     */
    public static CustomImageGroupService getInstance(ViewItems viewItems,Theme theme) {
        if (currentcls == null) {
            currentcls = new CustomImageGroupService(viewItems,theme);
        }
        return currentcls;
    }

    public void addGroupImage(CustomImageGroup group, String id) {
        // An id already queued is not queued twice. The service is started either way.
        synchronized (imageGroups) {
            // The duplicate check covers only ids still pending; once the worker removes an id,
            // the same id can be queued again.
            if(!ids.contains(id)) {
                imageGroups.add(group);
                ids.add(id);
            }
        }
        // Always queued: a worker that has just found the list empty still counts as running, and
        // an extra intent finds the list empty and ends.
        start();
    }

    private void start() {
        try {
            // The nested service class is looked up by its binary name, where $ separates it from
            // the outer class.
            Class c = Class.forName("library.main.adapter.CustomImageGroupService$ImageGroupService");
            Intent service = new Intent(viewItems.getContext(), c);
            viewItems.getContext().startService(service);
        } catch (ClassNotFoundException e) {
            Log.e("start",""+e.getException());
        }
    }
    public static class ImageGroupService extends IntentService{
        public ImageGroupService() {
            super("ImageGroupService");
        }
        @Override
        protected void onHandleIntent(Intent intent) {
            try{
                CustomImageGroup group;
                String id;
                // The size is read outside the lock, but each group and id pair is removed under
                // it, the last entry first.
                while((imageGroups.size()>0)){
                    synchronized (imageGroups) {
                        group = imageGroups.remove(imageGroups.size() - 1);
                        id = ids.remove(ids.size()-1);
                    }
                    group.setImageable(true);
                    group.setIntInvId(id);
                }
            }catch (Exception e){}
        }
    }
}
