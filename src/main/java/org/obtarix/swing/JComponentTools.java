/*
 * Shows or hides a wait cursor over a component's whole window through its root pane's glass pane.
 * While the glass pane is visible with the shared empty mouse listener attached, it takes mouse
 * events, so clicks do not reach the components beneath; the two calls are meant to be paired.
 */
package org.obtarix.swing;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

/**
 * <p>
 * The JComponentTools provides static utility methods that can be used with
 * javax.swing.JComponent's.
 * </p>
 */
public class JComponentTools {
    private static MouseAdapter mouseAdapter = new MouseAdapter() {
    };

    public static void setWaitCursor(JComponent com) {
        // The top-level ancestor must be a root pane container such as a frame or dialog, or this
        // cast fails.
        RootPaneContainer root = (RootPaneContainer) com.getTopLevelAncestor();
        root.getGlassPane().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        root.getGlassPane().setVisible(true);
        root.getGlassPane().addMouseListener(mouseAdapter);
    }

    public static void setDefaultCursor(JComponent com) {
        RootPaneContainer root = (RootPaneContainer) com.getTopLevelAncestor();
        root.getGlassPane().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        root.getGlassPane().removeMouseListener(mouseAdapter);
        root.getGlassPane().setVisible(false);
    }
}
