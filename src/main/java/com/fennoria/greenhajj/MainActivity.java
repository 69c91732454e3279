/*
 * Home screen: three menu buttons each open MenuActivity at a root menu id picked from the stored
 * language, and a collapsible footer panel offers share, rate, donate and language actions. A new
 * GreenHajjHelper is made per click, so each menu click reads the latest stored language rather
 * than a value cached in onCreate.
 */
package com.fennoria.greenhajj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MainActivity extends Activity implements View.OnClickListener{
	ImageButton menu_a;
	ImageButton menu_b;
	ImageButton menu_c;
	ImageButton menu_show;
	ImageButton menu_hide;
	ImageButton menu_rate;
	ImageButton menu_donate;
	ImageButton menu_share;
	
	ImageButton menu_lang_en;
	ImageButton menu_lang_id;
	
	/**
	 * Footer panel with the share, rate, donate and language buttons; onCreate hides it, and
	 * btn_show and btn_hide toggle it.
	 */
	LinearLayout fm_container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		menu_a = (ImageButton)findViewById(R.id.menuA);
		menu_b = (ImageButton)findViewById(R.id.menuB);
		menu_c = (ImageButton)findViewById(R.id.menuC);
		
		fm_container=(LinearLayout)findViewById(R.id.menu_container);
		menu_show=(ImageButton)findViewById(R.id.btn_show);
		menu_hide=(ImageButton)findViewById(R.id.btn_hide);
		menu_rate=(ImageButton)findViewById(R.id.btn_rate);
		menu_donate=(ImageButton)findViewById(R.id.btn_donate);
		menu_share=(ImageButton)findViewById(R.id.btn_share);
		menu_lang_en=(ImageButton)findViewById(R.id.btnlang_en);
		menu_lang_id=(ImageButton)findViewById(R.id.btnlang_id);
		
		menu_show.setOnClickListener(this);
		menu_hide.setOnClickListener(this);
		menu_rate.setOnClickListener(this);
		menu_donate.setOnClickListener(this);
		menu_share.setOnClickListener(this);
		menu_lang_en.setOnClickListener(this);
		menu_lang_id.setOnClickListener(this);
		
		fm_container.setVisibility(View.GONE);
		
		menu_a.setOnClickListener(this);
		menu_b.setOnClickListener(this);
		menu_c.setOnClickListener(this);

		
	}
	
	private void gotoDonation(){
	    Intent intent = new Intent(this, DonasiActivity.class);
	    startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.menuA:
			GreenHajjHelper helper=new GreenHajjHelper(this);
			String lang=helper.getLanguage();
			// Root ids 89, 90 and 91 are the English counterparts of 1, 2 and 3, the same pairs
			// MenuActivity maps to one cover each; any language other than "en" falls back to the
			// 1 to 3 set.
			if (lang.equals("en"))
				LoadMenu(89); // en
			else
				LoadMenu(1);
			break;
		case R.id.menuB:
			helper=new GreenHajjHelper(this);
			lang=helper.getLanguage();
			if (lang.equals("en"))
				LoadMenu(90); // en
			else
				LoadMenu(2);
			break;
		case R.id.menuC:
			helper=new GreenHajjHelper(this);
			lang=helper.getLanguage();
			if (lang.equals("en"))
				LoadMenu(91); // en
			else
				LoadMenu(3);
			break;
		case R.id.btn_share:
		    String title=getResources().getString(R.string.share_content_subject);
		    // The body is HTML: the string resource followed by an anchor to the app's store page,
		    // handed to the helper's HTML share.
		    String message=getResources().getString(R.string.share_content_body)+" <a href=\"market://details?id=com.fennoria.greenhajj\"> Play Store</a>";
			
			helper=new GreenHajjHelper(this);
			helper.ActionShareHTML(title, message);
			break;
		case R.id.btn_rate:
			helper=new GreenHajjHelper(this);
			helper.RateApp();
			break;
		case R.id.btn_donate:
			gotoDonation();
			break;
		case R.id.btn_show:
			// Showing the panel hides the show button, and btn_hide reverses both, so the two swap
			// places.
			fm_container.setVisibility(View.VISIBLE);
			menu_show.setVisibility(View.GONE);						
			break;
		case R.id.btn_hide:
			fm_container.setVisibility(View.GONE);
			menu_show.setVisibility(View.VISIBLE);
			break;
		case R.id.btnlang_en:
			helper=new GreenHajjHelper(this);
			// Only the stored setting and a toast change here; the new value takes effect on the
			// next menu button click, which reads it again.
			helper.setLanguage("en");
			Toast.makeText(this,getResources().getString(R.string.switch_to_en), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnlang_id:
			helper=new GreenHajjHelper(this);
			helper.setLanguage("id");
			Toast.makeText(this,getResources().getString(R.string.switch_to_id), Toast.LENGTH_SHORT).show();
			break;		
		}	
	}

	/**
	 * The root id travels under MenuActivity.PID, which MenuActivity.onCreate reads to choose its
	 * cover and load that menu's children; a slide animation replaces the default transition.
	 */
	public void LoadMenu(int menuid) {
		Bundle b=new Bundle();
		b.putInt(MenuActivity.PID, menuid); 	
		Intent intent=new Intent(this,MenuActivity.class);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
		
	}


}
