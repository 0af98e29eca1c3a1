/*
 * Posts the ongoing shortcut notification from ConfigerAcitivity whenever this receiver fires,
 * unless the "startup" setting is off.
 */
package cn.xg.quickuninstall;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Opens the file the settings screen uses by default (package name plus "_preferences"). A
		// missing "startup" key reads as true.
		SharedPreferences preferences = context.getSharedPreferences(context
				.getPackageName()
				+ "_preferences", Context.MODE_PRIVATE);
		if (preferences.getBoolean("startup", true)) {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Service.NOTIFICATION_SERVICE);
			ConfigerAcitivity.setNotification(context, nm);
		}
	}

}
