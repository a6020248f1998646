/*
 * Forwards action events from the continue button to jContinue_actionPerformed on the dialog
 * passed in at construction.
 */
package im.skype;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InstallSkypeDialog_jContinue_actionAdapter implements ActionListener {
    private InstallSkypeDialog adaptee;
    InstallSkypeDialog_jContinue_actionAdapter(InstallSkypeDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jContinue_actionPerformed(e);
    }
}
