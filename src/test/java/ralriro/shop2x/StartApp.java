/*
 * Asserts nothing, so the run fails only if building the activity throws. Unlike launch() in
 * Shop2xTest, it leaves the Build values at Robolectric's defaults, so the printed device and
 * system are those defaults.
 */
package ralriro.shop2x;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// starts shop2x as Android does and prints what the game reads at start (run by the README's
// start command, left out of the test run by its name)
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Robolectric.buildActivity(shop2x.class).setup();
		System.out.println("app version: " + shop2x.getAppVersion());
		System.out.println("device: " + shop2x.getDeviceName());
		System.out.println("system: " + shop2x.getSystemName());
	}
}
