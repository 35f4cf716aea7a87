/*
 * Contract for reading and setting one flag that marks a form as editable.
 */
package library.main.property;

public interface PropertyForm {

	public boolean isEditableForm();

	public void setEditableForm(boolean isEditableForm);
}
