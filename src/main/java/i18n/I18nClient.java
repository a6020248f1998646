/*
 * Shares one instance that reads text from the i18n.messages bundle, loaded for the default locale
 * when the class initializes, and supplies a fixed 12-point plain Dialog font.
 */
package i18n;

import java.awt.Font;
import java.util.ResourceBundle;

public class I18nClient {

    private static I18nClient dm = new I18nClient();

    private ResourceBundle bundle = ResourceBundle.getBundle("i18n.messages");

    public static I18nClient getDM() {
        return dm;
    }

    public String getKey(String key) {
        return bundle.getString(key);
    }

    public Font getFont() {
        return new Font("Dialog", Font.PLAIN, 12);
    }
}
