package org.obtarix.swing;

import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * <p>
 * The JCaretPositionLabel represents the row and column of the caret's position
 * in a text area.
 * </p>
 *
 * @see javax.swing.JTextArea
 */
public class JCaretPositionLabel extends JLabel implements CaretListener {
    private static final long serialVersionUID = 5700486779761593192L;
    private static final ResourceBundle rb = ResourceBundle.getBundle(JCaretPositionLabel.class.getName());
    private Logger log = Logger.getLogger(getClass());
    private int headerLineCount;
    private int bodyLineCount;

    private int getHeaderLineCount() {
        return headerLineCount;
    }

    private int getBodyLineCount() {
        return bodyLineCount;
    }

    /**
     * Sets the current row and column to be displayed.
     *
     * @param row
     *            The row
     * @param col
     *            The column
     */
    private void setText(int row, int col) {
        // The total shown after the separator is the body line count only, since header lines are
        // not counted as rows.
        setText(rb.getString("row") + " " + row + " "
                + rb.getString("seperator") + " " + getBodyLineCount() + "    "
                + rb.getString("column") + " " + col);
    }

    /**
     * One task per caret event, run in order on the event thread, computes the row and column from
     * the event's dot and source text area.
     */
    class SetTextThread extends Thread {
        private CaretEvent evnt;

        private SetTextThread(CaretEvent evnt) {
            super();
            this.evnt = evnt;
        }

        public void run() {
            JTextArea jta = (JTextArea) evnt.getSource();
            int pos = evnt.getDot();
            try {
                // getLineOfOffset is zero-based, so 1 is added to make the row 1-based.
                int row = jta.getLineOfOffset(pos) + 1;

                // Caret positions inside the header are shown as row 0. Body rows are renumbered
                // from 1. With 3 header lines, line 5 shows as row 2 and line 2 as row 0.
                if (row <= getHeaderLineCount()) {
                    row = 0;
                }

                if (row > getHeaderLineCount()) {
                    row = row - getHeaderLineCount();
                }

                // The column is 1-based within the caret's line. A line starting at offset 40 with
                // the dot at 43 gives column 4.
                int col = pos
                        - jta.getLineStartOffset(jta.getLineOfOffset(pos))
                        + 1;
                setText(row, col);
            } catch (BadLocationException e) {
                log.fatal("BadLocationException", e);
            }
        }
    }

    /**
     * {@inheritDoc} Called by the <code>JTextArea</code> whenever the caret is
     * updated.
     *
     * @param evnt
     *            The <code>CaretEvent</code>
     */
    public void caretUpdate(CaretEvent evnt) {
        SwingUtilities.invokeLater(new SetTextThread(evnt));
    }

    public void setHeaderLineCount(int headerLineCount) {
        this.headerLineCount = headerLineCount;
    }

    public void setBodyLineCount(int bodyLineCount) {
        this.bodyLineCount = bodyLineCount;
    }

    /**
     * The initial text matches a caret at offset 0: row 0 when a header exists, otherwise row 1,
     * with column 1 in both cases. It is queued on the event thread, ahead of any caret update.
     */
    public JCaretPositionLabel(int headerLineCount, int bodyLineCount) {
        super();

        setHeaderLineCount(headerLineCount);
        setBodyLineCount(bodyLineCount);

        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                if (getHeaderLineCount() > 0) {
                    setText(0, 1);
                } else {
                    setText(1, 1);
                }
            }
        });
    }
}
