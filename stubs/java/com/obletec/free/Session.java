package com.obletec.free;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * STAND-IN: one session of the game driven from standard input, a command a line:
 * tap X Y, drag X1 Y1 X2 Y2, wait MS, back, yes, no (the dialog), pause, resume, quit.
 * After each it prints the screens shown, the texts drawn and the music. The app's data folder
 * is kept in target/appdata between runs. Run by Launcher; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Session {

	/** The app's data folder between runs, as a device keeps it; `mvn clean` is a fresh install. */
	private static final File SAVED = new File("target/appdata");

	@Test
	public void run() throws Exception {
		File data = RuntimeEnvironment.getApplication().getDataDir();
		copy(SAVED, data);
		Host host = Host.start();
		print(host);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		session: while ((line = in.readLine()) != null) {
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
				break session;
			default:
				System.out.println("? " + line);
				continue;
			}
			System.out.println("> " + line);
			print(host);
			copy(data, SAVED);
		}
		host.quit();
		copy(data, SAVED);
	}

	/** Copies the files under from into to, keeping their paths. */
	private static void copy(File from, File to) throws IOException {
		if (!from.exists()) {
			return;
		}
		Path root = from.toPath();
		try (Stream<Path> paths = Files.walk(root)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.toPath().resolve(root.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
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
