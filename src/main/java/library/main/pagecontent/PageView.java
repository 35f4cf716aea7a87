/*
 * Pairs a PageContentView with a chapter number, which stays -1 until set.
 */
package library.main.pagecontent;

public class PageView {
	private int chapter = -1;
	private PageContentView view = null;

	public int getChapter() {
		return chapter;
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public PageContentView getView() {
		return view;
	}

	public void setView(PageContentView view) {
		this.view = view;
	}
	
	
	
}
