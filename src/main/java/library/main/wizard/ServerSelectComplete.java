package library.main.wizard;

/**
 * Implemented by whoever starts a server selection, to receive its result.
 */
public interface ServerSelectComplete {
    /**
     * Callback method invoked when a server has been selected
     * @param name The name of selected server
     * @param ip The ip of selected server
     */
	public void complete(String name, String ip);
}
