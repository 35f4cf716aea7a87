/*
 * Wraps a mutable status code so a called method can change it.
 */
package library.main.download;

public class Status {

	public int status;

	public Status(int status) {
		this.status = status;
	}
}
