/*
 * Downloads a database file in the background into a temporary file in the cache directory,
 * showing a non-cancellable horizontal progress dialog. When the task ends, the download is
 * renamed over the app database and the ".old" copy is deleted. The ".old" copy is then renamed
 * back to the database name, which restores it when no download replaced it. The dialog created in
 * onPreExecute is updated from doInBackground and closed in onPostExecute.
 */
package com.fennoria.greenhajj.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadDBFile extends AsyncTask<String, Integer, File> {
	HttpURLConnection connection; 
	HttpURLConnection connection2;
	ProgressDialog dialog;
	Context mC;
	/**
	 * Expected size in bytes from the caller; it sets the dialog's maximum and the "of" figure in
	 * the progress text.
	 */
	long file_size;
	private static String DB_NAME = "greenhajj.sqlite";
	private static String DB_PATH;
	String message;
	String title;
	public DownloadDBFile(Context context,long filesize, String ttl, String msg) {
		mC=context;
		// Parent directory without a trailing separator, so each path below adds File.separator
		// itself.
		DB_PATH=context.getDatabasePath(DB_NAME).getParent();
		title=ttl;
		message=msg;
		file_size=filesize;
	}

	@Override
	protected void onPreExecute() {
		dialog= new ProgressDialog(mC);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIcon(android.R.drawable.ic_menu_save);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPostExecute(File result) {
		// SplashScreen moved the old database aside: it comes back unless the new one takes its place
		File oldfile = new File(DB_PATH + File.separator + DB_NAME + ".old");
		if (result != null && result.exists()) {
			// Download finished: move the temporary file over the app database
			try {
				String outFileName = DB_PATH + File.separator + DB_NAME;
				File newfile = new File(outFileName);
				// The ".old" copy is deleted only after the rename succeeds.
				if (result.renameTo(newfile)) {
					oldfile.delete();
					Toast.makeText(mC, "Update database Success!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// After a successful swap the ".old" file is gone, so this rename finds nothing to move.
		oldfile.renameTo(new File(DB_PATH + File.separator + DB_NAME));
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected File doInBackground(String... params) {
		InputStream input = null;
		OutputStream output = null;
		File outputFile = null;
		try {
			URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// Ask for the body without compression
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setReadTimeout(10000);
			connection.setDoInput(true);
			connection.connect();
			
			// Server-reported length, used only for the percentage.
			int lenghtOfFile = connection.getContentLength();
			
			DecimalFormat kb_format=new DecimalFormat("#,### KB");
			dialog.setMax((int)file_size);
			// The cast applies before the division: a file_size of 2,048,000 gives "2,000 KB".
			String size_kb=kb_format.format((int)file_size/1024);
			input = new BufferedInputStream(connection.getInputStream(), 1024);
			
			File outputDir = mC.getCacheDir();
			outputFile = File.createTempFile("db_", "sqlite", outputDir);
			
			output = new FileOutputStream(outputFile);
			
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			int kbytes;
			String progress;
			while ((count = input.read(data)) != -1) {
				total += count;
				kbytes=(int)total/1024;
				progress=kb_format.format(kbytes)+"/"+size_kb;
				dialog.setProgressNumberFormat(progress);
				dialog.setProgress((int)total);
				// Percentage of the server's length: 512,000 of 1,024,000 bytes gives 50.
				int value=(int)total*100/lenghtOfFile;
				publishProgress(value);
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			// Any failure yields null, so onPostExecute keeps the old database.
			return null;
		}
		return outputFile;
	}
}
