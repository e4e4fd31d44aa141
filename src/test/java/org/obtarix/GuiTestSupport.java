package org.obtarix;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.obtarix.swing.text.AppendDocumentBody;
import org.obtarix.swing.text.AppendDocumentHeader;

/** Helpers for the tests: a list-backed document part, bounded polling and window lookup. */
public final class GuiTestSupport {
	private GuiTestSupport() {}

	/** A header or body part over a list of lines that records its dispose() call. */
	public static class ListPart implements AppendDocumentHeader, AppendDocumentBody {
		public final List<String> lines;
		public boolean disposed;

		public ListPart(String... lines) { this.lines = Arrays.asList(lines); }

		public static ListPart numbered(String prefix, int count) {
			List<String> lines = new ArrayList<String>();
			for (int i = 1; i <= count; i++) lines.add(prefix + i);
			return new ListPart(lines.toArray(new String[0]));
		}

		public int getLineCount() { return lines.size(); }
		public Iterator<String> getIterator() { return lines.iterator(); }
		public void dispose() { disposed = true; }
	}

	public interface Condition { boolean holds() throws Exception; }

	/** Waits up to ten seconds for the condition to hold, then fails. */
	public static void await(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Waits for a showing window of the given type and for its shown event, then returns it. */
	public static <T extends Window> T showing(final Class<T> type) throws Exception {
		final List<T> found = new ArrayList<T>();
		await("a showing " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) found.add(type.cast(w));
			return !found.isEmpty();
		});
		// show() posts its COMPONENT_SHOWN event under the tree lock. A JOptionPane resets its value
		// on that event, so it must be handled before a test clicks a button.
		synchronized (found.get(0).getTreeLock()) {}
		SwingUtilities.invokeAndWait(() -> {});
		return found.get(0);
	}

	/** Returns the first component of the given type inside the container, or null. */
	public static <T extends Component> T find(Container container, Class<T> type) {
		return find(container, type, c -> true);
	}

	/** Returns the first component of the given type inside the container that passes the test. */
	public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Clicks the button with the given text inside the container, later on the event thread. The
	 * returned task is done once the click has returned, after any modal dialog it opened.
	 */
	public static FutureTask<Void> click(Container container, final String text) {
		AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
		if (button == null) fail("No button " + text);
		FutureTask<Void> task = new FutureTask<Void>(button::doClick, null);
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** Presses [end] with the given modifiers on the showing component, later on the event thread. */
	public static void pressEnd(final Component component, final int modifiers) {
		SwingUtilities.invokeLater(() -> component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED)));
	}
}
