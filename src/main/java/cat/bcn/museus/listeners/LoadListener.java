package cat.bcn.museus.listeners;

/**
 * Callback through which a loader reports the result code of a load.
 */
public interface LoadListener {

    /**
     * Notifies the status of the loading
     * @param code response code
     */
    void loadListener(int code);
}
