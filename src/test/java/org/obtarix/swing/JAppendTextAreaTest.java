/*
 * Exercises JAppendTextArea over an AppendDocument with one header line, five body lines and pages
 * of two. In a shown frame, a plain [end] sends nothing while ctrl+[end] sends an append-all
 * event; direct calls then check paging, appendAll and both reset overloads, each reset sending a
 * reset event.
 */
package org.obtarix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obtarix.GuiTestSupport.await;
import static org.obtarix.GuiTestSupport.pressEnd;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.obtarix.GuiTestSupport.ListPart;
import org.obtarix.swing.event.AppendAllEvent;
import org.obtarix.swing.event.AppendListener;
import org.obtarix.swing.event.AppendNextEvent;
import org.obtarix.swing.event.AppendResetEvent;
import org.obtarix.swing.text.AppendDocument;

public class JAppendTextAreaTest {

	@Test
	public void ctrlEndSendsAppendAllAndResetsSendResetEvents() throws Exception {
		final JAppendTextArea area = new JAppendTextArea(
				new AppendDocument(new ListPart("h"), ListPart.numbered("b", 5), 2));
		final List<Object> events = new ArrayList<Object>();
		area.addAppendListener(new AppendListener() {
			public void append(AppendNextEvent evnt) { events.add(evnt); }
			public void append(AppendAllEvent evnt) { events.add(evnt); }
			public void reset(AppendResetEvent evnt) { events.add(evnt); }
		});
		JFrame frame = new JFrame();
		frame.add(area);
		frame.pack();
		frame.setVisible(true);
		try {
			pressEnd(area, 0);
			// Flushes the queued key press, so the empty list means the plain [end] really sent
			// nothing.
			SwingUtilities.invokeAndWait(() -> {});
			assertTrue(events.isEmpty());
			pressEnd(area, InputEvent.CTRL_DOWN_MASK);
			await("an append-all event", () -> events.size() == 1);
			assertTrue(events.get(0) instanceof AppendAllEvent);
		} finally {
			frame.dispose();
		}

		assertEquals(1, area.getHeaderLineCount());
		assertEquals(5, area.getBodyLineCount());
		assertTrue(area.append());
		assertFalse(area.appendedAll());
		area.appendAll();
		assertTrue(area.appendedAll());
		assertEquals("h\nb1\nb2\nb3\nb4\nb5", area.getText());

		// Reset with a page size of 1 clears appendedAll and leaves only the new header until
		// append adds x1.
		area.reset(new ListPart("H"), ListPart.numbered("x", 3), 1);
		area.append();
		assertEquals("H\nx1", area.getText());
		assertFalse(area.appendedAll());
		area.appendAll();
		// The two-argument reset keeps the page size of 1 set before, as the single appended line
		// y1 shows.
		area.reset(new ListPart("H2"), ListPart.numbered("y", 3));
		area.append();
		assertEquals("H2\ny1", area.getText());
		assertFalse(area.appendedAll());
		assertEquals(3, events.size());
		assertTrue(events.get(1) instanceof AppendResetEvent && events.get(2) instanceof AppendResetEvent);
	}
}
