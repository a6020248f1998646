/*
 * Lists the commands a messenger offers. eeray.Main.run calls them by name from typed lines, so
 * only String, String[] and boolean parameters can be typed. Most return nothing and report
 * results through IM's printing callbacks.
 */
package im;

import javax.swing.ImageIcon;

public interface MessengerInterface {

    int ping();

    void init();

    void destroy();

    boolean sendMessage(String message);

    boolean isActive();

    void setActive(boolean active);

    void setOnlineStatus(String status);

    /**
     * Returns nothing; in SkypeMessengerTest the answer arrives later as a BookmarkList status
     * line.
     */
    void getOnlineStatus(String id);

    void whoAmI();

    void searchAllFriends();

    void getIMUserInfo(String id);

    void sendIMMessage(String id, String message);

    void broadcastIM(String[] ids, String message);

    void searchActiveCalls();

    void call(String id);

    void meeting(String[] ids);

    void pickup(String callID);

    void hangup(String callID);

    void holdon(String callID);

    void muteon();

    void muteoff();

    void chatWith(String id);

    void multiChatWith(String[] ids);

    boolean voipEnabled();

    ImageIcon getStatusIcon(String status);

    void logout();
}
