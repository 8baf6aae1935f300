package com.obletec.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obletec.free.game.GameSettings;
import com.obletec.free.states.Game;

import org.junit.Test;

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

	@Test
	public void everyLevelIsSolvedByTouches_progressIsSavedAndTheNextOneLoads() {
		newGame();
		for (int level = 0; level < 10; level++) {
			startLevel();
			assertEquals(level, Game.mLevelCurrent);
			solve(level);
			waitForGame(2, 1000);
			GameSettings.reset();
			assertEquals(level + 1, GameSettings.getInstance().mNumUnlockedLevels);
			assertEquals(level + 1, GameSettings.getInstance().mLastLevelPlayed);

			host.waitMs(3100);
			host.tap(160, 240);
			host.tap(160, 240);
			assertTrue(GameSettings.getInstance().getScore(level) >= 1000);
		}
		waitFor("MnuScrFinalLite", 10000);
	}
}
