/*
 * Shows every launcher activity, then every widget provider, as icon tiles in a grid, and opens a
 * task menu for the tapped entry. Loading runs on LoadThread, which hands results to the
 * main-thread handler. Message 0 installs the sorted app list; message 1, sent two seconds later,
 * appends the widget receivers, clears thread and hides the spinner. Because thread is non-null
 * during a load, onResume starts a fresh load only after the previous one finished, which
 * refreshes the grid on return from an uninstall. The options menu leads to settings, an about
 * dialog and the update check.
 */
package cn.xg.quickuninstall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.admogo.AdMogoManager;

import java.util.Collections;
import java.util.List;

public class Main extends Activity implements AdapterView.OnItemClickListener {
	private Intent mainIntent;
	private Intent widgetIntent;
	/**
	 * Filled on the worker thread and read by message 1.
	 */
	private List<ResolveInfo> mWidgets;
	private List<ResolveInfo> mApps;
	private GridView mGrid;
	private AppsAdapter adapter;
	private PackageManager pm;
	/**
	 * Non-null while a load runs; message 1 sets it back to null.
	 */
	private Thread thread;
	private SharedPreferences preferences;
	private LayoutAnimationController controller;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);// 设置进度条
		mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Apps with home-screen widgets declare receivers for this action, so the query lists
		// widget providers.
		widgetIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
		pm = getPackageManager();
		thread = new LoadThread();
		thread.start();
		setContentView(R.layout.grid_1);
		mGrid = findViewById(R.id.myGrid);
		mGrid.setOnItemClickListener(this);
		preferences = getSharedPreferences(getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
		// A missing key counts as on.
		if (preferences.getBoolean("notify", true)) {
			NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
			ConfigerAcitivity.setNotification(this, nm);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean showAnimation = preferences.getBoolean("show_animation", true);
		// The animation controller is loaded once per activity and reused on later resumes.
		if (showAnimation && controller == null) {
			controller = AnimationUtils.loadLayoutAnimation(this,
					R.anim.layout_wave_scale);
			mGrid.setLayoutAnimation(controller);
		}
		setProgressBarIndeterminateVisibility(true);
		// Skips reloading while the load begun in onCreate is still running.
		if (thread == null) {
			thread = new LoadThread();
			thread.start();
		}

	}

	class LoadThread extends Thread {
		@Override
		public void run() {
			// Built apart and handed over in message 0, so the adapter's list changes only on the
			// main thread, together with its notification.
			List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
			// Sorted by displayed label before widgets are added, so widget entries follow all
			// apps unsorted.
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
			handler.obtainMessage(0, apps).sendToTarget();
			mWidgets = pm.queryBroadcastReceivers(widgetIntent,
					PackageManager.GET_INTENT_FILTERS);
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * Created on the main thread during construction, so messages are handled there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mApps = (List<ResolveInfo>) msg.obj;
				// The first load creates and attaches the adapter; later loads only notify the
				// existing one.
				if (adapter == null) {
					adapter = new AppsAdapter();
					mGrid.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				mApps.addAll(mWidgets);
				adapter.notifyDataSetChanged();
				// Ends the load, so the next onResume reloads.
				thread = null;
				setProgressBarIndeterminateVisibility(false);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mApps, the same list the adapter shows.
		Util.getTaskMenuDialog(this, mApps.get(position)).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 3 are matched in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.setting).setIcon(
				R.drawable.ic_menu_preferences);
		menu.add(0, 2, 0, R.string.about).setIcon(
				R.drawable.ic_menu_info_details);
		menu.add(0, 3, 0, R.string.check_update).setIcon(R.drawable.update);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(this, ConfigerAcitivity.class);
			startActivity(intent);
			break;
		case 2:
			TextView textView = new TextView(Main.this);
			textView.setText(R.string.mesaage);
			textView.setAutoLinkMask(Linkify.ALL);
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			new AlertDialog.Builder(Main.this).setTitle(R.string.about).setView(
					textView).setPositiveButton(R.string.confirm,null).create().show();
			break;
		case 3:
			new AlertDialog.Builder(Main.this).setTitle(R.string.check_update)
					.setMessage(getString(R.string.check_update_start))
					.setPositiveButton(R.string.confirm,null).create().show();
			// The service reports back only through a notification; this dialog only says that a
			// check began.
			startService(new Intent(this, CheckUpdateService.class));

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	public class AppsAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public AppsAdapter() {
			inflater = LayoutInflater.from(Main.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t;
			// Reuses recycled tiles. R.layout.application_boxed must have a TextView as its root
			// for these casts.
			if (convertView == null) {
				t = (TextView) inflater.inflate(R.layout.application_boxed,
						parent, false);
			} else {
				t = (TextView) convertView;
			}
			ResolveInfo info = mApps.get(position);
			t.setText(info.loadLabel(pm));
			Drawable drawable = info.loadIcon(pm);
			// The icon is set to 48 by 48 pixels and drawn above the label.
			drawable.setBounds(0, 0, 48, 48);
			t.setCompoundDrawables(null, drawable, null, null);
			return t;
		}

		@Override
		public final int getCount() {
			return mApps.size();
		}

		@Override
		public final Object getItem(int position) {
			return mApps.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}
	}

	@Override
	protected void onDestroy() {
		AdMogoManager.clear();
		super.onDestroy();

	}
}
