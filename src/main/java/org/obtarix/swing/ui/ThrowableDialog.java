/*
 * Shows a Throwable in a modal dialog whose title, heading, section labels and button text come
 * from a resource bundle named after this class. The text area holds a dashed-framed message
 * section with the throwable's toString, then a framed stack-trace section. Both the close button
 * and the window's close action either end the JVM with status 1 or dispose the dialog together
 * with its hidden owner frame.
 */
package org.obtarix.swing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * 
 * This class represents a dialog to show when errors or exceptions occur.
 * 
 * 
 */
public class ThrowableDialog extends JDialog {
    private static final long serialVersionUID = 8943298052798725980L;

    /**
     * Loaded once at class initialisation. The keys title, header, message, stackTrace and close
     * must all exist, or getString throws MissingResourceException while the dialog is being
     * built.
     */
    private static final ResourceBundle rb = ResourceBundle
            .getBundle(ThrowableDialog.class.getName());

    /**
     * Create a ThrowableDialog with the given properties. This dialog will
     * automatically be made visible.
     * 
     * @param e
     *            the exception or error to be shown
     * @param exitApplication
     *            whether to exit the java application after the close button is
     *            pressed.
     */
    public ThrowableDialog(final Throwable e, boolean exitApplication) {
        // Always shows the dialog. Because it is modal, this call returns only after the dialog is
        // hidden, unless the JVM exits first.
        this(e, exitApplication, true);
    }

    private ThrowableDialog(final Throwable e, final boolean exitApplication,
            boolean automaticallyMakeVisible) {
        // A new hidden JFrame serves as owner, and the third argument makes the dialog modal. Closing
        // the dialog without exiting disposes the frame too.
        super(new JFrame(), rb.getString("title"), true);

        // Handles closing from the title bar the same way as the close button, so neither path
        // leaves the owner frame alive.
        super.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (exitApplication) {
                    System.exit(1);
                } else {
                    setVisible(false);
                    dispose();
                    getOwner().dispose();
                }
            }
        });

        JLabel lblFatal = new JLabel(rb.getString("header"),
                SwingConstants.CENTER);
        lblFatal.setForeground(Color.red);
        lblFatal.setFont(new Font("Monospaced", Font.BOLD, 30));

        JTextArea error = new JTextArea();
        error.setFont(new Font("Monospaced", Font.PLAIN, 12));
        error.setEditable(false);
        error.setLineWrap(true);
        error.setWrapStyleWord(true);
        error.setBorder(new EmptyBorder(3, 3, 3, 3));

        StringWriter strWriter = new StringWriter();
        // printStackTrace writes the full trace, including any causes, into the in-memory writer
        // so it can be shown as text.
        e.printStackTrace(new PrintWriter(strWriter));
        char separator = '\n';

        StringBuffer sp = new StringBuffer();

        String message = rb.getString("message");
        // The dash line is exactly as long as the label, so a five-letter label gets five dashes
        // above and below it.
        for (int i = 0; i < message.length(); i++)
            sp.append("-");
        sp.append(separator);
        sp.append(message).append(separator);
        for (int i = 0; i < message.length(); i++)
            sp.append("-");
        sp.append(separator);
        sp.append(e.toString()).append(separator);
        sp.append(separator);

        String stackTrace = rb.getString("stackTrace");
        for (int i = 0; i < stackTrace.length(); i++)
            sp.append("-");
        sp.append(separator);
        sp.append(stackTrace).append(separator);
        for (int i = 0; i < stackTrace.length(); i++)
            sp.append("-");
        sp.append(separator);

        sp.append(strWriter.toString());

        error.setText(sp.toString());
        // Resetting the caret and selection to offset 0 makes the scroll pane open at the start of
        // the text.
        error.setCaretPosition(0);
        error.select(0, 0);

        JScrollPane scrollPane = new JScrollPane(error);
        // A fixed preferred size keeps pack from growing the dialog with long traces. Word wrap
        // then leaves only vertical scrolling.
        scrollPane.setPreferredSize(new Dimension(550, 250));
        scrollPane.setAutoscrolls(false);

        JPanel pnlButton = new JPanel();

        JButton btnClose = new JButton(rb.getString("close"));

        if (exitApplication)
            btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evnt) {
                    // Status 1 marks the exit as abnormal.
                    System.exit(1);
                }
            });
        else {
            btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evnt) {
                    setVisible(false);
                    dispose();
                    getOwner().dispose();
                }
            });
        }
        pnlButton.add(btnClose);

        JPanel panel = new JPanel(new BorderLayout());

        panel.add(lblFatal, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(pnlButton, BorderLayout.SOUTH);

        super.getContentPane().add(panel);

        // pack must run before centring, because the dialog's width and height are only set once
        // it is packed.
        super.pack();

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the dialog on the screen: a 1920x1080 screen and a 600x350 dialog give (660,
        // 365).
        super.setLocation((int) ((d.getWidth() - super.getWidth()) / 2d),
                (int) ((d.getHeight() - super.getHeight()) / 2d));

        // This comes last so that layout and position are final before the modal dialog blocks the
        // caller.
        if (automaticallyMakeVisible)
            super.setVisible(true);
    }
}
