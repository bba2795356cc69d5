/*
 * Checks for a newer app release and offers it for download. update fetches the latest release
 * through UpdateFeed on a background thread. Back on the main thread it compares the release's
 * versionCode with the installed package's. A higher code opens showUpdateDialog; otherwise only a
 * manual check shows a toast. The dialog's download button hands the release url to whichever app
 * handles ACTION_VIEW.
 */
package com.evsaria.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import update.feed.UpdateFeed;

/**
 * 检查更新：有新版本时弹框提供下载。
 */
public class Check_Self {
	private Context context;

	public Check_Self(Context context) {
		this.context = context;
	}

	/**
	 * @param isForce  no caller sets it, and it is not read
	 * @param isManual true when the user asked for the check: then "already the newest version"
	 *                 is shown too; the automatic check stays silent when there is nothing new
	 * @param cls      the calling screen's class; not read
	 */
	public void update(boolean isForce, final boolean isManual, Class<?> cls) {
		// AsyncTask keeps the feed read off the main thread, and onPostExecute runs back on the
		// main thread, where the dialog and the toast must be shown.
		new AsyncTask<Void, Void, UpdateFeed.Release>() {
			@Override
			protected UpdateFeed.Release doInBackground(Void... params) {
				return UpdateFeed.latest();
			}

			@Override
			protected void onPostExecute(UpdateFeed.Release release) {
				// If the package lookup fails, versionCode stays 0 and versionName stays empty, so
				// any release with a positive code is offered.
				int versionCode = 0;
				String versionName = "";
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0);
					versionCode = info.versionCode;
					versionName = info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// A null release is treated like no update. Example: installed code 12 and release
				// 13 opens the dialog; a release of 12 or lower only toasts when isManual is set.
				if (release != null && release.versionCode > versionCode) {
					showUpdateDialog(release, versionName);
				} else if (isManual) {
					Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private void showUpdateDialog(final UpdateFeed.Release release, String versionName) {
		// Example: installed 1.2, release 1.3 with the note "fixes" gives three lines: current
		// version, newest version, then the note; a null or empty note adds no line.
		String msg = "当前版本：" + versionName + "\n最新版本：" + release.versionName;
		if (release.note != null && !release.note.equals("")) {
			msg += "\n" + release.note;
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle("发现新版本");
		ab.setMessage(msg);
		ab.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(release.url)));
			}
		});
		ab.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Declining only closes the dialog, so the next check offers the same release
				// again.
				dialog.cancel();
			}
		});
		ab.create().show();
	}
}
