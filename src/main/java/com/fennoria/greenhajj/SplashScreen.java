package com.fennoria.greenhajj;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fennoria.greenhajj.framework.DownloadDBFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SplashScreen extends Activity implements Animation.AnimationListener{
	   Handler mHandler;
	   private ViewGroup viewGroup;
	   ImageView splash;
	   int filesize;
	   Animation zoom_in, zoom_out;
	   private static String DB_PATH;
	   private static String DB_NAME = "/greenhajj.sqlite";
	   private static String REMOTE_DB_PATH= System.getProperty("greenhajj.update_url", "https://updates.example/db");		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		DB_PATH=getDatabasePath(DB_NAME.substring(1)).getParent();
		splash = (ImageView) findViewById(R.id.splashImg);
        viewGroup = (ViewGroup) findViewById(R.id.container);
        
        zoom_in = AnimationUtils.loadAnimation(this,R.anim.zoom_in);
        zoom_out = AnimationUtils.loadAnimation(this,R.anim.zoom_out);
        zoom_in.setAnimationListener(this);
        zoom_out.setAnimationListener(this);
        viewGroup.setAnimationCacheEnabled(true);
        mHandler = new Handler();        
        splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMain();				
			}
		});
        // When a download starts, no timed splash change is scheduled here. The screen then
        // advances through DownloadFile or a tap on the splash.
        if (CheckFile()==false)
        	mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeSplash();
				}
			}, 1000);
	}
	/**
	 * With no local file, the bundled asset is copied first. Then fetches JSON with "last_update"
	 * (yyyy-MM-dd HH:mm:ss) and "file_size". A local file older than the remote one is moved aside
	 * to greenhajj.sqlite.old and re-downloaded, and the method returns true. Any failure is logged
	 * and returns false.
	 */
	private boolean CheckFile() {
		String file_path=DB_PATH+DB_NAME;
		File localfile = new File(file_path);
		boolean hasil=false;
		try {
			if (!localfile.exists()) copyDatabase();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// This returns null or "" on failure. JSONObject then throws, and the catch below
			// handles it.
			String remote_string=getRemoteDateTimeString(REMOTE_DB_PATH);
			JSONObject jsonObj=new JSONObject(remote_string);
			String tanggal_jam=jsonObj.getString("last_update");
			filesize=jsonObj.getInt("file_size");
			Date dt_remote=sdf.parse(tanggal_jam);
			if (localfile.exists()) {
				long lastmod=localfile.lastModified();
				// Formatting and re-parsing drops milliseconds, so the comparison is to the whole
				// second. For example, local 10:00:00.900 against remote 10:00:00 is not before,
				// so there is no download.
				String slocal_mod=sdf.format(lastmod);
				Date dt_local=sdf.parse(slocal_mod);
				if (dt_local.before(dt_remote)) {
					localfile.renameTo(new File(file_path+".old"));
					DownloadFile(filesize);
					hasil=true;
				}
			}
		}
		catch(Exception ex) {
			Log.e("SALAH","salahe : "+ex.getMessage());
		}
		return hasil;
	}
	/**
	 * zoom_out ends into zoom_in, which calls loadMain. A separate loadMain is also posted after
	 * 2000 ms.
	 */
	private void changeSplash() {
        viewGroup.setAnimation(zoom_out);
        viewGroup.startAnimation(zoom_out);
        
        mHandler.postDelayed(new Runnable() {            
            @Override
            public void run() { 
            	loadMain();
            }
        }, 2000);  
	}	
   /**
    * Waits 2000 ms, then finishes the splash and starts HomeActivity, once: a later call finds
    * the splash finishing.
    */
   private void loadMain() {
	   final SplashScreen screen = this;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                finish();
                Intent intent=new Intent(screen,HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.fade_out); 	         
            }
        }, 2000);    	  
   }
	/**
	 * Chain: zoom_out, then zoom_in, then loadMain. The start of zoom_in swaps the image to
	 * splash2.
	 */
	@Override
	public void onAnimationEnd(Animation animation) { 
		if (animation == zoom_out) {	        	
	        viewGroup.startAnimation(zoom_in);	            
	    }
		else if (animation == zoom_in) {
				loadMain();
	    }   				
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == zoom_in) {            
			splash.setImageResource(R.drawable.splash2);
        }
	}
	/**
	 * Runs the request on an AsyncTask but waits on get(), so the caller blocks until the task
	 * ends or 3 s have passed. The body comes back with each line ending in "\n". The result is ""
	 * if the request failed inside the task and null if get() throws or times out.
	 */
	public String getRemoteDateTimeString(String remote_url) {
		String result="";
		AsyncTask<String, String, String> getTask=new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {				
				URL url;
				String response="";
				try { 
					url = new URL(params[0]);
		            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); 
		            urlConnection.setConnectTimeout(3000);
		            urlConnection.setReadTimeout(3000);
		            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));   
		            String nextline = "";       
		            while ((nextline = reader.readLine()) != null) {
	
		                // Build response data
		                response += nextline + "\n";
		            }
		            reader.close();
		            urlConnection.disconnect();
		        }
				catch(Exception ex) { 
					Log.e("SALAH","salahe : "+ex.getMessage());
				}
				return response;
			}};
		
		String[] params={remote_url};
		try {
			result=getTask.execute(params).get(3, TimeUnit.SECONDS);
		}
		catch (Exception ex) {
			Log.e("SALAH","salahe : "+ex.getMessage());
			result=null;
		}
   		return result; 
	}
	private void copyDatabase() throws IOException{
    	//Open your local db as the input stream
    	InputStream myInput = getAssets().open("db"+DB_NAME);
    	// Path of the database file
    	String outFileName = DB_PATH +File.separator+ DB_NAME;
    	new File(DB_PATH).mkdirs();
    	//Open the database file as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	// Copies in 1024-byte chunks until read returns 0 or -1.
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
	}
	/**
	 * Starts DownloadDBFile for REMOTE_DB_PATH+DB_NAME, passing the file size from the JSON.
	 * execute returns at once, so the exists check sees the file as it is right after the task
	 * starts.
	 */
	private void DownloadFile(int filesize) {
		String remote_path=REMOTE_DB_PATH+DB_NAME;
		String file_path=DB_PATH+DB_NAME;
		File localfile = new File(file_path);
		String title=this.getResources().getString(R.string.update_db_title);
        String message=this.getResources().getString(R.string.update_db_message);
        DownloadDBFile download = new DownloadDBFile(this,filesize,title,message);
		try {
			String[] params={remote_path};
			download.execute(params);
			if (localfile.exists())  changeSplash();
		}
		catch(Exception ex) {
			Log.e("SALAH","salahe : "+ex.getMessage());
		}
	}
}
