/*
 * Builds Main against a package manager seeded with two launcher apps and one widget receiver,
 * then checks the app grid, the per-app task menu and the options menu. start() waits for the
 * background scan to fill the grid; apps are sorted by label and widgets are appended afterwards.
 * tap() clicks a cell and returns the dialog it opens, whose items are addressed by Util's MENU_
 * indices. await() is shared with CheckUpdateTest for work that finishes on other threads.
 */
package cn.xg.quickuninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.util.Linkify;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** App grid, task menu and options menu; start() runs the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private ActivityController<Main> controller;
	private Main main;
	private GridView grid;

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
		// results posted from background threads are delivered; the final assert fails if the
		// condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static ResolveInfo entry(String pkg, String label) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		// The activity name is pkg.Start, which the switch test expects as the started component.
		info.activityInfo.name = pkg + ".Start";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	private String label(int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}

	@Before
	public void start() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Beta is registered before Alpha so that the grid's order proves sorting by label.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, entry("org.beta", "Beta"));
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, entry("org.alpha", "Alpha"));
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent("android.appwidget.action.APPWIDGET_UPDATE"), entry("org.clock", "Clock widget"));
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		grid = main.findViewById(R.id.myGrid);
		// Three cells, the two seeded apps plus one labelled Quick Uninstall; the widget is not in
		// the grid yet.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
	}

	@Test
	public void gridListsAppsByLabelThenWidgetsAndRescansOnResume() throws Exception {
		assertEquals("Alpha", label(0));
		assertEquals("Beta", label(1));
		assertEquals("Quick Uninstall", label(2));
		TextView cell = (TextView) grid.getAdapter().getView(0, null, grid);
		assertEquals(48, cell.getCompoundDrawables()[1].getBounds().width());
		assertEquals(48, cell.getCompoundDrawables()[1].getBounds().height());
		assertNotNull(grid.getLayoutAnimation());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Main posts the ongoing notification on start, under the same id ConfigerTest uses.
		assertNotNull(shadowOf(nm).getNotification(R.drawable.icon));

		await(() -> {
			// The widget appears only after main-looper time advances; each poll moves it two
			// seconds until Clock widget is appended as the fourth cell.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			return grid.getAdapter().getCount() == 4;
		});
		assertEquals("Clock widget", label(3));

		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), entry("org.gamma", "Gamma"));
		// Called directly, so that nothing runs the main looper before the check below.
		main.onResume();
		// Joining the scan thread, read by reflection, guarantees the rescan finished; the
		// unchanged cell afterwards shows its result is applied only when the main looper runs.
		Field load = Main.class.getDeclaredField("thread");
		load.setAccessible(true);
		((Thread) load.get(main)).join();
		assertEquals("Quick Uninstall", label(2));
		// The rescan replaces the list rather than adding to it: four cells again, Gamma sorted
		// third and the widget not yet back.
		await(() -> grid.getAdapter().getCount() == 4 && "Gamma".equals(label(2)));
	}

	private ShadowAlertDialog tap(int position) {
		grid.performItemClick(null, position, position);
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void taskMenuUninstallsSwitchesAndShowsDetails() {
		ShadowAlertDialog menu = tap(0);
		assertEquals(main.getString(R.string.operation), menu.getTitle());
		assertEquals(4, menu.getItems().length);
		menu.clickOnItem(Util.MENU_UNINSTALL);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		// Uninstall hands the package URI to the system uninstaller through ACTION_DELETE.
		assertEquals("package:org.alpha", started.getDataString());

		tap(0).clickOnItem(Util.MENU_SWITCH);
		assertEquals("org.alpha.Start", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		tap(0).clickOnItem(Util.MENU_DETAIL);
		started = shadowOf(main).getNextStartedActivity();
		// Details opens the Settings app-details screen, passing the package name as an extra.
		assertEquals("com.android.settings.InstalledAppDetails", started.getComponent().getClassName());
		assertEquals("org.alpha", started.getStringExtra("com.android.settings.ApplicationPkgName"));

		tap(0).clickOnItem(Util.MENU_CANCEL);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void switchToMissingActivityWarnsAndMissingDetailsIsCaught() {
		// checkActivities(true) makes starting an unresolvable activity throw, so Beta's
		// unregistered Start activity cannot be launched.
		shadowOf(main.getApplication()).checkActivities(true);
		tap(1).clickOnItem(Util.MENU_SWITCH);
		// Switch survives the failure and shows the warn toast; details also survives, leaving
		// nothing started.
		assertEquals(main.getString(R.string.warn), ShadowToast.getTextOfLatestToast());
		tap(1).clickOnItem(Util.MENU_DETAIL);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void optionsMenuOpensSettingsAboutAndUpdateCheck() {
		// Options items are addressed by id: 1 settings, 2 about, 3 update check.
		shadowOf(main).clickMenuItem(1);
		assertEquals(ConfigerAcitivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(2);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.about), shadowOf(about).getTitle());
		TextView text = (TextView) shadowOf(about).getView();
		assertEquals(main.getString(R.string.mesaage), text.getText().toString());
		assertEquals(Linkify.ALL, text.getAutoLinkMask());

		shadowOf(main).clickMenuItem(3);
		// The update check shows a starting dialog and hands the work to CheckUpdateService.
		assertEquals(main.getString(R.string.check_update_start),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(CheckUpdateService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
	}
}
