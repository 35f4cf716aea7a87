package library.main.wizard;

import library.main.custom.AbstractLinearLayout;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

/**
 * Holds the theme, view items and layout shared by wizard subclasses, which implement process().
 */
public abstract class AbstractWizard {
	protected Theme theme;
	protected ViewItems viewItems;
	protected AbstractLinearLayout layout;

	/**
	 * To construct the AbstractWizard
	 * @param theme
	 * @param viewItems
	 * @param layout
	 */
	public AbstractWizard(Theme theme, ViewItems viewItems, AbstractLinearLayout layout){
		this.theme = theme;
		this.viewItems = viewItems;
		this.layout = layout;
	}
	
	/**
	 * AbstractWizard initialisation and show content
	 * @return boolean if have content to show return true else return false
	 */
	public abstract boolean process();
}
