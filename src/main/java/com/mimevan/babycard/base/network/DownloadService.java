/*
 * Downloads the file named by the "url" extra into the cache directory, then opens the system
 * package installer on it. IntentService runs onHandleIntent on a worker thread, one intent at a
 * time. One notification, id 0, is reused throughout: showProgress redraws it as the percentage
 * changes, success cancels it, and failure turns it into an error notice. The manager and builder
 * fields are set at the start of each intent, before showProgress can use them.
 */
package com.mimevan.babycard.base.network;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.mimevan.babycard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);

		String title = getString(getApplicationInfo().labelRes);
		int icon = getApplicationInfo().icon;
		notificationBuilder.setContentTitle(title).setSmallIcon(icon);

		String url = intent.getStringExtra("url");

		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			// 连接超时为10秒
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// The package is saved byte for byte, so it is asked for unencoded.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			long lenghtOfFile = conn.getContentLength();
			is = conn.getInputStream();

			File dir = StorageUtils.getCacheDirectory(this);
			// The name is the text after the last slash, e.g. ".../dl/app.apk" gives "app.apk"; an
			// existing file of that name is overwritten.
			String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			File file = new File(dir, fileName);
			fos = new FileOutputStream(file);
			int cacheLength = 10 * 1024;

			long total = 0;
			int oldProgress = 0;
			int len = 0;
			byte[] buf = new byte[cacheLength];
			while ((len = is.read(buf)) != -1) {
				total += len;
				fos.write(buf, 0, len);
				// Without a content length (-1) no progress can be told.
				int progress = lenghtOfFile > 0 ? (int)(total * 100 / lenghtOfFile) : 0;
				// Posts only when the whole percent changes: for 10,000,000 bytes the first nine
				// 10,240-byte chunks all give 0 and post nothing, and the tenth gives 1.
				if (progress != oldProgress) {
					showProgress(progress);
				}
				oldProgress = progress;
			}

			installApk(file);

			notificationManager.cancel(0);
		} catch (Exception e) {
			Log.e("DownloadService", "download apk file error", e);
			// The progress notification becomes the failure notice.
			notificationBuilder.setContentText(getString(R.string.android_auto_update_download_failed))
					.setProgress(0, 0, false);
			notificationManager.notify(0, notificationBuilder.build());
		} finally {
			// Each stream closes in its own try, so one failing close does not skip the other.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void showProgress(int progress) {
		// Re-posting id 0 with a determinate 0 to 100 bar updates the existing notification in
		// place.
		notificationBuilder.setContentText(
				getString(R.string.android_auto_update_download_progress,
						progress)).setProgress(100, progress, false);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.setContentIntent(contentIntent);
		notificationManager.notify(0, notificationBuilder.build());
	}

	private void installApk(File file) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		try {
			// chmod 644 lets other processes read the file, as the installer runs outside this
			// app; a failure to launch the command is ignored.
			ProcessBuilder builder = new ProcessBuilder(new String[] { "chmod",
					"644", file.toString() });
			builder.start();
		} catch (IOException ioe) {
		}
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because the activity is started from a service.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

}
