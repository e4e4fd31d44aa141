/*
 * Empty marker event carrying no data; its type selects AppendListener's reset method.
 */
package org.obtarix.swing.event;

public class AppendResetEvent {
}
