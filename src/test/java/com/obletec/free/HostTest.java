package com.obletec.free;

import static org.junit.Assert.assertTrue;

import com.obletec.free.game.MainApp;
import com.obletec.free.statemanager.AppState;
import com.obletec.free.statemanager.StateManager;
import com.obletec.free.states.MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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

	/** The menu's sub-screen being shown. */
	protected AppState menuScreen() {
		AppState menu = MainApp.getInstance().getStateManager().getActiveState();
		return ((StateManager) Host.field(MainMenu.class, "mSubStateManager", menu)).getActiveState();
	}

	protected void toMainMenu() {
		waitFor("MnuScrSplash", 8000);
		host.tap(160, 240);
		waitFor("MnuScrMain", 3000);
	}
}
