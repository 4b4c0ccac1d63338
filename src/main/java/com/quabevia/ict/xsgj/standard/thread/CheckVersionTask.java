package com.quabevia.ict.xsgj.standard.thread;

import java.io.File;
import java.util.Map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.activity.pubApplication;
import com.quabevia.ict.xsgj.standard.util.UpdataVersion;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;

/**
 * Asks the server for the newest client of the user's company; when it is newer than this one,
 * offers it, downloads it and hands it to the installer.
 */
public class CheckVersionTask implements Runnable {
	private final Activity activity;

	public CheckVersionTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String local = UpdataVersion.getVersionName(activity);
			final Map<String, String> server = UpdataVersion
					.getServerVersion(((pubApplication) activity.getApplication()).getCompanyid());
			if (server != null && isNewer(server.get("versionCode"), local)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						offer(server.get("versionCode"), server.get("downloadUrl"));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Whether the dotted version a is newer than b, part by part ("1.10" after "1.9"). */
	static boolean isNewer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return m > n;
			}
		}
		return false;
	}

	private void offer(String version, final String url) {
		final CustomAlertDialog ask = new CustomAlertDialog(activity);
		ask.setTitle("版本更新");
		ask.setMessage("发现新版本" + version + ",是否下载更新?");
		ask.setOnPositiveButton("更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ask.dismiss();
				download(url);
			}
		});
		ask.setOnNegativeButton("以后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ask.dismiss();
			}
		});
		ask.show();
	}

	private void download(final String url) {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					file = UpdataVersion.getFileFromServer(url, pd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final File apk = file;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (apk == null) {
							Toast.makeText(activity, "下载新版本失败", Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
