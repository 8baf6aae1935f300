/*
 * Checks the beam rules of the native grid by writing small levels as text and loading them into
 * the Game of the replay that enterALevel starts. Each level text opens with a level line giving
 * the par in seconds and, optionally, switch. Then comes one line per item: its kind, column, row,
 * a number for its orientation, and a colour or -; bar lines give the pieces on the bar. wins
 * loads a level, puts the game in play, unlocks the grid and fires the emitters, then reports
 * whether the following 40 ms reach the win state.
 */
package com.obletec.free.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obletec.free.Host;
import com.obletec.free.HostTest;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.items.Grid;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * The item rules of the native grid, each through a small level loaded into a running game (a
 * replay, so a won level does not move on): a level is won only when every target is lit.
 */
public class RulesTest extends HostTest {

	private Game game;
	private Grid grid;

	@Before
	public void enterALevel() {
		replayLevelOne(1);
		game = (Game) MainApp.getInstance().getStateManager().getActiveState();
		// The grid is a static field of Game, read by reflection.
		grid = (Grid) Host.field(Game.class, "spGridInstance", null);
	}

	private int load(String level, int number) throws IOException {
		File file = File.createTempFile("level", ".dat");
		Files.writeString(file.toPath(), level);
		try (FileInputStream in = new FileInputStream(file)) {
			// Offset 0 and the file's length hand the native code the whole text; number picks
			// which level block to read, and the result is that level's par in ms.
			return game.loadLevel(in.getFD(), 0, file.length(), grid.getNativeData(), number);
		} finally {
			// The temp file is deleted even when loading throws.
			file.delete();
		}
	}

	/** Loads the level into the game being played, fires its emitters: is it won? */
	private boolean wins(String level) throws IOException {
		// Every level here gets a 60 s par and is level 0 of its text.
		load("level 60\n" + level, 0);
		Game.mState = Game.GameStates.GAME_STATE_INGAME;
		grid.unlockGUI();
		grid.toggleEmitters();
		// The 40 ms are two 20 ms updates, so the beams have been traced before the state is read.
		host.waitMs(40);
		return Game.mState == Game.GameStates.GAME_STATE_WIN_LEVEL;
	}

	private static final String BEAM_RIGHT = "emitter 0 0 0 r\n";

	@Test
	public void mirror_reflectsOnItsFace_passesAlongItsEdge_stopsAtItsBack() throws IOException {
		// With orientation 3 the mirror turns the rightward beam down to the target at column 3,
		// row 5, and with 2 the beam passes along its edge to column 5; with 7 neither target is
		// lit.
		assertTrue(wins(BEAM_RIGHT + "mirror 3 0 3 -\ntarget 3 5 0 r\n"));
		assertFalse(wins(BEAM_RIGHT + "mirror 3 0 7 -\ntarget 3 5 0 r\n"));
		assertTrue(wins(BEAM_RIGHT + "mirror 3 0 2 -\ntarget 5 0 0 r\n"));
		assertFalse(wins(BEAM_RIGHT + "mirror 3 0 7 -\ntarget 5 0 0 r\n"));
	}

	@Test
	public void doubleMirrorReflectsOnBothFaces_splitterReflectsAndLetsThrough() throws IOException {
		assertTrue(wins(BEAM_RIGHT + "dmirror 3 0 7 -\ntarget 3 5 0 r\n"));
		// The splitter lights both targets at once, which a plain mirror cannot.
		assertTrue(wins(BEAM_RIGHT + "splitter 3 0 7 -\ntarget 3 5 0 r\ntarget 5 0 0 r\n"));
		assertFalse(wins(BEAM_RIGHT + "mirror 3 0 3 -\ntarget 3 5 0 r\ntarget 5 0 0 r\n"));
	}

	@Test
	public void prism_turnsRedLeftSendsGreenOnAndBlueRight() throws IOException {
		// A white beam from above at column 2 splits into red to column 4, green straight on and
		// blue to column 0; with the red and blue targets swapped the level is not won.
		assertTrue(wins("emitter 2 0 2 w\nprism 2 2 0 -\ntarget 4 4 0 r\ntarget 2 4 0 g\ntarget 0 4 0 b\n"));
		assertFalse(wins("emitter 2 0 2 w\nprism 2 2 0 -\ntarget 0 4 0 r\ntarget 2 4 0 g\ntarget 4 4 0 b\n"));
	}

	@Test
	public void mixerSendsTheSumItsWay_targetWantsExactlyItsColour() throws IOException {
		String beams = "emitter 0 2 0 r\nemitter 2 5 6 b\nmixer 2 2 0 -\n";
		// Red and blue through the mixer make p; a red target refuses the mix, and beams that meet
		// without a mixer do not light it either.
		assertTrue(wins(beams + "target 4 2 0 p\n"));
		assertFalse(wins(beams + "target 4 2 0 r\n"));
		assertFalse(wins("emitter 0 2 0 r\nemitter 4 5 6 b\ntarget 4 2 0 r\n"));
	}

	@Test
	public void forks_splitOnlyTheBeamsTheirShapeTakes() throws IOException {
		// the X-fork takes any beam
		assertTrue(wins("emitter 2 0 2 r\nxfork 2 2 5 -\ntarget 4 4 0 r\ntarget 0 4 0 r\n"));
		assertTrue(wins("emitter 0 2 0 r\nxfork 2 2 5 -\ntarget 4 0 0 r\ntarget 5 5 0 r\n"));
		// Y-forks and the T-fork base only through their stem
		String fromLeft = "emitter 0 2 0 r\n";
		assertTrue(wins(fromLeft + "yfork 2 2 0 -\ntarget 4 0 0 r\ntarget 4 4 0 r\n"));
		// Turned to orientation 2, the Y-fork no longer takes the beam in its stem.
		assertFalse(wins(fromLeft + "yfork 2 2 2 -\ntarget 4 0 0 r\ntarget 4 4 0 r\n"));
		assertTrue(wins(fromLeft + "yfork3 2 2 0 -\ntarget 4 0 0 r\ntarget 4 2 0 r\ntarget 4 4 0 r\n"));
		assertTrue(wins(fromLeft + "tforkbase 2 2 0 -\ntarget 2 0 0 r\ntarget 2 4 0 r\n"));
		assertFalse(wins(fromLeft + "tforkbase 2 2 6 -\ntarget 2 0 0 r\ntarget 2 4 0 r\n"));
		// T-fork sides: along the bar, on and out through the stem; nothing fed into the stem
		assertTrue(wins(fromLeft + "tforksides 2 2 6 -\ntarget 4 2 0 r\ntarget 2 4 0 r\n"));
		// A beam fed into the stem of the T-fork sides lights nothing.
		assertFalse(wins("emitter 2 0 2 r\ntforksides 2 2 6 -\ntarget 2 4 0 r\n"));
	}

	@Test
	public void oneWayPassesOnlyAlongItsArrow_blockerStops() throws IOException {
		assertTrue(wins(BEAM_RIGHT + "oneway 2 0 0 -\ntarget 5 0 0 r\n"));
		// The one-way turned to 4 stops the beam.
		assertFalse(wins(BEAM_RIGHT + "oneway 2 0 4 -\ntarget 5 0 0 r\n"));
		assertFalse(wins(BEAM_RIGHT + "blocker 2 0 0 -\ntarget 5 0 0 r\n"));
	}

	@Test
	public void bomb_raisesTheDangerAndThePenalty_untilNoBeamReachesIt() throws IOException {
		assertFalse(wins(BEAM_RIGHT + "bomb 3 0 0 -\ntarget 5 5 0 r\n"));
		assertTrue(game.mEnabledDangerAnim);
		// The penalty is at least 30000 - 2 × 250 = 29500 ms.
		assertTrue((Integer) Host.field(Game.class, "sPenaltyTime", null) >= 30000 - 2 * 250);

		// Orientation 6 sends the beam elsewhere, so nothing reaches the bomb and the danger
		// animation is off.
		assertFalse(wins("emitter 0 0 6 r\nbomb 3 0 0 -\ntarget 5 5 0 r\n"));
		assertFalse(game.mEnabledDangerAnim);
	}

	@Test
	public void bonuses_letTheBeamThrough_andCountOnceInTheScore() throws Exception {
		assertTrue(wins(BEAM_RIGHT + "points 2 0 0 -\ntime 3 0 0 -\ntarget 5 0 0 r\n"));
		int levelTime = (Integer) Host.field(Game.class, "sLevelTime", null);
		// The further 40 ms show that the bonuses are not added a second time.
		host.waitMs(40);
		Method score = Game.class.getDeclaredMethod("getScoreTotal");
		score.setAccessible(true);
		// For example, a level time of 12000 ms gives 1000 + 500 + (60000 - 2000) / 100 = 2080.
		int expected = 1000 + 500 + Math.max(0, 60000 - Math.max(0, levelTime - 10000)) / 100;
		assertEquals(expected, (int) (Integer) score.invoke(game));
	}

	@Test
	public void levelPack_givesParInMs_andAnEmptyGridPastItsEnd() throws IOException {
		// Number 1 is the second block: a par of 45 s is 45000 ms, and switch makes its emitters
		// toggleable.
		assertEquals(45000, load("level 30\nlevel 45 switch\n" + BEAM_RIGHT + "target 5 0 0 r\n", 1));
		assertTrue(grid.isToggleableEmittersLevel());
		// Number 3 is past the text's only block, so the par is 0 and the grid is left empty, and
		// an empty grid is never won.
		assertEquals(0, load("level 30\n" + BEAM_RIGHT + "target 5 0 0 r\n", 3));
		assertFalse(grid.isToggleableEmittersLevel());
		assertFalse(wins(""));
	}

	@Test
	public void switchLevel_firesOnlyOnTheSwitch_aFailedTryTurnsItOff() throws IOException {
		load("level 60 switch\n" + BEAM_RIGHT + "target 5 0 0 r\nbar mirror 3 - 1\n", 0);
		Game.mState = Game.GameStates.GAME_STATE_INGAME;
		host.waitMs(40);
		// On a switch level, being in play alone fires nothing, so the state stays 0.
		assertEquals(0, Game.mState);

		load("level 60 switch\n" + BEAM_RIGHT + "target 3 5 0 r\n", 0);
		grid.toggleSwitch();
		// A switch try that lights no target loses at once, and play resumes within 40 ms.
		assertEquals(Game.GameStates.GAME_STATE_LOSE_LEVEL, Game.mState);
		host.waitMs(40);
		assertEquals(0, Game.mState);

		load("level 60 switch\n" + BEAM_RIGHT + "target 5 0 0 r\n", 0);
		grid.toggleSwitch();
		assertEquals(Game.GameStates.GAME_STATE_WIN_LEVEL, Game.mState);
	}

	@Test
	public void touches_fixedItemsStay_occupiedCellsRefuseAPiece_lockedGridIgnoresAll() throws IOException {
		load("level 60\n" + BEAM_RIGHT + "target 3 5 0 r\nblocker 1 5 0 -\nbar mirror 3 - 1\n", 0);
		Game.mState = Game.GameStates.GAME_STATE_INGAME;
		grid.unlockGUI();
		grid.toggleEmitters();
		// the piece cannot go on the blocker, nor the emitter leave its cell
		place(0, 1, 5, 0);
		host.drag(cellX(0), cellY(0), cellX(0), cellY(2));
		grid.lockGUI();
		// With the grid locked, the tap on column 3, row 0 does nothing.
		host.tap(cellX(3), cellY(0));
		host.waitMs(40);
		assertEquals(0, Game.mState);
		// the piece chosen before still waits for a free cell
		grid.unlockGUI();
		// Once unlocked, the same tap places the bar's mirror, which sends the beam down to the
		// target and wins.
		host.tap(cellX(3), cellY(0));
		host.waitMs(40);
		assertEquals(Game.GameStates.GAME_STATE_WIN_LEVEL, Game.mState);
	}
}
