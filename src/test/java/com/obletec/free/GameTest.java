/*
 * Plays the game end to end through taps and drags sent to the running MainWindow, then checks
 * Game's static state, the saved GameSettings and the music. Each test first reaches a level
 * through newGame or continueAt, passes its start with startLevel, and puts pieces down with
 * place, whose taps land on a bar slot and then on a grid cell. solve replays a level's whole
 * answer from SOLUTIONS. Game.mState is read as 1 during the Ready countdown and 0 while playing;
 * it is 2 after a solution, when the win's music and score screen follow.
 */
package com.obletec.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.states.Game;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;

/** The in-game jobs, driven through MainWindow. */
public class GameTest extends HostTest {

	/** Each level's solution: bar slot, column, row and turns of each piece; -1 presses Switch. */
	private static final int[][][] SOLUTIONS = {
		{ { 0, 4, 1, 2 } },
		{ { 0, 3, 3, 0 } },
		{ { 0, 2, 4, 1 } },
		{ { 0, 3, 2, 1 } },
		{ { 0, 2, 4, 0 } },
		{ { 0, 2, 2, 0 }, { 1, 2, 6, 2 } },
		{ { 0, 4, 7, 0 } },
		{ { 0, 3, 0, 0 }, { 1, 2, 5, 2 } },
		{ { 0, 3, 2, 1 }, { -1 } },
		{ { 1, 2, 5, 0 }, { 0, 2, 2, 0 } },
	};

	private void solve(int level) {
		// Pieces go down in table order; a -1 entry taps the Switch button instead, as the last
		// step of level 8 (index 8) does.
		for (int[] piece : SOLUTIONS[level]) {
			if (piece[0] < 0) {
				host.tap(275, 450);
			} else {
				place(piece[0], piece[1], piece[2], piece[3]);
			}
		}
	}

	private void newGame() {
		toMainMenu();
		host.tap(160, 270);
		waitFor("Splash", 5000);
		host.tap(160, 240);
	}

	/** Continues a game at the level (0-based) whose items were all met before. */
	private void continueAt(int level) {
		// Level 0 still needs one unlocked level: max(0, 1) = 1.
		toPlayMode(Math.max(level, 1));
		GameSettings settings = GameSettings.getInstance();
		settings.mLastLevelPlayed = level;
		// A state of 2 in every help item marks each one as met; startLevel copes whether tips
		// show or not.
		Arrays.fill(settings.mHelpItemStates, 2);
		host.tap(80, 270);
		startLevel();
		// Continue starts at mLastLevelPlayed, so continueAt(8) lands on Game.mLevelCurrent 8.
		assertEquals(level, Game.mLevelCurrent);
	}

	/** After the win: the score screen, then the taps that leave it. */
	private void leaveScoreScreen() {
		// The 3100 ms let the score screen finish before the two taps leave it.
		host.waitMs(3100);
		host.tap(160, 240);
		host.tap(160, 240);
	}

	@Test
	public void firstPlay_tutorialThenTipsForTheNewItemsThenReady() {
		newGame();
		waitFor("MnuInGameHelp", 8000);
		host.waitMs(1000);
		// A fresh game opens on the first of three tip pages, the Emitter's.
		assertTrue(host.takeTexts().containsAll(Set.of("Tips", "1/3", "Emitter", "Play")));

		host.tap(160, 400);
		waitForGame(1, 3000);
		host.waitMs(1000);
		assertTrue(host.takeTexts().containsAll(Set.of("Level 1", "Ready", "Par: 01:00")));
		waitForGame(0, 6000);
		// The level's track plays and loops.
		assertEquals("supernova playing", host.music());
		assertTrue(player().isLooping());
	}

	private static MediaPlayer player() {
		return (MediaPlayer) Host.field(MusicManager.class, "mPlayer", MusicManager.getInstance());
	}

	@Test
	public void playALevel_placeMoveTakeBackTurn_winScoreAndGoOn() {
		newGame();
		startLevel();
		// Slot 0's piece goes to column 0, row 5, at cellX(0) = 48 and cellY(5) = 273, and is then
		// dragged back down to the bar.
		place(0, 0, 5, 0);
		host.drag(cellX(0), cellY(5), 160, 470);
		// Placed again and moved to column 4, row 1 (228, 93), where SOLUTIONS[0] = {0, 4, 1, 2}
		// wants it; the level stays unwon because the piece is not yet turned.
		place(0, 2, 5, 0);
		host.drag(cellX(2), cellY(5), cellX(4), cellY(1));
		host.drag(cellX(0), cellY(1), cellX(1), cellY(0));
		host.waitMs(200);
		assertEquals(0, Game.mState);

		// The two turns that SOLUTIONS[0] asks for complete the level.
		host.tap(cellX(4), cellY(1));
		host.tap(cellX(4), cellY(1));
		waitForGame(2, 1000);
		host.waitMs(5000);
		assertEquals("winlevel playing", host.music());
		Set<String> texts = host.takeTexts();
		assertTrue(texts.toString(), texts.containsAll(Set.of("System", "cleared", "Par 01:00", "Bonus 0")));
		// "Score 1" and three digits: a total from 1000 to 1999.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Score 1[0-9]{3}")));

		host.tap(160, 240);
		host.tap(160, 240);
		waitFor("MnuInGameHelp", 8000);
		assertEquals(1, Game.mLevelCurrent);
		// Reset before reading, so the unlocked count and the score come back through a new
		// settings instance.
		GameSettings.reset();
		assertEquals(1, GameSettings.getInstance().mNumUnlockedLevels);
		assertTrue(GameSettings.getInstance().getScore(0) > 1000);
	}

	@Test
	public void switchLevel_wrongAttemptShowsErrorAndGivesTheSwitchBack_rightOneWins() {
		continueAt(8);
		// The Switch button is read from the active Game by reflection, and level 8 shows it.
		Button button = (Button) Host.field(Game.class, "mLevelSwitch", MainApp.getInstance().getStateManager().getActiveState());
		assertTrue(button.getVisible());

		// Switch pressed with no piece down: the try fails with ERROR, play goes on and the button
		// is enabled again.
		host.tap(275, 450);
		host.waitMs(1000);
		assertTrue(host.takeTexts().contains("ERROR"));
		assertEquals(0, Game.mState);
		assertTrue(button.getEnabled());

		host.waitMs(1200);
		// With the piece placed, the level still stays unwon until Switch is pressed.
		place(0, 3, 2, 1);
		host.waitMs(200);
		assertEquals(0, Game.mState);
		host.tap(275, 450);
		waitForGame(2, 1000);
	}

	@Test
	public void bomb_cautionVibrationPenaltyAndTripleTime() throws Exception {
		continueAt(9);
		MusicManager.mbVibration = true;
		Game game = (Game) MainApp.getInstance().getStateManager().getActiveState();
		// Placing slot 0 at column 2, row 2 first sets off the bomb, unlike SOLUTIONS[9], which
		// places slot 1 first; the vibrator runs for 500 ms.
		place(0, 2, 2, 0);
		host.waitMs(40);
		assertTrue(game.mEnabledDangerAnim);
		assertEquals(500, shadowOf((Vibrator) host.window.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// the pieces stay put while the alarm shows
		place(1, 2, 5, 0);
		host.waitMs(40);
		assertEquals(0, Game.mState);

		int before = levelTime();
		host.waitMs(2000);
		assertTrue(host.takeTexts().contains("CAUTION"));
		// Over the 2000 ms waited the level clock gains at least 3 × 2000 + 25000 = 31000 ms: time
		// runs three times as fast, plus a penalty.
		assertTrue(levelTime() - before >= 3 * 2000 + 25000);

		host.waitMs(3000);
		// After the alarm the same placement wins and the danger animation ends.
		place(1, 2, 5, 0);
		waitForGame(2, 1000);
		assertFalse(game.mEnabledDangerAnim);
	}

	private static int levelTime() {
		// sLevelTime is static, hence the null instance.
		return (Integer) Host.field(Game.class, "sLevelTime", null);
	}

	@Test
	public void replay_storesABetterScoreAndReturnsToLevelSelect() {
		// A stored score of 5 is beaten by any win.
		GameSettings.getInstance().addScore(0, 5);
		replayLevelOne(3);
		assertEquals(1, GameSettings.getInstance().mGameModeCurrent);
		solve(0);
		waitForGame(2, 1000);
		leaveScoreScreen();
		waitFor("MnuScrSelLevel", 8000);
		assertTrue(GameSettings.getInstance().getScore(0) > 1000);
		// A replay does not move on to the next level.
		assertEquals(0, Game.mLevelCurrent);
	}

	@Test
	public void pauseMenu_continueHelpAndExitToTheMainMenu() {
		continueAt(1);
		host.waitMs(500);
		int before = levelTime();
		// The pause button at the bottom left opens MnuInGame.
		host.tap(28, 450);
		waitFor("MnuInGame", 2000);
		Set<String> paused = textsOver(600);
		assertTrue(paused.toString(), paused.containsAll(Set.of("Paused", "Level 2", "Exit", "Music")));
		host.tap(220, 400);
		host.waitMs(1200);
		assertFalse(host.screens(), host.screens().contains("MnuInGame"));
		assertTrue(shows("Game"));
		// the time in the menu is not the level's
		assertTrue(levelTime() - before <= 1200);

		// the settings, as in the main menu's
		host.tap(28, 450);
		waitFor("MnuInGame", 2000);
		host.waitMs(600);
		// The music setting reads back as 0 after the toggle.
		host.tap(80, 140);
		assertEquals(0, MusicManager.getInstance().getSettings(2));

		host.tap(220, 310);
		waitFor("MnuInGameHelp", 2000);
		Set<String> help = textsOver(600);
		// The in-game help has 16 pages, one fewer than the main menu's 17.
		assertTrue(help.toString(), help.containsAll(Set.of("1/16", "Blocker", "Back")));
		host.tap(160, 400);
		host.waitMs(1200);
		assertFalse(host.screens(), host.screens().contains("MnuInGameHelp"));

		// Exit and then Yes leave the level for the main menu's splash.
		host.tap(100, 400);
		waitFor("MnuScrAreYouSure", 2000);
		host.tap(100, 300);
		waitFor("MnuScrSplash", 6000);
		assertTrue(shows("MainMenu"));

		// music on again: the menu's track, not the level's
		host.tap(160, 240);
		waitFor("MnuScrMain", 3000);
		host.tap(160, 170);
		waitFor("MnuScrSettings", 2000);
		host.tap(80, 140);
		assertEquals("supernova playing", host.music());
		// The player's source is R.raw.supernova again.
		assertEquals(R.raw.supernova, shadowOf(player()).getSourceResId());
	}

	@Test
	public void lastFreeLevel_leadsToTheClosingScreenAndItsLink() {
		continueAt(9);
		place(1, 2, 5, 0);
		place(0, 2, 2, 0);
		waitForGame(2, 1000);
		leaveScoreScreen();
		waitFor("MnuScrFinalLite", 8000);
		host.tap(160, 240);
		assertEquals(host.window.getString(R.string.link_url_get_full_version), host.takeLink());
	}

	@Test
	public void leavingAndComingBack_reloadsTexturesResumesMusicAndPausesTheLevel() {
		continueAt(0);
		int textures = GLDevice.generatedTextures;
		host.pause();
		assertEquals("supernova paused", host.music());
		host.resume();
		// Textures are made anew on resume, as MainWindow.onPause requested, so the
		// generated-texture count grows.
		assertTrue(GLDevice.generatedTextures > textures);
		assertEquals("supernova playing", host.music());
		// The level comes back paused in MnuInGame.
		waitFor("MnuInGame", 2000);
	}

	@Test
	public void everyLevelIsSolvedByTouches_progressIsSavedAndTheNextOneLoads() {
		newGame();
		// Ten levels, each solved from SOLUTIONS; after level n both the unlocked count and the
		// last level played are n + 1.
		for (int level = 0; level < 10; level++) {
			startLevel();
			assertEquals(level, Game.mLevelCurrent);
			solve(level);
			waitForGame(2, 1000);
			GameSettings.reset();
			assertEquals(level + 1, GameSettings.getInstance().mNumUnlockedLevels);
			assertEquals(level + 1, GameSettings.getInstance().mLastLevelPlayed);

			leaveScoreScreen();
			assertTrue(GameSettings.getInstance().getScore(level) >= 1000);
		}
		// The closing screen follows the tenth level.
		waitFor("MnuScrFinalLite", 10000);
	}
}
