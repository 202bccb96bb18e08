package phone;

import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: starts the game on the phone stand-in and carries out the steps given in the
 * property steps, separated by ';': "tap X,Y" (phone pixels, origin top left), "wait SECONDS",
 * "pause", "resume", "ok" and "cancel" (a shown dialog's buttons). After each step it prints what the
 * player would see, and what the billing stand-in was asked.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		System.out.println("start -> " + phone.status());
		int billed = 0;
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] words = step.trim().split("[ ,]+");
			switch (words[0]) {
			case "tap":
				phone.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "wait":
				phone.await(Float.parseFloat(words[1]));
				break;
			case "pause":
				phone.pause();
				break;
			case "resume":
				phone.resume();
				break;
			case "ok":
				phone.answer(DialogInterface.BUTTON_POSITIVE);
				break;
			case "cancel":
				phone.answer(DialogInterface.BUTTON_NEGATIVE);
				break;
			case "":
				continue;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			List<ShadowLog.LogItem> asked = ShadowLog.getLogsForTag("GameInterface");
			for (; billed < asked.size(); billed++) {
				System.out.println("  billing: " + asked.get(billed).msg);
			}
			System.out.println(step.trim() + " -> " + phone.status());
		}
		phone.stop();
	}
}
