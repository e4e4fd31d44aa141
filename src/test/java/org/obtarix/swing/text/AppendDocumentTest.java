/*
 * Tests AppendDocument directly: the header shows at once, append adds one page of the given size,
 * appendAll adds the rest, and reset disposes the old parts and starts over; lines are joined by
 * newlines with none after the last.
 */
package org.obtarix.swing.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.obtarix.GuiTestSupport.ListPart;

public class AppendDocumentTest {

	private static String text(AppendDocument doc) throws Exception {
		return doc.getText(0, doc.getLength());
	}

	@Test
	public void appendsPagesThenAllAndResetsToNewParts() throws Exception {
		ListPart header = new ListPart("h1", "h2");
		ListPart body = new ListPart("a", "b", "c", "d", "e");
		AppendDocument doc = new AppendDocument(header, body, 3);
		assertEquals("h1\nh2", text(doc));

		assertTrue(doc.append());
		assertEquals("h1\nh2\na\nb\nc", text(doc));
		assertTrue(doc.hasNext());
		assertTrue(doc.appendAll());
		assertEquals("h1\nh2\na\nb\nc\nd\ne", text(doc));
		assertFalse(doc.hasNext());

		ListPart newHeader = new ListPart("H");
		doc.reset(newHeader, new ListPart("x", "y"), 1);
		assertTrue(header.disposed && body.disposed);
		assertEquals("H", text(doc));
		doc.append();
		assertEquals("H\nx", text(doc));
		assertEquals(1, doc.getAppendLineCount());
	}

	@Test
	public void shortLastPageEndsWithoutNewline() throws Exception {
		// 45 lines in pages of 10 make five pages, the last of 5, so a sixth append returns false;
		// the empty header adds no element, leaving 45.
		AppendDocument doc = new AppendDocument(new ListPart(), ListPart.numbered("line ", 45), 10);
		for (int page = 0; page < 5; page++) assertTrue(doc.append());
		assertFalse(doc.append());
		assertEquals(45, doc.getDefaultRootElement().getElementCount());
		assertTrue(text(doc).startsWith("line 1\n"));
		assertTrue(text(doc).endsWith("line 44\nline 45"));
	}
}
