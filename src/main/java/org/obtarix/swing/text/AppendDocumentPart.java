package org.obtarix.swing.text;

import java.util.Iterator;

/**
 * A source of lines. getLineCount() is read only for the header. The save action asks for an
 * iterator again and writes whatever that iterator yields.
 */
public interface AppendDocumentPart {
	/**
	 * Returns the number of lines of data.
	 * @return The number of lines of data
	 */
	public int getLineCount();

	/**
	 * Returns the iterator for this object
	 * @return The iterator for this object
	 */
	public Iterator<? extends Object> getIterator();

	/**
	 * This function must free any resources that are allocated by the underlying data structure
	 * pointed to by the iterator.
	 */
	public void dispose();
}
