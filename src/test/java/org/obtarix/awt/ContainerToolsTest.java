/*
 * Checks that ContainerTools.setEnabled reaches every level of a nested tree: a panel inside a
 * panel holding a Swing button and a plain AWT label, first disabled and then enabled again.
 */
package org.obtarix.awt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Label;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class ContainerToolsTest {

	@Test
	public void enablesAndDisablesEverythingNested() {
		JPanel outer = new JPanel();
		JPanel inner = new JPanel();
		JButton button = new JButton();
		// The AWT Label shows the call also reaches components outside Swing.
		Label label = new Label();
		inner.add(button);
		inner.add(label);
		outer.add(inner);

		ContainerTools.setEnabled(outer, false);
		assertFalse(outer.isEnabled() || inner.isEnabled() || button.isEnabled() || label.isEnabled());
		ContainerTools.setEnabled(outer, true);
		assertTrue(outer.isEnabled() && inner.isEnabled() && button.isEnabled() && label.isEnabled());
	}
}
