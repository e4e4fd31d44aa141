/*
 * Checks the text of JCaretPositionLabel, built from a header line count and a body line count and
 * listening to a text area's caret. Header rows show as row 0, body rows count from 1 and columns
 * from 1; a burst of caret moves ends on the last position, with each text change made on the
 * event thread.
 */
package org.obtarix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obtarix.GuiTestSupport.await;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JCaretPositionLabelTest {

	private static void awaitText(final JCaretPositionLabel label, final String text) throws Exception {
		await("\"" + text + "\"", () -> text.equals(label.getText()));
	}

	@Test
	public void showsHeaderRowsAsZeroAndCountsBodyRowsFromOne() throws Exception {
		JTextArea area = new JTextArea("h1\nh2\nh3\nfirst\nsecond line\nb3\nb4\nb5");
		// Three header lines and five body lines; before any caret event the label reads row 0,
		// column 1.
		JCaretPositionLabel label = new JCaretPositionLabel(3, 5);
		awaitText(label, "Row 0 of 5    Column 1");
		area.addCaretListener(label);

		// Offset 4 is the second character of h2, a header row, so row 0 and column 2.
		area.setCaretPosition(4);
		awaitText(label, "Row 0 of 5    Column 2");
		area.setCaretPosition(area.getText().indexOf("first"));
		awaitText(label, "Row 1 of 5    Column 1");
		area.setCaretPosition(area.getText().indexOf("second") + 3);
		awaitText(label, "Row 2 of 5    Column 4");
	}

	@Test
	public void showsTheLastOfQuickCaretMovesAndSetsItsTextOnTheEventThread() throws Exception {
		final JTextArea area = new JTextArea("a\nbb\nccc");
		final JCaretPositionLabel label = new JCaretPositionLabel(0, 3);
		final List<String> offEventThread = new ArrayList<String>();
		label.addPropertyChangeListener("text", e -> {
			if (!SwingUtilities.isEventDispatchThread()) offEventThread.add((String) e.getNewValue());
		});
		area.addCaretListener(label);
		SwingUtilities.invokeAndWait(() -> {
			// The loop ends at offset 8, after the last c of ccc, giving row 3, column 4.
			for (int i = 1; i <= area.getText().length(); i++) area.setCaretPosition(i);
		});
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("Row 3 of 3    Column 4", label.getText());
		assertTrue("set off the event thread: " + offEventThread, offEventThread.isEmpty());
	}
}
