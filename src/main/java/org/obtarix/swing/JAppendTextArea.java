package org.obtarix.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.obtarix.swing.event.AppendAllEvent;
import org.obtarix.swing.event.AppendListener;
import org.obtarix.swing.event.AppendResetEvent;
import org.obtarix.swing.text.AppendDocument;
import org.obtarix.swing.text.AppendDocumentBody;
import org.obtarix.swing.text.AppendDocumentHeader;

/**
 * <p>
 * The JAppendTextArea uses an {@linkplain AppendDocument} to append lines of
 * text as a user scrolls down a text view. When a user scrolls to the bottom of
 * a JAppendTextArea, additional lines are appended.
 * </p>
 * <p>
 * When a user jumps to the bottom using [ctrl]-[end], the "append all" event is
 * fired.
 * </p>
 */
public class JAppendTextArea extends JTextArea {
	private static final long serialVersionUID = 5966926812696938841L;
	private Logger log = Logger.getLogger(getClass());
	protected Set<AppendListener> appendListeners;
	protected MyKeyAdapter myKeyAdapter;
	private boolean appendedAll = false;

	/**
	 * Only [ctrl]-[end] is intercepted. A plain [end] keeps its normal JTextArea behaviour.
	 */
	protected class MyKeyAdapter extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent evnt) {
			/*
			 * occurs when an [ctrl]-[end] key combination is pressed.
			 */
			if (evnt.getKeyCode() == KeyEvent.VK_END && evnt.isControlDown()) {
				log.info("Key combination [ctrl]-[end] pressed");
				evnt.consume(); // stop the JTextArea from jump to the [end] of
								// the file
				fireAppendAllEvent();
			}
		}
	}

	/**
	 * doc must stay an AppendDocument. Every accessor casts getDocument(), so installing another
	 * document type later makes them throw ClassCastException.
	 */
	public JAppendTextArea(AppendDocument doc) {
		super(doc);
		addKeyListener(getMyKeyAdapter());
	}

	public int getHeaderLineCount() {
		return getAppendDocument().getHeader().getLineCount();
	}

	public int getBodyLineCount() {
		return getAppendDocument().getBody().getLineCount();
	}

	public void addAppendListener(AppendListener listener) {
		getAppendListeners().add(listener);
	}

	public boolean removeAppendListener(AppendListener listener) {
		return getAppendListeners().remove(listener);
	}

	/**
	 * This method asks the underlying AppendDocument for the next set of lines
	 * to append.
	 *
	 * @return whether or not additional lines were appended.
	 */
	public boolean append() {
		return getAppendDocument().append();
	}

	/**
	 * This method asks the underlying AppendDocument to append the remaining
	 * portion of the underlying documents body.
	 */
	public void appendAll() {
		// The flag is set before delegating, because appendedAll() reports it while the document
		// still has lines left.
		appendedAll = true;
		getAppendDocument().appendAll();
	}

	/**
	 * This method ask the underlying AppendDocument whether or not the remaining
	 * portion of the underlying documents body has been appended.
	 *
	 * @return whether or not the end of the underlying document has been
	 *         reached.
	 */
	public boolean appendedAll() {
		// Returns true once the document has no next lines. Otherwise it returns true only if
		// appendAll() was called since the last reset().
		return getAppendDocument().hasNext() ? appendedAll : true;
	}

	protected MyKeyAdapter getMyKeyAdapter() {
		if (myKeyAdapter == null) {
			myKeyAdapter = new MyKeyAdapter();
		}
		return myKeyAdapter;
	}

	protected Set<AppendListener> getAppendListeners() {
		if (appendListeners == null) {
			appendListeners = new HashSet<AppendListener>();
		}
		return appendListeners;
	}

	/**
	 * Each listener receives its own new AppendAllEvent.
	 */
	protected void fireAppendAllEvent() {
		log.info("ENTER fireAppendAllEvent()");
		Iterator<AppendListener> itr = getAppendListeners().iterator();
		while (itr.hasNext()) {
			AppendListener listener = itr.next();
			listener.append(new AppendAllEvent());
		}
	}

	/**
	 * Each listener receives its own new AppendResetEvent.
	 */
	protected void fireAppendResetEvent() {
		log.info("ENTER fireAppendResetEvent()");
		Iterator<AppendListener> itr = getAppendListeners().iterator();
		while (itr.hasNext()) {
			AppendListener listener = itr.next();
			listener.reset(new AppendResetEvent());
		}
	}

	protected AppendDocument getAppendDocument() {
		return (AppendDocument) getDocument();
	}

	/**
	 * Replaces the document's header and body and sets a new number of lines per append.
	 */
	public void reset(AppendDocumentHeader header, AppendDocumentBody body,
	                  int appendLineCount) {
		log.info("ENTER reset()");

		/*
		 * Get the AppendDocument to prepare for a reset.
		 */

		getAppendDocument().reset(header, body, appendLineCount);
		appendedAll = false;

		// Listeners are told only after the document holds the new content.
		fireAppendResetEvent(); // all listeners now know the
		// document has been reset
	}

	/**
	 * Same as the three-argument reset, but keeps the document's current append line count.
	 */
	public void reset(AppendDocumentHeader header, AppendDocumentBody body) {
		log.info("ENTER reset()");

		/*
		 * Get the AppendDocument to prepare for a reset.
		 */

		getAppendDocument().reset(header, body, getAppendDocument()
				.getAppendLineCount());
		appendedAll = false;

		fireAppendResetEvent(); // all listeners now know the
		// document has been reset
	}
}
