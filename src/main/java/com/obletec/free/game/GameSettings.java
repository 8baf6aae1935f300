package com.obletec.free.game;

import android.content.Context;
import android.util.Log;

import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.SoundManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Saved with Java serialization, so only non-transient fields reach the file; transient ones are
 * recomputed in clear() and load().
 */
public class GameSettings implements Serializable
{
	private static final transient String LOGTAG = "GameSettings: ";

	public static final transient int LEVEL_SELECT = 1;
	
	public static final transient int NORMAL_GAME = 0;
	
	public static final transient int MAX_STRING_NAME = 16;

	/**
	 * A file written with a different serialVersionUID fails to deserialize, and load() then
	 * returns fresh defaults.
	 */
	private static final long serialVersionUID = 1L;

	public static final transient String FILE_NAME = "GameSettings.dat";
	public static final transient String SETTINGS_DIR = "";

	// singleton instance of the class
	private static transient GameSettings spInstance = null;

	// number of levels available in the game
	public transient int mNumLevels;
	
	// current game mode, see NORMAL_GAME and LEVEL_SELECT
	public transient int mGameModeCurrent;
	
	// number of levels unlocked for playing
	public int mNumUnlockedLevels;

	// last level played
	public int mLastLevelPlayed;

	// is music on?
	public int mMusicState;
	
	// music volume
	public int mMusicVolume;

	// are sound effect on?
	public int mSoundState;
	
	// sound effects volume
	public int mSoundFxVolume;
	
	// is vibration on?
	public boolean mVibrationState;
	
	// first launch?
	public int mNotFirstLaunch = 0;

	// highest score for each of the levels
	private int[] mScores = new int[10];
	
	// help items states
	public int[] mHelpItemStates = new int[17];
	
	// restore the default settings
	public void clear()
	{
		// set number of levels
		mNumLevels = mScores.length;
		
		// unlock only the first level by default
		mNumUnlockedLevels = 0;
		
		mLastLevelPlayed = 0;
		mGameModeCurrent = NORMAL_GAME;
		
		// reset the high score for each level
		for(int i = 0; i < mScores.length; i++)
		{
			mScores[i] = 0;
		}
		
		// reset help items states
		for( int i = 0; i < 17; i++)
		{
			mHelpItemStates[ i ] = 0;
		}
	}

	// initializes with default values
	private GameSettings()
	{
		// Used when no saved file can be read, so a new instance always starts from defaults.
		clear();
	}

	// update high score for a particular level, return true if highscore is broken
	public boolean addScore(int lLevel, int lScore)
	{
		// Only a strictly higher score replaces the stored one; lLevel must be 0..9 or the array
		// access throws.
		if (lScore > mScores[lLevel])
		{
			mScores[lLevel] = lScore;
			return true;
		}
		
		return false;
	}

	// get the high score for a given level
	public int getScore(int lLevel)
	{
		return mScores[lLevel];
	}

	// unreference the singleton so it can be garbage collected
	public static void reset()
	{
		// The next getInstance() re-reads the file, so changes not yet saved are dropped.
		spInstance = null;
	}

	// load singleton or creates new instance if no saved data found
	public static GameSettings getInstance()
	{
		// load() never returns null, so after this call spInstance is always set.
		if (spInstance == null)
			spInstance = GameSettings.load();

		return spInstance;
	}

	// save this singleton instance to storage
	public void save()
	{
		// Audio and vibration values are copied from the managers first, so the file holds what is
		// currently active rather than the last loaded values.
		mNotFirstLaunch = 1;
		// setting 2 is the on/off state, setting 1 the volume
		mMusicState = MusicManager.getInstance().getSettings(2);
		mMusicVolume = MusicManager.getInstance().getSettings(1);
		mSoundState = SoundManager.getInstance().getSettings(2);
		mSoundFxVolume = SoundManager.getInstance().getSettings(1);
		mVibrationState = MusicManager.mbVibration;
		
		File f = RenderManager.getContext().getDir(SETTINGS_DIR, Context.MODE_PRIVATE);
		// getAbsolutePath() has no trailing separator; load() builds the path the same way, and
		// both must stay in step or saved settings are never found.
		String fileName = f.getAbsolutePath() + FILE_NAME;

		try (FileOutputStream out = new FileOutputStream(fileName);
			ObjectOutputStream oout = new ObjectOutputStream(new BufferedOutputStream(out, 8192)))
		{
			oout.writeObject(this);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// load the singleton instance from storage
	public static GameSettings load()
	{
		GameSettings s = null;

		// Any failure here, including a missing file, a rejected class or a mismatched
		// serialVersionUID, ends in a new default instance, and the audio managers keep their
		// current values.
		try
		{
			File f = RenderManager.getContext().getDir(SETTINGS_DIR, Context.MODE_PRIVATE);
			String fileName = f.getAbsolutePath() + FILE_NAME;

			try (FileInputStream fin = new FileInputStream(fileName);
				ObjectInputStream oin = new ObjectInputStream(
					new BufferedInputStream(fin, 8192))
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException
				{
					String name = desc.getName();
					// Only GameSettings and int[] ("[I" is the JVM name for int[]) may be read;
					// any other class in the stream aborts loading.
					if (!name.equals(GameSettings.class.getName()) && !name.equals("[I"))
						throw new InvalidClassException(name, "unexpected class in settings file");
					return super.resolveClass(desc);
				}
			})
			{
				s = (GameSettings) oin.readObject();
			}

			// Transient fields come back as zero from deserialization and are restored below
			// before the audio settings are pushed to the managers.
			
			// set number of levels
			s.mNumLevels = s.mScores.length;
			
			// set game mode to normal by default
			s.mGameModeCurrent = NORMAL_GAME;
			
			// set settings to sound and music (1 = volume, 2 = on/off state)
			MusicManager.getInstance().setSettings( 1, s.mMusicVolume  );
 			MusicManager.getInstance().setSettings( 2, s.mMusicState  );
 			SoundManager.getInstance().setSettings( 1, s.mSoundFxVolume  );
 			SoundManager.getInstance().setSettings( 2, s.mSoundState  );
 			MusicManager.mbVibration = s.mVibrationState;
		}
		catch (Exception e)
		{
			// didnt find saved settings, initialize and activate default
			// settings
			s = new GameSettings();
		}

		return s;
	}

	/**
	 * Default serialization, so the stored format is exactly the non-transient fields; adding or
	 * removing one changes what old files contain.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// custom serialization here, by default all non-transient variables
		// will be serialized
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException
	{
		// custom de-serialization here
		in.defaultReadObject();
	}
	
	private void debugPrintSettings()
	{
		Log.i("LightUp", LOGTAG + "mNumUnlockedLevels = "
				+ String.valueOf(mNumUnlockedLevels));
		Log.i("LightUp", LOGTAG + "mLastLevelPlayed = "
				+ String.valueOf(mLastLevelPlayed));
		Log.i("LightUp", LOGTAG + "mMusicState = " + String.valueOf(mMusicState));
		Log.i( "LightUp", LOGTAG + "mMusicVolume = " + String.valueOf( mMusicVolume ) );
		Log.i("LightUp", LOGTAG + "mSoundState = " + String.valueOf(mSoundState));
		Log.i( "LightUp", LOGTAG + "mSoundFxVolume = " + String.valueOf( mSoundFxVolume ) );
		Log.i("LightUp", LOGTAG + "mVibrationState = " + String.valueOf(mVibrationState));
		Log.i("LightUp", LOGTAG + "mNotFirstLaunch = " + String.valueOf( mNotFirstLaunch ) );

		for (int i = 0; i < mScores.length; i++)
			Log.i("LightUp", LOGTAG + "mScores[" + String.valueOf(i) + "] = "
					+ String.valueOf(mScores[i]));

		for (int i = 0; i < mHelpItemStates.length; i++)
			Log.i("LightUp", LOGTAG + "mHelpItemStates[" + String.valueOf(i) + "] = "
					+ String.valueOf(mHelpItemStates[i]));
	
	}
	
	/**
	 * Copies exactly 17 entries; the argument must hold at least 17 or this throws.
	 */
	public void setHelpItemStates(int[] pHelpItemsStates)
	{
		for (int i = 0; i < 17; i++)
			mHelpItemStates[i] = pHelpItemsStates[i];
		
	}
	
	/**
	 * The caller's array must hold at least 17 entries; it is filled in place.
	 */
	public void getHelpItemStates(int[] pHelpItemsStates)
	{
		
		for (int i = 0; i < 17; i++)
			pHelpItemsStates[i] = mHelpItemStates[i];
		
	}
	
	public void resetHelpItemStates()
	{
		
		for (int i = 0; i < 17; i++)
			mHelpItemStates[i] = 0;
		
	}
} // gamesettings class ends
