/*
 * Recursively enables or disables a container and every component below it, descending into nested
 * containers so the whole subtree gets the same flag.
 */
package org.obtarix.awt;

import java.awt.Component;
import java.awt.Container;

public class ContainerTools {

    public static void setEnabled(Container con, boolean b) {
        con.setEnabled(b);
        Component[] coms = con.getComponents();
        if (coms != null) {
            for (int i = 0; i < coms.length; i++) {
                if (coms[i] instanceof Container) {
                    ContainerTools.setEnabled((Container) coms[i], b);
                } else {
                    coms[i].setEnabled(b);
                }
            }
        }
    }
}
