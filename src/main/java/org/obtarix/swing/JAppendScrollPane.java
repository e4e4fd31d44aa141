package org.obtarix.swing;

import java.awt.Robot;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.obtarix.swing.event.AppendAllEvent;
import org.obtarix.swing.event.AppendListener;
import org.obtarix.swing.event.AppendNextEvent;
import org.obtarix.swing.ui.ThrowableDialog;

/**
 * <p>
 * The JAppendScrollPane handles adjustment events for its
 * {@linkplain Component components}. When a user scrolls to the bottom of a
 * JAppendScrollPane, the JAppendScrollPane fires an "append next page" event.
 * </p>
 * <p>
 * When a user jumps to the bottom of the JAppendScrollPane, the
 * "append all" event is fired.
 * </p>
 */
public class JAppendScrollPane extends JScrollPane {
	private static final long serialVersionUID = -5198165078937900986L;
	private Logger log = Logger.getLogger(getClass());
    protected Set<AppendListener> appendListeners;
    protected MyAdjustmentListener myAdjustmentListener;
    
    /**
     * Fires only while the vertical bar is visible and its thumb touches the bottom, meaning value
     * + visibleAmount == maximum. For example, max 500, visible 100 and value 400 give atEnd 500,
     * so an event fires.
     */
    protected class MyAdjustmentListener implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            JScrollBar bar = (JScrollBar) e.getAdjustable();
                log.debug("Bar isVisible: " + bar.isVisible());
            if (bar.isVisible()) {
                int max = bar.getMaximum();
                log.debug("Bar max: " + max);
                int atEnd = bar.getValue() + bar.getVisibleAmount();
                log.debug("Bar atEnd: " + atEnd);
                if (atEnd == max) {
                    log.debug("Bar valueIsAdjusting: " + bar.getValueIsAdjusting());
                    // A value that is still adjusting means the thumb is being dragged, so
                    // reaching the end this way counts as a jump to the end and triggers append
                    // all.
                    if (bar.getValueIsAdjusting()) {

                        // The user jumpped to the 'end' of the file.
                        // The file has not been started to be loaded
                        // nor has it finished. We must
                        // release the mouse button

                        try {
                            // A Robot release of button 1 ends the drag. If the Robot fails, the
                            // error is shown and append all still fires.
                            Robot r = new Robot();
                            r.mouseRelease(InputEvent.BUTTON1_MASK);
                        } catch (Exception ex) {
                            new ThrowableDialog(ex, true);
                        }
                        fireAppendAllEvent();
                    } else {

                        // The user has scrolled to the very end of
                        // a portion of the file. The next portion
                        // of the file is ready to be loaded.

                        fireAppendEvent();
                    }
                } else {
                    log.debug("Don't fire");
                }
            } else {
                log.debug("Don't fire");
            }
        }
    }
    
    public JAppendScrollPane() {
        super();

        // Setup adjustment listener

        JScrollBar bar = getVerticalScrollBar();
        // Only the vertical bar is watched, so horizontal scrolling never fires append events.
        bar.addAdjustmentListener(getMyAdjustmentListener());
    }
    
    public void addAppendListener(AppendListener listener) {
        getAppendListeners().add(listener);
    }
    
    public boolean removeAppendListener(AppendListener listener) {
        return getAppendListeners().remove(listener);
    }
    
    /**
     * Created lazily and reused, so the constructor registers one shared instance.
     */
    protected MyAdjustmentListener getMyAdjustmentListener() {
        if (myAdjustmentListener == null) {
            myAdjustmentListener = new MyAdjustmentListener();
        }
        return myAdjustmentListener;
    }

    /**
     * The HashSet delivers a listener added twice only once, and the delivery order is not
     * defined.
     */
    protected Set<AppendListener> getAppendListeners() {
        if (appendListeners == null) {
            appendListeners = new HashSet<AppendListener>();
        }
        return appendListeners;
    }

    /**
     * Each listener gets its own new event. Listeners must not add or remove append listeners
     * during dispatch, because the set's iterator would throw ConcurrentModificationException.
     */
    protected void fireAppendEvent() {
        log.info("ENTER fireAppendEvent()");
        Iterator<AppendListener> itr = getAppendListeners().iterator();
        while (itr.hasNext()) {
            AppendListener listener = itr.next();
            listener.append(new AppendNextEvent());
        }
    }
    
    protected void fireAppendAllEvent() {
        log.info("fireAppendAllEvent()");
        Iterator<AppendListener> itr = getAppendListeners().iterator();
        while (itr.hasNext()) {
            AppendListener listener = itr.next();
            listener.append(new AppendAllEvent());
        }
    }
}
