package LANBEVEL.ViewRunApplication;

/**
 * If the module is used within an other application, there might 
 * be the need to be notified when some important events occur,
 * for instance a message was received or an "application started" 
 * was detected.
 */
public interface ApplicationStartedListener {
    /**
     * If this application was started
     */
    void applicationStarted();
    /**
     * If a "Foreign" application was started
     *
     * @param applicationName name of the started application
     */
    void foreignApplicationStarted(String applicationName);

    /**
     * If a Message has arrived.
     *
     * @param message
     */
    void messageArrived(Object message);
}
