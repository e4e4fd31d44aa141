/*
 * Tests AppendTextFrame end to end on a shown frame. One test scrolls to the bottom for a page,
 * loads everything with ctrl+[end] and the confirm dialog, resets to new parts, checks that
 * inserts happen on the event thread, and closes the window to see the parts disposed and the
 * executor ended. The other saves through the file chooser and checks that a failing open or write
 * shows one ThrowableDialog.
 */
package org.obtarix.swing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obtarix.GuiTestSupport.await;
import static org.obtarix.GuiTestSupport.click;
import static org.obtarix.GuiTestSupport.find;
import static org.obtarix.GuiTestSupport.pressEnd;
import static org.obtarix.GuiTestSupport.showing;

import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obtarix.GuiTestSupport.ListPart;
import org.obtarix.swing.JAppendScrollPane;
import org.obtarix.swing.JAppendTextArea;
import org.obtarix.swing.JCaretPositionLabel;
import org.obtarix.swing.text.AppendDocument;

public class AppendTextFrameTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private AppendTextFrame frame;

	@After
	public void closeFrame() { if (frame != null) frame.dispose(); }

	private AppendDocument openFrame(ListPart header, ListPart body) {
		// Pages of 10, with the first page appended before the frame is built.
		AppendDocument doc = new AppendDocument(header, body, 10);
		doc.append();
		frame = new AppendTextFrame(doc, "test");
		frame.setSize(300, 150);
		frame.setVisible(true);
		return doc;
	}

	private static int lines(AppendDocument doc) {
		return doc.getDefaultRootElement().getElementCount();
	}

	@Test
	public void pagesOnScrollAppendsAllOnCtrlEndResetsAndDisposesOnClose() throws Exception {
		ListPart header = new ListPart("file.txt", "45 lines");
		ListPart body = ListPart.numbered("line ", 45);
		final AppendDocument doc = openFrame(header, body);
		final List<Thread> offEventThread = new ArrayList<Thread>();
		// Records any insert made off the event thread, for the check near the end.
		doc.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				if (!SwingUtilities.isEventDispatchThread()) offEventThread.add(Thread.currentThread());
			}
			public void removeUpdate(DocumentEvent e) {}
			public void changedUpdate(DocumentEvent e) {}
		});

		final JScrollBar bar = find(frame, JAppendScrollPane.class).getVerticalScrollBar();
		await("a visible scroll bar", bar::isVisible);
		SwingUtilities.invokeAndWait(() -> {});
		final int before = lines(doc);
		// Maximum minus extent puts the bar at the bottom; the next page is awaited as ten more
		// lines.
		SwingUtilities.invokeAndWait(() -> bar.setValue(bar.getMaximum() - bar.getVisibleAmount()));
		await("the next page", () -> lines(doc) >= before + 10);

		final JAppendTextArea area = find(frame, JAppendTextArea.class);
		pressEnd(area, InputEvent.CTRL_DOWN_MASK);
		// ctrl+[end] opens a confirm dialog; after Yes the caret sits on body row 45 and the
		// document holds 2 header plus 45 body lines.
		click(showing(JDialog.class), "Yes");
		JCaretPositionLabel label = find(frame, JCaretPositionLabel.class);
		await("the caret on the last line", () -> label.getText().equals("Row 45 of 45    Column 1"));
		assertEquals(47, lines(doc));

		ListPart newHeader = new ListPart("other.txt");
		ListPart newBody = ListPart.numbered("n", 30);
		// Run on the event thread; the old parts are disposed by the time it returns.
		SwingUtilities.invokeAndWait(() -> frame.reset(newHeader, newBody));
		assertTrue(header.disposed && body.disposed);
		// The frame appends pages of 10 until the view is filled.
		await("pages of the new body", () -> lines(doc) >= 11 && (lines(doc) - 1) % 10 == 0);
		// The first 12 characters are "other.txt", a newline and "n1".
		assertEquals("other.txt\nn1", doc.getText(0, 12));

		assertTrue("appended off the event thread: " + offEventThread, offEventThread.isEmpty());

		// Closing disposes the new parts; executorService is read by reflection to await its
		// termination.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		await("the parts disposed", () -> newHeader.disposed && newBody.disposed);
		Field executor = AppendTextFrame.class.getDeclaredField("executorService");
		executor.setAccessible(true);
		await("the append executor to end", ((ExecutorService) executor.get(frame))::isTerminated);
	}

	private void saveTo(File file) throws Exception {
		// Approves the file later on the event thread, while the Save click waits for the chooser.
		final JFileChooser chooser = find(showing(JDialog.class), JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	public void savesHeaderAndBodyAndShowsAFailureOnce() throws Exception {
		openFrame(new ListPart("h1", "h2"), ListPart.numbered("b", 3));
		File file = new File(folder.getRoot(), "saved.txt");
		FutureTask<Void> save = click(frame, "Save");
		saveTo(file);
		await("the save", save::isDone);
		assertEquals(Arrays.asList("h1", "h2", "b1", "b2", "b3"), Files.readAllLines(file.toPath()));
		assertTrue(new String(Files.readAllBytes(file.toPath())).endsWith("b3"));

		save = click(frame, "Save");
		// A path in a missing directory fails on opening; one Close must let the action return.
		saveTo(new File(folder.getRoot(), "missing/saved.txt"));
		ThrowableDialog dialog = showing(ThrowableDialog.class);
		assertTrue(find(dialog, JTextArea.class).getText().contains("FileNotFoundException"));
		click(dialog, "Close");
		await("the save action to return after one Close", save::isDone);

		// A full disk: the write fails after the file was opened.
		save = click(frame, "Save");
		// /dev/full opens but fails on write, so the error comes from writing.
		saveTo(new File("/dev/full"));
		dialog = showing(ThrowableDialog.class);
		assertTrue(find(dialog, JTextArea.class).getText().contains("IOException: Could not write /dev/full"));
		click(dialog, "Close");
		await("the save action to return", save::isDone);
	}
}
