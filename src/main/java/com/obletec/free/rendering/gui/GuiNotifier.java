package com.obletec.free.rendering.gui;

//
// Notifier interface
//
public interface GuiNotifier
{
	//
	// Virtual method that is called each time the GUI notifies the user about a action
	//
	// Returns true when the message was consumed, or processed and should not be processed by other callers
	//
	boolean onGetMessage (GuiItem item, int message, int param, Object param2);
}
