package com.obletec.free.rendering.gui;

import com.obletec.free.Utils;
import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.RenderManager;

import java.util.Vector;

//
// Gui manager
// Used to simplify the construction of complex menu structure
//

public class GuiManager
		implements GuiNotifier
{
	//
	// Private members
	//
	private Vector<GuiItem> 	mChilds;				// A list of all guiitem childs
	private GuiNotifier		mCallback;

	/**
	 * With no callback, onGetMessage always returns false.
	 */
	public GuiManager ()
	{
	}
	
	//
	// Constructor
	//
	public GuiManager (GuiNotifier callback)
	{ 
		mCallback = callback; 
	}

	//
	// Adds a child to the root level
	//
	public GuiItem addChildItem (GuiItem p_item)
	{
		// Linking back here makes the child's sendToParent reach this manager's onGetMessage.
		p_item.mParent = this;
		
		// The list is created on first add, and every method treats a null list as having no
		// children.
		if (mChilds == null)
			mChilds = new Vector<>();

		synchronized (mChilds)
		{
			mChilds.add (p_item);
			return p_item;
		}
	}

	public void deleteChildItem (GuiItem p_item)
	{
		if (p_item == null)
			return;
		if (mChilds == null)
			return;
		
		synchronized (mChilds)
		{
			mChilds.remove (p_item);
		}
	}

	//
	// Delete all children
	//
	public void deleteAllChildItems ()
	{
		if (mChilds == null)
			return;

		synchronized (mChilds)
		{
			// Children are removed from the end, and each one's subtree is emptied too; removed
			// items keep their mParent.
			while (!mChilds.isEmpty ())
			{
				GuiItem p_item = mChilds.lastElement ();
				mChilds.remove (mChilds.size() - 1);
				p_item.deleteAllChildItems ();
			}
		}
	}

	//
	// Gets the child count
	//
	public int getChildCount () 
	{ 
		if (mChilds == null)
			return 0;
		return mChilds.size () ; 
	}

	//
	// Sends the message to all childs
	//
	public void sendToChilds (int msg, int nParam, Object pParam)
	{
		if (mChilds == null)
			return;
		
		synchronized (mChilds)
		{
			int sz = mChilds.size ();
			for (int i = 0; i < sz; i++)
			{
				GuiItem pItem = mChilds.elementAt(i);
				// Children receive null as the sender item.
				pItem.onGetMessage (null, msg, nParam, pParam);
			}
		}
	}

	//
	// Translates the touch message to all childs
	//
	public void translateTouch (int type, int id, FloatPoint pnt)
	{
		if ( mChilds == null)
			return;

		synchronized (mChilds)
		{
			int sz = mChilds.size ();
			// Walks back to front, so the last added item, which childsRender draws on top, gets
			// the touch first. No item consumes the touch, so every child still sees it.
			for (int i = sz-1; i >= 0; i--)
			{
				GuiItem pItem = (GuiItem)mChilds.elementAt (i);

				// Check for touch on this element
				if (pItem.mbEnabled && pItem.mbVisible && Utils.checkCollision( pnt, pItem.mrcArea))
				{
					// mbTouched makes begin fire once per item, and move and end go only to items
					// that saw the begin.
					if (type == TouchType.TOUCH_BEGAN && !pItem.mbTouched)
					{
						pItem.mbTouched = true;
						pItem.onTouchBegin( pnt);
					}

					if (type == TouchType.TOUCH_MOVED && pItem.mbTouched)
						pItem.onTouchMove( pnt);

					if (type == TouchType.TOUCH_ENDED && pItem.mbTouched)
					{
						pItem.onTouchEnd( pnt);
						pItem.mbTouched = false;
					}
				}

				// Fake a cancel if we move out of the area
				if (pItem.mbEnabled && pItem.mbVisible && pItem.mbTouched && (type == TouchType.TOUCH_MOVED || type == TouchType.TOUCH_ENDED) &&
					!Utils.checkCollision( pnt, pItem.mrcArea))
				{
					pItem.onTouchCancelled( pnt);
					pItem.mbTouched = false;
				}

				// Call child's callback
				pItem.translateTouch (type, id, pnt);
			}
		}
	}

	//
	// Updates the Gui item
	//
	public void childsUpdate ()
	{
		if (mChilds == null)
			return;
		if (mChilds.isEmpty ())
			return;

		synchronized (mChilds)
		{
			int sz = mChilds.size ();
			for( int i = 0; i < sz; i++)
			{
				GuiItem pItem = (GuiItem)mChilds.elementAt (i);
				pItem.update ();
			}
		}
	}

	//
	// Renders the Gui item
	//
	public void childsRender (RenderManager renderer)
	{
		if (mChilds == null)
			return;
		if (mChilds.isEmpty ())
			return;

		synchronized (mChilds)
		{
			int sz = mChilds.size ();
			for( int i = 0; i < sz; i++)
			{
				GuiItem pItem = (GuiItem)mChilds.elementAt (i);
				pItem.render (renderer);
			}
		}
	}

	//
	// Notifier messages from the Gui Inner core
	//
	public boolean onGetMessage (GuiItem item, int msg, int param, Object param2)
	{
		if (mCallback != null)
			return mCallback.onGetMessage (item, msg, param, param2);
		else
			return false;
	}
}
