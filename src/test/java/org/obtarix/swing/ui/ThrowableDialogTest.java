/*
 * Shows a ThrowableDialog from a separate thread, since its constructor does not return while the
 * modal dialog is open, then closes it once with the Close button and once with a window-closing
 * event. Either way the constructor returns and both the dialog and its owner are disposed.
 */
package org.obtarix.swing.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obtarix.GuiTestSupport.await;
import static org.obtarix.GuiTestSupport.click;
import static org.obtarix.GuiTestSupport.find;
import static org.obtarix.GuiTestSupport.showing;

import java.awt.event.WindowEvent;
import java.util.concurrent.FutureTask;

import javax.swing.JTextArea;

import org.junit.Test;

public class ThrowableDialogTest {

	private static FutureTask<Void> open() {
		FutureTask<Void> shown = new FutureTask<Void>(
				() -> new ThrowableDialog(new IllegalStateException("broken"), false), null);
		new Thread(shown).start();
		return shown;
	}

	@Test
	public void showsTheThrowableModallyUntilClosed() throws Exception {
		FutureTask<Void> shown = open();
		ThrowableDialog dialog = showing(ThrowableDialog.class);
		assertTrue(dialog.isModal());
		String text = find(dialog, JTextArea.class).getText();
		assertTrue(text, text.contains("java.lang.IllegalStateException: broken"));
		// The text holds this test's stack frames, so the whole trace is shown and not only the
		// message.
		assertTrue(text, text.contains("at org.obtarix.swing.ui.ThrowableDialogTest"));
		assertFalse(shown.isDone());
		click(dialog, "Close");
		await("the constructor to return", shown::isDone);
		assertFalse(dialog.isDisplayable() || dialog.getOwner().isDisplayable());

		shown = open();
		dialog = showing(ThrowableDialog.class);
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		await("the constructor to return", shown::isDone);
		assertFalse(dialog.isDisplayable() || dialog.getOwner().isDisplayable());
	}
}
