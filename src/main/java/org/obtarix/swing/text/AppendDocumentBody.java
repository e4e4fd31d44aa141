/*
 * Marker type for document body text, which AppendDocument appends page by page on request.
 */
package org.obtarix.swing.text;

public interface AppendDocumentBody extends AppendDocumentPart {
}
