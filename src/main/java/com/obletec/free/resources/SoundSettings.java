/*
 * State shared by the music and sound managers: the on/off flag, the volumes used for fades and
 * the settings value, and a static vibration flag common to both.
 */
package com.obletec.free.resources;

public class SoundSettings
{
	public static final int STATUS_ON=1;
	public static final int STATUS_OFF=0;
	public static final int SETTING_STATUS=2;
	public static final int SETTING_VOLUME=1;
	public static float DEFAULT_TRANSITION_TIME=1000;

	public static boolean mbVibration;
	
	
	protected float mfVolume=1;
	protected float mfVolumeInterval=0;
	protected float mfVolumeToGo=1;
	protected float mfVolumeFromSettings=1;
	protected boolean mbEnabled=true;
	
	/**
	 * Settles the current volume at the settings value and stops any fade in progress; always
	 * returns true.
	 */
	protected boolean reset()
	{
		this.mfVolume=this.mfVolumeFromSettings;
		this.mfVolumeInterval=0;
		this.mfVolumeToGo=this.mfVolumeFromSettings;
		return true; //OK
	}	

}
