package com.obletec.free;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * STAND-IN: starts the game under Robolectric outside the tests (mvn -q exec:exec@run); Session
 * reads the commands from standard input.
 */
public class Launcher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
