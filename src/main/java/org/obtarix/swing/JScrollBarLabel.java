/*
 * Shows a scroll bar's state as text: each adjustment queues a task that reads value, maximum,
 * visible amount, their sum and two flags from the bar, labelled from a resource bundle.
 */
package org.obtarix.swing;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * <p>
 * The JScrollBarLabel represents the scrollbar adjustment values.
 * </p>
 *
 * @see javax.swing.JTextArea
 */
public class JScrollBarLabel extends JLabel implements AdjustmentListener {
	private static final long serialVersionUID = 7168322127981579658L;
	/**
	 * Must hold the keys value, max, visibleAmount, atEnd, isVisible and valueIsAdjusting.
	 */
	private static final ResourceBundle rb = ResourceBundle.getBundle(JScrollBarLabel.class.getName());

    public JScrollBarLabel() {
        super();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Each adjustment queues a task on the event thread that reads the bar's state when it
        // runs, not as it was in the event.
        SwingUtilities.invokeLater(new SetTextThread((JScrollBar) e.getAdjustable()));
    }

    /**
     * Here it is only passed to invokeLater as a Runnable, so run executes on the event thread and
     * no separate thread is started.
     */
    class SetTextThread extends Thread {
        private JScrollBar bar = null;

        public SetTextThread(JScrollBar bar) {
            super();
            this.bar = bar;
        }

        public void run() {

            int max = bar.getMaximum();
            int value = bar.getValue();
            int visibleAmount = bar.getVisibleAmount();
            // Equals the maximum when scrolled to the bottom: value 80 plus visible amount 20
            // gives 100 against a maximum of 100.
            int atEnd = value + visibleAmount;

            setText(rb.getString("value")
                    + " "
                    + value
                    + " "
                    + rb.getString("max")
                    + " "
                    + max
                    + " "
                    + rb.getString("visibleAmount")
                    + " "
                    + visibleAmount
                    + " "
                    + rb.getString("atEnd")
                    + " "
                    + atEnd
                    + " "
                    + rb.getString("isVisible")
                    + " "
                    + bar.isVisible()
                    + " "
                    + rb.getString("valueIsAdjusting")
                    + " "
                    + bar.getValueIsAdjusting());
        }
    }
}
