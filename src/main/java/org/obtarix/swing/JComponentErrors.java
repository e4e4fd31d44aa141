/*
 * Collects form validation errors as parallel lists of component, message and background to
 * restore, recording an entry only when a check fails. A caller runs the add checks, tests
 * isEmpty, then calls displayText or displayHtml, which paint each recorded component red and show
 * a modal dialog over getParent listing every message. clear then restores the backgrounds and
 * empties the lists before the next round.
 */
package org.obtarix.swing;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.obtarix.swing.ui.ThrowableDialog;

/**
 * <p>
 * The JComponentErrors handles error messages for the associated Component's.
 * When an error occurs, the Component's background color turns red. The error
 * message is displayed with the Component's label.
 * </p>
 */
public abstract class JComponentErrors {
    /**
     * The bundle must supply the keys numericError, requiredError, minimumValueError, heading1,
     * bullet, title and ok.
     */
    private static final ResourceBundle rb = ResourceBundle
    .getBundle(JComponentErrors.class.getName());

    /**
     * MessageFormat is applied only when arguments are given; every call in this class passes
     * none, so patterns come back verbatim, quotes and braces included.
     */
    private static String getString(String key, Object... arguments) {
        String pattern = rb.getString(key);
        if (arguments != null && arguments.length > 0) {
            pattern = MessageFormat.format(pattern, arguments);
        }
        return pattern;
    }

    /**
     * Lets a group of components stand as one error entry. Each member's background is captured at
     * construction; red paints every member, while any other color restores each captured
     * background instead of applying the given one.
     */
    private class JComponentDecorator extends JComponent {
        private static final long serialVersionUID = 2417109780955678428L;
        private JComponent[] componentArray;
        private Color[] colors;

        public JComponentDecorator(JComponent[] componentArray) {
            super();
            this.componentArray = componentArray;
            colors = new Color[componentArray.length];
            for (int i = 0; i < componentArray.length; i++) {
                colors[i] = componentArray[i].getBackground();
            }
        }

        public void setBackground(Color color) {
            if (color.equals(Color.red)) {
                for (int i = 0; i < componentArray.length; i++) {
                    componentArray[i].setBackground(color);
                }
            } else {
                for (int i = 0; i < componentArray.length; i++) {
                    componentArray[i].setBackground(colors[i]);
                }
            }
        }
    }

    /**
     * Index i of components, messages and colors describes the same error; every entry reaches all
     * three lists together through addError.
     */
    private LinkedList<JComponent> components;
    private LinkedList<String> messages;
    private LinkedList<Color> colors;

    private LinkedList<String> getMessages() {
        if (messages == null) {
            messages = new LinkedList<String>();
        }
        return messages;
    }

    private LinkedList<JComponent> getComponents() {
        if (components == null) {
            components = new LinkedList<JComponent>();
        }
        return components;
    }

    private LinkedList<Color> getColors() {
        if (colors == null) {
            colors = new LinkedList<Color>();
        }
        return colors;
    }

    /**
     * Captures the component's current background so clear can put it back.
     */
    public void addError(JComponent component, String message) {
        getComponents().add(component);
        getMessages().add(message);
        getColors().add(component.getBackground());
    }

    public void addError(JComponent[] componentArray, String message) {
        getComponents().add(new JComponentDecorator(componentArray));
        getMessages().add(message);
        // White is only a placeholder: on clear it reaches the decorator, which, seeing a non-red
        // color, restores each member's captured background.
        getColors().add(Color.white);
    }

    public void addNumericError(JTextField text, String field) {
        // Trims the field in place, so the user sees the trimmed value; an empty field passes
        // here. ' 12.5 ' becomes '12.5' and passes, while '12,5' fails parsing and is recorded.
        text.setText(text.getText().trim());

        if (text.getText().length() > 0) {
            try {
                Double.parseDouble(text.getText());
            } catch (NumberFormatException e) {
                addError(text, field + " " + getString("numericError"));
            }
        }
    }

    /**
     * Requires both fields filled or both empty, flagging only the empty one: f1 '5' with f2 blank
     * records an error on f2 alone.
     */
    public void addRequiredError(JTextField f1, String n1, JTextField f2,
                                 String n2) {
        f1.setText(f1.getText().trim());
        f2.setText(f2.getText().trim());

        if (f1.getText().length() > 0 && f2.getText().length() == 0) {
            addError(f2, n2 + " " + getString("requiredError"));
        }

        if (f2.getText().length() > 0 && f1.getText().length() == 0) {
            addError(f1, n1 + " " + getString("requiredError"));
        }
    }

    /**
     * Errors only when every field is empty, then marks the whole group. Text is not trimmed, so a
     * field holding one space counts as filled.
     */
    public void addRequiredError(JTextField[] fields, String message) {
        int length = 0;
        for (int i = 0; i < fields.length; i++) {
            length += fields[i].getText().length();
        }

        if (length == 0) {
            addError(fields, message + " " + getString("requiredError"));
        }
    }

    /**
     * Stops at the first selected button; each element is cast to JRadioButton, so the group must
     * hold only radio buttons.
     */
    public void addRequiredError(ButtonGroup bg, String message) {
        boolean selected = false;
        for (Enumeration enu = bg.getElements(); !selected
        && enu.hasMoreElements();) {
            selected = ((JRadioButton) enu.nextElement()).isSelected();
        }

        if (!selected) {
            JComponent[] buttons = new JComponent[bg.getButtonCount()];
            int i = 0;
            // selected is false on this path, so the loop gathers every button into the array
            // sized by getButtonCount.
            for (Enumeration enu = bg.getElements(); !selected
            && enu.hasMoreElements();) {
                buttons[i++] = (JRadioButton) enu.nextElement();
            }
            addError(buttons, message + " " + getString("requiredError"));
        }
    }

    public void addRequiredError(JTextField f1, String n1) {
        f1.setText(f1.getText().trim());

        if (f1.getText().length() == 0) {
            addError(f1, n1 + " " + getString("requiredError"));
        }
    }

    /**
     * Flags f1 when its value exceeds f2's, e.g. 10 against 5, appending f2's text to the message.
     * Blank or unparsable values are skipped silently.
     */
    public void addMinimumValueError(JTextField f1, JTextField f2,
                                     String name) {
        if (f1.getText().length() > 0 && f2.getText().length() > 0) {

            try {
                double d1 = Double.parseDouble(f1.getText());
                double d2 = Double.parseDouble(f2.getText());

                if (d1 > d2) {
                    addError(f1, name + " "
                            + getString("minimumValueError") + " "
                            + f2.getText());
                }
            } catch (NumberFormatException ignore) {
            }
        }
    }

    /**
     * Flags f1 when it exceeds f2 by more than 1000: 2500 against 1000 differs by 1500 and is
     * recorded, 2000 against 1000 is not. It reuses the minimumValueError text.
     */
    public void addNoMoreThanGigahertzError(JTextField f1, JTextField f2,
                                            String name) {
        if (f1.getText().length() > 0 && f2.getText().length() > 0) {
            try {
                double d1 = Double.parseDouble(f1.getText());
                double d2 = Double.parseDouble(f2.getText());

                if (d1 - d2 > 1000) {
                    addError(f1, name + " "
                            + getString("minimumValueError") + " "
                            + f2.getText());
                }
            } catch (NumberFormatException ignore) {
            }
        }

    }

    public boolean isEmpty() {
        return getComponents().isEmpty();
    }

    public void displayText() {
        // run() sets the red backgrounds on the calling thread, as clear() restores them, before
        // the modal dialog below blocks the caller.
        new ErrorBackgroundColorThread().run();

        // The heading, a blank line, then one indented bullet line per message in the order
        // recorded.
        StringBuilder sp = new StringBuilder();

        sp.append(getString("heading1"));
        sp.append("\n");
        sp.append("\n");

        Iterator<String> itr = getMessages().iterator();
        while (itr.hasNext()) {
            String message = itr.next();

            sp.append("   ");
            sp.append(getString("bullet"));
            sp.append(" ");
            sp.append(message);
            sp.append("\n");
        }

        // Modal with a single OK button, so this returns only after the user dismisses it;
        // backgrounds stay red until clear.
        JOptionPane.showOptionDialog(getParent(), sp.toString(),
                getString("title"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, null,
                new String[] {getString("ok")}, getString("ok"));
    }

    public void displayHtml() {
        new ErrorBackgroundColorThread().run();

        StringBuilder sp = new StringBuilder();

        sp.append("<html>");
        sp.append("<body>");

        // Heading
        sp.append("<p>");
        sp.append(getString("heading1"));
        sp.append("</p>");
        sp.append("<br>");

        // Error List
        sp.append("<table>");

        String message;
        Iterator<String> itr = getMessages().iterator();
        while (itr.hasNext()) {
            message = itr.next();

            sp.append("<tr>");
            sp.append("<td>");
            sp.append("&nbsp;");
            sp.append(getString("bullet"));
            sp.append("&nbsp;");
            sp.append("</td>");
            sp.append("<td>");
            // Messages are inserted without escaping, so any markup in them is rendered by the
            // label.
            sp.append(message);
            sp.append("</td>");
            sp.append("</tr>");
        }
        sp.append("</table>");

        sp.append("</body>");
        sp.append("</html>");

        JOptionPane.showOptionDialog(getParent(), new JLabel(sp.toString()),
                getString("title"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, null,
                new String[] {getString("ok")}, getString("ok"));
    }

    /**
     * Parent component for both error dialogs.
     */
    public abstract Component getParent();

    public void clear() {
        // run() executes on this thread and join returns at once because the thread was never
        // started, so colors are restored before the lists are emptied; emptying first would lose
        // them.
        Thread t = new NormalColorBackgroundThread();
        t.run();
        try {
            t.join();
        } catch (InterruptedException e) {
            new ThrowableDialog(e, true);
        }

        // remove all trace of the errors
        getComponents().clear();
        getMessages().clear();
        getColors().clear();
    }

    public class NormalColorBackgroundThread extends Thread {
        public void run() {
            // Entry i gets saved color i; group entries get white, which their decorators turn
            // into each member's original color.
            for (int i = 0; i < getComponents().size(); i++) {
                JComponent comp = getComponents().get(i);
                comp.setBackground(getColors().get(i));
            }
        }
    }

    public class ErrorBackgroundColorThread extends Thread {
        public void run() {
            for (int i = 0; i < getComponents().size(); i++) {
                JComponent comp = getComponents().get(i);
                comp.setBackground(Color.red);
            }
        }
    }
}
