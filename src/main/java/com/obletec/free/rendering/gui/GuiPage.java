package com.obletec.free.rendering.gui;

import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;

//
// Base class for all GuiPages
//
public abstract class GuiPage extends GuiItem
{
	public GuiPage ()
	{
		// addPage calls setPage with the page's zero-based index and the container rect, before
		// adding the page as a child.
		super ("GUI_PAGE");
	}

	//
	// Overrride this method to implement a way to set the pagenumber, and then construct the GUIS
	//
	public abstract void setPage (int pageNum, FloatRect rc);

	//
	// Overrride this method to implement a way to set the scroll position of the page
	//
	public abstract void setPagePosition (FloatPoint point);
}
