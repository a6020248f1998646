/*
 * Opens a URL in the desktop's default browser, throwing IOException where browsing is
 * unsupported. Also centres a window on the screen by placing it relative to null.
 */
package util;

import java.awt.Desktop;
import java.awt.Window;
import java.io.IOException;
import java.net.URI;

public class Tools {

    public static void openWebSite(String url) throws IOException {
        if(!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("No web browser to open " + url);
        }
        Desktop.getDesktop().browse(URI.create(url));
    }

    public static void center(Window window) {
        window.setLocationRelativeTo(null);
    }
}
