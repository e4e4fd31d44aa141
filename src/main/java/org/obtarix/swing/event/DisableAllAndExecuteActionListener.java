package org.obtarix.swing.event;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.obtarix.awt.ContainerTools;
import org.obtarix.swing.InvokeAndWait;
import org.obtarix.swing.JComponentTools;
import org.obtarix.swing.ui.ThrowableDialog;

/**
 * Runs execute() on a new thread while the container is disabled and the component shows a wait
 * cursor. Call setContainer and setComponent before the first action is delivered.
 */
public abstract class DisableAllAndExecuteActionListener implements ActionListener {
	/**
	 * <p>Constructs an instance of {@code DisableAllAndExecuteActionListener}. The user is
	 * expected to call the {@code setContainer()} method before using this object.</p>
	 */
	public DisableAllAndExecuteActionListener() {}

	/**
	 * <p>Constructs an instance of {@code DisableAllAndExecuteActionListener}. The
	 * {@code container} parameter identifies the container to disable and enable. The
	 * {@code component} parameter identifies the component to set the cursor on.
	 * @param container The container to disable and enable
	 * @param component The component to set the cursor on */
	public DisableAllAndExecuteActionListener(Container container, JComponent component) {
		this();
		setContainer(container);
		setComponent(component);
	}
	
	/**
	 * <p>Sets the component. Do this before you do anything else.</p>
	 * @param component The component to set the cursor on
	 */
	public void setComponent(JComponent component) {
		this.component = component;
	}

	/**
	 * <p>Sets the container to enable and disable components on. Do this before you do anything else.</P>
	 * @param container The container to enable and disable components on */
	public void setContainer(Container container) {
		this.container = container;
	}

	/** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
	public void actionPerformed(final ActionEvent e) {
		// Create a thread to handle the work we are about to do. This is so
		// the UI can be updated immediately.
		new Thread() {
			// RuntimeException and Error from execute() are shown in a dialog instead of ending
			// the thread, so restore() is still reached.
			public void run() {
				cripple();
				try {
					execute(e);
				} catch (RuntimeException e1) { new ThrowableDialog(e1, true);
				} catch (Error e1) { new ThrowableDialog(e1, true);
				}
				restore();
			}
		}.start();
	}

	/**
	 * <p>Do the stuff we are supposed to do when an action is performed.</p>
	 * @param e a {@code ActionEvent}
	 */
	public abstract void execute(ActionEvent e);

	/**
	 * <p>Cripples the container so that an external event handler cannot interfere
	 * with the application.</p>
	 */
	protected void cripple() {
		// The wait cursor goes on before the container is disabled. restore() undoes the two steps
		// in reverse order.
		InvokeAndWait.run(new WaitCursorRunnable());
		InvokeAndWait.run(new DisableAllRunnable());
	}

	/** <p>Restores the container to normal operation. */
	protected void restore() {
		InvokeAndWait.run(new EnableAllRunnable());
		InvokeAndWait.run(new DefaultCursorRunnable());
	}

	/**
	 * These runnables read container and component when they run, so a setter called later takes
	 * effect on the next action.
	 */
	class DisableAllRunnable implements Runnable {
		public void run() {
			ContainerTools.setEnabled(container, false);
		}
	}

	class EnableAllRunnable implements Runnable {
		public void run() {
			ContainerTools.setEnabled(container, true);
		}
	}

	class WaitCursorRunnable implements Runnable {
		public void run() {
			JComponentTools.setWaitCursor(component);
		}
	}

	class DefaultCursorRunnable implements Runnable {
		public void run() {
			JComponentTools.setDefaultCursor(component);
		}
	}

	private Container container;
	private JComponent component;
}
