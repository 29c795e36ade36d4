package LANBEVEL.ViewRunApplication;

import java.util.EventListener;

/**
 * Listener for the status messages; the 'where' param tells where the
 * information is going to be sent.
 */
public interface StatusListener extends EventListener {

    /**
     * From Discovery, info is the sender IP followed by three reply lines, and where is 0.
     */
    public void infoMessageDetected(String[] info, short where);
}
