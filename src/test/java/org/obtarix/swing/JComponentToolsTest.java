/*
 * Checks that setWaitCursor, given a component inside a frame, shows the frame's glass pane with a
 * wait cursor and one extra mouse listener, and that setDefaultCursor hides it, restores the
 * default cursor and removes that listener.
 */
package org.obtarix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

public class JComponentToolsTest {

	@Test
	public void waitCursorShowsTheGlassPaneAndDefaultCursorHidesIt() {
		JFrame frame = new JFrame();
		JButton button = new JButton();
		frame.add(button);
		Component glass = frame.getGlassPane();
		// Counted first so the checks hold whatever listeners the glass pane starts with.
		int listeners = glass.getMouseListeners().length;

		JComponentTools.setWaitCursor(button);
		assertTrue(glass.isVisible());
		assertEquals(Cursor.WAIT_CURSOR, glass.getCursor().getType());
		assertEquals(listeners + 1, glass.getMouseListeners().length);

		JComponentTools.setDefaultCursor(button);
		assertFalse(glass.isVisible());
		assertEquals(Cursor.DEFAULT_CURSOR, glass.getCursor().getType());
		assertEquals(listeners, glass.getMouseListeners().length);
		frame.dispose();
	}
}
