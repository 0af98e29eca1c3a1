/*
 * Runs the update check against a local HTTP server that answers every path with the current body
 * field, so each test picks the reply by setting body first. check() starts CheckUpdateService,
 * waits for it to stop itself and reads the notification posted under the id R.string.app_name.
 * Tests that stop the server set it to null, so stop() does not stop it twice and later checks
 * meet a refused connection.
 */
package cn.xg.quickuninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Update check, update result and the public calls, against a server on check_update_url. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
	private Application app;
	private String url;
	private HttpServer server;
	/**
	 * Volatile because the server's handler thread reads it while the test thread writes it.
	 */
	private volatile String body;

	@Before
	public void serve() throws Exception {
		app = RuntimeEnvironment.getApplication();
		url = app.getString(R.string.check_update_url);
		URI uri = URI.create(url);
		// Binds to the port in check_update_url, so that URL must name an explicit port;
		// URI.getPort() gives -1 otherwise and InetSocketAddress rejects it.
		server = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Starts the service as Main's menu does and returns the notification it posts. */
	private Notification check(String properties) throws InterruptedException {
		body = properties;
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears earlier notifications so a check that posts nothing cannot be mistaken for the
		// previous result.
		nm.cancelAll();
		CheckUpdateService service = Robolectric.buildService(CheckUpdateService.class).create()
				.startCommand(0, 1).get();
		MainTest.await(() -> shadowOf(service).isStoppedBySelf());
		return shadowOf(nm).getNotification(R.string.app_name);
	}

	private static String text(Notification notification) {
		return shadowOf(notification).getContentText().toString();
	}

	@Test
	public void checkReportsNewSameMissingAndFailed() throws InterruptedException {
		// The body is key=value lines; versionCode 7 yields the new-version title and a message
		// filled with versionName and downloadUrl.
		Notification result = check("versionCode=7\nversionName=7.1\ndownloadUrl=http://localhost/q.apk\n");
		assertEquals(app.getString(R.string.app_name) + app.getString(R.string.has_new_version),
				shadowOf(result).getContentTitle().toString());
		assertEquals(String.format(app.getString(R.string.update_message), "7.1", "http://localhost/q.apk"),
				text(result));
		assertEquals(app.getString(R.string.no_version), text(check("versionCode=1\nversionName=1.0\n")));
		// A body without versionCode and an unreachable server both report update_wrong.
		assertEquals(app.getString(R.string.update_wrong), text(check("versionName=1.0\n")));
		server.stop(0);
		server = null;
		assertEquals(app.getString(R.string.update_wrong), text(check("")));
	}

	@Test
	public void tappedNotificationShowsItsOwnMessageAndOkCloses() throws InterruptedException {
		check("versionCode=7\nversionName=7.1\n");
		// The first check posted a new-version notification, so this shows the second
		// notification's tap intent carries no_version rather than the earlier message.
		Notification second = check("versionCode=1\nversionName=1.0\n");
		Intent tapped = shadowOf(second.contentIntent).getSavedIntent();
		assertEquals(app.getString(R.string.no_version), tapped.getStringExtra(CheckUpdateActivity.EXTRA_MESSAGE));

		CheckUpdateActivity screen = Robolectric.buildActivity(CheckUpdateActivity.class, tapped).setup().get();
		ViewGroup root = (ViewGroup) shadowOf(screen).getContentView();
		TextView message = (TextView) root.getChildAt(0);
		assertEquals(app.getString(R.string.no_version), message.getText().toString());
		assertEquals(Linkify.ALL, message.getAutoLinkMask());
		((Button) root.getChildAt(1)).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void publicCallsReadUrlsAndPackages() {
		body = "a\nb\n";
		// getTxtFile joins the lines without their newlines, so a\nb\n reads back as ab; once the
		// server stops, it and getProperties both give null instead of throwing.
		assertEquals("ab", CheckUpdateService.getTxtFile(url));
		server.stop(0);
		server = null;
		assertNull(CheckUpdateService.getTxtFile(url));
		assertNull(CheckUpdateService.getProperties(url));
		// The app's own package lists at least three activities, while an unknown package gives
		// null.
		assertTrue(Util.getPackageInfo(app.getPackageManager(), app.getPackageName()).activities.length >= 3);
		assertNull(Util.getPackageInfo(app.getPackageManager(), "org.missing"));
	}
}
