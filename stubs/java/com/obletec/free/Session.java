package com.obletec.free;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * STAND-IN: one session of the game driven from standard input, a command a line:
 * tap X Y, drag X1 Y1 X2 Y2, wait MS, back, yes, no (the dialog), pause, resume, quit.
 * After each it prints the screens shown, the texts drawn and the music.
 * Run by Launcher; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Session {

	@Test
	public void run() throws Exception {
		Host host = Host.start();
		print(host);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap":
				host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "drag":
				host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
				break;
			case "wait":
				host.waitMs(Integer.parseInt(w[1]));
				break;
			case "back":
				host.back();
				break;
			case "yes":
			case "no":
				host.answer(w[0].equals("yes"));
				break;
			case "pause":
				host.pause();
				break;
			case "resume":
				host.resume();
				break;
			case "quit":
				host.quit();
				return;
			default:
				System.out.println("? " + line);
				continue;
			}
			System.out.println("> " + line);
			print(host);
		}
		host.quit();
	}

	private static void print(Host host) {
		System.out.println("screen: " + host.screens());
		System.out.println("texts: " + String.join(" | ", host.takeTexts()));
		System.out.println("music: " + host.music());
		String link = host.takeLink();
		if (link != null) {
			System.out.println("link: " + link);
		}
	}
}
