/*
 * Tests JComponentErrors through a subclass that records each flagged field. One test shows the
 * messages in a text dialog and an HTML dialog, checks that flagged fields turn red and that clear
 * restores them; the other runs each rule on passing and failing input and compares the recorded
 * list, so a passing rule adds nothing.
 */
package org.obtarix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obtarix.GuiTestSupport.await;
import static org.obtarix.GuiTestSupport.click;
import static org.obtarix.GuiTestSupport.find;
import static org.obtarix.GuiTestSupport.showing;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JComponentErrorsTest {

	/** The caller's subclass; it also records which fields each rule flags. */
	static class FormErrors extends JComponentErrors {
		/**
		 * Filled by both addError overrides after calling super, in the order the rules flag
		 * fields.
		 */
		final List<String> flagged = new ArrayList<String>();

		public Component getParent() { return null; }

		public void addError(JComponent component, String message) {
			super.addError(component, message);
			flagged.add(component.getName() + ": " + message);
		}

		/**
		 * A rule over several fields reports once with their count, as in "2 fields: Group is
		 * required.".
		 */
		public void addError(JComponent[] componentArray, String message) {
			super.addError(componentArray, message);
			flagged.add(componentArray.length + " fields: " + message);
		}
	}

	private static JTextField field(String name, String text) {
		JTextField field = new JTextField(text);
		field.setName(name);
		return field;
	}

	/** Shows the dialog on the event thread, checks its message, then presses OK. */
	private static Object showAndPressOk(Runnable display) throws Exception {
		// The display call runs as a task on the event thread so the test thread can find the
		// dialog and press OK; isDone then shows the call returned.
		FutureTask<Void> shown = new FutureTask<Void>(display, null);
		SwingUtilities.invokeLater(shown);
		JDialog dialog = showing(JDialog.class);
		Object message = find(dialog, JOptionPane.class).getMessage();
		click(dialog, "OK");
		await("the dialog to close", shown::isDone);
		return message;
	}

	@Test
	public void displaysErrorsInADialogTurnsFieldsRedAndClears() throws Exception {
		final FormErrors errors = new FormErrors();
		final JTextField count = field("count", "ten");
		final JTextField name = field("name", " ");
		Color original = count.getBackground();
		errors.addNumericError(count, "Count");
		errors.addRequiredError(name, "Name");
		assertFalse(errors.isEmpty());

		assertEquals("Please correct the following errors:\n\n   * Count must be a number.\n"
				+ "   * Name is required.\n", showAndPressOk(errors::displayText));
		// Polled rather than asserted at once, as the colour may be set after the dialog closes.
		await("red fields", () -> Color.red.equals(count.getBackground()) && Color.red.equals(name.getBackground()));
		errors.clear();
		assertTrue(errors.isEmpty());
		assertEquals(original, count.getBackground());
		assertEquals(original, name.getBackground());

		errors.addRequiredError(name, "Name");
		// displayHtml gives the option pane a JLabel as its message; the HTML is its text.
		String html = ((JLabel) showAndPressOk(errors::displayHtml)).getText();
		assertTrue(html, html.startsWith("<html><body><p>Please correct the following errors:</p>"));
		assertTrue(html, html.contains("<td>&nbsp;*&nbsp;</td><td>Name is required.</td>"));
		errors.clear();
	}

	@Test
	public void rulesFlagOnlyTheFaultyFields() {
		FormErrors errors = new FormErrors();
		// The number rule trims the field in place: " 12 " becomes "12" and a blank becomes empty,
		// and neither is flagged.
		JTextField number = field("number", " 12 ");
		JTextField blank = field("blank", "  ");
		errors.addNumericError(number, "Number");
		errors.addNumericError(blank, "Blank");
		errors.addNumericError(field("word", "x"), "Word");
		assertEquals("12", number.getText());
		assertEquals("", blank.getText());

		errors.addRequiredError(field("filled", "a"), "Filled");
		errors.addRequiredError(field("spaces", " "), "Spaces");

		// With two fields, only the empty one is flagged when the other is filled, and neither
		// when both are empty.
		errors.addRequiredError(field("a1", "a"), "A1", field("a2", " "), "A2");
		errors.addRequiredError(field("b1", ""), "B1", field("b2", "b"), "B2");
		errors.addRequiredError(field("c1", ""), "C1", field("c2", ""), "C2");

		// A field array is flagged as a whole when all are empty; h2's single space counts as
		// filled, so that group passes.
		errors.addRequiredError(new JTextField[] {field("g1", ""), field("g2", "")}, "Group");
		errors.addRequiredError(new JTextField[] {field("h1", ""), field("h2", " ")}, "Spaced group");

		ButtonGroup none = new ButtonGroup();
		none.add(new JRadioButton("x"));
		none.add(new JRadioButton("y"));
		errors.addRequiredError(none, "Choice");
		ButtonGroup one = new ButtonGroup();
		one.add(new JRadioButton("x", true));
		errors.addRequiredError(one, "Chosen");

		// Flagged only when the minimum exceeds the maximum: 5 over 3 fails, 3 and 3 pass, and a
		// non-number minimum is not flagged.
		errors.addMinimumValueError(field("min", "5"), field("max", "3"), "Minimum");
		errors.addMinimumValueError(field("low", "3"), field("high", "3"), "Low");
		errors.addMinimumValueError(field("nan", "x"), field("three", "3"), "Not a number");

		// 2500 against base 1400 is flagged and 2400 is not; the message names the base value.
		errors.addNoMoreThanGigahertzError(field("far", "2500"), field("base", "1400"), "Far");
		errors.addNoMoreThanGigahertzError(field("near", "2400"), field("base", "1400"), "Near");

		assertEquals(Arrays.asList(
				"word: Word must be a number.",
				"spaces: Spaces is required.",
				"a2: A2 is required.",
				"b1: B1 is required.",
				"2 fields: Group is required.",
				"2 fields: Choice is required.",
				"min: Minimum must not be greater than 3",
				"far: Far must not be greater than 1400"), errors.flagged);
	}
}
