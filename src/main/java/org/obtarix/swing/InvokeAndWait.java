/*
 * Runs a task on the event thread and waits; any throwable is shown in a dialog, not rethrown.
 */
package org.obtarix.swing;

import javax.swing.SwingUtilities;

import org.obtarix.swing.ui.ThrowableDialog;

public class InvokeAndWait {
    
    public static void run(Runnable r) {
    	try {
			SwingUtilities.invokeAndWait(r);
		} catch (Throwable t) {
			new ThrowableDialog(t, true);
		}
    }
}
