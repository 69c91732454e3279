/*
 * Shows one menu entry: a header image and title, and a body that is either HTML text in a WebView
 * or a zoomable picture, plus a video button and a floating menu for rating, donating, sharing and
 * switching language. onCreate reads the menu id from the intent, binds the views, opens the
 * database and then calls LoadContent. LoadContent fills the screen from two queries, fetchMenus
 * for the header row and getContentByMenu for the body row. It also stores related_id and
 * video_url in fields, which the language buttons and the video button read later in onClick.
 */
package com.fennoria.greenhajj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.greenhajj.framework.DatabaseAdapter;
import com.fennoria.greenhajj.framework.DownloadVideo;

import java.io.File;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ContentActivity extends Activity implements View.OnClickListener{
	private static String TAG = "Content";
	/**
	 * Extras key for the menu id; onCreate reads it with getInt, so the starting intent must carry
	 * extras holding this int.
	 */
	public static String MENU_ID = "menu_id";
    private   String lang,content;
	//UI Components
	TextView tv_title;
	ImageView image;
	WebView webContent;
	ImageButton menu_show,menu_hide,menu_rate,menu_donate,btn_video,menu_share,btn_graphic,menu_lang_en,menu_lang_id;
	LinearLayout fm_container, img_pic;
	ScrollView scroll_pic;
	//Attacher PhotoView
	private PhotoViewAttacher mAttacher;
	private DatabaseAdapter db;
	
	private int menu_id;
	/**
	 * Id of the matching entry in the other language, taken from the last header row loaded; the
	 * language buttons pass it back to LoadContent.
	 */
	int related_id;
	int parent_id;
	/**
	 * True while the picture pane is shown instead of the WebView; the graphic button flips it on
	 * each tap.
	 */
	private boolean pic_viewed=false;
	/**
	 * dirpath is the download folder where gotoVideo looks for and stores videos; video_url comes
	 * from the current content row.
	 */
	String dirpath,video_url;
	GreenHajjHelper helper,storage;
	 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();     
        menu_id = b.getInt(MENU_ID);
        helper = new GreenHajjHelper(this);
        setContentView(R.layout.content_layout);
         //Init Component Layout        
        tv_title = (TextView) findViewById(R.id.content_title);
       
        btn_graphic = (ImageButton) findViewById(R.id.btn_graphic);
        btn_video = (ImageButton) findViewById(R.id.btn_video);
        image = (ImageView) findViewById(R.id.imageContentHeader);
        img_pic = (LinearLayout) findViewById(R.id.image_graphic);
        scroll_pic = (ScrollView) findViewById(R.id.scroll_pic);
        webContent = (WebView) findViewById(R.id.webContent);
		webContent.setBackgroundColor(Color.TRANSPARENT);         
        webContent.getSettings().setBuiltInZoomControls(true);
        webContent.getSettings().setSupportZoom(true);
       
        fm_container = (LinearLayout)  findViewById(R.id.menu_container);
      
        menu_show = (ImageButton) findViewById(R.id.btn_show);
        menu_hide = (ImageButton)findViewById(R.id.btn_hide);
        menu_rate = (ImageButton)findViewById(R.id.btn_rate);
        menu_donate=(ImageButton)findViewById(R.id.btn_donate);
        menu_share=(ImageButton)findViewById(R.id.btn_share);
        menu_lang_en=(ImageButton)findViewById(R.id.btnlang_en);
        menu_lang_id = (ImageButton)findViewById(R.id.btnlang_id);
         //Binding Event OnClick
        menu_show.setOnClickListener(this);
        menu_hide.setOnClickListener(this);
        menu_rate.setOnClickListener(this);
        menu_donate.setOnClickListener(this);
        menu_share.setOnClickListener(this);
        menu_lang_en.setOnClickListener(this);
        menu_lang_id.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        // The floating menu starts collapsed; btn_show expands it and btn_hide collapses it again.
        fm_container.setVisibility(View.GONE);
        
        // Only a first value: LoadContent replaces lang with the language column of the loaded
        // row.
        lang = helper.getLanguage();
        storage = new GreenHajjHelper(this);
        dirpath = storage.getDownloadDir();
        db = new DatabaseAdapter(this);
        // The database must be open before LoadContent runs its queries.
        db.Open();
       
        
         
        LoadContent(menu_id);
       
        
        
        
    }
    
    /**
     * Loads the header row and then the body row for menuid into the views; it is called again
     * with related_id to swap language in place, so each step must reset or overwrite what the
     * previous entry left.
     */
    private void LoadContent(int menuid){
       Cursor menu = db.fetchMenus(menuid);
       if ( menu!= null){
    	 if ( menu.moveToFirst()){
    	 String title = menu.getString(menu.getColumnIndex("title"));
    	 byte[] blob = menu.getBlob(menu.getColumnIndex("picture"));
    	 parent_id = menu.getInt(menu.getColumnIndex("pid"));
    	 lang = menu.getString(menu.getColumnIndex("lang"));
    	 related_id = menu.getInt(menu.getColumnIndex("related_id"));
    	 // The row's language picks the button offered: an "en" row shows only the id button, any
    	 // other value shows only the en button.
    	 if ( lang.equals("en")) {
    		 menu_lang_en.setVisibility(View.GONE);
    		 menu_lang_id.setVisibility(View.VISIBLE);
    	 }else{
    		 menu_lang_en.setVisibility(View.VISIBLE);
    		 menu_lang_id.setVisibility(View.GONE);
    	 }
    	 
    	  // A null or empty picture leaves the previous header image in place.
    	  if ( blob != null){
    		 if ( blob.length  > 0 ){
    			try{
    				 
    				Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
    				image.setImageBitmap(bmp);
    			}catch (Exception ex){
    				ex.printStackTrace();
    			}
    			
    		 }
    	 }
    	 
    	 // An empty title leaves the previous title text; when there is a title, the Roboto-Thin
    	 // font is loaded from assets on each call.
    	 if (title.length() > 0 ) {
    		 Typeface font = Typeface.createFromAsset(getAssets(), "font/Roboto-Thin.ttf");
    		 tv_title.setTypeface(font);
    		 tv_title.setText(title);
    	 }
    	 
    	 }
    	 menu.close();
       }
      
      // The picture pane is hidden and emptied by default. It is shown below only when the content
      // row has a graphic and the text is non-null.
      scroll_pic.setVisibility(View.GONE);
      img_pic.removeAllViews();
        Cursor crs = db.getContentByMenu(menuid);
		// When no content row exists, getContentByMenu gives null and the body views keep their
		// current state.
		if ( crs != null && crs.moveToFirst()) {
			content = crs.getString(crs.getColumnIndex("content"));
			video_url = crs.getString(crs.getColumnIndex("video_url"));
			if ( video_url == null || video_url.length() <= 8  )   {
				btn_video.setVisibility(View.GONE);
			}else{
				 
				 btn_video.setVisibility(View.VISIBLE);
			}
			byte[] gambar = crs.getBlob(crs.getColumnIndex("gambar")); 
			if ( gambar!= null )  {
				try {
					
					// If decoding fails, bmpic is null and no PhotoView is added, but the button
					// and pane steps below still run.
					Bitmap bmpic = BitmapFactory.decodeByteArray(gambar, 0, gambar.length);
					if ( bmpic != null ){
						PhotoView child  = new PhotoView(this);
						child.setImageBitmap(bmpic);
						child.setBaselineAlignBottom(true);
						img_pic.addView(child,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						// The attacher provides pinch zoom and pan on the picture; the two
						// listeners it gets have empty bodies.
						mAttacher = new PhotoViewAttacher(child);
						mAttacher.setOnMatrixChangeListener( new MatrixChangeListener());
						mAttacher.setOnPhotoTapListener(new PhotoTapListener());
						
						
					}
					 
					btn_graphic.setVisibility(View.VISIBLE);
					if ( content != null) {
						// The HTML is loaded into the WebView while it stays hidden, so the toggle
						// can show the text without loading it again.
						webContent.loadDataWithBaseURL("file:///android_asset/",generateHTMLContent(content),"text/html", "utf-8","");
						webContent.setVisibility(View.GONE);	
					    scroll_pic.setVisibility(View.VISIBLE); 
					    pic_viewed = true;
						}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				  
				// Toggles between the picture and the text content
				btn_graphic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (  pic_viewed){
							 webContent.setVisibility(View.VISIBLE);	
							 scroll_pic.setVisibility(View.GONE);   
							 pic_viewed = false;
						 }else {
							 webContent.setVisibility(View.GONE);	
						     scroll_pic.setVisibility(View.VISIBLE); 
						     pic_viewed=true;
						 }
					 }
				});
			 } else{
				 btn_graphic.setVisibility(View.GONE);	
				 if ( content != null) {
					// The content field now holds the whole HTML page rather than the raw text
					// from the row.
					content = generateHTMLContent(content);
					webContent.loadDataWithBaseURL("file:///android_asset/",content,"text/html", "utf-8","");
					webContent.setVisibility(View.VISIBLE);
					pic_viewed = false;
				 }else {
					 webContent.setVisibility(View.GONE);				 
				 }
			 } 	
			crs.close();
		  }
    	
    }
    
    
    
		private void gotoVideo(String video_url){
			try{
				URL url = new URL(video_url);
				String [] files = url.getFile().split("/");
				String filepath = dirpath + File.separator+ files[files.length -1];
				
				File video  = new File(filepath);
				if ( video.exists()) {
					Intent intent = new Intent(this,PlayVideo.class);
					Bundle b = new Bundle();
					b.putString(PlayVideo.URL_VIDEO, filepath);
					intent.putExtras(b);
					startActivity(intent);	
				}else {
					// DownloadVideo receives the target path and fetches video_url into it;
					// playback is not started from here.
					DownloadVideo download = new DownloadVideo(this,filepath);
					download.execute(new String[] {video_url});
				}
			} catch (Exception ex){
				// A URL that cannot be parsed, or any other failure, is only logged and the tap
				// does nothing else.
				Log.e("Video", "error : " +ex.getMessage());
			}
			
		}
	 
	 /**
	  * Wraps body text in a full HTML page with fixed styles: white text, Roboto-Thin and a second
	  * asset font. The ".info" and ".khat" classes are styled for right-aligned 40px text. Font
	  * URLs point into the app assets, matching the base URL callers pass to loadDataWithBaseURL.
	  * An empty source becomes a fixed "no content" notice, and a null source would throw on
	  * isEmpty, so LoadContent calls it only after a null check.
	  */
	 private String generateHTMLContent(String source){
		 
		 String html  =  "<!DOCTYPE html>"+
							"<html lang='en'>" +
							"<head>"+
							"<title></title>"+
							"<style type='text/css'>" +
			"@font-face {font-family: myFont;src: url('file:///android_asset/font/Roboto-Thin.ttf')}\n" +
			"@font-face {font-family: arabFont;src: url('file:///android_asset/font/advertising3.ttf')}" +
			"body {font-family:myFont;color:#fff;line-height:150%;font-size:14px;}" +
			"p,div{line-height:150%;font-family:myFont;font-size:14px;color:#fff;}" +
			"ul li,ol li {color:#fff;}"+
			".info {\n"+
			"\tfont-family: Verdana, Geneva, sans-serif;\n" +
			"\tfont-size: 14px;\n" +
			"\tfont-style: normal;\n" +
			"\tfont-weight: normal;\n" +
			"\ttext-align: justify;\n" +
			"\ttext-justify: auto;\n" +
			"\tcolor: #fff;\n" +
			"\ttext-indent: 30px;\n" +
			"\tmargin-top:1em;\n" +
			"\tline-height:1.5em;\n" +
			"}\n" +
			".info ol {\n"+
			"\tlist-style-type:lower-alpha;\n" +
			"\t\n" +
			"}\n" +
			".info ol li {\n" +
			"\ttext-indent:0px;\n" +
			"\t\n" +
			"}\n" +
			".info img{\n" + 
			"\tfloat:none;\n"+
			"\tpadding:20px;\n"+
			"\tmargin:0px auto;\n"+
			"\tdisplay:table;\n\n"+
			"}\n" +
			".info blockquote{\n"+
			"\tfloat:none;font-size:16px;\n"+
			"\tdisplay:table;\n"+
			"\ttext-indent:0px;\n"+
			"\tfont-family:Georgia, \"Times New Roman\", Times, serif;\n"+
			"\tcolor:#fff;\n"+
			"\tfont-style:italic;\n"+
			"}\n" +
			".info .khat {\n"+
			"\tcolor:#fff;\n"+
			"\tfont-family:arabFont;\n"+
			"\tfloat: right;\n"+
			"\tdisplay: table;\n"+
			"\twidth: 94%;\n"+
			"\tfont-size: 40px;\n"+
			"\ttext-align: right;\n"+
			"\tline-height: 1.5em;\n"+
			"\tpadding-bottom: 20px;\n"+
			"\tpadding-right: 30px;\n"+		   
			"}"+	
							"</style>"+
							"</head>"+
							"<body>"+ (source.isEmpty() ? "<strong>there is no content for this menu</strong>" : source) +
							"</body>"+
							"</html>";  
		 
		 return html ;
		 
	 }
	 
	 
	 /**
	  * Shows a spinner dialog that cannot be cancelled while doInBackground builds the HTML for
	  * params[0] and hands it to the WebView, then closes the dialog in onPostExecute.
	  */
	 private  class LoadWebSite extends AsyncTask<String, Void, Void>{
			ProgressDialog dialog;
			Context mc;
			
			public LoadWebSite(Context context){
				mc = context;
				
			}
			
			@Override
			protected void onPreExecute() {
					super.onPreExecute();
					dialog = new  ProgressDialog(mc);
					dialog.setMessage(mc.getResources().getString(R.string.loading_text_wait));
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCancelable(false);
					dialog.show();
			}
			
			@Override
			protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if ( dialog != null ){
						dialog.dismiss();
					}
			}
			@Override
			protected Void doInBackground(String... params) {
				String html_content  = generateHTMLContent(params[0]);
				webContent.loadDataWithBaseURL("file:///android_asset/",html_content,"text/html", "utf-8","");
				return null;
			}
		}
	 
	 private void gotoDonation(){
			Intent intent  = new Intent(this,DonasiActivity.class);
			startActivity(intent);
	 }

	/**
	 * Dispatches every button bound in onCreate by view id; ids that are not listed are ignored.
	 */
	@Override
	public void onClick(View v) {
		  switch (v.getId()){
		     case R.id.btn_video:
		    	 gotoVideo(video_url);
		    	 break;
		     case R.id.btn_show:
		    	 fm_container.setVisibility(View.VISIBLE);
		    	 menu_show.setVisibility(View.GONE);
		    	 break;
		     case R.id.btn_rate:
		    	 GreenHajjHelper app_rate =  new GreenHajjHelper(this);
		    	 app_rate.RateApp();
		    	 break;
		    	 
		     case R.id.btn_donate:
		    	 gotoDonation();
		    	 break;
		     case R.id.btn_share:
		    	 String subject = getResources().getString(R.string.share_content_subject);
		    	 // The shared body is HTML text with a link to the app's store page, sent through
		    	 // ActionShareHTML.
		    	 String body = getResources().getString(R.string.share_content_body) + " <a href=\"market://details?id=com.fennoria.greenhajj\"> Play Store</a>";
		    	 GreenHajjHelper app_share = new GreenHajjHelper(this);
		    	 app_share.ActionShareHTML(subject, body);
		    	 break;
		     case R.id.btn_hide:
		    	 fm_container.setVisibility(View.GONE);
		    	 menu_show.setVisibility(View.VISIBLE);
		    	 break;
		     case R.id.btnlang_en:
		    	 // The stored language is read again, so the switch only runs when it differs from
		    	 // the target; a second tap on the same button does nothing.
		    	 lang = helper.getLanguage();
			     if ( lang.equals("id")){
			    	 helper.setLanguage("en");
			    	 // Reloads the paired entry in place; LoadContent then sets the language
			    	 // buttons again from the new row.
			    	 LoadContent(related_id);
			    	 Toast.makeText(this, getResources().getString(R.string.switch_to_en),  Toast.LENGTH_SHORT).show();
			     }
		         break;
		     case R.id.btnlang_id:
		    	 lang = helper.getLanguage();
			     if ( lang.equals("en")){
			    	 helper.setLanguage("id");
			    	 LoadContent(related_id);
			    	 Toast.makeText(this, getResources().getString(R.string.switch_to_id),  Toast.LENGTH_SHORT).show();
			     }
		         break;
		         
		     default:
		    	 break;
		  }
		
	}
	
    
    /**
     * Receives zoom and pan changes from the picture attacher; the body is empty, so they have no
     * effect here.
     */
    private class  MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener{

		@Override
		public void onMatrixChanged(RectF rect) {
			 
			
		}
    	
    }
    
    /**
     * Receives taps on the picture; the body is empty, so a tap triggers nothing beyond
     * PhotoView's own handling.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			 
		}
    	
    }
    
    
}
