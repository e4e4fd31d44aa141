/*
 * Checks that JScrollBarLabel, as an adjustment listener, shows the bar's value, maximum, extent,
 * their sum and its flags after a model change; the text is awaited.
 */
package org.obtarix.swing;

import static org.obtarix.GuiTestSupport.await;

import javax.swing.JScrollBar;

import org.junit.Test;

public class JScrollBarLabelTest {

	@Test
	public void showsTheBarsValuesOnEachAdjustment() throws Exception {
		JScrollBar bar = new JScrollBar();
		final JScrollBarLabel label = new JScrollBarLabel();
		bar.addAdjustmentListener(label);
		bar.getModel().setRangeProperties(40, 10, 0, 100, true);
		await("the bar's values", () -> ("Value 40 Max 100 Visible amount 10 Value + visible amount 50"
				+ " Visible true Adjusting true").equals(label.getText()));
	}
}
