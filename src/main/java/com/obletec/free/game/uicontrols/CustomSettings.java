/*
 * Builds a settings panel from three two-state Buttons and two HTrackBars added as children, each
 * set up from the current MusicManager and SoundManager settings. Child messages then drive the
 * settings. A slider change (4608) writes a volume, and a click (4352) writes an on/off flag and
 * enables or disables the matching slider. After either kind of change, GameSettings is saved.
 * Messages addressed to the panel itself are passed down to every child.
 */
package com.obletec.free.game.uicontrols;

import android.content.Context;

import com.obletec.free.R;
import com.obletec.free.game.GameSettings;
import com.obletec.free.rendering.Color;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.rendering.gui.GuiItem;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.SoundManager;

/**
 * Settings control with music, sound and vibration switches and volume sliders.
 */
public class CustomSettings extends GuiItem {
    private Button mButtonMusic;
    private Button mButtonSounds;
    private Button mButtonVibration;

    private HTrackBar mBGMTrackbar;
    private HTrackBar mSFXTrackbar;

    /**
     * Creates a new instance of the settings GUI control.
     */
    public CustomSettings(boolean btnVibrationOnCenter) {
		super ("CUSTOM_SETTINGS");

		Context ctx = RenderManager.getContext();
		
		String strMusic = ctx.getString(R.string.str_music);
		String strSoundfx = ctx.getString(R.string.str_soundfx);

		// Create the controls!
		mButtonMusic = new Button(strMusic, 40, new Color(-16406076), true);
		mButtonMusic.setPosition(80, 140, 16);
		// Settings key 2 holds the on/off flag, with 1 meaning on. Key 1 holds the 0 to 100
		// volume.
		mButtonMusic.mbCurrentState = (MusicManager.getInstance().getSettings(2) == 1);
 		addChildItem(mButtonMusic);
		
		mButtonSounds = new Button(strSoundfx, 42, new Color(-16406076), true);
		mButtonSounds.setPosition(80, 230, 16);
		mButtonSounds.mbCurrentState = (SoundManager.getInstance().getSettings(2) == 1);
 		addChildItem(mButtonSounds);
		
		mButtonVibration = new Button(ctx.getString(R.string.str_vibration), 20, new Color(-16406076), true);
		mButtonVibration.setPosition(btnVibrationOnCenter ? 160 : 100, 310, 16);
		mButtonVibration.mbCurrentState = MusicManager.mbVibration;
 		addChildItem(mButtonVibration);		
		
		// BGM trackbar
		mBGMTrackbar = new HTrackBar(strMusic, 160);
		// The limits of 0 to 100 match the range of the stored volume read from key 1.
		mBGMTrackbar.setTrackBarLimits (0, 100);
		mBGMTrackbar.setTrackBarValue (MusicManager.getInstance().getSettings(1));
		mBGMTrackbar.setTrackBarIncrement (3);
		mBGMTrackbar.setPosition(120, 140, 17);
		// A slider starts enabled only if its switch is on, as the click handling below also
		// enforces.
		mBGMTrackbar.setEnabled(mButtonMusic.mbCurrentState);
 		addChildItem(mBGMTrackbar); 		

 		// SFX trackbar
		mSFXTrackbar = new HTrackBar(strSoundfx, 160);
		mSFXTrackbar.setTrackBarLimits (0, 100);
		mSFXTrackbar.setTrackBarIncrement (3);
		mSFXTrackbar.setTrackBarValue (SoundManager.getInstance().getSettings(1));
		mSFXTrackbar.setPosition(120, 235, 17);
		mSFXTrackbar.setEnabled(mButtonSounds.mbCurrentState);
 		addChildItem(mSFXTrackbar); 	 		
 		
 		// Button and HTrackBar both map message 114 to transition state 3, so all five controls
 		// start the same transition.
 		sendToChilds (114, 0, 0);		
    }
    
	@Override
    public void update() {
    	super.childsUpdate();
    }
	
    @Override
    public void render (RenderManager renderer) {
    	super.childsRender(renderer);
    }

    /**
     * Intercepts the children's messages.
     */
	@Override
    public boolean onGetMessage (GuiItem item, int msg, int wParam, Object lParam) {
		// If we are receiving it... it's personal!
		if (item == null) {
			// This forwards the panel's own messages, such as transition codes, with both
			// parameters reset to 0.
			sendToChilds (msg, 0, 0);
		}
		// Slider value changed
		if (msg == 4608) {
			// HTrackBar passes the slider value boxed as lParam. It is scaled by 100 and
			// truncated, so 0.456 is stored as 45.
			Float fVolume = (Float)lParam;
			if (item == mBGMTrackbar) {
				MusicManager.getInstance().setSettings(1, (int)(fVolume*100.0f));		
			} 
			if (item == mSFXTrackbar) {
				SoundManager.getInstance().setSettings(1, (int)(fVolume*100.0f));									
			}
			GameSettings.getInstance().save();
		}
		// Button clicked
		if (msg == 4352) {
			// Button sends wParam 1 only when it is two-state and now on, so for these switches
			// wParam is the new toggle state.
			boolean btnChecked = (wParam != 0);
			if (item == mButtonMusic) {
				mBGMTrackbar.setEnabled(btnChecked);
				MusicManager.getInstance().setSettings(2, btnChecked ? 1 : 0);									
			} else 
			if (item == mButtonSounds) {
				mSFXTrackbar.setEnabled(btnChecked);
				SoundManager.getInstance().setSettings(2, btnChecked ? 1 : 0);						
			} else
			if (item == mButtonVibration) {
	    		MusicManager.mbVibration = btnChecked;
	    		if (btnChecked) {
	    			// Turning the switch on vibrates the device once right away.
	    			MusicManager.vibrate();	
	    		}
			}		
			GameSettings.getInstance().save();
		}
	    return true;
	}
 
}
