/*
 * Shows a modal, fixed-size prompt telling the user that Skype is missing, with two steps: one
 * button opens the download page in a browser, and the other confirms that setup is done. All
 * visible text comes from I18nClient keys. The continue button sets toContinue, closes the dialog
 * and pings the Skype messenger singleton. Because the dialog is modal, code that shows it blocks
 * until the dialog is disposed and can then read toContinue. Listeners are wired through three
 * small adapter classes that forward to the public handler methods.
 */
package im.skype;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import i18n.I18nClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import util.Tools;

public class InstallSkypeDialog extends JDialog {
    
    /**
     * Becomes true only when the continue button is pressed; closing the window any other way
     * leaves it false.
     */
    public boolean toContinue = false;
    
    JPanel panel1 = new JPanel();
    JPanel jPanel1 = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JTextArea jTextArea1 = new JTextArea();
    JLabel jLabel1 = new JLabel();
    XYLayout xYLayout2 = new XYLayout();
    JButton jInstallSkype = new JButton();
    JLabel jLabel2 = new JLabel();
    JButton jContinue = new JButton();
    
    /**
     * If building the components throws, the stack trace is printed and pack is skipped, so the
     * dialog gets no computed size.
     */
    public InstallSkypeDialog() {
        try {
            jbInit();
            pack();
        }
        catch(Exception exception) {
            exception.printStackTrace(System.err);
        }
    }
    
    /**
     * Places every component at absolute coordinates with XYLayout: the yellow text area sits on
     * top, and the etched panel holding the two labelled steps sits below it.
     */
    private void jbInit() throws Exception {
        Font guiFont = I18nClient.getDM().getFont();
        
        panel1.setLayout(xYLayout1);
        
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(xYLayout2);
        
        jTextArea1.setBackground(new Color(255, 255, 216));
        jTextArea1.setBorder(BorderFactory.createLoweredBevelBorder());
        jTextArea1.setText(I18nClient.getDM().getKey("AttentionYouHaveNoSkype"));
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        
        jLabel1.setFont(guiFont);
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText(I18nClient.getDM().getKey("FirstStep"));
        
        jInstallSkype.setFont(guiFont);
        jInstallSkype.setText(I18nClient.getDM().getKey("DownloadInstallRegistLogin"));
        jInstallSkype.addActionListener(new InstallSkypeDialog_jInstallSkype_actionAdapter(this));
        
        jLabel2.setFont(guiFont);
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText(I18nClient.getDM().getKey("SecondStep"));
        
        jContinue.setFont(guiFont);
        jContinue.setText(I18nClient.getDM().getKey("CommpledReturnContinue"));
        jContinue.addActionListener(new InstallSkypeDialog_jContinue_actionAdapter(this));
        
        this.setModal(true);
        this.setResizable(false);
        this.setTitle(I18nClient.getDM().getKey("InstallSkypePrompt"));
        this.addWindowListener(new InstallSkypeDialog_this_windowAdapter(this));
        
        // pack sizes the dialog from this preferred size of the content panel.
        panel1.setPreferredSize(new Dimension(528, 270));
        getContentPane().add(panel1);
        
        jPanel1.add(jInstallSkype, new XYConstraints(101, 14, 332, -1));
        jPanel1.add(jContinue, new XYConstraints(101, 59, 332, -1));
        jPanel1.add(jLabel1, new XYConstraints(5, 21, 95, -1));
        jPanel1.add(jLabel2, new XYConstraints(5, 66, 95, -1));
        
        panel1.add(jPanel1, new XYConstraints(38, 125, 455, 113));
        panel1.add(jTextArea1, new XYConstraints(37, 24, 458, 86));
    }
    
    /**
     * Disposing first releases the modal wait. The ping then clears the messenger's active flag
     * and asks the native side for a fresh status.
     */
    public void jContinue_actionPerformed(ActionEvent e) {
        this.toContinue = true;
        this.dispose();
        
        SkypeMessenger.getIM().getMessengerInterface().ping();
    }
    
    /**
     * A failure to open the browser is reported in an error dialog showing the exception message
     * and one localized OK button.
     */
    public void jInstallSkype_actionPerformed(ActionEvent e) {
        try {
            Tools.openWebSite("http://www.skype.com/go/download");
        }
        catch(IOException ex) {
            Object[] options = { I18nClient.getDM().getKey("Ok") };
            JOptionPane.showOptionDialog(this, ex.getMessage(), I18nClient.getDM().getKey("Error"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
        }
    }
    
    public void this_windowClosing(WindowEvent e) {
        if(!toContinue) {
        }
    }
}
