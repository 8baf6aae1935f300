/*
 * Plays one background track at a time through a MediaPlayer and moves its volume toward a target
 * in steps. play() starts a track or, when one is already playing, queues the new one and starts a
 * fade-out. update(), called repeatedly, applies one volume step per call; once the volume reaches
 * zero with a track queued, it swaps players and fades the new track in. A one-permit semaphore
 * serialises play, pause, start, stop and update around the shared player and track IDs, while the
 * inherited SoundSettings fields hold the on/off flag and volumes.
 */
package com.obletec.free.resources;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.obletec.free.rendering.RenderManager;

import java.util.concurrent.Semaphore;

public class MusicManager extends SoundSettings
{
	private static MusicManager spInstance=new MusicManager();
	/**
	 * Fetched once when the class is initialised, so RenderManager must already hold a context by
	 * then.
	 */
	private static Vibrator mVibrator=(Vibrator)RenderManager.getContext().getSystemService(Context.VIBRATOR_SERVICE);
	private MediaPlayer mPlayer;
	private boolean mLooping;
	/**
	 * Resource ID of the current track, or -1 when none has been set; mNextToPlay holds the track
	 * queued behind a fade-out, and is also -1 when nothing is queued.
	 */
	private int mCurrentPlaying=-1;
	private int mNextToPlay=-1;
	private Semaphore mSemaphore=new Semaphore(1);
	
	private MusicManager(){};	
	
	public static MusicManager getInstance()
	{
		return spInstance;
	}	
	
	public void play(int newMusic,boolean looping, float fTransitionTime)
	{
		// Every call resets the volume to zero, so a newly started track fades in from silence.
		mfVolume=0.00f;
		this.mLooping=looping;
		
		// While music is disabled, only the track ID is remembered; setSettings uses it later to
		// start playback.
		if(!this.mbEnabled)
		{
			// a player of another track would be the one setSettings restarts
			if(this.mPlayer!=null&&this.mCurrentPlaying!=newMusic)
			{
				this.mPlayer.release();
				this.mPlayer=null;
			}
			this.mCurrentPlaying=newMusic;
			return;
		}		
		
		// -1 means use the shared default transition time.
		if(fTransitionTime==-1)	fTransitionTime=DEFAULT_TRANSITION_TIME;
		boolean playing=false;
		
		try
		{
			this.mSemaphore.acquire();
		}catch(InterruptedException e)
		{
			e.printStackTrace();
		}			
		
		if(this.mPlayer!=null)playing=this.mPlayer.isPlaying();
		
		if(this.mCurrentPlaying!=-1)//a music was set before; if still playing, fade it out first
		{
			if(playing)
			{
				// Because the volume was zeroed above, fadeOff computes a step of 0, so the next
				// update() finds the volume at or below zero and swaps in the queued track.
				this.mNextToPlay=newMusic;
				this.fadeOff(fTransitionTime);
			}else
			{
				if(this.mPlayer!=null)this.mPlayer.release();
				this.mPlayer=MediaPlayer.create(RenderManager.getContext(), newMusic);
				this.mCurrentPlaying=newMusic;

				if(this.mbEnabled)
				{
					this.mPlayer.setLooping(looping);
					this.mPlayer.setVolume(this.mfVolume, this.mfVolume);
					this.mPlayer.start();
					this.fadeOn(fTransitionTime);
				}
			}
		}else
			if(this.mPlayer==null||!playing)//stopped already, just start
			{
				this.mPlayer=MediaPlayer.create(RenderManager.getContext(), newMusic);
				this.mCurrentPlaying=newMusic;

				if(this.mbEnabled)
				{
					this.mPlayer.setLooping(looping);
					this.mPlayer.setVolume(this.mfVolume, this.mfVolume);
					this.mPlayer.start();
					this.fadeOn(fTransitionTime);
				}				
			}
		this.mSemaphore.release();
	}	
	
	public void pause()
	{
		try
		{
			this.mSemaphore.acquire();
		}catch(InterruptedException e)
		{
			e.printStackTrace();
		}		
		
		if(this.mPlayer!=null&&this.mCurrentPlaying!=-1)this.mPlayer.pause();
		
		this.mSemaphore.release();
	}
	
	public void start()
	{
		try
		{
			this.mSemaphore.acquire();
		}catch(InterruptedException e)
		{
			e.printStackTrace();
		}				
		
		if(this.mPlayer!=null&&this.mCurrentPlaying!=-1)this.mPlayer.start();
		
		this.mSemaphore.release();
	}

	public void stop(float time)
	{
		try
		{
			this.mSemaphore.acquire();
		}catch(InterruptedException e)
		{
			e.printStackTrace();
		}				
		
		if(time==-1)time=DEFAULT_TRANSITION_TIME;
		if(time==0)
		{
			if(this.mPlayer==null)
			{
				this.mSemaphore.release();
				return;
			}
			if(this.mPlayer!=null)this.mPlayer.stop();
		}else this.fadeOff(time);
		
		this.mSemaphore.release();
	}	
	
	/**
	 * The step is sized to reach zero from the current volume after time/20 calls to update(); for
	 * example, volume 1.0 and time 1000 give -0.02 per call, which takes 50 calls.
	 */
	public void fadeOff(float time)
	{
		// volume step applied on each update()
		this.mfVolumeInterval=-this.mfVolume*20.0f/time;
		this.mfVolumeToGo=0;
	}
	
	/**
	 * Aims at the volume from the settings and sizes the step the same way as fadeOff; for
	 * example, going from 0 to 0.8 over 1000 gives +0.016 per call, reaching the target in 50
	 * calls.
	 */
	public void fadeOn(float time)
	{
		this.mfVolumeToGo=this.mfVolumeFromSettings;
		this.mfVolumeInterval=(this.mfVolumeToGo-this.mfVolume)*20.0f/time;
	}	
	
	public void update()
	{
		// Returns before taking the semaphore when no player exists.
		if(this.mPlayer==null)return;
		float oldVolume=this.mfVolume;
		
		try
		{
			this.mSemaphore.acquire();
		}catch(InterruptedException e)
		{
			e.printStackTrace();
		}				
		
		if(this.mCurrentPlaying!=-1&&this.mPlayer.isPlaying())
		{
			this.mfVolume+=this.mfVolumeInterval;
			// An overshoot past the target in the step's direction is clamped, and the fade ends.
			if((this.mfVolumeInterval>0&&this.mfVolume>this.mfVolumeToGo)
				||(this.mfVolumeInterval<0&&this.mfVolume<this.mfVolumeToGo))
			{
				this.mfVolume=this.mfVolumeToGo;
				this.mfVolumeInterval=0;
			}
			
			if(this.mfVolume<=0)
			{
				this.mfVolume=0;
				this.mfVolumeInterval=0;
				// A queued track replaces the silent one: the old player is stopped and released,
				// and the new one starts at volume 0 and fades in over the default time.
				if(this.mNextToPlay!=-1)
				{
					this.mPlayer.stop();
					this.mPlayer.release();
					
					this.mPlayer=MediaPlayer.create(RenderManager.getContext(), mNextToPlay);
					this.mPlayer.setLooping(this.mLooping);
					this.mPlayer.setVolume(this.mfVolume,this.mfVolume);
					this.mPlayer.start();	
					
					this.mCurrentPlaying=this.mNextToPlay;
					this.mNextToPlay=-1;
									
					this.fadeOn(DEFAULT_TRANSITION_TIME);
				}
			}
								
			if(this.mfVolume>this.mfVolumeToGo)this.mfVolume=this.mfVolumeToGo;

			// The player is told about the volume only when it actually changed.
			if(oldVolume!=this.mfVolume)this.mPlayer.setVolume(this.mfVolume,this.mfVolume);
		}
		
		this.mSemaphore.release();
	}	
	
	public void setSettings(int settingID, int value)
	{
		if(settingID==SoundSettings.SETTING_STATUS)
		{
			// A value of 1 enables music; any other value disables it.
			this.mbEnabled=value==1;
			
			if(this.mCurrentPlaying==-1)return;
			
			if(this.mbEnabled)
			{
				// With no player, the remembered track is started again through play().
				if(this.mPlayer!=null)
				{
					// Restarts and fades in whenever the player is stopped or the volume has not
					// settled at the settings value.
					if(!this.mPlayer.isPlaying()||this.mfVolumeToGo!=this.mfVolume||this.mfVolumeFromSettings!=this.mfVolumeToGo)
					{
						this.mfVolumeToGo=this.mfVolumeFromSettings;
						this.fadeOn(SoundSettings.DEFAULT_TRANSITION_TIME);
						this.mPlayer.start();
					}
				}else
					if(this.mCurrentPlaying!=-1)
					{this.play(this.mCurrentPlaying,this.mLooping,-1);}
			}else
			{
				// Disabling fades the track out over the default time rather than stopping it at
				// once.
				this.mfVolumeToGo=0;
				this.stop(DEFAULT_TRANSITION_TIME);
			}
		}
		
		if(settingID==SoundSettings.SETTING_VOLUME)
		{
			// Values are clamped to 0..100 and mapped to 0..1; for example, 55 gives 0.55, 150
			// gives 1.0 and -5 gives 0.0.
			this.mfVolumeFromSettings=value>100?1.0f : value<0?0.0f:value*0.01f;
			this.mfVolumeToGo=this.mfVolumeFromSettings;
			if(this.mCurrentPlaying!=-1)
				this.fadeOn(SoundSettings.DEFAULT_TRANSITION_TIME);
		}
	}

	public int getSettings(int settingID)
	{
		// Returns 1 or 0 for the status, the volume as a truncated percentage, and 0 for any other
		// setting ID.
		return settingID==SoundSettings.SETTING_STATUS?this.mbEnabled?1:0 : settingID==SoundSettings.SETTING_VOLUME?(int)(this.mfVolumeFromSettings*100):0;
	}
	
	public static void vibrate()
	{
		// Vibrates for 500 ms, only when the shared vibration flag is set.
		if(MusicManager.mbVibration)MusicManager.mVibrator.vibrate(500);
	}
}
