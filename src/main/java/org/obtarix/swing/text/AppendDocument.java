package org.obtarix.swing.text;

import java.util.Iterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * A plain-text document filled in pages. The whole header is appended on construction and on
 * reset. Each append() then adds the next appendLineCount body lines from one iterator that is
 * kept between calls.
 */
public class AppendDocument extends PlainDocument {
	private static final long serialVersionUID = 1203479283749027568L;
	private Logger log = Logger.getLogger(getClass());

	// Variables for the header
	private AppendDocumentHeader header;
	/**
	 * Null means the next getHeaderIterator() call creates a fresh iterator. setHeader clears it.
	 */
	private Iterator<? extends Object> headerIterator; // may be null

	// Variables for the body
	private AppendDocumentBody body;
	/**
	 * Null means the next getBodyIterator() call creates a fresh iterator. setBody clears it, so a
	 * new body is read from its first line.
	 */
	private Iterator<? extends Object> bodyIterator; // may be null
	private int appendLineCount;

	/**
	 * This function will append lines to this document up to the number of lines specified by the
	 * <code>lineCount</code> parameter or the end of input, whichever comes first.
	 * @param itr A non-null {@link Iterator} object positioned at the first line to append
	 * @param lineCount The number of lines to append
	 * @return true if text was successfully appended; otherwise, false
	 */
	private boolean append(Iterator<? extends Object> itr, int lineCount) {
		final String method = "append(Iterator<? extends Object>, int)";
		log.info("ENTER " + method);

		// Returns false only when the iterator is already empty. Otherwise returns true, even if
		// fewer than lineCount lines were left. The separator newline is added only when text
		// already exists, so a document's first line has no leading break.
		try {
			// Make sure there is data to append
			if (!itr.hasNext()) {
				log.info("No more data to append");
				return false;
			}

			// Add a new line if appending to existing data
			if (this.getLength() > 0) nl();

			// If the linecount is the largest possible integer, then this means we should append all.
			final boolean appendAll = lineCount == Integer.MAX_VALUE;

			// Append objects
			int i=1; // line counter
			// No newline follows the last appended line. The next call adds it because getLength()
			// > 0. Example: lineCount 3 over lines a..e gives "a\nb\nc". The next call adds
			// "\nd\ne". Integer.MAX_VALUE is the append-all marker. In both cases a newline is
			// written only while more input follows.
			for (;i<=lineCount && itr.hasNext(); i++) {
				append(itr.next());
				if (appendAll) { if (itr.hasNext()) nl(); }
				else if (i != lineCount && itr.hasNext()) nl();
			}
			// The loop leaves i one past the last line appended. Three lines leave i at 4, so the
			// pre-decrement logs 3.
			log.info("Appended " + --i + " lines");
			return true;
		} catch (BadLocationException e) {
			log.fatal("BadLocationException", e);
			// Offsets come from getLength(), so this is rethrown unchecked and callers need no
			// throws clause.
			throw new RuntimeException(
					"A BadLocationException was caught in the " + method + " method of " +
					getClass().getName() + ". The message of the exception is: " + e.getMessage(), e
			);
		}
	}

	/**
	 * This function writes a line break at the end of the document.
	 */
	private void nl() throws BadLocationException { insertString(getLength(), "\n", null); }

	/**
	 * This function writes text at the end of the document.
	 * @param o The text to append
	 */
	private void append(Object o) throws BadLocationException {
		insertString(getLength(), String.valueOf(o), null);
	}

	/**
	 * This method causes the entire document to be removed and nothing appended.
	 */
	private void clear() {
		// Replacing the full range with an empty string leaves a zero-length document, so the
		// following set() writes the header without a leading newline.
		try { replace(0, getLength(), "", null);
		} catch (BadLocationException e) {
			log.fatal("BadLocationException caught and rethrown as RuntimeException", e);
			throw new RuntimeException(
					"A BadLocationException was caught in the clear() method of " +
					getClass().getName() + ". The message of the exception is: " +
					e.getMessage(), e
			);
		}
	}

	/**
	 * <p>Sets the new header and body for this document using the specified line
	 * count for a "page" worth of data, then appends the header.</p>
	 * @param header A non-null {@link AppendDocumentHeader} object
	 * @param body A non-null {@link AppendDocumentBody} object
	 * @param appendLineCount A positive integer
	 */
	private void set(AppendDocumentHeader header, AppendDocumentBody body, int appendLineCount) {
		// The setters reset the cached iterators before the header is read, so the header always
		// starts from its first line. It is appended with its own getLineCount(), not
		// appendLineCount. appendLineCount is not checked here.
		setHeader(header);
		setBody(body);
		setAppendLineCount(appendLineCount);
		append(getHeaderIterator(), getHeader().getLineCount());
	}

	/**
	 * <p>This method sets the header property of this object. The header
	 * parameter must not be <code>null</code>.</p>
	 * @param header A non-null {@link AppendDocumentHeader} object
	 */
	private void setHeader(AppendDocumentHeader header) {
		if (header == null) {
			log.fatal("The header parameter is null");
			throw new IllegalArgumentException(
					"Method setHeader() of " + getClass().getName() + " says," +
					" the AppendDocumentHeader parameter is null."
			);
		}
		// Dropping the iterator here discards any position kept from the previous header.
		headerIterator = null;
		this.header = header;
	}

	/**
	 * Retrieves the {@link Iterator} for {@link #header}.
	 * @return A non-null {@link Iterator} over a {@link AppendDocumentPart} object.
	 */
	private Iterator<? extends Object> getHeaderIterator() {
		// The same iterator is returned on every call, so successive appends continue where the
		// previous one stopped.
		if (headerIterator == null) headerIterator = getHeader().getIterator();
		return headerIterator;
	}

	/**
	 * <p>This method sets the body of this object that can be appended. The
	 * {@link AppendDocumentBody} parameter must not be <code>null</code>.</p>
	 * @param body A non-null {@link AppendDocumentBody} object
	 */
	private void setBody(AppendDocumentBody body) {
		if (body == null) {
			log.fatal("The body parameter is null");
			throw new IllegalArgumentException(
					"Method setBody() of " + getClass().getName() + " says," +
					" the AppendDocumentBody parameter is null."
			);
		}
		bodyIterator = null;
		this.body = body;
	}

	/**
	 * This method returns an iterator to iterate over the body.
	 * @return An iterator to iterate over the body.
	 */
	private Iterator<? extends Object> getBodyIterator() {
		// Lazily created and then reused, so each append() and hasNext() sees the same position in
		// the body.
		if (bodyIterator == null) bodyIterator = getBody().getIterator();
		return bodyIterator;
	}

	/**
	 * This function sets the line count for each append event.
	 * @param appendLineCount The number of lines to add for each append event
	 */
	private void setAppendLineCount(int appendLineCount) {
		this.appendLineCount = appendLineCount;
	}

	/**
	 * <p>This is the constructor for this class. It assigns values to the
	 * variables and then writes data into the document.</p>
	 * @param header A {@link AppendDocumentHeader} object
	 * @param body A {@link AppendDocumentBody} object
	 * @param appendLineCount The number of lines to add for each append event
	 */
	public AppendDocument(
			AppendDocumentHeader header, AppendDocumentBody body, int appendLineCount
	) {
		set(header, body, appendLineCount);
	}

	/** This function closes/frees any resources this object has allocated. */
	public void dispose() {
		log.info("ENTER dispose()");
		// Releases both parts. reset() calls this before replacing them, so the old parts are not
		// read again afterwards.
		getHeader().dispose();
		getBody().dispose();
	}

	/**
	 * This function causes the entire document to be re-written using the specified parameters.
	 * @param header A {@link AppendDocumentHeader} object
	 * @param body A {@link AppendDocumentBody} object
	 * @param appendLineCount The number of lines to add for each append event
	 */
	public void reset(AppendDocumentHeader header, AppendDocumentBody body, int appendLineCount) {
		log.info("ENTER reset()");
		// Order matters: free the old parts, empty the text, then install the new parts and write
		// the header at offset 0.
		dispose();
		clear();
		set(header, body, appendLineCount);
	}

	/**
	 * <p>Appends the number of lines specified by {@link #appendLineCount}.</p>
	 * @see #append(Iterator, int) 
	 */
	public boolean append() { return append(getBodyIterator(), getAppendLineCount()); }

	/**
	 * <p>Appends until the end of input is reached.</p>
	 * @see #append(Iterator, int) 
	 */
	public boolean appendAll() { return append(getBodyIterator(), Integer.MAX_VALUE); }

	/** @return true if the body has more lines to append */
	public boolean hasNext() { return getBodyIterator().hasNext(); }

	/** @return {@link #header} */
	public AppendDocumentHeader getHeader() {
		return header;
	}

	/** @return {@link #body} */
	public AppendDocumentBody getBody() {
		return body;
	}

	/** @return {@link #appendLineCount} */
	public int getAppendLineCount() {
		return appendLineCount;
	}
}
