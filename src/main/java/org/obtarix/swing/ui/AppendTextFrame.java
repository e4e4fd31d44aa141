package org.obtarix.swing.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.obtarix.swing.InvokeAndWait;
import org.obtarix.swing.JAppendScrollPane;
import org.obtarix.swing.JAppendTextArea;
import org.obtarix.swing.JCaretPositionLabel;
import org.obtarix.swing.event.AppendAllEvent;
import org.obtarix.swing.event.AppendListener;
import org.obtarix.swing.event.AppendNextEvent;
import org.obtarix.swing.event.AppendResetEvent;
import org.obtarix.swing.text.AppendDocument;
import org.obtarix.swing.text.AppendDocumentBody;
import org.obtarix.swing.text.AppendDocumentHeader;

/**
 * <p>This is a generic class that displays text.</p>
 */
public class AppendTextFrame extends JFrame {

	/**
	 * This inner class is responsible for appending the next set of lines into the document.
	 */
	class MyAppendListener implements AppendListener {
		/**
		 * This function appends the next set of data in the source document to this frame's
		 * document. 
		 */
		public void append(AppendNextEvent evnt) {
			appendNext();
		}
	
		/**
		 * This function appends all of the data in the source document to this frame's document.
		 */
		public void append(AppendAllEvent evnt) {
			appendAll();
		}
		
		/**
		 * This method is invoked when an AppendResetEvent is fired.
		 * @param evnt This parameter identifies the relevant event
		 */
		public void reset(AppendResetEvent evnt) {
			// After a reset, the label receives the new header and body line counts, and the caret
			// returns to the top.
			getCaretPositionLabel().setBodyLineCount(getAppendTextArea().getBodyLineCount());
			getCaretPositionLabel().setHeaderLineCount(getAppendTextArea().getHeaderLineCount());
			getAppendTextArea().setCaretPosition(0);
		}
	}

	/**
	 * This adapter will execute when this window closes.
	 */
	class MyWindowAdapter extends WindowAdapter {
		/**
		 * Stops the append executor and disposes the document once this window is closed.
		 */
		public void windowClosed(WindowEvent evnt) {
			log.info("Window closed");
			// Lets queued appends finish, then ends the executor's thread.
			getExecutorService().shutdown();
			// Runs because the close operation is DISPOSE_ON_CLOSE. It frees the header and body
			// sources.
			getAppendDocument().dispose();
		}
	}
	
	/**
	 * Writes the header and body lines to a chosen file. Lines are joined with println, the
	 * platform line separator, and there is no newline after the last line.
	 */
	class MySaveAction extends AbstractAction {
		private static final long serialVersionUID = 5056452246511743203L;
		
		/**
		 * Takes the iterators from the parts, not the document's cached ones, so saving does not
		 * advance the view's append position.
		 */
		private Iterator<? extends Object> getHeaderIterator() {
			return getAppendDocument().getHeader().getIterator();
		}
		
		private Iterator<? extends Object> getBodyIterator() {
			return getAppendDocument().getBody().getIterator();
		}
		
		/** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			int returnVal = fc.showSaveDialog(AppendTextFrame.this);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				PrintWriter writer = null;
				try {
					FileOutputStream fos = new FileOutputStream(file);
			        writer = new PrintWriter(fos);
			        
			        // Write header if it exists
					Iterator itr = null;
					// Decides whether a line break separates header from body. With an empty
					// header, the body starts on the first line of the file.
					boolean headerWritten = false;
			        
					itr = getHeaderIterator();
					if (itr.hasNext()) {
						headerWritten = true;
						do {
							writer.print(itr.next());
							if (itr.hasNext()) writer.println();
						} while (itr.hasNext());
					}
					
					itr = getBodyIterator();
					if (itr.hasNext()) {
						if (headerWritten) writer.println();
						do {
							writer.print(itr.next());
							if (itr.hasNext()) writer.println();
						} while (itr.hasNext());
					}
					writer.flush();
					writer.close();
					// The PrintWriter keeps write errors to itself, such as a full disk.
					if (writer.checkError()) throw new IOException("Could not write " + file);
				} catch (Throwable t) {
					// Any failure, including an I/O error opening or writing the file, is shown in a
					// dialog rather than propagated.
					new ThrowableDialog(t, false);
				} finally {
					if (writer != null) writer.close();
				}
			}
		}
	}
	
	/**
	 * This class appends the next set of data. The executor's thread hands it to the event thread.
	 */
	class AppendNextThread extends Thread {
		/** @see java.lang.Thread#run() */
		public void run() {
			try {
				// The listener is detached during the append so that append events fired by the
				// new text do not queue another append. It is attached again afterwards.
				getAppendScrollPane().removeAppendListener(getMyAppendListener());
				getAppendTextArea().append();
				getAppendScrollPane().addAppendListener(getMyAppendListener());
			} catch (Exception e) {
				e.printStackTrace();
				new ThrowableDialog(e, true).setVisible(true);
			}
		}
		
		/**
		 * <p>Sets the vertical scrollbar to one less than its current value so that
		 * it updates.</p>
		 */
		public void setValue() {
			// Moves the vertical scroll bar up by one. Callers invoke this on their own thread
			// before the task is queued.
			getAppendScrollPane().getVerticalScrollBar().setValue(
			   getAppendScrollPane().getVerticalScrollBar().getValue() - 1		
			);
		}
	}

	/**
	 * This class appends all of the data, on the event thread like its parent. Make sure you call
	 * setValue() immediately after creating an instance of this class. This will ensure that the
	 * scroll bar is correctly updated.
	 */
	class AppendAllThread extends AppendNextThread {
		/** @see java.lang.Thread#run() */
		public void run() {
			// If we've already appended all, don't do it again but don't ask the
			// operator..
			if (!getAppendTextArea().appendedAll()) {
				// Warn operator before continuing because this could take a long
				// time.
				int proceed = JOptionPane.showConfirmDialog(
					AppendTextFrame.this,
					rb.getString("warningMessage"),
					rb.getString("warningTitle"),
					JOptionPane.YES_NO_OPTION
				);
				// Declining ends the task without moving the caret.
				if (proceed != JOptionPane.YES_OPTION) return;
				try {
					getAppendTextArea().appendAll();
				} catch (Exception e) {
					e.printStackTrace();
					new ThrowableDialog(e, true).setVisible(true);
				}
			}
			
			// Set carot position
			try {	
			    // Moves the caret to the start of the last line so the view shows the end. This
			    // also runs when everything had already been appended.
			    getAppendTextArea().setCaretPosition(
			    	getAppendTextArea().getLineStartOffset(
			    		getAppendTextArea().getLineCount() - 1
			    	)
			    );
			} catch (Exception e) {
				e.printStackTrace();
				new ThrowableDialog(e, true).setVisible(true);
			}
		}
	}

	private static final long serialVersionUID = 870972098457072L;
	private Logger log = Logger.getLogger(getClass());
	
	/**
	 * The bundle is named after this class and must supply the keys save, warningMessage and
	 * warningTitle. A missing key throws MissingResourceException.
	 */
	private static final ResourceBundle rb =
		ResourceBundle.getBundle(AppendTextFrame.class.getName());

	private JAppendScrollPane appendScrollPane = null;
    private JAppendTextArea appendTextArea = null;
    private JPanel contentPanel = null;
	private JPanel statusPanel = null;
    private JButton saveButton = null;
	private JPanel textAreaPanel = null;
    private JCaretPositionLabel caretPositionLabel = null;

    private AppendDocument appendDocument;
    private ExecutorService executorService;
    private MyAppendListener myAppendListener;
    private MyWindowAdapter myWindowAdapter;
    private MySaveAction mySaveAction;
    
	
	/**
	 * <p>Constructs a frame that displays the specified document.</p>
	 * @param doc {@link AppendDocument}
	 * @param title The displayed window title
	 */
	public AppendTextFrame(AppendDocument doc, String title) {
		// The document must be set before initialize(), because building the text area reads it.
		setAppendDocument(doc);
		setTitle(title);
		initialize();
	}
	
	/**
	 * Resets this window using the specified settings and then appends text.
	 * @param header A {@link AppendDocumentHeader} object
	 * @param body a {@link AppendDocumentBody} object
	 * @param appendLineCount The number of lines to append in each iteration
	 */
	public void reset(AppendDocumentHeader header, AppendDocumentBody body, int appendLineCount) {
		// Replaces the content, then queues the first page of the new body.
		log.info("ENTER reset()");
		getAppendTextArea().reset(header, body, appendLineCount);
		appendNext();
	}

	/**
	 * Resets this window using the specified existing settings and then appends text.
	 * @param header A {@link AppendDocumentHeader} object
	 * @param body a {@link AppendDocumentBody} object
	 */
	public void reset(AppendDocumentHeader header, AppendDocumentBody body) {
		log.info("ENTER reset()");
		// Keeps the current page size by reading it from the document before the reset.
		getAppendTextArea().reset(header, body, getAppendDocument().getAppendLineCount());
		appendNext();
	}

	/** @param doc {@link AppendDocument} */
	private void setAppendDocument(AppendDocument doc) { appendDocument = doc; }

	/** @return {@link AppendDocument} */
	private AppendDocument getAppendDocument() { return appendDocument; }

	/** This method initializes this frame and prepares it to be displayed. */
	private void initialize() {
		setSize(new java.awt.Dimension(634,337));
		setContentPane(getContentPanel());
		// DISPOSE_ON_CLOSE is needed for windowClosed to fire, and that handler frees the document
		// parts.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(getMyWindowAdapter());
	}
	
    /**
     * One lazily created single-thread executor, shared under this lock. All append tasks
     * therefore run one at a time in submission order, each on the event thread while the
     * executor's thread waits.
     */
    private ExecutorService getExecutorService() {
		synchronized (this) {
			if (executorService == null) executorService = Executors.newSingleThreadExecutor();
			this.notifyAll();
			return executorService;
		}
    }
    
    /**
     * Appends the data onto the existing data in a thread and then repaints the status
     * and scroll pane.
     */
    private void appendNext() {
		// The executor hands the task to the event thread as a Runnable, and Thread.start() is never
		// called. setValue() runs on the caller's thread before queuing.
		final AppendNextThread t = new AppendNextThread();
		t.setValue();
		getExecutorService().execute(new Runnable() {
			public void run() { InvokeAndWait.run(t); }
		});
    }
	
	/**
	 * This method queues the append-all work on the executor so that the caller does not
	 * block while it processes. The component caller cannot block while this method
	 * processes in case the application needs to change the cursor.
	 */
	private void appendAll() {
		// Same queue as appendNext(), so an append-all waits behind any pending page append.
		final AppendAllThread t = new AppendAllThread();
		t.setValue();
		getExecutorService().execute(new Runnable() {
			public void run() { InvokeAndWait.run(t); }
		});
	}

	/**
	 * <p>This method initializes appendScrollPane	
	 * 	
	 * @return org.obtarix.swing.JAppendScrollPane	
	 */
	private JAppendScrollPane getAppendScrollPane() {
		if (appendScrollPane == null) {
			appendScrollPane = new JAppendScrollPane();
			appendScrollPane.setViewportView(getAppendTextArea());
			// The same MyAppendListener instance is registered here and on the text area.
			// AppendNextThread removes and re-adds it on this pane only.
			appendScrollPane.addAppendListener(getMyAppendListener());
		}
		return appendScrollPane;
	}
	
	private MyAppendListener getMyAppendListener() {
		if (myAppendListener == null) myAppendListener = new MyAppendListener();
		return myAppendListener;
	}

	/**
	 * <p>This method initializes appendTextArea	
	 * 	
	 * @return org.obtarix.swing.JAppendTextArea	
	 */
	private JAppendTextArea getAppendTextArea() {
		if (appendTextArea == null) {
			// The field is assigned before getCaretPositionLabel() is called, because that getter
			// calls back into this one. The set field ends the recursion.
			appendTextArea = new JAppendTextArea(getAppendDocument());
			appendTextArea.addAppendListener(getMyAppendListener());
			appendTextArea.addCaretListener(getCaretPositionLabel());
			// A monospaced font keeps columns aligned.
			Font f = new Font("Monospaced", Font.PLAIN, 12);
			appendTextArea.setFont(f);
		}
		return appendTextArea;
	}

	/**
	 * <p>This method initializes contentPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getContentPanel() {
		// The text area row takes all extra space. The status row stretches horizontally only.
		if (contentPanel == null) {
			java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 1;
			java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.gridy = 0;
			contentPanel = new JPanel();
			contentPanel.setLayout(new java.awt.GridBagLayout());
			contentPanel.add(getTextAreaPanel(), gridBagConstraints2);
			contentPanel.add(getStatusPanel(), gridBagConstraints3);
		}
		return contentPanel;
	}

	/**
	 * <p>This method initializes caretPositionLabel	
	 * 	
	 * @return org.obtarix.swing.JCaretPositionLabel	
	 */
	private JCaretPositionLabel getCaretPositionLabel() {
		if (caretPositionLabel == null) {
			caretPositionLabel = new JCaretPositionLabel(
				getAppendTextArea().getHeaderLineCount(),
				getAppendTextArea().getBodyLineCount()
			);
			// This placeholder is shown until the first caret update.
			caretPositionLabel.setText("^"); //$NON-NLS-1$
		}
		return caretPositionLabel;
	}

	/**
	 * <p>This method initializes statusPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getStatusPanel() {
		// The caret label in column 0 takes the extra width. The save button keeps its size, with
		// 3-pixel top and bottom insets.
		if (statusPanel == null) {
			java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.ipadx = 1;
			gridBagConstraints1.ipady = 0;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridheight = 1;
			gridBagConstraints1.insets = new java.awt.Insets(3,0,3,0);
			gridBagConstraints1.gridy = 0;
			java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.insets = new java.awt.Insets(0,2,0,0);
			gridBagConstraints.gridy = 0;
			statusPanel = new JPanel();
			statusPanel.setLayout(new java.awt.GridBagLayout());
			statusPanel.add(getCaretPositionLabel(), gridBagConstraints);
			statusPanel.add(getSaveButton(), gridBagConstraints1);
		}
		return statusPanel;
	}

	/**
	 * <p>This method initializes saveButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setText(rb.getString("save"));
			saveButton.addActionListener(getMySaveAction());
		}
		return saveButton;
	}
	
	/**
	 * <p>This method initializes textAreaPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getTextAreaPanel() {
		if (textAreaPanel == null) {
			textAreaPanel = new JPanel();
			textAreaPanel.setLayout(new BorderLayout());
			textAreaPanel.add(getAppendScrollPane(), BorderLayout.CENTER);
		}
		return textAreaPanel;
	}
	
	private MyWindowAdapter getMyWindowAdapter() {
		if (myWindowAdapter == null) myWindowAdapter = new MyWindowAdapter();
		return myWindowAdapter;
	}
	
	private MySaveAction getMySaveAction() {
		if (mySaveAction == null) mySaveAction = new MySaveAction();
		return mySaveAction;
	}

} // @jve:decl-index=0:visual-constraint="10,10"
