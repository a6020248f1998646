/*
 * Takes strings from one of an IM's queues and handles each one on this thread. It stops when
 * stopIt is called or when the thread is interrupted. By default it drains the send queue into the
 * messenger's sendMessage. IMMessageRecvThread reuses the same loop on the receive queue.
 */
package im;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IMMessageSendThread extends Thread {

    protected IM im;
    private LinkedBlockingQueue<String> queue;
    /**
     * Volatile, so a stopIt call from another thread is seen on the next pass, at most about 100
     * ms later.
     */
    private volatile boolean running = true;

    public IMMessageSendThread(IM im) {
        this(im, im.sendQueue);
    }

    IMMessageSendThread(IM im, LinkedBlockingQueue<String> queue) {
        this.im = im;
        this.queue = queue;
    }

    protected void handle(String command) {
        im.getMessengerInterface().sendMessage(command);
    }

    public void run() {
        try {
            while(running) {
                // a timed wait, so that stopIt() ends the thread on an empty queue too
                String item = queue.poll(100, TimeUnit.MILLISECONDS);
                if(item != null) {
                    handle(item);
                }
            }
        }
        catch(InterruptedException e) {
        }
    }

    public void stopIt() {
        running = false;
    }
}
