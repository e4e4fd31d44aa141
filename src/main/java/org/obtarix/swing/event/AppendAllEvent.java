/*
 * Empty marker event carrying no data; its type selects AppendListener's append-all overload.
 */
package org.obtarix.swing.event;

public class AppendAllEvent {
}
