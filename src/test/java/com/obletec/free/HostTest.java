package com.obletec.free;

import static org.junit.Assert.assertTrue;

import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.SoundManager;
import com.obletec.free.resources.SoundSettings;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.statemanager.StateManager;
import com.obletec.free.states.Game;
import com.obletec.free.states.MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;

/** Starts MainWindow through the host before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	protected Host host;

	@Before
	public void startHost() {
		host = Host.start();
	}

	@After
	public void stopHost() {
		if (!host.window.isDestroyed()) {
			host.quit();
		}
		// the audio managers outlive a test: the next one starts with a new process's defaults
		audioDefaults();
	}

	/** The audio settings a new process starts with. */
	protected static void audioDefaults() {
		MusicManager.getInstance().setSettings(SoundSettings.SETTING_STATUS, SoundSettings.STATUS_ON);
		MusicManager.getInstance().setSettings(SoundSettings.SETTING_VOLUME, 100);
		SoundManager.getInstance().setSettings(SoundSettings.SETTING_STATUS, SoundSettings.STATUS_ON);
		SoundManager.getInstance().setSettings(SoundSettings.SETTING_VOLUME, 100);
		SoundSettings.mbVibration = false;
	}

	protected boolean shows(String screen) {
		return Arrays.asList(host.screens().split("[ \\[\\]>]+")).contains(screen);
	}

	/** Lets time pass until the screen is shown and settled, at most maxMs. */
	protected void waitFor(String screen, int maxMs) {
		for (int t = 0; t < maxMs && !shows(screen); t += 20) {
			host.waitMs(20);
		}
		assertTrue(host.screens(), shows(screen));
	}

	/** The texts drawn while ms pass, leaving out those drawn before. */
	protected Set<String> textsOver(int ms) {
		host.takeTexts();
		host.waitMs(ms);
		return host.takeTexts();
	}

	/** The menu's sub-screen being shown. */
	protected AppState menuScreen() {
		AppState menu = MainApp.getInstance().getStateManager().getActiveState();
		return ((StateManager) Host.field(MainMenu.class, "mSubStateManager", menu)).getActiveState();
	}

	/** Waits until the game is in the given Game.GameStates state, at most maxMs. */
	protected void waitForGame(int state, int maxMs) {
		for (int t = 0; t < maxMs && !(shows("Game") && Game.mState == state); t += 20) {
			host.waitMs(20);
		}
		assertTrue(host.screens(), shows("Game") && Game.mState == state);
	}

	/** Plays the level start: the tips' Play button when they show, then the Ready countdown. */
	protected void startLevel() {
		for (int t = 0; t < 8000 && !shows("MnuInGameHelp") && !(shows("Game") && Game.mState == 1); t += 20) {
			host.waitMs(20);
		}
		if (shows("MnuInGameHelp")) {
			host.tap(160, 400);
		}
		waitForGame(1, 3000);
		host.tap(160, 240);
		host.tap(160, 240);
		waitForGame(0, 2000);
	}

	protected static float cellX(int col) {
		return 26 + 45 * col + 22;
	}

	protected static float cellY(int row) {
		return 26 + 45 * row + 22;
	}

	/** Takes the piece of the bar slot and places it on the cell, turned the given times. */
	protected void place(int slot, int col, int row, int turns) {
		host.tap(84 + 45 * slot, 456);
		host.tap(cellX(col), cellY(row));
		for (int i = 0; i < turns; i++) {
			host.tap(cellX(col), cellY(row));
		}
	}

	/** From the start to the play-mode menu, with that many levels unlocked. */
	protected void toPlayMode(int unlocked) {
		toMainMenu();
		GameSettings.getInstance().mNumUnlockedLevels = unlocked;
		host.tap(160, 270);
		waitFor("MnuScrPlayMode", 2000);
	}

	protected void toLevelSelect(int unlocked) {
		toPlayMode(unlocked);
		host.tap(240, 270);
		waitFor("MnuScrSelLevel", 2000);
	}

	/** Replays level 1 from the level select, up to its play. */
	protected void replayLevelOne(int unlocked) {
		toLevelSelect(unlocked);
		host.tap(70, 150);
		waitFor("MnuScrReplayLevel", 2000);
		host.tap(100, 320);
		startLevel();
	}

	protected void toMainMenu() {
		waitFor("MnuScrSplash", 8000);
		host.tap(160, 240);
		waitFor("MnuScrMain", 3000);
	}
}
