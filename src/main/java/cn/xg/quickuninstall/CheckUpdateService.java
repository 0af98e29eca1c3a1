/*
 * Checks a remote properties file for a newer build and reports the outcome as a notification.
 * Each start spawns at most one worker thread, guarded by the shared isRunning flag, so repeated
 * starts during a check are ignored. The thread fetches the file through doRequest and
 * getProperties, compares its versionCode with the installed one, and posts one of three messages
 * through setNotification. It then clears the flag and stops the service. Tapping the notification
 * opens CheckUpdateActivity with the message text.
 */
package cn.xg.quickuninstall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class CheckUpdateService extends Service implements Runnable {
	private static final String VERSION_CODE = "versionCode";
	private static final String VERSION_NAME = "versionName";
	private static final String DOWNLOAD_URL = "downloadUrl";
	/**
	 * Lock for isRunning; static so the guard covers every instance and the worker thread.
	 */
	private static Object slock = new Object();
	private static boolean isRunning = false;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		synchronized (slock) {
			if (!isRunning) {
				isRunning = true;
				new Thread(this).start();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		Properties properties = getProperties(getString(R.string.check_update_url));
		if (properties != null) {
			String versionCode = properties.getProperty(VERSION_CODE), versionName = properties
					.getProperty(VERSION_NAME), downloadUrl = properties
					.getProperty(DOWNLOAD_URL);
			// A file lacking versionCode or versionName gets the same message as a failed
			// download.
			if (versionCode != null && versionName != null) {
				PackageInfo pinfo = null;
				try {
					pinfo = getPackageManager().getPackageInfo(getPackageName(),
							0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Plain string comparison, so any difference counts as a new version: remote "6"
				// against installed 5 reports an update, while "5" against 5 gives the no-update
				// message.
				if (!versionCode.equals(String.valueOf(pinfo.versionCode))) {
					setNotification(this, getString(R.string.app_name)
							+ getString(R.string.has_new_version), String.format(
							getString(R.string.update_message), versionName,
							downloadUrl));
				} else {
					setNotification(this, getString(R.string.app_name),
							getString(R.string.no_version));
				}
			} else {
				setNotification(this, getString(R.string.app_name),
						getString(R.string.update_wrong));
			}
		} else {
			setNotification(this, getString(R.string.app_name),
					getString(R.string.update_wrong));

		}
		// Cleared before stopSelf so a later start can launch a new check.
		synchronized (slock) {
			isRunning = false;
		}
		stopSelf();
	}

	public static void setNotification(Context context, String title,
			String message) {
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so a tap always
		// shows the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context,CheckUpdateActivity.class).putExtra(CheckUpdateActivity.EXTRA_MESSAGE,
						message), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notif = new Notification(R.drawable.icon, message, System
				.currentTimeMillis());
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		notif.setLatestEventInfo(context, title, message, contentIntent);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Service.NOTIFICATION_SERVICE);
		// Id R.string.app_name keeps this apart from the ongoing notification posted under
		// R.drawable.icon, while each new result replaces the previous one.
		nm.notify(R.string.app_name, notif);
	}

	public static String getTxtFile(String urlString) {
		BufferedReader reader = null;
		try {
			InputStream is = doRequest(urlString);
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String tempString = null;
			// readLine drops line endings and nothing is put between lines, so "a\nb" comes back
			// as "ab". Null is returned on any IOException.
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static Properties getProperties(String urlString) {
		Properties properties = null;
		InputStream is = null;
		try {
			is = doRequest(urlString);
			properties = new Properties();
			properties.load(is);
		} catch (IOException e) {
			e.printStackTrace();
			// Drops a partly loaded object so callers see only null on failure.
			properties = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	/**
	 * Both timeouts are 10000 ms. The caller owns the returned stream and must close it.
	 */
	public static InputStream doRequest(String urlString) throws IOException {
		URL url = new URL(urlString);
		URLConnection uc = url.openConnection();
		uc.setConnectTimeout(10000);
		uc.setReadTimeout(10000);
		return uc.getInputStream();
	}
}
