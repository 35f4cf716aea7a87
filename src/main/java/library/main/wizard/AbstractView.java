/*
 * Base for one wizard page: subclasses supply the view and title. This class stores the theme,
 * view items and layout, plus the next-button label and click listener that setNextOnClickButton
 * sets together. allowToShowViewWizard starts true and changes only through its setter.
 */
package library.main.wizard;

import android.view.View;

import library.main.custom.AbstractLinearLayout;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public abstract class AbstractView {
	protected Theme theme;
	protected ViewItems viewItems;
	protected AbstractLinearLayout layout;
	protected NextWizardOnClickListener listener;
	/**
	 * Default label until setNextOnClickButton replaces it; the listener stays null until then.
	 */
	protected String nextButtonTitle = "next";
	protected boolean allowToShowViewWizard = true;
	
	public AbstractView(Theme theme, ViewItems viewItems, AbstractLinearLayout layout){
		this.theme = theme;
		this.viewItems = viewItems;
		this.layout = layout;
	}
	
	public abstract View getView();
	
	
	public void setNextOnClickButton(String nextButtonTitle, NextWizardOnClickListener listener){
		this.nextButtonTitle = nextButtonTitle;
		this.listener = listener;
	}
	
	public String getNextButtonTitle(){
		return this.nextButtonTitle;
	}
	
	public NextWizardOnClickListener getListener(){
		return this.listener;
	}	
	
	public void notAllowToShowWizardProcess(){
		
	}
	
	public boolean isAllowToShowViewWizard(){
		return this.allowToShowViewWizard;
	}
	
	public void setAllowToShowViewWizard(boolean allowToShowViewWizard){
		this.allowToShowViewWizard = allowToShowViewWizard;
	}
	
	public abstract String getTitle();
}
