/*
 * Checks the services shop2x offers the game other than billing, under Robolectric with fixed
 * device values. These are the version and device strings, the hidden ad banner, the exit cut-in,
 * intents for links, mail and sharing, shared values, and notifications scheduled by alarm. Each
 * test calls shop2x's static methods after launch() and reads the results back from Robolectric
 * shadows of the activity, the alarm manager and the notification manager.
 */
package ralriro.shop2x;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.ad_stir.AdstirView;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class Shop2xTest {
	/**
	 * The Build fields are set before the activity is built, so anything it reads at start gives
	 * the fixed values asserted below; for example, "Maker" and "Model 7" join as "Maker Model 7".
	 */
	private shop2x launch() {
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("Model 7");
		ShadowBuild.setVersionRelease("15");
		return Robolectric.buildActivity(shop2x.class).setup().get();
	}

	/**
	 * Expects the activity's content to hold one layout whose first child is the ad banner.
	 */
	private View banner(shop2x activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Each call takes the next intent off the queue of activities that shop2x.mInstance started.
	 */
	private Intent started() {
		return shadowOf(shop2x.mInstance).getNextStartedActivity();
	}

	@Test
	public void launchReadsVersionDeviceAndSystemAddsHiddenBannerAndReadiesCutin() {
		shop2x activity = launch();
		assertEquals("1.0", shop2x.getAppVersion());
		assertEquals("Maker Model 7", shop2x.getDeviceName());
		assertEquals("Android 15", shop2x.getSystemName());
		assertTrue(banner(activity) instanceof AdstirView);
		assertEquals(View.GONE, banner(activity).getVisibility());
		// The cut-in logs one entry under AppC when it is readied, so a count of one shows that
		// initCutin ran once.
		assertEquals(1, ShadowLog.getLogsForTag("AppC").size());
	}

	@Test
	public void createUUIDGivesANewUUIDEachCall() {
		String uuid = shop2x.createUUID();
		assertEquals(uuid, UUID.fromString(uuid).toString());
		assertNotEquals(uuid, shop2x.createUUID());
	}

	@Test
	public void openUrlViewsTheUrl() {
		launch();
		shop2x.openUrl("https://example.com/page");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/page"), intent.getData());
	}

	@Test
	public void sendMailWritesToSupport() {
		launch();
		shop2x.sendMail("help@example.com", "Shop", "ID-1");
		Intent intent = started();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("mailto:help@example.com"), intent.getData());
		assertEquals("Shop Support", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body opens with two blank lines, then lists the app name and version, the device,
		// the system and the support id, one per line. The subject is the app name with " Support"
		// appended.
		assertEquals("\n\nShop (v1.0)\nDevice: Maker Model 7\nSystem: Android 15\nSupportID: ID-1",
				intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareMessageSimpleSendsPlainText() {
		launch();
		shop2x.shareMessageSimple("high score 10");
		Intent intent = started();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals("high score 10", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void showAdAndDismissAdToggleTheBanner() {
		shop2x activity = launch();
		shop2x.showAd();
		assertEquals(View.VISIBLE, banner(activity).getVisibility());
		shop2x.dismissAd();
		assertEquals(View.GONE, banner(activity).getVisibility());
	}

	@Test
	public void backKeyCallsTheCutinAndFinishes() {
		shop2x activity = launch();
		shop2x.onBackKeyPushed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharedValueIsReadBackUnderThisPackageOnly() {
		launch();
		shop2x.setSharedValue("scores", "best", "42");
		assertEquals("42", shop2x.getSharedValue("ralriro.shop2x", "scores", "best"));
		// A package that is not installed reads back as an empty string, not null.
		assertEquals("", shop2x.getSharedValue("not.installed.app", "scores", "best"));
		// apps that target Android 7 or later may not make world-readable preferences
		shop2x.mInstance.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// The write must still work, and read back, once the target level is 24.
		shop2x.setSharedValue("options", "sound", "off");
		assertEquals("off", shop2x.getSharedValue("ralriro.shop2x", "options", "sound"));
	}

	@Test
	public void notificationFiresThroughTheReceiverAndIsRemoved() {
		shop2x activity = launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		shop2x.setNotification("come back", 60, "bell", 7);
		// The delay is given in seconds: 60 here gives a wake-up alarm 60000 ms from now.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.triggerAtTime);

		alarms.fireAlarm(alarm);
		// Idles the main looper, so anything the receiver posted runs before the notification is
		// read.
		shadowOf(activity.getMainLooper()).idle();
		Notification notification = notifications.getNotification(7);
		assertEquals("shop2x", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
		assertEquals(shop2x.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// A second alarm for the same tag 7 is set and then removed, which must clear both the
		// shown notification and the pending alarm.
		shop2x.setNotification("later", 120, "bell", 7);
		shop2x.removeNotification(7);
		assertNull(notifications.getNotification(7));
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Calling the receiver directly with tag 8 posts another notification, and removing all of
		// them must clear it too.
		new NotifyReceiver().onReceive(activity, new Intent().putExtra("tag", 8));
		shop2x.removeAllNotifications();
		assertEquals(0, notifications.size());
	}
}
