/*
 * Holds no state or behavior and has only a public no-argument constructor.
 */
package im.skype;

public class SkypeError {

    public SkypeError() {
    }
}
