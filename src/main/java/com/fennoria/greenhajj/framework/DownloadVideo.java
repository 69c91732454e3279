/*
 * Downloads a video to a local path in the background, resuming a partial file with an HTTP Range
 * header, then opens PlayVideo on that path. A first connection carries the Range request and
 * supplies the body, while a second connection without Range is used only for the file's full
 * length. That length sets the dialog maximum and decides whether anything is left to fetch. The
 * dialog's negative button disconnects the first connection.
 */
package com.fennoria.greenhajj.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fennoria.greenhajj.PlayVideo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadVideo extends AsyncTask<String, Integer, Boolean> {
	private static final String TAG="Download Video";
	private Context mContext;
	private ProgressDialog pDialog;
	private String filepath;
	/**
	 * Full size of the remote file, taken from the second connection.
	 */
	int file_length;
	HttpURLConnection connection;
	HttpURLConnection c2;
	private String destinadir;
	
	public DownloadVideo(Context context,String filedest) {
		super();
		mContext=context;
		filepath=filedest;
	}

	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(mContext);
		String title="Wait a minute";
		String message="Downloading Video Clip!";
		pDialog.setTitle(title);
		pDialog.setMessage(message);
		pDialog.setIcon(android.R.drawable.ic_menu_save);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Batalkan", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	// The connection is null until doInBackground opens it.
		    	if(connection!=null)
		        connection.disconnect();
		        dialog.dismiss();
		    }
		});
		pDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// True also when the file was already complete and nothing was read.
		if(result){
			Bundle b= new Bundle();
			b.putString(PlayVideo.URL_VIDEO, filepath);
			Intent intent= new Intent(mContext, PlayVideo.class);
			intent.putExtras(b);
			mContext.startActivity(intent);
		}
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	@SuppressWarnings("resource")
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			 int total = 0, count, kbytes;
			 String progress;
			 URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			
			// Ask for the body without compression
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setReadTimeout(10000);
			
			// checking to see if file exists and set the Range.
	        // starting the range from the size of the already file...
	        File file = new File(filepath);
	        // A 300,000-byte partial file sends "bytes=300000-", and total starts at 300,000.
	        if (file.exists()) {
	            total = (int) file.length();
	            connection.setRequestProperty("Range", "bytes=" + total + "-");
	        }  
			
			connection.setDoInput(true);
			connection.connect();
			
			// With a Range header this is the length of the remaining part, not of the whole file.
			int lenghtOfFile = connection.getContentLength();
			
			// Second request to learn the full size of the file
			c2 = (HttpURLConnection) url.openConnection();
			c2.setRequestMethod("GET");
			c2.setRequestProperty("Accept-Encoding", "identity");
			c2.setReadTimeout(10000);
			c2.connect();
			
			file_length= c2.getContentLength();
			c2.disconnect();
			pDialog.setMax(file_length);
			DecimalFormat kb_format=new DecimalFormat("#,### KB");
			String size_kb=kb_format.format(file_length/1024);
	         Log.d(TAG,"filepath : "+filepath);
	       
	        // The already downloaded file's size is used as the range
	        // to start from; those are the bytes already downloaded. Without a
	        // length the whole body is read.
	        if (total < file_length || lenghtOfFile == -1) {
	        	 InputStream input; // Get the input stream
	        	 if(lenghtOfFile!=-1)
	        	 {
	        	  input = new BufferedInputStream(connection.getInputStream(),1024);
	        	 }
	        	 else
	        		 input = new BufferedInputStream(url.openStream(), 8192);
	        	 FileOutputStream fos; // The output stream
	        	// Zero bytes on disk starts a new file; otherwise the new bytes are appended after
	        	// the partial file.
	        	if(total==0)
	        	 {
	        		 fos= new FileOutputStream(filepath);
	        	 }
	        	 else 
	        	 {
	        		 fos=new FileOutputStream(filepath, true);
	        	 }
	        	
	        	
	        	byte data[] = new byte[1024];
	            OutputStream output = new BufferedOutputStream(fos, 1024); // we are using file output stream instead of FileWriter as its binary file we are dealing so , we need outputstream
	          
	            
	            
	            // read returns -1 at end of stream, so a zero-byte read keeps the loop going.
	            while ((count = input.read(data)) >= 0) {
	                total+= count;
	                // 1,536,000 bytes with a full size of 5,000,000 shows "1,500 KB/4,882 KB".
	                kbytes=total/1024;
	                progress=kb_format.format(kbytes)+"/"+size_kb;
	                pDialog.setProgressNumberFormat(progress);
	                pDialog.setProgress(total);
	                // total counts from the start of the file, while lenghtOfFile covers only this
	                // response.
	                int value=total*100/lenghtOfFile;
					publishProgress(value);
	                output.write(data, 0, count);
	            }
	           
	            output.flush();
	            output.close();
	            input.close();

	        }
	        return true;
		} catch (Exception e) {
			// Any exception reports failure, so onPostExecute skips playback and just closes the
			// dialog.
			return false;
		} 
	}
}
