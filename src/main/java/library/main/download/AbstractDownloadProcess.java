/*
 * Base for a download step. It holds a progress bar, its text label and a play/resume button, each
 * set through its own setter, and subclasses return a string from downloadProcess for a directory.
 */
package library.main.download;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AbstractDownloadProcess {

	protected ProgressBar progressBar;
	protected TextView txtProgressBar;
	protected Button btnPlayResume;	

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	public void setTxtProgressBar(TextView txtProgressBar) {
		this.txtProgressBar = txtProgressBar;
	}
	public void setBtnPlayResumeButton(Button btnPlayResume) {
		this.btnPlayResume = btnPlayResume;
	}
	public abstract String downloadProcess(String dirPath);

}
