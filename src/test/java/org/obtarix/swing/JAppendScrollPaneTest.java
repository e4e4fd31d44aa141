/*
 * Sets the vertical scroll bar model of a JAppendScrollPane directly and records the append events
 * it sends. A value whose extent reaches the maximum sends a next-page event when not adjusting
 * and an append-all event while adjusting; other positions send nothing.
 */
package org.obtarix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;

import org.junit.Test;
import org.obtarix.swing.event.AppendAllEvent;
import org.obtarix.swing.event.AppendListener;
import org.obtarix.swing.event.AppendNextEvent;
import org.obtarix.swing.event.AppendResetEvent;

public class JAppendScrollPaneTest {

	@Test
	public void sendsNextAtTheBottomAllWhenDraggedThereAndNothingElsewhere() {
		JAppendScrollPane pane = new JAppendScrollPane();
		final List<Object> events = new ArrayList<Object>();
		pane.addAppendListener(new AppendListener() {
			public void append(AppendNextEvent evnt) { events.add(evnt); }
			public void append(AppendAllEvent evnt) { events.add(evnt); }
			public void reset(AppendResetEvent evnt) { events.add(evnt); }
		});
		BoundedRangeModel bar = pane.getVerticalScrollBar().getModel();

		// Value 10 with extent 20 ends at 30 of 100, short of the bottom, so no event; 80 plus 20
		// reaches 100.
		bar.setRangeProperties(10, 20, 0, 100, false);
		assertTrue(events.isEmpty());
		bar.setRangeProperties(80, 20, 0, 100, false);
		assertEquals(1, events.size());
		assertTrue(events.get(0) instanceof AppendNextEvent);

		bar.setRangeProperties(10, 20, 0, 100, true);
		bar.setRangeProperties(80, 20, 0, 100, true);
		assertEquals(2, events.size());
		assertTrue(events.get(1) instanceof AppendAllEvent);
	}
}
