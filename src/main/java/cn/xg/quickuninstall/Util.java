/*
 * Holds the per-entry task menu shown from the grid, plus a package lookup helper.
 * getTaskMenuDialog builds a list dialog from R.array.menu_task_operation and maps the chosen
 * index to cancel, uninstall, launch or show system app details for the entry's package.
 */
package cn.xg.quickuninstall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

public class Util {
	/**
	 * Values equal list positions in menu_task_operation, so the array's entries must stay in this
	 * order.
	 */
	public static final int MENU_CANCEL = 0;
	public static final int MENU_UNINSTALL = MENU_CANCEL + 1;
	public static final int MENU_SWITCH = MENU_UNINSTALL + 1;
	public static final int MENU_DETAIL = MENU_SWITCH + 1;

	/**
	 * Returns null when the package is not installed. GET_ACTIVITIES fills its activities array.
	 */
	public static PackageInfo getPackageInfo(PackageManager pm, String pkgName) {
		PackageInfo ret = null;
		try {
			ret = pm.getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}


	public static Dialog getTaskMenuDialog(final Context ctx,
			final ResolveInfo info) {
		return new AlertDialog.Builder(ctx)
				.setTitle(R.string.operation)
				.setItems(R.array.menu_task_operation,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								// Targets the Settings app's details screen by explicit class
								// name. If it cannot start, the error is only logged.
								case MENU_DETAIL:
									try {
										Intent detailsIntent = new Intent();
										detailsIntent
												.setClassName(
														"com.android.settings",
														"com.android.settings.InstalledAppDetails");
										detailsIntent
												.putExtra(
														"com.android.settings.ApplicationPkgName",
														info.activityInfo.packageName);
										ctx.startActivity(detailsIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case MENU_SWITCH:
									try {
										Intent intent = new Intent();
										// Starts the entry's component directly. A receiver query
										// also fills activityInfo, but a widget receiver is not an
										// activity, so starting it fails and the warn toast shows.
										intent
												.setClassName(
														info.activityInfo.packageName,
														info.activityInfo.name);
										ctx.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(ctx,
												ctx.getString(R.string.warn), Toast.LENGTH_LONG)
												.show();
									}
									break;
								case MENU_UNINSTALL:
									// Builds a URI of the form package:<name>, which ACTION_DELETE
									// turns into the system uninstall prompt.
									Uri uri = Uri.fromParts("package",
											info.activityInfo.packageName,
											null);
									Intent it = new Intent(
											Intent.ACTION_DELETE, uri);

									try {
										ctx.startActivity(it);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case MENU_CANCEL:
									break;
								}
							}
						}).create();

	}
}
