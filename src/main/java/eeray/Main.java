/*
 * Drives the messenger from the console. main loads the SkypeMessenger, initializes its
 * MessengerInterface, then passes each nonblank line of standard input, trimmed, to run until
 * input ends. At the end it logs out only while SkypeMessenger.inUse is set, destroys the
 * messenger and exits. run uses reflection to map a typed line onto an interface method, converts
 * the words to that method's parameter types, and prints the return value, a usage line or the
 * exception the method threw.
 */
package eeray;

import im.MessengerInterface;
import im.skype.SkypeMessenger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Main {

    public static void main(String[] args) throws IOException {
        SkypeMessenger skype = SkypeMessenger.getIM();
        // A failed load ends the process with status 1 before any messenger call is made.
        if(!skype.loadIM()) {
            System.out.println("Skype could not be loaded");
            System.exit(1);
        }
        MessengerInterface messenger = skype.getMessengerInterface();
        messenger.init();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while((line = in.readLine()) != null) {
            if(line.trim().length() > 0) {
                run(messenger, line.trim());
            }
        }
        if(SkypeMessenger.inUse) {
            messenger.logout();
        }
        messenger.destroy();
        System.exit(0);
    }

    // the command word names a MessengerInterface method, the words after it are its arguments
    public static void run(MessengerInterface messenger, String line) {
        // Splitting with limit 2 gives the command word; rest is everything after it, so "call
        // alice" gives name "call" and rest "alice".
        String name = line.split(" +", 2)[0];
        String rest = line.substring(name.length()).trim();
        for(Method method : MessengerInterface.class.getMethods()) {
            if(!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // The parameter count is the split limit, so the last argument keeps its spaces:
            // "alice hello there" for two parameters gives "alice" and "hello there". Leftover
            // text for a method with no parameters gives one word, which triggers the usage line.
            String[] words = rest.length() == 0 ? new String[0] : rest.split(" +", types.length);
            if(words.length != types.length) {
                String usage = "usage: " + name;
                for(Class<?> type : types) {
                    usage = usage + " " + type.getSimpleName();
                }
                System.out.println(usage);
                return;
            }
            Object[] values = new Object[types.length];
            for(int i = 0; i < types.length; i++) {
                // A String[] takes a comma list with any spaces around the commas, so "alice, bob"
                // gives {alice, bob}. A boolean goes through Boolean.valueOf, so any word other
                // than a case-insensitive "true" gives false.
                values[i] = types[i] == String[].class ? words[i].split(" *, *")
                        : types[i] == boolean.class ? (Object) Boolean.valueOf(words[i]) : words[i];
            }
            try {
                Object result = method.invoke(messenger, values);
                if(method.getReturnType() != void.class) {
                    System.out.println(result);
                }
            }
            catch(InvocationTargetException e) {
                // Prints the messenger's own exception rather than the reflection wrapper.
                System.out.println(e.getCause());
            }
            catch(IllegalAccessException e) {
                System.out.println(e);
            }
            return;
        }
        // Reached only when no interface method has the typed name.
        System.out.println("usage: COMMAND ARGUMENTS, the command one of the messenger's methods (call, sendIMMessage, logout, ...)");
    }
}
