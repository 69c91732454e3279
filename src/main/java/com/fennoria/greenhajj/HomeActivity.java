/*
 * Home screen with three main buttons and the same floating menu as the content screen. Each main
 * button opens MenuActivity with a parent id chosen by the stored language. The language buttons
 * store the new language, swap the main button images through changeMenuLang and show only the
 * button for the other language. onCreate resets the stored language to "en" each time the screen
 * is created.
 */
package com.fennoria.greenhajj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
	
	ImageButton menu_a,menu_b,menu_c,menu_show,menu_hide,menu_rate,menu_donate,menu_share,menu_lang_en,menu_lang_id;
	LinearLayout fm_container;
	GreenHajjHelper helper;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        menu_a = (ImageButton) findViewById(R.id.btn_menua);
        menu_b = (ImageButton) findViewById(R.id.btn_menub);
        menu_c = (ImageButton) findViewById(R.id.btn_menuc);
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
        fm_container.setVisibility(View.GONE);
        // init Event onClick
        menu_a.setOnClickListener(this);
        menu_b.setOnClickListener(this);
        menu_c.setOnClickListener(this);
        helper = new GreenHajjHelper(this);
        // Each creation stores "en" and hides the en button, so the id button is the one offered
        // first.
        helper.setLanguage("en");
        menu_lang_en.setVisibility(View.GONE);
        
    }
    private void gotoDonation(){
		
		Intent intent  = new Intent(this,DonasiActivity.class);
		startActivity(intent);
		
	}
    /**
     * Any value other than "en" selects the id images for the three main buttons.
     */
    private void changeMenuLang(String lang){
 	   if ( lang.equals("en")) {
 		  menu_a.setBackgroundResource(R.drawable.bgmenu_a_en);
 	      menu_b.setBackgroundResource(R.drawable.bgmenu_b_en);
 	      menu_c.setBackgroundResource(R.drawable.bgmenu_c_en);
 	   }else {
 		  menu_a.setBackgroundResource(R.drawable.bgmenu_a_id);
 	      menu_b.setBackgroundResource(R.drawable.bgmenu_b_id);
 	      menu_c.setBackgroundResource(R.drawable.bgmenu_c_id);
 	   }
    }

	@Override
	public void onClick(View v) {
         switch (v.getId()){
         // The parent id depends on the stored language: menu a opens 89 for "en" and 1 otherwise,
         // menu b opens 91 or 3, and menu c opens 90 or 2.
         case R.id.btn_menua:
        	 GreenHajjHelper app = new  GreenHajjHelper(this);
        	 String lang = app.getLanguage();
        	 if (lang.equals("en")) LoadMenu(89);
        	     else LoadMenu(1);
        	 
        	 break;
         case R.id.btn_menub:
        	  app = new  GreenHajjHelper(this);
        	  lang = app.getLanguage();
        	 if (lang.equals("en")) LoadMenu(91);
    	     	else LoadMenu(3);
        	 break;
         case R.id.btn_menuc:
        	 app = new  GreenHajjHelper(this);
        	 lang = app.getLanguage();
        	 if (lang.equals("en")) LoadMenu(90);
    	     	else LoadMenu(2);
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
        	 String body = getResources().getString(R.string.share_content_body) + " <a href=\"market://details?id=com.fennoria.greenhajj\"> Play Store</a>";
        	 GreenHajjHelper app_share = new GreenHajjHelper(this);
        	 app_share.ActionShareHTML(subject, body);
        	 break;
         case R.id.btn_hide:
        	 fm_container.setVisibility(View.GONE);
        	 menu_show.setVisibility(View.VISIBLE);
        	 break;
         case R.id.btnlang_en:
        	  // Unlike the content screen, this switch runs without checking the current language,
        	  // so it stores and toasts even when "en" is already set.
        	  helper.setLanguage("en");
        	  changeMenuLang("en");
              Toast.makeText(this, getResources().getString(R.string.switch_to_en), Toast.LENGTH_SHORT).show();
              menu_lang_en.setVisibility(View.GONE);
              menu_lang_id.setVisibility(View.VISIBLE);
              break;
         case R.id.btnlang_id:
        	 helper.setLanguage("id");
        	 changeMenuLang("id");
        	 Toast.makeText(this, getResources().getString(R.string.switch_to_id), Toast.LENGTH_SHORT).show();
        	 menu_lang_en.setVisibility(View.VISIBLE);
	         menu_lang_id.setVisibility(View.GONE);
        	 break;
         default:
        	 break;
         }
	}
	
	/**
	 * Puts menuid under MenuActivity.PID and opens MenuActivity with a slide animation;
	 * overridePendingTransition has to follow startActivity to apply to this transition.
	 */
	public void LoadMenu(int menuid){
		Bundle b =  new Bundle();
		b.putInt(MenuActivity.PID, menuid);
		Intent intent  = new Intent(this,MenuActivity.class);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
	}
	
}
