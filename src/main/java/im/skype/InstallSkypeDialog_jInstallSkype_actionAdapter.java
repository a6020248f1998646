/*
 * Forwards action events from the install button to jInstallSkype_actionPerformed on the dialog
 * given to its constructor.
 */
package im.skype;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InstallSkypeDialog_jInstallSkype_actionAdapter implements ActionListener {
    private InstallSkypeDialog adaptee;
    InstallSkypeDialog_jInstallSkype_actionAdapter(InstallSkypeDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jInstallSkype_actionPerformed(e);
    }
}
