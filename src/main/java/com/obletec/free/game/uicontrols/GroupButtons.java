/*
 * Keeps RadioButton children as a group in which one button at a time is selected. The first
 * button added is selected automatically. A child action 5122 moves the selection to the sender
 * and deselects the previous button. A child action 5120 is passed to the parent as message 4864,
 * with the sender in lParam.
 */
package com.obletec.free.game.uicontrols;

import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.rendering.gui.GuiItem;

/**
 * A custom widget that shows a collection of buttons or checkboxes.
 */
public class GroupButtons extends GuiItem {

	/**
	 * Currently selected button.
	 */
	private RadioButton mButtonSelected;

	private Sprite mSprite;

	private int mAlign;
	
    public class GroupType {
        public final static int RADIO = 0;
        public final static int CHECKBOX = 1;
    }
    
    public GroupButtons (String mTitle, Sprite sprite, int align, int type) {
		super ("GROUPBUTTON");
		
		mSprite = sprite;
		mAlign = align;
	}
	
    /**
     * Creates a button and attaches it within the current button group.
     */
	public RadioButton addButton(String caption, int x, int y, int frame) {
	    RadioButton rb = new RadioButton(caption, mSprite, frame, new Color (0xFFFFFFFF));
	    
	    addChildItem(rb);
		// Each button is positioned with the alignment given to the group.
		rb.setPosition(x, y, mAlign);
	    
		// After the first button is added, mButtonSelected is never null, which the deselect call
		// in onChildAction relies on.
		if (mButtonSelected == null) {
			mButtonSelected = rb;
			mButtonSelected.select(); 			
		}
		
		return rb;
	}
	
	/**
	 * Handle control messages received from the buttons!
	 */
    protected boolean onChildAction(GuiItem sender, int wParam, Object lParam) {
		if (wParam == 5122) {
			RadioButton rbp = (RadioButton)sender;
			// Choosing the button that is already selected changes nothing.
			if (mButtonSelected != rbp) {
				mButtonSelected.deselect();
				rbp.select();
				mButtonSelected = rbp;
			}
			
		} else 
			if (wParam == 5120) {
				sendToParent(4864, 0, sender);	
			}
		return true;
	}


	@Override
    protected void update() {
		super.childsUpdate();
	}	
    
	@Override
    public void render (RenderManager renderer) {
    	super.childsRender (renderer);
	}
}
