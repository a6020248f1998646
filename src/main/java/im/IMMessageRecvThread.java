package im;

// the send thread's loop, on the receive queue
public class IMMessageRecvThread extends IMMessageSendThread {

    public IMMessageRecvThread(IM im) {
        super(im, im.recvQueue);
    }

    /**
     * Runs on this thread. messengerHandler must be set before the thread starts, or the first
     * line ends the thread with an exception.
     */
    protected void handle(String message) {
        im.messengerHandler.onMessageReceived(message);
    }
}
