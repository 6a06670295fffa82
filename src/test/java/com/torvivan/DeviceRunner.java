package com.torvivan;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command's device (see README): runs the script of -Dscript=FILE against MainActivity and
 * writes one line per step to -Dsteps=FILE, away from the app's own output; a last line tells when the
 * app ended itself. Steps: tap X Y (design units), text N WORDS (the N-th shown field), wait MS,
 * back, press ok|yes|no (a button of the dialog on top), shot NAME (screenshots/NAME.png), code N (types the
 * last confirmation code of the server console target/server.log into the N-th field), # comment.
 * Excluded from the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class DeviceRunner {
	/**
	 * Set only in the finally below, so the shutdown hook reports an exit just when the JVM ends
	 * before the script has run out or failed.
	 */
	boolean done;

	@Test
	public void run() throws Exception {
		// Autoflush is on so every step line is already written if the app ends the JVM in the
		// middle of the script.
		PrintStream out = new PrintStream(new FileOutputStream(System.getProperty("steps", "target/device-steps.txt")), true);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (!done)
				out.println("[exit] the app ended itself");
		}));
		try {
			Device d = new Device();
			out.println("[start] " + d.state());
			for (String step : Files.readAllLines(Paths.get(System.getProperty("script", "script.txt")))) {
				// The limit of 3 keeps the rest of the line in w[2], so "text 2 hello all" types
				// "hello all". A blank line splits to a lone "" and falls to default.
				String[] w = step.trim().split("\\s+", 3);
				switch (w[0]) {
				case "tap":
					d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "text":
					d.text(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
					break;
				case "code":
					// Every match is read and the last one kept, so the newest code in the log is
					// typed. With no match the field gets an empty string.
					Matcher m = Pattern.compile("confirmation code .*: (\\d+)").matcher(Files.readString(Paths.get("target/server.log")));
					String code = "";
					while (m.find())
						code = m.group(1);
					d.text(Integer.parseInt(w[1]), code);
					break;
				case "wait":
					d.settle(Integer.parseInt(w[1]));
					break;
				case "back":
					d.back();
					break;
				case "press":
					d.press(w[1]);
					break;
				case "shot":
					d.shot("screenshots/" + w[1] + ".png");
					break;
				// Comments, blank lines and unknown words are skipped without a line in the steps
				// file.
				default:
					continue;
				}
				out.println("[" + step.trim() + "] " + d.state());
			}
		} finally {
			done = true; // an error or the script's end, not the app's own exit
		}
	}
}
