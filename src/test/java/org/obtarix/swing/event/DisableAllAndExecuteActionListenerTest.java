/*
 * Tests DisableAllAndExecuteActionListener on a shown frame whose panel holds the button and a
 * text field. execute records what it sees: panel and field disabled, the glass pane up with a
 * wait cursor, and itself off the event thread. After execute returns, or after it throws and a
 * ThrowableDialog shows the failure, the panel is enabled again and the glass pane hidden.
 */
package org.obtarix.swing.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obtarix.GuiTestSupport.await;
import static org.obtarix.GuiTestSupport.click;
import static org.obtarix.GuiTestSupport.find;
import static org.obtarix.GuiTestSupport.showing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.obtarix.swing.ui.ThrowableDialog;

public class DisableAllAndExecuteActionListenerTest {

	@Test
	public void disablesAndShowsWaitCursorWhileExecuteRunsThenRestores() throws Exception {
		JFrame frame = new JFrame();
		final JPanel panel = new JPanel();
		final JButton button = new JButton("Go");
		final JTextField field = new JTextField(10);
		panel.add(button);
		panel.add(field);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		final Component glass = frame.getGlassPane();
		// A StringBuffer, since execute writes it on another thread while the test thread polls
		// its length.
		final StringBuffer seen = new StringBuffer();
		button.addActionListener(new DisableAllAndExecuteActionListener(panel, button) {
			public void execute(ActionEvent e) {
				seen.append(panel.isEnabled() + " " + field.isEnabled() + " " + glass.isVisible() + " "
						+ (glass.getCursor().getType() == Cursor.WAIT_CURSOR) + " "
						+ SwingUtilities.isEventDispatchThread());
				// The action command picks the failing path without a second listener.
				if ("fail".equals(e.getActionCommand())) throw new IllegalStateException("broken");
			}
		});
		try {
			click(frame, "Go");
			await("execute to run", () -> seen.length() > 0);
			assertEquals("false false true true false", seen.toString());
			// Polled, as the restore may come after execute has written its record.
			await("the panel enabled again", () -> field.isEnabled() && !glass.isVisible());

			button.setActionCommand("fail");
			click(frame, "Go");
			ThrowableDialog dialog = showing(ThrowableDialog.class);
			assertTrue(find(dialog, JTextArea.class).getText().contains("IllegalStateException: broken"));
			// Its Close would end the JVM, so the test disposes the dialog itself.
			SwingUtilities.invokeAndWait(dialog::dispose);
			await("the panel enabled after the failure", () -> field.isEnabled() && !glass.isVisible());
		} finally {
			frame.dispose();
		}
	}
}
