// Stand-in for the Skype desktop client, which can't be had here. Its state is lines in Skype's reply form, read from
// the text file that the system property skype.data names; a line appended to the file plays Skype's side.
import im.skype.SkypeMessenger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class SkypeStandIn {

    private static LinkedHashMap<String, String> state = new LinkedHashMap<String, String>();
    private static int linesRead = 0;
    private static int lastID = 0;
    private static Thread follower = null;

    public static synchronized int init() throws IOException {
        state.clear();
        linesRead = 0;
        lastID = 0;
        read(false);
        if(follower == null) {
            follower = new Thread(SkypeStandIn::follow);
            follower.setDaemon(true);
            follower.start();
        }
        return ping();
    }

    public static synchronized int ping() {
        String attach = state.get("SKYPE");
        tell(attach == null ? "SKYPE NOT_RUNNING" : attach);
        return 0;
    }

    public static synchronized int send(String command) {
        command = command.trim();
        System.out.println("skype <- " + command);
        String answer = answer(command);
        System.out.println("skype -> " + answer);
        SkypeMessenger.onCallback(0, answer);
        return 0;
    }

    public static synchronized int destroy() {
        follower = null;
        return 0;
    }

    private static void follow() {
        Thread me = Thread.currentThread();
        try {
            while(true) {
                Thread.sleep(200);
                synchronized(SkypeStandIn.class) {
                    if(follower != me) {
                        return;
                    }
                    read(true);
                }
            }
        }
        catch(Exception e) {
            System.out.println("skype stopped following " + System.getProperty("skype.data") + ": " + e);
        }
    }

    // stores the lines not read yet; with notify, sends a status line on as Skype's notification
    private static void read(boolean notify) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("skype.data")));
        for(; linesRead < lines.size(); linesRead++) {
            String line = lines.get(linesRead).trim();
            if(line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split(" +");
            state.put(key(line), line);
            if(notify && (!isObject(words[0]) || words[2].equals("STATUS") || words[2].equals("ONLINESTATUS"))) {
                tell(line);
            }
        }
    }

    private static void tell(String line) {
        System.out.println("skype -> " + line);
        if(line.startsWith("SKYPE ")) {
            SkypeMessenger.onSkypeStatus(line);
        }
        else {
            SkypeMessenger.onCallback(0, line);
        }
    }

    private static boolean isObject(String word) {
        return word.equals("USER") || word.equals("CALL") || word.equals("MESSAGE") || word.equals("CHAT");
    }

    // the words before the value: the first three of an object's line, else the first one
    private static String key(String line) {
        String[] words = line.split(" +");
        String key = words[0];
        for(int i = 1; i < words.length && i < 3 && isObject(words[0]); i++) {
            key = key + " " + words[i];
        }
        return key;
    }

    private static boolean stored(String object) {
        for(String key : state.keySet()) {
            if(key.startsWith(object + " ")) {
                return true;
            }
        }
        return false;
    }

    private static String answer(String command) {
        String[] words = command.split(" +", 2);
        String verb = words[0].toUpperCase();
        String rest = words.length > 1 ? words[1] : "";
        if(verb.equals("GET") || verb.equals("SET")) {
            String key = key(rest);
            String[] k = key.split(" ");
            if(k.length == 3 && !stored(k[0] + " " + k[1])) {
                return "ERROR 7 Unknown object " + k[0] + " " + k[1];
            }
            if(verb.equals("SET")) {
                String line = (key + " " + rest.substring(key.length()).trim()).trim();
                state.put(key, line);
                return line;
            }
            if(k.length == 3 && k[0].equals("USER") && k[2].equals("HANDLE")) {
                return key + " " + k[1];
            }
            return state.containsKey(key) ? state.get(key) : "ERROR 8 Unknown property " + key;
        }
        boolean friends = rest.equalsIgnoreCase("FRIENDS");
        if(verb.equals("SEARCH") && (friends || rest.equalsIgnoreCase("ACTIVECALLS"))) {
            String current = state.containsKey("CURRENTUSERHANDLE") ? state.get("CURRENTUSERHANDLE").substring(18) : null;
            LinkedHashSet<String> found = new LinkedHashSet<String>();
            for(String line : state.values()) {
                String[] w = line.split(" +");
                if(friends && w[0].equals("USER") && !w[1].equals(current)
                        || !friends && w[0].equals("CALL") && w[2].equals("STATUS") && !w[3].equals("FINISHED")) {
                    found.add(w[1]);
                }
            }
            return (friends ? "USERS " : "CALLS ") + String.join(", ", found);
        }
        if(verb.equals("CALL")) {
            return create("CALL", "TYPE OUTGOING_P2P", "CONF_ID 0", "PARTNER_HANDLE " + rest, "STATUS ROUTING");
        }
        if(verb.equals("MESSAGE") && rest.indexOf(' ') != -1) {
            String handle = rest.substring(0, rest.indexOf(' '));
            return create("MESSAGE", "TYPE SAID", "PARTNER_HANDLE " + handle, "BODY " + rest.substring(handle.length() + 1), "STATUS SENT");
        }
        if(verb.equals("CHAT") && rest.toUpperCase().startsWith("CREATE ")) {
            return create("CHAT", "MEMBERS " + rest.substring(7), "STATUS MULTI_SUBSCRIBED");
        }
        if(verb.equals("OPEN")) {
            return command;
        }
        return "ERROR 2 Unknown command";
    }

    // a new object with these properties; the last, its status, is the answer
    private static String create(String type, String... properties) {
        String object = type + " " + (++lastID) + " ";
        for(String property : properties) {
            state.put(key(object + property), object + property);
        }
        return object + properties[properties.length - 1];
    }
}
