package com.obletec.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obletec.free.game.MainApp;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.SoundSettings;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.statemanager.StateManager;
import com.obletec.free.states.Game;
import com.obletec.free.states.MainMenu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN: plays Android's part for MainWindow under Robolectric. It starts the Activity, makes
 * and sizes the surface (320x480), draws a frame per 20 ms of Robolectric's clock and delivers
 * touches and keys, as a device would. The launcher and the tests drive the game through it.
 */
public class Host {

	public final ActivityController<MainWindow> controller;
	public final MainWindow window;
	private final GL10 mGL = GLDevice.create();
	private final Set<String> mTexts = new LinkedHashSet<String>();

	private Host() {
		// MediaPlayer.create answers null unless the host tells Robolectric about the media. The
		// sounds are short silent placeholders; the host plays each as music would last, 10 min.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		controller = Robolectric.buildActivity(MainWindow.class).setup();
		window = controller.get();
		createSurface();
		waitMs(20);
	}

	public static Host start() {
		return new Host();
	}

	private void createSurface() {
		window.mRenderer.onSurfaceCreated(mGL, null);
		window.mRenderer.onSurfaceChanged(mGL, 320, 480);
	}

	/** Lets ms of Robolectric's clock pass, one frame each 20 ms. */
	public void waitMs(int ms) {
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (window.isFinishing()) {
				return;
			}
			DrawLog.clear();
			window.mRenderer.onDrawFrame(mGL);
			for (String text : DrawLog.texts()) {
				mTexts.add(text);
			}
		}
	}

	public void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		touch(now, MotionEvent.ACTION_DOWN, x, y);
		touch(now, MotionEvent.ACTION_UP, x, y);
		waitMs(20);
	}

	/** Presses at x1, y1, moves to x2, y2 in ten steps, one frame each, and lets go there. */
	public void drag(float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		touch(now, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			touch(now, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			waitMs(20);
		}
		touch(now, MotionEvent.ACTION_UP, x2, y2);
		waitMs(20);
	}

	private void touch(long downTime, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		window.mView.dispatchTouchEvent(event);
		event.recycle();
	}

	public void back() {
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitMs(20);
	}

	/** Answers the dialog on screen: yes with the positive button, else the negative one. */
	public void answer(boolean yes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		waitMs(20);
	}

	/** The app goes to the background: the Activity pauses and its surface is gone. */
	public void pause() {
		controller.pause();
	}

	/** The app comes back: the Activity resumes and the surface is made again. */
	public void resume() {
		controller.resume();
		createSurface();
		waitMs(20);
	}

	public void quit() {
		controller.pause().stop().destroy();
	}

	/** The address of the next link the game opened (an Intent to view it), or null. */
	public String takeLink() {
		Intent intent = shadowOf(window.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	/** The texts drawn since the last call. */
	public Set<String> takeTexts() {
		Set<String> texts = new LinkedHashSet<String>(mTexts);
		mTexts.clear();
		return texts;
	}

	/**
	 * The screens being shown: the active state, the menu's sub-screen, the overlays pushed over
	 * either (in brackets), and for the game its level and state.
	 */
	public String screens() {
		StateManager states = MainApp.getInstance().getStateManager();
		AppState active = states.getActiveState();
		StringBuilder text = new StringBuilder(name(active));
		if (active instanceof MainMenu) {
			StateManager menu = (StateManager) field(MainMenu.class, "mSubStateManager", active);
			if (menu != null) {
				text.append(" > ").append(name(menu.getActiveState()));
				overlays(menu, text);
			}
		}
		if (active instanceof Game) {
			text.append(" level=").append(Game.mLevelCurrent + 1).append(" state=").append(Game.mState);
		}
		overlays(states, text);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append(" [dialog ").append(shadowOf(dialog).getTitle()).append("]");
		}
		if (window.isFinishing()) {
			text.append(" [finished]");
		}
		return text.toString();
	}

	private static void overlays(StateManager states, StringBuilder text) {
		for (Object state : (List<?>) field(StateManager.class, "mPushedStates", states)) {
			if (((AppState) state).getStatePhase() != AppState.StatePhase.DEAD) {
				text.append(" [").append(name(state)).append("]");
			}
		}
	}

	/** The music set, by its resource name, and whether it is playing, paused or off; or "-". */
	public String music() {
		MusicManager music = MusicManager.getInstance();
		int id = (Integer) field(MusicManager.class, "mCurrentPlaying", music);
		if (id == -1) {
			return "-";
		}
		MediaPlayer player = (MediaPlayer) field(MusicManager.class, "mPlayer", music);
		String state = music.getSettings(SoundSettings.SETTING_STATUS) == 0 ? "off"
				: player != null && player.isPlaying() ? "playing" : "paused";
		return window.getResources().getResourceEntryName(id) + " " + state;
	}

	/** A state still turning on or off is marked with a '~'. */
	private static String name(Object state) {
		if (state == null) {
			return "-";
		}
		boolean settled = ((AppState) state).getStatePhase() == AppState.StatePhase.ACTIVE;
		return state.getClass().getSimpleName() + (settled ? "" : "~");
	}

	public static Object field(Class<?> type, String name, Object owner) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
