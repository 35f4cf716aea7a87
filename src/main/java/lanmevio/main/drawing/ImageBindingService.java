/*
 * Binds image views to image files on disk, one at a time, on a background IntentService worker.
 * addImageBinding moves a view to the front of a shared static list capped at maxService and
 * starts BindingService when needed. The worker sleeps delayTime before each item and takes views
 * from the end of the list. For each view it looks for an id_seatNo file under the location in the
 * view's DataHolder tag, may rewrite the path into a size subfolder, and displays it on the UI
 * thread. When no file exists and downloadable is set, the view goes to ImageFounder. Theme,
 * viewItems, downloadable and delayTime are static and read by the service, so getInstance must
 * run before the service is created.
 */
package lanmevio.main.drawing;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.main.custom.AbstractImageView;
import library.main.custom.CustomImageView;
import library.main.drawing2.ImageLoader;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.theme.Theme;

public class ImageBindingService {
    static Theme theme;
    static ViewItems viewItems;
    private Intent service;
    private static ImageBindingService currentcls = null;
    /**
     * Set only by the constructor, so it keeps the value from the first getInstance call; later
     * calls with a different flag do not change it.
     */
    private static boolean downloadable = false;
    /**
     * Queue shared with BindingService; the front holds the newest view and the worker removes
     * from the end.
     */
    private static List<AbstractImageView> imgViews = new ArrayList<>();
    // Guarded by imgViews. True from the time a worker is requested until it finds the list empty.
    private static boolean draining = false;
    /**
     * Queue cap: adding a 21st view removes the view at the tail of the list.
     */
    private int maxService = 20;
    /**
     * Milliseconds the worker sleeps before each view; only the three-argument getInstance changes
     * it, and it does so on every call.
     */
    private static int delayTime = 300;

    private ImageBindingService(Theme theme,boolean downloadable) {
        ImageBindingService.theme = theme;
        viewItems = ViewItems.getInstance();
        ImageBindingService.downloadable = downloadable;
    }

    /**
     * Updates delayTime on every call, but theme and downloadable come only from the first call
     * that creates the instance.
     */
    public static ImageBindingService getInstance(Theme theme,boolean downloadable, int dlyTime){
        delayTime = dlyTime;
        if (currentcls == null) {
            currentcls = new ImageBindingService(theme,downloadable);
        }
        return currentcls;
    }

    public static ImageBindingService getInstance(Theme theme,boolean downloadable){
        if (currentcls == null) {
            currentcls = new ImageBindingService(theme,downloadable);
        }
        return currentcls;
    }

    /**
     * Re-adding a view already in the queue moves it to the front rather than queueing it twice.
     */
    public void addImageBinding(AbstractImageView imgView) {
        boolean needStart;
        synchronized (imgViews) {
            int index = imgViews.indexOf(imgView);
            if(index != -1){
                try {
                    imgViews.remove(index);
                }catch (Exception e){

                }
            }
            imgViews.add(0, imgView);

            int idx = imgViews.indexOf(imgView);

            // Trimming from the tail drops the oldest views, the same ones the worker would have
            // handled next.
            while (imgViews.size() > maxService) {
                imgViews.remove(imgViews.size() - 1);
            }
            // needStart is true only if no worker has been requested since the last time a worker
            // found the list empty.
            needStart = !draining;
            draining = true;
        }

        // The service is started when it is not running or its worker has already found the list
        // empty. A worker still draining reads the same static list, so its loop picks up views
        // added while it runs.
        boolean running = LibraryTools.isServiceRunning(viewItems.getContext(),"library.main.drawing.ImageBindingService$BindingService");
        if(!running || needStart){
            start();
        }
    }

    /**
     * Builds an explicit intent from the class name; if the class cannot be loaded, the error is
     * logged and no service starts.
     */
    private void start() {
        try {
            Class c = Class.forName("library.main.drawing.ImageBindingService$BindingService");
            service = new Intent(viewItems.getContext(), c);
            viewItems.getContext().startService(service);
        } catch (ClassNotFoundException e) {
            Log.e("start",""+e.getException());
        }
    }

    /**
     * An IntentService handles its intents one after another on a single worker thread, so views
     * are bound one at a time.
     */
    public static class BindingService extends IntentService {

        /**
         * Evaluated when the service is constructed, so viewItems must already be set by the
         * singleton.
         */
        Configuration conf = new Configuration(viewItems.getContext());
        public BindingService(){
            super("BindingService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            // Runs until the list is found empty under the lock; clearing draining inside that
            // lock lets the next addImageBinding request a new worker.
            while(true){
                try {
                    // Paces binding: at the default 300 ms, five queued views take at least 1.5
                    // seconds.
                    Thread.sleep(delayTime);
                    AbstractImageView img;
                    synchronized (imgViews) {
                        if (imgViews.isEmpty()) {
                            draining = false;
                            break;
                        }
                        // Removes the tail, the longest-waiting view, so the view added most
                        // recently is handled last.
                        img = imgViews.remove(imgViews.size() - 1);
                    }
                    boolean exist =bind(img);
                    // A missing local file with downloading enabled sends this view alone, with
                    // the location and id from its tag, to ImageFounder.
                    if(!exist && downloadable){
                        DataHolder dataHolder = (DataHolder) img.getTag();
                        List<AbstractImageView> imgView = new ArrayList<>();
                        imgView.add(img);
                        ImageFounder founder = ImageFounder.getInstance(theme,dataHolder.imageLocation);
                        founder.setID(dataHolder.id);
                        founder.checkImage(imgView,false);
                    }
                }catch (Exception e){

                }
            }
        }
        /**
         * Resolves the file like bind, but takes the location and id as arguments and shows the
         * image through ImageLoader; returns true only when a local file was found.
         */
        public boolean bind2(AbstractImageView img,String imagelocation,String id) {
            String imagePath = "";
            boolean done = false;

            imagePath = getLocalImage(img.getSeatNo(), imagelocation, id);

            if (imagePath.equalsIgnoreCase("noimage")) {
                // The no-image drawable is set only when the tag is null or does not already read
                // "noimage".
                if (img.getTag() == null || !img.getTag().toString().equalsIgnoreCase("noimage")) {
                    viewItems.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img.setImageLoaderUri("drawable://" + theme.getDrawableID("noimage"));
                        }
                    });
                }
            } else {
                done = true;
                conf = new Configuration (ViewItems.getInstance().getContext());
                String imgPath = "";
                try {
                    String imageSize = ImageReformat.getCurrentImageFolder();

                    if(!imageSize.equalsIgnoreCase("")) {

                        // Inserts the size folder before the file name: "/data/img/7_3.jpg" with
                        // folder "small" becomes "/data/img/small/7_3.jpg".
                        String fileNM = imagePath.substring(imagePath.lastIndexOf('/') + 1).split("\\.")[0];
                        String extension = imagePath.substring(imagePath.lastIndexOf('/') + 1).split("\\.")[1];
                        imgPath = (imagePath.replace(fileNM + "." + extension, "")) + imageSize + "/" + fileNM + "." + extension;
                    }else{
                        imgPath = imagePath;
                    }
                }catch (Exception e){
                    imgPath = imagePath;
                }

                final String imgPath2 = imgPath;

                viewItems.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader imgl = new ImageLoader(viewItems.getContext(), theme);
                        imgl.DisplayImage(imgPath2, img);
                    }
                });
            }
            return done;
        }

        /**
         * Returns true whenever a local file was found, even if its resized copy is missing and
         * the no-image state ends up shown.
         */
        public boolean bind(AbstractImageView img) {
            boolean done = false;

            // The tag must be a DataHolder and the view a CustomImageView; a cast failure
            // propagates to the worker loop's catch.
            DataHolder dataHolder = (DataHolder) img.getTag();
            String imagePath = getLocalImage(img.getSeatNo(), dataHolder.imageLocation, dataHolder.id);
            ((CustomImageView)img).setOriImagePath(imagePath);

            if (imagePath.equalsIgnoreCase("noimage")) {
                viewItems.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        img.setImageLoaderNoImage();
                    }
                });
            } else {

                ViewHolder holder= new ViewHolder();
                holder.img = (CustomImageView) img;
                done = true;
                // The check chooses between building the path on this worker and checking the file
                // on the UI thread, or doing the path work in an AsyncTask.
                if(LibraryTools.getVersionPassThrough()) {
                    conf = new Configuration ( ViewItems.getInstance ( ).getContext ( ) );
                    String imgPath = "";
                    try {
                        String imageSize = ImageReformat.getCurrentImageFolder ( );

                        if ( ! imageSize.equalsIgnoreCase ( "" ) ) {

                            String fileNM = imagePath.substring ( imagePath.lastIndexOf ( '/' ) + 1 ).split ( "\\." ) [ 0 ];
                            String extension = imagePath.substring ( imagePath.lastIndexOf ( '/' ) + 1 ).split ( "\\." ) [ 1 ];
                            imgPath = (imagePath.replace ( fileNM + "." + extension,"" )) + imageSize+"/"+ fileNM + "." + extension;
                        } else {
                            imgPath = imagePath;
                        }
                    } catch ( Exception e ) {
                        imgPath = imagePath;
                    }

                    final String path = imgPath;
                    viewItems.getActivity()
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Runs on the UI thread; if the resized file is absent, the
                                    // view shows no image and ImageReformat.checkResize is given
                                    // the original path.
                                    File file = new File(path);
                                    if(file.exists()){
                                        img.setImageLoader(path);
                                    }else{
                                        img.setImageLoaderNoImage();
                                        ImageReformat.checkResize(imagePath);
                                    }
                                }
                            });
                }else{
                    // doInBackground computes the path off the UI thread, and onPostExecute checks
                    // the file and updates the view through the ViewHolder.
                    AsyncTask<ViewHolder,Void,String[]> task = new AsyncTask<ViewHolder, Void, String[]>() {
                        ViewHolder h;
                        @Override
                        protected String[] doInBackground(ViewHolder... params) {
                            h = params[0];
                            String imgPath = "", imageSize = "";
                            conf = new Configuration ( ViewItems.getInstance ( ).getContext ( ) );
                            try {
                                imageSize = ImageReformat.getCurrentImageFolder ( );

                                if ( ! imageSize.equalsIgnoreCase ( "" ) ) {

                                    String fileNM = imagePath.substring ( imagePath.lastIndexOf ( '/' ) + 1 ).split ( "\\." ) [ 0 ];
                                    String extension = imagePath.substring ( imagePath.lastIndexOf ( '/' ) + 1 ).split ( "\\." ) [ 1 ];
                                    imgPath = (imagePath.replace ( fileNM + "." + extension,"" )) + imageSize+"/"+ fileNM + "." + extension;
                                } else {
                                    imgPath = imagePath;
                                }
                            } catch ( Exception e ) {
                                imgPath = imagePath;
                            }

                            return new String[]{imgPath, imageSize};
                        }

                        @Override
                        protected void onPostExecute(String[] result) {
                            super.onPostExecute(result);

                            String imgPath = result[0],imageSize = result[1];

                            File file = new File(imgPath);
                            if(file.exists()){
                                h.img.setImageLoader(imgPath);
                            }else{
                                h.img.setImageLoaderNoImage();
                                ImageReformat.checkResize(imagePath);
                            }
                        }
                    };

                    task.execute(holder);
                }
            }
            return done;
        }

        /**
         * Tries jpg, then png, then gif, and the first file that exists wins: location "/x", id
         * "7", seat 3 gives "/x/7_3.jpg" even if a png also exists. Returns "noimage" when none
         * exist.
         */
        public String getLocalImage(int seatNo, String imageLocation, String id) {
            String imagePath = "noimage";
            try {
                if ((new File(imageLocation + "/" + id + "_" + seatNo + ".jpg")).exists()) {
                    imagePath = (imageLocation + "/" + id + "_" + seatNo + ".jpg");
                } else if ((new File(imageLocation + "/" + id + "_" + seatNo + ".png")).exists()) {
                    imagePath = (imageLocation + "/" + id + "_" + seatNo + ".png");
                } else if ((new File(imageLocation + "/" + id + "_" + seatNo + ".gif")).exists()) {
                    imagePath = (imageLocation + "/" + id + "_" + seatNo + ".gif");
                } else {
                    imagePath = "noimage";
                }
            } catch (Exception e) {
            }
            return imagePath;
        }
    }

    /**
     * Tag object that bind and the worker expect on every queued view.
     */
    public static class DataHolder{
        public String id;
        public String imageLocation;
    }

    /**
     * Carries the view into the AsyncTask's parameters.
     */
    static class ViewHolder{
        CustomImageView img;
    }
}
