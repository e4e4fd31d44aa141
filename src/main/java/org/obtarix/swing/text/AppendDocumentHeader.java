/*
 * Marker type for header text, which AppendDocument appends up to getLineCount() lines when set or
 * reset.
 */
package org.obtarix.swing.text;

public interface AppendDocumentHeader extends AppendDocumentPart {
}
