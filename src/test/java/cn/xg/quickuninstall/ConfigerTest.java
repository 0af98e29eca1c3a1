/*
 * Drives ConfigerAcitivity's preference list, its create-shortcut launch and the boot broadcast,
 * and checks the ongoing notification posted under the id R.drawable.icon and the shortcut intents
 * that point at Main. click() finds a preference row by key and clicks it as a user would, so the
 * preference's own click handling runs.
 */
package cn.xg.quickuninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, create shortcut and boot. */
@RunWith(RobolectricTestRunner.class)
public class ConfigerTest {
	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void click(ConfigerAcitivity screen, String key) {
		ListView list = screen.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are the Preference objects themselves, so rows are matched by key; a
			// missing key fails with the key as the message.
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void settingsToggleNotificationAndSendShortcut() {
		ConfigerAcitivity screen = Robolectric.buildActivity(ConfigerAcitivity.class).setup().get();
		for (String key : new String[] { "startup", "notify", "show_animation", "show_system", "short_cut" }) {
			assertNotNull(key, screen.findPreference(key));
		}
		click(screen, "notify");
		// After the second click the ongoing notification is present and the third click removes
		// it, so each click flips the setting.
		click(screen, "notify");
		Notification ongoing = shadowOf(nm).getNotification(R.drawable.icon);
		assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags & Notification.FLAG_ONGOING_EVENT);
		click(screen, "notify");
		assertNull(shadowOf(nm).getNotification(R.drawable.icon));

		click(screen, "short_cut");
		// Reads the first recorded broadcast, so no earlier step in this test may broadcast
		// anything.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
		Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Main.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void createShortcutReturnsMainAndCloses() {
		ConfigerAcitivity screen = Robolectric.buildActivity(ConfigerAcitivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		// An ACTION_CREATE_SHORTCUT launch answers with RESULT_OK and the Main intent, app name
		// and icon resource, then finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Main.class.getName(), target.getComponent().getClassName());
		assertEquals(app.getString(R.string.app_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(app.getResources().getResourceName(R.drawable.icon), icon.resourceName);
		assertTrue(screen.isFinishing());
	}

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the queued receiver on the main looper so its notification exists before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootPostsNotificationOnlyWhenStartupIsOn() {
		// No startup value is stored yet, so an unset startup preference posts the notification.
		boot();
		assertNotNull(shadowOf(nm).getNotification(R.drawable.icon));
		nm.cancelAll();
		// packageName_preferences is the default preferences file, and commit() writes
		// synchronously, so the next boot reads false.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("startup", false).commit();
		boot();
		assertNull(shadowOf(nm).getNotification(R.drawable.icon));
	}
}
