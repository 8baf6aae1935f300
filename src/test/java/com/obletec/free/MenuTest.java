/*
 * Drives the menus through taps and drags on the running MainWindow, then checks which screen
 * shows and which texts were drawn. Screens are read from the names the host reports, and texts
 * are those drawn since the last takeTexts. waitFor polls every 20 ms until a screen shows.
 * textsOver first empties the collected texts so that only those drawn during its wait count. Most
 * tests start from toMainMenu, with GameSettings fields set directly beforehand so the menus have
 * progress or scores to show.
 */
package com.obletec.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uicontrols.Button;
import com.obletec.free.menuscreens.MnuScrHelp;
import com.obletec.free.rendering.Font;
import com.obletec.free.resources.MusicManager;
import com.obletec.free.resources.ResourceManager;
import com.obletec.free.resources.SoundManager;
import com.obletec.free.statemanager.AppState;

import org.junit.Test;

import java.util.Set;

/** The menu jobs, driven through MainWindow. */
public class MenuTest extends HostTest {

	@Test
	public void startShowsLogoTitleAndMenu_bottomStripOpensFullVersion() throws InterruptedException {
		assertTrue(host.screens(), shows("ShowLogo~"));
		// a frame runs one 20 ms update for each 20 ms since the last frame, at least one, at most 3
		AppState logo = MainApp.getInstance().getStateManager().getActiveState();
		host.waitMs(20);
		long updates = logo.mUpdateCount, last = host.window.mRenderer.mTimer;
		Thread.sleep(5);
		host.waitMs(20);
		long gap = host.window.mRenderer.mTimer - last;
		// For example, a 25 ms gap gives (25 + 19) / 20 = 2 updates and a 45 ms gap gives 3; any
		// gap of 41 ms or more is held at 3, and a zero gap still gives 1.
		assertEquals(Math.max(1, Math.min(3, (gap + 19) / 20)), logo.mUpdateCount - updates);
		// the two fonts drawn from one texture share its image
		Font small = (Font) ResourceManager.getInstance().getResource("FONT", 4);
		assertSame(small.getImage(), ((Font) ResourceManager.getInstance().getResource("FONT", 6)).getImage());
		waitFor("MnuScrSplash", 8000);
		assertTrue(host.takeTexts().contains("Touch to continue"));

		host.tap(160, 240);
		waitFor("MnuScrMain", 3000);
		host.waitMs(1000);
		assertTrue(host.takeTexts().containsAll(Set.of("Play", "Settings", "Highscores", "Help", "About")));
		// No link is opened before the strip is tapped.
		assertNull(host.takeLink());

		host.tap(160, 465);
		assertEquals(host.window.getString(R.string.link_url_get_full_version), host.takeLink());
	}

	@Test
	public void playModeMenu_backAndNewGame_whichAsksFirstThenResetsProgress() {
		toPlayMode(3);
		GameSettings settings = GameSettings.getInstance();
		// This saved progress shows whether New Game keeps it or drops it.
		settings.mLastLevelPlayed = 3;
		settings.mHelpItemStates[1] = 2;
		host.waitMs(500);
		assertTrue(host.takeTexts().containsAll(Set.of("Continue", "New Game", "Level Select", "Back")));

		host.tap(160, 170);
		waitFor("MnuScrAreYouSure", 2000);
		// No keeps the progress and returns to the play-mode menu.
		host.tap(220, 300);
		waitFor("MnuScrPlayMode", 2000);
		assertEquals(3, settings.mLastLevelPlayed);

		host.tap(160, 370);
		waitFor("MnuScrMain", 2000);
		host.tap(160, 270);
		waitFor("MnuScrPlayMode", 2000);

		host.tap(160, 170);
		waitFor("MnuScrAreYouSure", 2000);
		// Yes starts over: the last level and the help item's state go back to 0.
		host.tap(100, 300);
		waitFor("Splash", 5000);
		assertEquals(0, settings.mLastLevelPlayed);
		assertEquals(0, settings.mHelpItemStates[1]);
	}

	@Test
	public void levelSelect_lockedLevelsStayShut_replayOverlayBack() {
		// Best score for the second level, index 1.
		GameSettings.getInstance().addScore(1, 1234);
		toLevelSelect(2);
		host.waitMs(500);
		Set<String> numbers = host.takeTexts();
		assertTrue(numbers.toString(), numbers.containsAll(Set.of("1", "2", "3")));
		// With two levels unlocked the numbers 1 to 3 are drawn, but not 4.
		assertFalse(numbers.toString(), numbers.contains("4"));

		// Level buttons stand 60 px apart from x = 70, so 250 is the fourth, locked, and opens
		// nothing; 130 is the second.
		host.tap(70 + 60 * 3, 150);
		host.waitMs(600);
		assertFalse(host.screens(), shows("MnuScrReplayLevel"));

		host.tap(130, 150);
		waitFor("MnuScrReplayLevel", 2000);
		host.waitMs(200);
		assertTrue(host.takeTexts().containsAll(Set.of("Level2", "Best score: 1234", "Replay", "Back")));
		host.tap(220, 320);
		waitFor("MnuScrSelLevel", 2000);
		assertFalse(host.screens(), host.screens().contains("MnuScrReplayLevel"));
	}

	@Test
	public void settings_areSavedAndFoundAgainAfterARelaunch() {
		toMainMenu();
		host.tap(160, 170);
		waitFor("MnuScrSettings", 2000);
		host.tap(80, 140);
		host.tap(200, 235);
		host.waitMs(1000);
		host.tap(160, 310);
		assertEquals(0, MusicManager.getInstance().getSettings(2));
		assertEquals(50, SoundManager.getInstance().getSettings(1));
		assertTrue(MusicManager.mbVibration);

		// a new process would start with the defaults
		host.quit();
		// audioDefaults returns the managers to a new process's values, so the values found after
		// the relaunch must come from what was saved.
		audioDefaults();
		host = Host.start();
		toMainMenu();
		assertEquals(0, MusicManager.getInstance().getSettings(2));
		assertEquals(50, SoundManager.getInstance().getSettings(1));
		assertTrue(MusicManager.mbVibration);
	}

	@Test
	public void highscores_listUnlockedLevelsWithTotal_orTheLockedText() {
		toMainMenu();
		host.tap(60, 270);
		waitFor("MnuScrHighscores", 2000);
		host.waitMs(200);
		assertTrue(String.join(" ", host.takeTexts()).contains("No scores yet. Clear a level"));
		host.tap(160, 400);
		waitFor("MnuScrMain", 2000);

		GameSettings settings = GameSettings.getInstance();
		settings.mNumUnlockedLevels = 10;
		for (int i = 0; i < 10; i++) {
			// Scores from 100 to 1000 sum to 5500.
			settings.addScore(i, 100 * (i + 1));
		}
		host.tap(60, 270);
		waitFor("MnuScrHighscores", 2000);
		host.waitMs(200);
		Set<String> texts = host.takeTexts();
		assertTrue(texts.toString(), texts.containsAll(Set.of("Total Score: 5500", "Level 01:", "100", "Level 08:", "800")));
		// Level 10 is off the list until a 140 px upward drag scrolls it in.
		assertFalse(texts.toString(), texts.contains("Level 10:"));

		host.drag(160, 340, 160, 200);
		assertTrue(textsOver(40).containsAll(Set.of("Level 10:", "1000")));
	}

	@Test
	public void help_pagesTurnByDragging_arrowsFollow() {
		toMainMenu();
		host.tap(260, 270);
		waitFor("MnuScrHelp", 2000);
		host.waitMs(200);
		assertTrue(host.takeTexts().containsAll(Set.of("1/17", "How to play")));
		// No previous arrow on the first page and no next arrow on the last.
		assertArrows(false, true);

		// A right-to-left drag turns to the next page; the 600 ms let the turn finish.
		host.drag(250, 240, 50, 240);
		host.waitMs(600);
		assertTrue(textsOver(20).containsAll(Set.of("2/17", "Emitter")));
		assertArrows(true, true);

		// Fifteen more drags reach page 17.
		for (int i = 2; i < 17; i++) {
			host.drag(250, 240, 50, 240);
			host.waitMs(600);
		}
		assertTrue(textsOver(20).containsAll(Set.of("17/17", "Tips")));
		assertArrows(true, false);

		// A drag the other way turns back one page.
		host.drag(50, 240, 250, 240);
		host.waitMs(600);
		assertTrue(textsOver(20).contains("16/17"));
	}

	private void assertArrows(boolean previous, boolean next) {
		assertEquals(previous, ((Button) Host.field(MnuScrHelp.class, "mPagePrev", menuScreen())).getVisible());
		assertEquals(next, ((Button) Host.field(MnuScrHelp.class, "mPageNext", menuScreen())).getVisible());
	}

	@Test
	public void about_creditsScrollAndLeaveByThemselves_orOnBack() {
		toMainMenu();
		host.tap(160, 370);
		waitFor("MnuScrAbout", 2000);
		host.tap(160, 400);
		waitFor("MnuScrMain", 2000);
		// the screen's title goes with it
		host.waitMs(500);
		// Leaving early takes the Credits title away too.
		assertFalse(textsOver(100).contains("Credits"));

		host.tap(160, 370);
		waitFor("MnuScrAbout", 2000);
		// Left alone, the credits reach their closing text within 20 s and then return to the main
		// menu by themselves.
		host.waitMs(20000);
		assertTrue(host.takeTexts().contains("Thanks for playing!"));
		waitFor("MnuScrMain", 60000);
	}

	@Test
	public void back_opensTheExitDialog_noGoesOn_yesEnds() {
		waitFor("MnuScrSplash", 8000);
		// BACK opens MainWindow's exit dialog.
		host.back();
		assertTrue(host.screens(), host.screens().contains("[dialog Exit]"));
		// No only dismisses the dialog, and the game goes on.
		host.answer(false);
		assertFalse(host.window.isFinishing());
		host.tap(160, 240);
		waitFor("MnuScrMain", 3000);

		host.back();
		// Yes finishes the Activity.
		host.answer(true);
		assertTrue(host.window.isFinishing());
	}
}
