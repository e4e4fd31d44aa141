/*
 * Tests InvokeAndWait.run from two sides: a task run from the test thread executes on the event
 * thread, and a task that throws leads to a ThrowableDialog whose text holds the exception.
 */
package org.obtarix.swing;

import static org.junit.Assert.assertTrue;
import static org.obtarix.GuiTestSupport.await;
import static org.obtarix.GuiTestSupport.find;
import static org.obtarix.GuiTestSupport.showing;

import java.util.concurrent.FutureTask;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.obtarix.swing.ui.ThrowableDialog;

public class InvokeAndWaitTest {

	@Test
	public void runsOnTheEventThreadAndShowsAFailure() throws Exception {
		final boolean[] ran = new boolean[1];
		// The one-element array lets the lambda record whether it ran on the event thread; the
		// assertion right after run relies on the task having finished by then.
		InvokeAndWait.run(() -> ran[0] = SwingUtilities.isEventDispatchThread());
		assertTrue(ran[0]);

		// The failing call runs on its own thread so that the test thread stays free to find and
		// dispose the dialog; run is awaited only after that.
		FutureTask<Void> failing = new FutureTask<Void>(() -> InvokeAndWait.run(() -> {
			throw new IllegalStateException("broken");
		}), null);
		new Thread(failing).start();
		ThrowableDialog dialog = showing(ThrowableDialog.class);
		assertTrue(find(dialog, JTextArea.class).getText().contains("IllegalStateException: broken"));
		// Its Close would end the JVM, so the test disposes the dialog itself.
		SwingUtilities.invokeAndWait(dialog::dispose);
		await("run() to return", failing::isDone);
	}
}
