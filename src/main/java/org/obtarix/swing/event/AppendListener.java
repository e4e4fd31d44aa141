package org.obtarix.swing.event;

/**
 * This interface is implemented by an object which listens for append events.
 */
public interface AppendListener {
	/**
	 * This method is invoked when an AppendNextEvent is fired.
	 * @param evnt This parameter identifies the relevant event
	 */
	public void append(AppendNextEvent evnt);
	
	/**
	 * This method is invoked when an AppendAllEvent is fired.
	 * @param evnt This parameter identifies the relevant event
	 */
	public void append(AppendAllEvent evnt);
	
	/**
	 * This method is invoked when an AppendResetEvent is fired.
	 * @param evnt This parameter identifies the relevant event
	 */
	public void reset(AppendResetEvent evnt);
}
