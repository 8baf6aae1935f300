/*
 * Plays short sound effects through a SoundPool, using the enabled flag and volume inherited from
 * SoundSettings. load returns the pool's sound ID, which play then takes.
 */
package com.obletec.free.resources;

import android.media.AudioManager;
import android.media.SoundPool;

import com.obletec.free.rendering.RenderManager;

public class SoundManager extends SoundSettings
{
	private static SoundManager spInstance=new SoundManager();
	/**
	 * At most one stream plays at a time, on the music stream.
	 */
	private SoundPool mSoundPool=new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	
	public static SoundManager getInstance()
	{
		return SoundManager.spInstance;
	}		
	
	public int load(int resId)
	{
		return this.mSoundPool.load(RenderManager.getContext(), resId, 1);
	}
	
	public void play(int soundId)
	{
		// Both channels use the settings volume, with priority 0, no looping and normal rate.
		if(this.mbEnabled)this.mSoundPool.play(soundId, this.mfVolumeFromSettings, this.mfVolumeFromSettings, 0, 0, 1.0f);
	}
	
	public void setSettings(int settingID, int value)
	{
		if(settingID==SoundSettings.SETTING_STATUS)
			this.mbEnabled=value==1;
		
		// Uses the same clamping and 0..1 mapping as MusicManager, applied at once with no fade.
		if(settingID==SoundSettings.SETTING_VOLUME)
			this.mfVolumeFromSettings=value>100?1.0f : value<0?0.0f:value*0.01f;
		
	}

	public int getSettings(int settingID)
	{
		return settingID==SoundSettings.SETTING_STATUS?this.mbEnabled?1:0 : settingID==SoundSettings.SETTING_VOLUME?(int)(this.mfVolumeFromSettings*100):0;
	}
}
