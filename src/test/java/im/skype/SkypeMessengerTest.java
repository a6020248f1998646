package im.skype;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eeray.Main;
import im.IMMessageSendThread;
import im.MessengerInterface;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// SkypeMessenger loaded as eeray.Main loads it, on target/JSkype.dll and the SkypeStandIn of stubs/
public class SkypeMessengerTest {

    /**
     * start writes each of these for every user as handle-PROPERTY, for example alice-CITY, and
     * awaitUser expects them back.
     */
    static final String[] PROPERTIES = {"FULLNAME", "LANGUAGE", "COUNTRY", "PROVINCE", "CITY", "PHONE_HOME",
            "PHONE_OFFICE", "PHONE_MOBILE", "HOMEPAGE", "ABOUT", "DISPLAYNAME"};
    static ByteArrayOutputStream out = new ByteArrayOutputStream();
    static Path data;
    static SkypeMessenger im;
    static MessengerInterface skype;

    @BeforeClass
    public static void load() throws Exception {
        // Autoflush lets each println reach the buffer at once, where await can see it.
        System.setOut(new PrintStream(out, true));
        data = Files.createTempFile("skype", ".txt");
        System.setProperty("skype.data", data.toString());
        im = SkypeMessenger.getIM();
        assertTrue(im.loadIM());
        skype = im.getMessengerInterface();
    }

    // a fresh Skype state, attached as the configured user, and the messenger loaded
    @Before
    public void start() throws Exception {
        String state = "SKYPE ATTACH_SUCCESS\nCURRENTUSERHANDLE skype\n";
        // Sexes chosen to match the numbers awaitUser expects: UNKNOWN 0, MALE 1, FEMALE 2.
        // Because CURRENTUSERHANDLE names skype, a friends search leaves skype out.
        String[][] users = {{"skype", "UNKNOWN"}, {"alice", "FEMALE"}, {"bob", "MALE"}};
        for(String[] user : users) {
            state += "USER " + user[0] + " SEX " + user[1] + "\nUSER " + user[0] + " BIRTHDAY 19800101\n"
                    + "USER " + user[0] + " ONLINESTATUS ONLINE\n";
            for(String property : PROPERTIES) {
                state += "USER " + user[0] + " " + property + " " + user[0] + "-" + property + "\n";
            }
        }
        Files.write(data, state.getBytes());
        skype.init();
        // A test that logged out or was refused attach leaves inUse false; loading again gives the
        // next test a running messenger.
        if(!SkypeMessenger.inUse) {
            im.loadIM();
        }
        int printed = -1;
        // Waits until output stops growing for 300 ms, so the lines printed during init are
        // cleared. For example, sizes 0, 120, 120 end the loop.
        while(printed != out.size()) {
            printed = out.size();
            Thread.sleep(300);
        }
        out.reset();
    }

    /**
     * Polls 100 times at 50 ms, about 5 s, for the text anywhere in the output. It returns the
     * text through to the end of its line, so callers can match a prefix.
     */
    static String await(String text) throws InterruptedException {
        for(int i = 0; i < 100; i++) {
            String printed = out.toString();
            int at = printed.indexOf(text);
            if(at != -1) {
                return printed.substring(at, printed.indexOf('\n', at));
            }
            Thread.sleep(50);
        }
        fail("not printed: " + text + "\n" + out);
        return null;
    }

    /**
     * For alice with sex 2, the expected line begins "user alice: full name alice-FULLNAME,
     * birthday 19800101, sex 2".
     */
    static void awaitUser(String handle, int sex) throws InterruptedException {
        await(String.format("user %1$s: full name %1$s-FULLNAME, birthday 19800101, sex %2$d, language %1$s-LANGUAGE, "
                + "country %1$s-COUNTRY, province %1$s-PROVINCE, city %1$s-CITY, home phone %1$s-PHONE_HOME, "
                + "office phone %1$s-PHONE_OFFICE, mobile %1$s-PHONE_MOBILE, home page %1$s-HOMEPAGE, "
                + "about %1$s-ABOUT, display name %1$s-DISPLAYNAME", handle, sex));
    }

    static void append(String... lines) throws Exception {
        Files.write(data, Arrays.asList(lines), StandardOpenOption.APPEND);
    }

    /**
     * Passing the previous dialog as old makes it find a second dialog that has the same title.
     */
    static JDialog dialog(String title, Window old) throws InterruptedException {
        for(int i = 0; i < 100; i++) {
            for(Window window : Window.getWindows()) {
                if(window instanceof JDialog && window != old && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        fail("no dialog " + title);
        return null;
    }

    // again until it is gone: a dialog that is only just shown may miss the first event
    static void close(Window window) throws InterruptedException {
        // Posts WINDOW_CLOSING through the AWT event queue, as the close box would. It gives up
        // after 50 tries, about 5 s.
        for(int i = 0; i < 50 && window.isShowing(); i++) {
            window.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            Thread.sleep(100);
        }
    }

    @Test
    public void attachRegistersOnlyTheConfiguredUser() throws Exception {
        skype.init();
        await("Skype messenger registered as skype");
        awaitUser("skype", 0);
        append("CURRENTUSERHANDLE somebody");
        await("Skype messenger unregistered");
    }

    @Test
    public void contactsInfo() throws Exception {
        skype.searchAllFriends();
        awaitUser("alice", 2);
        awaitUser("bob", 1);
        out.reset();
        skype.getIMUserInfo("alice");
        awaitUser("alice", 2);
        skype.getIMUserInfo("nobody");
        await("Skype returned error code 7");
        // Gives a wrong profile line time to appear before the check.
        Thread.sleep(300);
        assertFalse(out.toString().contains("user nobody"));
    }

    @Test
    public void onlineStatus() throws Exception {
        skype.setOnlineStatus("AWAY");
        await("skype -> USERSTATUS AWAY");
        skype.getOnlineStatus("bob");
        await("contact bob (im 0) is now ONLINE");
        // An appended ONLINESTATUS line is passed on without any request.
        append("USER alice ONLINESTATUS DND");
        await("contact alice (im 0) is now DND");
    }

    @Test
    public void messagesThroughTypedCommands() throws Exception {
        Main.run(skype, "sendIMMessage alice hello there");
        await("skype <- Message alice hello there");
        // "alice,bob" becomes a two-element array, and each handle gets its own MESSAGE command.
        Main.run(skype, "broadcastIM alice,bob hi all");
        await("skype <- Message alice hi all");
        await("skype <- Message bob hi all");
        // Only an object's STATUS line is passed on, so each message arrives when its STATUS is
        // appended. Message 71, of type SETTOPIC, must not print as a message.
        append("MESSAGE 71 TYPE SETTOPIC", "MESSAGE 71 PARTNER_HANDLE bob", "MESSAGE 71 BODY topic",
                "MESSAGE 71 STATUS RECEIVED", "MESSAGE 72 TYPE SAID", "MESSAGE 72 PARTNER_HANDLE alice",
                "MESSAGE 72 BODY hi there", "MESSAGE 72 STATUS RECEIVED");
        await("message 72 (SAID, im 0) from alice: hi there");
        assertFalse(out.toString().contains("message 71"));
    }

    @Test
    public void typedCommandsPrintResultsAndUsage() throws Exception {
        Main.run(skype, "voipEnabled");
        await("true");
        // A missing callID gives the usage line with parameter types; an unknown word gives the
        // general usage.
        Main.run(skype, "pickup");
        await("usage: pickup String");
        Main.run(skype, "dial alice");
        await("usage: COMMAND ARGUMENTS");
    }

    @Test
    public void calls() throws Exception {
        skype.call("alice");
        await("call 1 with alice: type OUTGOING_P2P, status ROUTING, conference 0");
        skype.meeting(new String[] {"alice", "bob"});
        await("call 2 with alice, bob: type OUTGOING_P2P, status ROUTING");
        skype.pickup("1");
        await("call 1 with alice: type OUTGOING_P2P, status INPROGRESS");
        skype.holdon("2");
        await("call 2 with alice, bob: type OUTGOING_P2P, status ONHOLD");
        skype.hangup("2");
        await("call 2 with alice, bob: type OUTGOING_P2P, status FINISHED");
        // Skype's side starts an incoming call; the printout is triggered by its STATUS line.
        append("CALL 9 TYPE INCOMING_P2P", "CALL 9 CONF_ID 0", "CALL 9 PARTNER_HANDLE bob", "CALL 9 STATUS RINGING");
        await("call 9 with bob: type INCOMING_P2P, status RINGING");
        out.reset();
        // After the reset, the search must report the unfinished calls 1 and 9 again.
        skype.searchActiveCalls();
        await("call 1 with alice: type OUTGOING_P2P, status INPROGRESS");
        await("call 9 with bob: type INCOMING_P2P, status RINGING");
    }

    @Test
    public void muteAndChats() throws Exception {
        skype.muteon();
        await("skype -> MUTE ON");
        skype.muteoff();
        await("skype -> MUTE OFF");
        skype.chatWith("alice");
        await("skype <- OPEN IM alice");
        skype.multiChatWith(new String[] {"alice", "bob"});
        // The chat gets id 1 because it is the first object created in this test.
        await("skype <- CHAT CREATE alice,bob");
        await("skype <- OPEN CHAT 1");
    }

    @Test
    public void errorsAreReportedAndError68Reboots() throws Exception {
        // A plain error is only reported; whoAmI then shows the messenger still answers.
        append("ERROR 9 Command failed");
        await("Skype returned error code 9");
        skype.whoAmI();
        await("skype -> CURRENTUSERHANDLE skype");
        out.reset();
        // Error 68 must reinitialize the messenger: it unregisters, registers again and stays in
        // use.
        append("ERROR 68 Access denied");
        await("Reinitializing Skype");
        await("Skype messenger unregistered");
        await("Skype messenger registered as skype");
        assertTrue(SkypeMessenger.inUse);
    }

    @Test
    public void skypeStatesShowTheirDialogs() throws Exception {
        append("SKYPE ATTACH_NOT_AVAILABLE");
        // The Prompt dialog shown while attach is unavailable must close after ATTACH_SUCCESS,
        // followed by a ping and registration.
        JDialog prompt = dialog("Prompt", null);
        append("SKYPE ATTACH_SUCCESS");
        close(prompt);
        await("NativeSkypeMessenger.pingSkype()");
        await("Skype messenger registered as skype");

        out.reset();
        append("SKYPE NOT_INSTALL");
        InstallSkypeDialog install = (InstallSkypeDialog) dialog("Install Skype", null);
        install.jContinue.doClick();
        await("NativeSkypeMessenger.pingSkype()");
        // The second Install Skype dialog is found by excluding the first one.
        close(dialog("Install Skype", install));
        await("Skype messenger unregistered");
        Thread.sleep(300);
        assertFalse(SkypeMessenger.inUse);

        // Called directly because the previous case left the messenger out of use.
        start();
        append("SKYPE ATTACH_REFUSED");
        close(dialog("Warning", null));
        await("Skype messenger unregistered");
        Thread.sleep(300);
        assertFalse(SkypeMessenger.inUse);
    }

    @Test
    public void statusIcons() {
        // Pairs of status and icon name, for example NA with busy, INVISIBLE with na, LOGGEDOUT
        // with skypeme and null with offline. Each icon must come from skype.jar and also be on
        // the test classpath.
        String[] icons = {"ONLINE", "online", "OFFLINE", "offline", "AWAY", "away", "NA", "busy", "DND", "dnd",
                "INVISIBLE", "na", "SKYPEME", "skypeme", "LOGGEDOUT", "skypeme", null, "offline"};
        for(int i = 0; i < icons.length; i += 2) {
            String icon = "/im/skype/" + icons[i + 1] + ".PNG";
            assertTrue(skype.getStatusIcon(icons[i]).getDescription().endsWith("skype.jar!" + icon));
            assertTrue(getClass().getResource(icon) != null);
        }
    }

    @Test
    public void logoutAndDestroyStopTheMessenger() throws Exception {
        // Saved before logout, so the joins check the threads that were running.
        IMMessageSendThread send = im.sendThread;
        IMMessageSendThread recv = im.recvThread;
        skype.logout();
        skype.destroy();
        send.join(1000);
        recv.join(1000);
        // Each join waits at most 1 s; after that both threads must be stopped and inUse false.
        assertFalse(send.isAlive() || recv.isAlive() || SkypeMessenger.inUse);
        await("Skype destroyed!");
    }
}
