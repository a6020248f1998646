/*
 * Receives each string that IMMessageRecvThread takes from an IM's receive queue.
 */
package im;

public interface MessengerHandlerInterface {

    void onMessageReceived(Object message);
}
