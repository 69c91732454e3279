/*
 * Full-screen player: onCreate reads a video URI from the URL_VIDEO extra and makes sure the
 * helper's download directory exists, and PlayVideo then shows a VideoView as the whole content,
 * with a progress dialog until the video is prepared. The activity finishes 3 s after playback
 * completes. Remote fetches the Content-Length of a URL.
 */
package com.fennoria.greenhajj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlayVideo extends Activity {
    public static String URL_VIDEO="url_file";	
	Handler mHandler=new Handler();
	String dirpath;
	GreenHajjHelper storage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which happens later inside
		// PlayVideo.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFormat(PixelFormat.TRANSLUCENT); 
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        Bundle b = getIntent().getExtras();
        String video_url = b.getString(URL_VIDEO);   
        Log.d("Video","url:"+video_url);
        storage=new GreenHajjHelper(this);
        
        dirpath=storage.getDownloadDir();
        File dir=new File(dirpath);
        if (!dir.exists()) dir.mkdirs();
        
        // An empty URL skips playback, so no content view is ever set.
        if (!video_url.isEmpty()) {
        	PlayVideo(video_url);
        }   
	}
	
	public void PlayVideo(String filepath) {
		final VideoView videoHolder = new VideoView(this); 
		// Not cancelable, so it stays until onPrepared dismisses it.
		final ProgressDialog mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.loading_video_progress));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
		MediaController controller = new MediaController(this);
		// The controller starts hidden, so playback begins without visible controls.
		controller.setVisibility(View.GONE);
		videoHolder.setMediaController(controller);
		
		Uri video = Uri.parse(filepath);
		videoHolder.setVideoURI(video); 
		setContentView(videoHolder);
		
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Waits 3000 ms after the end before closing the player.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					};
				}, 3000);				
			}});	
		videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressDialog.dismiss();
				videoHolder.start();				
			}
		});
	}

	private class Remote extends AsyncTask<String, Integer, Integer> { 
		@Override
		protected Integer doInBackground(String... params) {
            // Stays 0 if connecting fails; getContentLength gives -1 when the server sends no
            // length, and the identity encoding makes the length that of the uncompressed body.
            Integer result = 0;

            try {
  
	            URL url = new URL(params[0]);
	            HttpURLConnection c = (HttpURLConnection) url.openConnection();
	            c.setRequestMethod("GET");
	            c.setRequestProperty("Accept-Encoding","identity");
	            c.setReadTimeout(10000);
	            c.connect();
	            result = c.getContentLength();

            } catch (Exception e) {
            }
            
            return (result);
		}
	}	 
}
