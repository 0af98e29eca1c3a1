/*
 * Settings screen built from R.xml.configer that also acts as the launcher's shortcut picker and
 * owns the ongoing notification. Launched with ACTION_CREATE_SHORTCUT, it returns an
 * install-shortcut intent pointing at Main and closes. Otherwise, clicking the "notify" checkbox
 * posts or cancels the notification, and clicking "short_cut" broadcasts a shortcut request to the
 * launcher. setNotification is static so BootReceiver and Main post the same notification.
 */
package cn.xg.quickuninstall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class ConfigerAcitivity extends PreferenceActivity {
	private final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getAction();
		// On this path the launcher reads the shortcut's name, icon and target from the result
		// intent, and no broadcast is sent.
		if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
			// 创建快捷方式的Intent
			Intent shortcutIntent = new Intent(this, Main.class);
			Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.icon);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					shortcutIntent);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			setResult(Activity.RESULT_OK, addShortcutIntent);
			finish();
		}
		addPreferencesFromResource(R.xml.configer);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String pkey = preference.getKey();
		if ("startup".equals(pkey)) {

		} else if ("notify".equals(pkey)) {
			CheckBoxPreference cbp = (CheckBoxPreference) preference;
			NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
			// isChecked gives the state after the click. Both branches use id R.drawable.icon, so
			// cancel removes exactly what setNotification posted.
			if (cbp.isChecked()) {
				setNotification(this, nm);
			} else {
				nm.cancel(R.drawable.icon);
			}
		} else if ("short_cut".equals(pkey)) {
			// 创建快捷方式的Intent
			Intent shortcutIntent = new Intent(this, Main.class);
			Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.icon);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					shortcutIntent);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			// Here the launcher is asked directly by broadcast, since the screen was not started
			// for a result.
			sendBroadcast(addShortcutIntent);
		} else if ("show_system".equals(pkey)) {

		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public static void setNotification(Context context, NotificationManager nm) {
		String title = context.getString(R.string.app_name), message = context
				.getString(R.string.notify_msg);
		// Tapping the notification opens Main.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, Main.class), 0);
		Notification notif = new Notification(R.drawable.icon, null, System
				.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps it from being cleared along with other notifications. The null
		// ticker means no text scrolls in the status bar when it is posted.
		notif.flags = Notification.FLAG_ONGOING_EVENT;
		notif.setLatestEventInfo(context, title, message, contentIntent);
		nm.notify(R.drawable.icon, notif);
	}
}
