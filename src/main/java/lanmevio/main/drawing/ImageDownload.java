/*
 * Download task for one image view: once the file is saved, it takes the folder from the saved
 * path and binds the view through ImageBinding with the stored id.
 */
package lanmevio.main.drawing;

import library.main.custom.AbstractImageView;
import library.main.theme.Theme;

public class ImageDownload extends AbstractImageDownload {

    private AbstractImageView img;
    private String id;

    public ImageDownload(Theme theme,String imageURL, String id, AbstractImageView img, ImageSaveLocation imageSave) {
        super(theme,imageURL, imageSave);
        this.img = img;
        this.id = id;
        // A name of the form invId_seatNo_ImageDownload lets ImageDownloadService skip a second
        // task for the same image while one is queued.
        super.setName(imageSave.getIntInvID()+"_"+imageSave.getSeatNo()+"_ImageDownload");
    }

    @Override
    public void downloadDone(String fileName) {
        try {
            if (img != null) {
                String fileNM = fileName.substring(fileName.lastIndexOf('/') + 1).split("\\.")[0];
                String extension = fileName.substring(fileName.lastIndexOf('/') + 1).split("\\.")[1];
                // Removes the file name to leave the folder: "/d/img/7_3.jpg" gives "/d/img/".
                // replaceAll reads the name as a regex, so the dot matches any character.
                String imageLocation = fileName.replaceAll(fileNM + "." + extension, "");
                ImageBinding binder = new ImageBinding(theme,imageLocation, id);
                binder.setImage(img);
            }
        } catch (Exception e) {

        }
    }
}
