/*
 * Queues image download tasks in static lists shared with the IntentService DownloadService, which
 * runs them one at a time. addImageDownload skips a task whose name is already queued, puts it at
 * the front, trims from the end to maxService, and starts the service. The worker takes tasks from
 * the end, starts each one, and polls every 100 ms until it reports completion. threads and
 * threadsName are parallel lists, changed together under the threads lock so their indexes stay
 * matched.
 */
package lanmevio.main.drawing;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;


public class ImageDownloadService {

    private static List<AbstractImageDownload> threads = new ArrayList<>();
    private static List<String> threadsName = new ArrayList<>();
    private Intent service;
    private static ImageDownloadService currentcls = null;
    private Context context;
    /**
     * Queue cap; a change through setMaxService takes effect at the next add.
     */
    private int maxService = 30;

    private ImageDownloadService(Context context) {
        this.context = context;
    }

    public static ImageDownloadService getInstance(Context context) {
        if (currentcls == null) {
            currentcls = new ImageDownloadService(context);
        }
        return currentcls;
    }

    public void addImageDownload(AbstractImageDownload imageDownloadThread) {
        synchronized (threads) {
            // Only queued names are checked: once the worker removes a task, a task with the same
            // name can be queued again.
            if (threadsName.contains(imageDownloadThread.getName())) {
                return;
            }
            threads.add(0, imageDownloadThread);
            threadsName.add(0, imageDownloadThread.getName());

            // Both lists lose their tail together, keeping each name at the same index as its
            // task.
            while (threads.size() > maxService) {
                threads.remove(threads.size() - 1);
                threadsName.remove(threadsName.size() - 1);
            }
        }

        // Always queued: a worker that has just found the list empty still counts as running,
        // and an extra intent finds the list empty and ends.
        start();
    }

    /**
     * Case-insensitive search of queued tasks only; returns the first match, or null for a task
     * already taken by the worker.
     */
    public AbstractImageDownload getImageDownload(String name) {
        AbstractImageDownload thread = null;
        for (int i = 0; i < threads.size(); i++) {
            if (threads.get(i).getName().equalsIgnoreCase(name)) {
                thread = threads.get(i);
                break;
            }
        }
        return thread;
    }

    private void start() {
        try {
            Class c = Class.forName("library.main.drawing.ImageDownloadService$DownloadService");
            service = new Intent(context, c);
            context.startService(service);
        } catch (ClassNotFoundException e) {
            Log.e("start", "" + e.getException());
        }
    }

    /**
     * Empties the queue after stopping the service; a task the worker has already removed is not
     * in the lists.
     */
    public void ImageDownloadServiceStop() {
        try {
            context.stopService(service);
            synchronized (threads) {
                threads.clear();
                threadsName.clear();
            }
        } catch (Exception e) {
            Log.e("stop", "" + e.getMessage());
        }
    }

    public static class DownloadService extends IntentService {

        public DownloadService() {
            super("DownloadService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            try {
                // The worker ends as soon as the list is found empty; later adds queue a new
                // intent.
                while (threads.size() > 0) {
                    try {
                        AbstractImageDownload thread;
                        String nm;
                        synchronized (threads) {
                            thread = threads.remove(threads.size() - 1);
                            nm = threadsName.remove(threadsName.size() - 1);
                        }

                        try {
                            // A task that fails to start is still polled below until isComplete
                            // returns true.
                            thread.start();
                        } catch (Exception e) {}

                        // Blocks the single worker, so the next task starts only after this one
                        // completes.
                        while (!thread.isComplete()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {}
                        }
                    } catch (Exception e) {
                        Log.e("",e.getMessage());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public int getMaxService() {
        return maxService;
    }

    public void setMaxService(int maxService) {
        this.maxService = maxService;
    }
}
