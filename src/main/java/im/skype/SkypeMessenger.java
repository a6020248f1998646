/*
 * Connects the application to a running Skype client through a native library and a text command
 * protocol. loadIM loads the library via initialize, then starts a send thread and a receive
 * thread on the shared instance; unloadIM stops them again. Each high-level action becomes a
 * command string handed to the inherited sendIMCommand. The native side calls the static
 * onCallback and onSkypeStatus methods, which queue incoming text on the singleton. Static flags
 * track whether the library is loaded, whether the messenger is in use, and whether Skype has
 * answered since the last ping.
 */
package im.skype;

import im.IM;
import im.IMMessageRecvThread;
import im.IMMessageSendThread;
import im.MessengerInterface;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class SkypeMessenger extends IM implements MessengerInterface {
    
    /**
     * Set to false by ping and back to true when onSkypeStatus receives a reply, so it shows
     * whether Skype answered since the last ping.
     */
    public static boolean active = false;
    /**
     * Static, so the library is loaded once per process and later initialize calls only ping.
     */
    public static boolean initialized = false;
    /**
     * Gates onCallback, so incoming messages are queued only between loadIM and unloadIM.
     */
    public static boolean inUse = false;
    
    /**
     * Returns false without starting any threads when the native library cannot be loaded.
     */
    public boolean loadIM() {
        boolean ok = initialize();
        if(ok) {
            inUse = true;
            
            sendThread = new IMMessageSendThread(myIM);
            recvThread = new IMMessageRecvThread(myIM);
            
            sendThread.start();
            recvThread.start();
            
            return true;
        }
        return false;
    }
    
    /**
     * Must follow a successful loadIM, because it calls stopIt on both threads before dropping
     * them.
     */
    public void unloadIM() {
        unRegisterIM();
        
        sendThread.stopIt();
        recvThread.stopIt();
        
        sendThread = null;
        recvThread = null;
        
        inUse = false;
    }
    
    public void setOnlineStatus(String status) {
        sendIMCommand("SET USERSTATUS " + status);
    }
    
    public void getOnlineStatus(String id) {
        sendIMCommand("GET USER " + id + " ONLINESTATUS ");
    }
    
    public void whoAmI() {
        sendIMCommand("GET CURRENTUSERHANDLE");
    }
    
    public void searchAllFriends() {
        sendIMCommand("SEARCH FRIENDS");
    }
    
    public void getIMUserInfo(String id) {
        sendIMCommand("GET USER " + id + " HANDLE");
    }
    
    public void sendIMMessage(String id, String message) {
        sendIMCommand("Message " + id + " " + message);
    }
    
    /**
     * Sends one separate message per id, in array order; an empty array sends nothing.
     */
    public void broadcastIM(String[] id, String message) {
        for(int i = 0; i < id.length; i++) {
            sendIMMessage(id[i], message);
        }
    }
    
    public void searchActiveCalls() {
        sendIMCommand("SEARCH ACTIVECALLS");
    }
    
    public void call(String id) {
        sendIMCommand("CALL " + id + " ");
    }
    
    /**
     * ids must hold at least one entry. The last one is appended without a separator, so
     * {"a","b","c"} gives "CALL a, b, c ".
     */
    public void meeting(String[] ids) {
        String strIDs = "";
        for(int i = 0; i < ids.length - 1; i++) {
            strIDs = strIDs  + ids[i] + ", ";
        }
        strIDs = strIDs + ids[ids.length - 1];

        sendIMCommand("CALL " + strIDs + " ");
    }

    public void pickup(String callID) {
        sendIMCommand("SET CALL " + callID + " STATUS INPROGRESS");
    }

    public void hangup(String callID) {
        sendIMCommand("SET CALL " + callID + " STATUS FINISHED");
    }

    public void holdon(String callID) {
        sendIMCommand("SET CALL " + callID + " STATUS ONHOLD");
    }
    
    public void muteon() {
        sendIMCommand("SET MUTE ON");
    }

    public void muteoff() {
        sendIMCommand("SET MUTE OFF");
    }
    
    /**
     * Shared instance used by the threads and the static callbacks. Each constructor call replaces
     * it, so the most recently built messenger receives the native callbacks.
     */
    static SkypeMessenger myIM = null;
    
    public SkypeMessenger() {
        userName = "skype";
        imName = "Skype";
        imType = 0;
        
        messengerHandler = new SkypeMessengerHandler(this);
        
        myIM = this;
    }
    
    public MessengerInterface getMessengerInterface() {
        return this;
    }
    
    /**
     * Creates the instance lazily on first use.
     */
    public static SkypeMessenger getIM() {
        if(myIM == null) {
            myIM = new SkypeMessenger();
        }
        return myIM;
    }
    
    // initialization and destroy
    public boolean initialize() {
        System.out.println("NativeSkypeMessenger.initialize()");
        try {
            // On repeat calls the library is already loaded, so only a ping is sent.
            if( initialized == true ){
                nativePing();
                return true;
            }
            
            // The library path is built from the working directory; for example "/opt/app" gives
            // "/opt/app/./JSkype.dll", so the process must start in the folder holding the DLL.
            File curdir = new File(".");
            String path = curdir.getAbsolutePath() + File.separator + "JSkype.dll";
            
            System.out.println("loading " + path);
            System.load(path);
            
            initialized = true;
            System.out.println("Ping Skype !");
            
            new SkypeTimeoutCheckThread(this);
            
            return true;
        }
        catch(UnsatisfiedLinkError x) {
            x.printStackTrace(System.err);
            return false;
        }
    }
    
    public int ping() {
        System.out.println("NativeSkypeMessenger.pingSkype()");
        try {
            // Clearing active before pinging lets a later onSkypeStatus call prove that Skype is
            // still responding.
            active = false;
            nativePing();
            return 0;
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
            return -1;
        }
    }
    
    public void init() {
        System.out.println("NativeSkypeMessenger.initSkype()");
        try {
            nativeInit();
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
        }
    }
    
    public boolean sendMessage(String message) {
        try {
            // Trims the text and adds exactly one trailing space, so "  SEARCH FRIENDS" becomes
            // "SEARCH FRIENDS ". A native result of 0 means success, and any exception yields
            // false.
            return nativeSendMessage(message.trim() + " ") == 0;
        }
        catch(Exception e) {
            return false;
        }
    }
    
    public void destroy() {
        System.out.println("NativeSkypeMessenger.destroy()");
        try {
            // Tears down the native side first and only then unregisters this messenger.
            nativeDestroy();
            System.out.println("Skype destroyed!");
            
            this.unRegisterIM();
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
        }
    }
    
    private native synchronized static int nativePing() throws UnsatisfiedLinkError;
    private native synchronized static int nativeSendMessage(String message) throws UnsatisfiedLinkError;
    private native synchronized static int nativeDestroy() throws UnsatisfiedLinkError;
    private native synchronized static int nativeInit() throws UnsatisfiedLinkError;
    
    /**
     * Called from native code; messages that arrive while the messenger is not in use are dropped.
     */
    public static void onCallback(int skypeID, String message) {
        if(inUse) {
            getIM().pushMessageEnqueue(message);
        }
    }
    
    /**
     * Unlike onCallback, queues status messages even when inUse is false, and marks Skype as
     * responding.
     */
    public static void onSkypeStatus(String message) {
        System.out.println("~~~~~~~~received skype status message:" + message);
        getIM().pushMessageEnqueue(message);
        active = true;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public void setActive(boolean active_) {
        active = active_;
    }
    
    public void chatWith(String id) {
        sendIMCommand("OPEN IM " + id);
    }
    
    /**
     * Trims every id but the last and joins the entries with a comma and no space, so {" a", "b"}
     * gives "CHAT CREATE a,b".
     */
    public void multiChatWith(String[] ids) {
        String cmd = "CHAT CREATE ";
        for(int i = 0; i < ids.length - 1; i++) {
            cmd = cmd + ids[i].trim() + ",";
        }
        cmd = cmd + ids[ids.length - 1];
        sendIMCommand(cmd);
    }
    
    public boolean voipEnabled() {
        return true;
    }
    
    /**
     * Reads icons from IM/skype.jar under the working directory; for example "ONLINE" with
     * user.dir "/opt/app" loads "jar:file:/opt/app/IM/skype.jar!/im/skype/online.PNG". A null
     * status shows the offline icon, an unknown status shows the skypeme icon, and a malformed URL
     * returns null.
     */
    public ImageIcon getStatusIcon(String status) {
        String userDir = System.getProperty("user.dir");
        
        try {
            if( status == null ) {
                return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/offline.PNG"));
            }
            
            if( status.equals("ONLINE") ) {
                return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/online.PNG"));
            }
            if( status.equals( "OFFLINE" ) ) {
                return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/offline.PNG"));
            }
            if( status.equals( "AWAY" ) ) {
                return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/away.PNG"));
            }
            if( status.equals("NA") ) {
                return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/busy.PNG"));
            }
            if( status.equals("DND") ) {
                return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/dnd.PNG"));
            }
            if( status.equals("INVISIBLE") ) {
                return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/na.PNG"));
            }
            
            return new ImageIcon(new URL("jar:file:" + userDir + File.separator + "IM" + File.separator + "skype.jar" + "!/im/skype/skypeme.PNG"));
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void logout() {
        unloadIM();
    }
}
