package com.obletec.free.rendering.gui;

import com.obletec.free.rendering.FloatPoint;
import com.obletec.free.rendering.FloatRect;
import com.obletec.free.rendering.RenderManager;

import java.util.Vector;

//
// Guipage container class
// This is a container that holds a vector of GuiPages and scrolls between them horizontally
//
public abstract class GuiPageContainer extends GuiItem
{
	//
	// Protected interface
	//
	public int				mCurrentPage;

	/**
	 * Counts the pages added through addPage; the scroll limits and isLastPage depend on it.
	 */
	protected int			mNumPages;
	protected FloatPoint	mNextScrollPos;
	/**
	 * X is in pixels: page i starts at i times the container width.
	 */
	protected FloatPoint	mScrollPos;
	protected boolean		mbScrolling;

	//
	// Private members
	//
	private FloatPoint			mLastFingerPos;			// Previous position of the finger
	private Vector <GuiPage>	mPages;

	//
	// Constructor
	//
	public GuiPageContainer ()
	{
		super ("PAGE_CONTAINER");

		mNextScrollPos = new FloatPoint (0.0f, 0.0f);
		mScrollPos = new FloatPoint (0.0f, 0.0f);

		mPages = new Vector <GuiPage>();
	}

	//
	// Queries stuff about pages
	//
	public boolean isFirstPage ()	
	{ 
		return mCurrentPage == 0; 
	}

	public boolean isLastPage ()	
	{ 
		// With no pages, mNumPages-1 is -1, so this is false.
		return mCurrentPage == mNumPages-1; 
	}

	//
	// Changes to the page
	//
	public boolean changePage (int to_relative_page)
	{
		return changeToPage (mCurrentPage+to_relative_page);
	}

	//
	// Changes to a absolute page number
	//
	public boolean changeToPage (int page_num)
	{
		// An out-of-range request returns false and leaves the scroll target unchanged.
		FloatRect rcArea = getRect ();

		if (page_num >= mNumPages)
		{
			// Do not allow to advance forward after the last page
			page_num = mNumPages - 1;
			return false;
		}
		
		if (page_num < 0)
		{
			// Do not allow to advance backward after the first page
			return false;
		}

		// Only sets the target; updatePages eases toward it and then updates mCurrentPage. Page 2
		// at width 320 gives 640.
		mNextScrollPos.mX = (float)page_num * rcArea.mW;
		return true;
	}

	//
	// Adds a new page to the container
	//
	public void addPage (GuiPage page_to_add)
	{
		page_to_add.setPage (mNumPages, getRect ());
		mNumPages++;

		// Added as a child so it gets touches and messages, and to mPages so it can be scrolled
		// and culled.
		addChildItem (page_to_add);
		mPages.add (page_to_add);
	}

	//
	// Our touch has began to translate
	//
	protected void onTouchBegin (FloatPoint pnt)
	{
		mLastFingerPos	= pnt;
		// While mbScrolling is true, updatePages does not animate; the finger drives the position.
		mbScrolling		= true;
	}

	//
	// Our touch is moving to translate
	//
	protected void onTouchMove (FloatPoint pnt)
	{
		if( getEnabled ())
		{
			// The content moves against the finger at 1.4 times the drag: a 10 px drag scrolls 14
			// px.
			mScrollPos.mX		-= ((float)(pnt.mX - mLastFingerPos.mX)) * 1.4f;
			mScrollPos.mY		-= ((float)(pnt.mY - mLastFingerPos.mY)) * 1.4f;
			setScrollPosition (mScrollPos);
			mLastFingerPos		= pnt;
		}
	}

	//
	// Our touch has ended to translate
	//
	protected void onTouchEnd (FloatPoint pnt)
	{
		mbScrolling	= false;

		if (getEnabled ())
		{
			FloatRect rcArea = getRect ();

			mScrollPos.mX		-= ((float)(pnt.mX - mLastFingerPos.mX)) * 1.4f;
			mScrollPos.mY		-= ((float)(pnt.mY - mLastFingerPos.mY)) * 1.4f;
			setScrollPosition (mScrollPos);
			mLastFingerPos		= pnt;

			// Calculate the new absolute X position
			mNextScrollPos.mX	= ((int)((mScrollPos.mX + ((float)rcArea.mW / 2.0f)) / (float)rcArea.mW)) * rcArea.mW;
		}
	}

	//
	// Our touch was cancelled
	//
	protected void onTouchCancelled (FloatPoint pnt)
	{ 
		// Same as end
		mbScrolling	= false;
		if( getEnabled ())
		{
			FloatRect rcArea = getRect ();

			mScrollPos.mX		-= ((float)(pnt.mX - mLastFingerPos.mX)) * 1.4f;
			mScrollPos.mY		-= ((float)(pnt.mY - mLastFingerPos.mY)) * 1.4f;
			setScrollPosition (mScrollPos);
			mLastFingerPos		= pnt;

			// Calculate the new absolute X position
			mNextScrollPos.mX	= ((int)((mScrollPos.mX + ((float)rcArea.mW / 2.0f)) / (float)rcArea.mW)) * rcArea.mW;
		}
	}

	//
	//	Changes to page implementation
	//
	public abstract void onPageChanged (int page);

	//
	// Sets the scroll position
	//
	public void setScrollPosition  (FloatPoint pos)
	{
		// Keeps the given object and clamps its X in place to 0..width*(pages-1); Y is not
		// clamped.
		mScrollPos = pos;

		// Check limits
		
		FloatRect rcArea = getRect ();
	
		float rightLimit = (float)rcArea.mW * (float)(mNumPages - 1);
		float leftLimit = 0;
	
		if( mScrollPos.mX < leftLimit)
			mScrollPos.mX = leftLimit;
		if( mScrollPos.mX > rightLimit)
			mScrollPos.mX = rightLimit;
	}

	//
	// Updates the pages
	//
	public void updatePages ()
	{
		FloatRect rcArea = getRect ();

		if (!mbScrolling)
		{
			// Moves 15% of the gap per update (a quarter, times 0.6), so a gap of 100 moves 15. It
			// snaps once the gap is under 8 px.
			float fScrollOffset = (mNextScrollPos.mX - mScrollPos.mX) / 4.0f;
			if (fScrollOffset > -2 &&  fScrollOffset < 2)
			{
				mScrollPos.mX = mNextScrollPos.mX;
				int prevPage = mCurrentPage;
				// The page is worked out only after snapping, so onPageChanged fires once the
				// scroll settles.
				mCurrentPage = (int)((mScrollPos.mX + ((float)rcArea.mW / 2.0f)) / (float)rcArea.mW);
				
				if (prevPage != mCurrentPage)
				{
					onPageChanged (mCurrentPage);
				}
			}
			else
				mScrollPos.mX += fScrollOffset * 0.6f;
		}

		// Update all the rendered pages
		for (int i = 0; i < (int)mPages.size (); i++)
		{
			GuiPage page = (GuiPage)mPages.elementAt (i);
			// Only pages within one width of the scroll position are updated. At width 320 and
			// scroll 400, that is pages 1 and 2.
			if (mScrollPos.mX < (i+1) * rcArea.mW &&
				mScrollPos.mX > (i-1) * rcArea.mW)
			{
				page.setPagePosition (mScrollPos);
				page.update ();
			}
		}
	}

	//
	// Renders the pages
	//
	public void renderPages (RenderManager renderer)
	{
		FloatRect rcArea = getRect ();

		for (int i = 0; i < (int)mPages.size (); i++)
		{
			GuiPage page = (GuiPage)mPages.elementAt (i);
			// Same visibility test as updatePages.
			if (mScrollPos.mX < (i+1) * rcArea.mW &&
				mScrollPos.mX > (i-1) * rcArea.mW)
			{
				page.render (renderer);
			}
		}
	}
}
