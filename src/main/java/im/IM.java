/*
 * Base of a messenger. Subclasses load, unload and expose a MessengerInterface. This class holds
 * two unbounded string queues: commands to send, drained by IMMessageSendThread, and received
 * messages, drained by IMMessageRecvThread. It also has callbacks that print registration,
 * messages, calls and user profiles to standard output.
 */
package im;

import eeray.generated.IMUserInfo;

import java.awt.Frame;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class IM {

    public IMMessageSendThread sendThread;
    public IMMessageRecvThread recvThread;
    public String userName;
    public String imName;
    public int imType;
    public MessengerHandlerInterface messengerHandler;

    /**
     * Package-private so that both thread classes can take them. Being unbounded, add never blocks
     * or fails for lack of room.
     */
    final LinkedBlockingQueue<String> sendQueue = new LinkedBlockingQueue<String>();
    final LinkedBlockingQueue<String> recvQueue = new LinkedBlockingQueue<String>();
    String strError = null;

    public abstract boolean loadIM();

    public abstract void unloadIM();

    public abstract MessengerInterface getMessengerInterface();

    /**
     * Only queues the command. The send thread passes it to sendMessage later, so nothing goes out
     * unless that thread is running.
     */
    public void sendIMCommand(String command) {
        sendQueue.add(command);
    }

    public void pushMessageEnqueue(String message) {
        recvQueue.add(message);
    }

    public void registerIM() {
        System.out.println(imName + " messenger registered as " + userName);
    }

    public void unRegisterIM() {
        System.out.println(imName + " messenger unregistered");
    }

    /**
     * Unloads before loading again.
     */
    public void rebootMessenger() {
        unloadIM();
        loadIM();
    }

    public void setStrError(String error) {
        strError = error;
    }

    // the console start has no main window: dialogs centre on the screen
    public Frame getMainFrame() {
        return null;
    }

    public String getUserName() {
        return userName;
    }

    public int getImType() {
        return imType;
    }

    /**
     * Prints one line per message, for example "message 72 (SAID, im 0) from alice: hi there", the
     * form SkypeMessengerTest waits for.
     */
    public void onIMMessage(IMessage m) {
        System.out.println("message " + m.getMessageID() + " (" + m.getType() + ", im " + m.getIm() + ") from "
                + m.getHandle() + ": " + m.getBody());
    }

    public void onIMCall(IMCall call) {
        System.out.println("call " + call.getCallID() + " with " + call.getHandle() + ": type " + call.getType()
                + ", status " + call.getStatus() + ", conference " + call.getConf_ID());
    }

    /**
     * SkypeMessengerTest rebuilds this exact wording and order in awaitUser.
     */
    public void onIMUserInfo(IMUserInfo u) {
        System.out.println("user " + u.getHandle() + ": full name " + u.getFullName() + ", birthday " + u.getBirhtday()
                + ", sex " + u.getSex() + ", language " + u.getLanguage() + ", country " + u.getCountry()
                + ", province " + u.getProvince() + ", city " + u.getCity() + ", home phone " + u.getPhoneHome()
                + ", office phone " + u.getPhoneOffice() + ", mobile " + u.getPhoneMobile()
                + ", home page " + u.getHomePage() + ", about " + u.getAbout() + ", display name " + u.getDisplayName());
    }
}
