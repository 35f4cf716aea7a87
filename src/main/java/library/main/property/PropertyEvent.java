/*
 * Contract for a position and events, set one string at a time and read back as a String array.
 */
package library.main.property;

public interface PropertyEvent {

	public int getPosition();

	public void setPosition(int position);

	public String[] getEvent();

	public void setEvent(String event);
}
