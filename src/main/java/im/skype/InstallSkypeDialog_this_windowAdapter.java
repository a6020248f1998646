/*
 * Forwards only window-closing events to this_windowClosing; other window events keep the empty
 * WindowAdapter defaults.
 */
package im.skype;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InstallSkypeDialog_this_windowAdapter extends WindowAdapter {
    private InstallSkypeDialog adaptee;
    InstallSkypeDialog_this_windowAdapter(InstallSkypeDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
