/*
 * Browses a tree of menus from DatabaseAdapter inside one activity: onCreate takes the starting
 * parent id from the intent, and setGlobalAdapter loads that menu's header row (title, picture,
 * related_id) and its child rows into the list. Tapping a child that has children reloads the list
 * in place; a leaf with content opens ContentActivity, otherwise a toast is shown. parent_id,
 * related_id and breadcrumb are rewritten on every load, and the database is opened in onCreate
 * before the first load. The language buttons store the new language and reload using related_id.
 */
package com.fennoria.greenhajj;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennoria.greenhajj.framework.DatabaseAdapter;
import com.fennoria.greenhajj.framework.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends ListActivity implements View.OnClickListener{
	private static String TAG="Menu";
	/**
	 * Extra key for the starting menu id, also used by MainActivity and as the key under which the
	 * helper saves the last opened submenu.
	 */
	public static String PID="parent_id"; 
	LinearLayout bc_container;
	ListView lv;
	ImageButton menu_show;
	ImageButton menu_hide;
	ImageButton menu_rate;
	ImageButton menu_donate;
	ImageButton menu_share;
	
	ImageButton menu_lang_en;
	ImageButton menu_lang_id;
	
	LinearLayout fm_container;
	
	/**
	 * Counterpart id read from the current header row; the language buttons load it so the same
	 * menu appears in the other language.
	 */
	int related_id;
	private int[] menu_covers={R.drawable.logo_a_left, R.drawable.logo_b_left, R.drawable.logo_c_left};
    private int menu_level=1;
    private ImageView cover;
    Typeface header_font;
    private LinearLayout layout_header;
    private int parent_id;
    private int selected_menu;
    
    private DatabaseAdapter db;
    String lang;
    GreenHajjHelper helper;
    /**
     * Cleared on every load and given at most one button for the current menu, then laid out by
     * RefreshBreadCrumb.
     */
    private List<Button> breadcrumb;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, which lands in the default cover case
		// below.
		parent_id=b.getInt(PID);
		
		helper=new GreenHajjHelper(this);
		lang=helper.getLanguage();		
        
        setContentView(R.layout.menu_layout);
        fm_container=(LinearLayout)findViewById(R.id.menu_container);
        bc_container=(LinearLayout)findViewById(R.id.bc_container);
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
		
		// Only the button for switching to the other language is shown: with "en" stored, just the
		// id button is visible.
		if (lang.equals("en")) {
			menu_lang_en.setVisibility(View.GONE);
			menu_lang_id.setVisibility(View.VISIBLE);
		}
		else {
			menu_lang_en.setVisibility(View.VISIBLE);
			menu_lang_id.setVisibility(View.GONE);			
		}
		
		lv=getListView();
		cover=(ImageView)findViewById(R.id.menu_cover);
		layout_header=(LinearLayout)findViewById(R.id.menu_header);
		
		header_font = Typeface.createFromAsset(getAssets(),"font/Roboto-Thin.ttf");
		
        // Each root id and its English counterpart share a cover: 2 and 90 both give
        // menu_covers[1]; any other id uses the first cover.
        switch (parent_id) {
			case 1 :
			case 89 :  // ID = 89 --> EN
				cover.setImageResource(menu_covers[0]);
				break;
			case 2 :
			case 90 : 
				cover.setImageResource(menu_covers[1]);
				break;
			case 3 :
			case 91 :
				cover.setImageResource(menu_covers[2]);
				break;		
			default :
				cover.setImageResource(menu_covers[0]);
		}
		
        db=new DatabaseAdapter(this);
        db.Open();
        
        breadcrumb=new ArrayList<Button>();
		
		setGlobalAdapter(parent_id);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) { 
		// The list's row id is taken as the menu id of the tapped child.
		selected_menu=(int) id;
		menu_level++;
		if (db.hasChild(selected_menu)) {
			GreenHajjHelper helper=new GreenHajjHelper(this);
			helper.setValueInt(PID, selected_menu);
			setGlobalAdapter(selected_menu);
		}		
		else {
			if (db.hasCcontent(selected_menu)) { 
				gotoContent(selected_menu);
			}
			else {
				// Neither children nor content: only a toast is shown and the list stays as it is.
				String content_not_exist=this.getResources().getString(R.string.content_not_exist);
				Toast.makeText(this,content_not_exist, Toast.LENGTH_SHORT).show();				
			}
		}	
	}
	
	private void gotoContent(int menuid) {
        Intent intent=new Intent(this,ContentActivity.class);
        Bundle b=new Bundle();
        b.putInt(ContentActivity.MENU_ID, menuid);   
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 		
	}
	
	private void setGlobalAdapter(int pid) {
		parent_id=pid; 		
		breadcrumb.clear();
		
		Cursor menu=db.fetchMenus(pid);
		// For the header row, related_id is always refreshed. The background comes from the
		// picture blob if it decodes, from the default header drawable if the blob is null, and
		// stays unchanged if decoding returns null. An empty title keeps the previous title.
		if (menu.moveToFirst()) {
			String title=menu.getString(menu.getColumnIndex("title"));
			related_id=menu.getInt(menu.getColumnIndex("related_id"));
			byte[] picture_byte=menu.getBlob(menu.getColumnIndex("picture"));
			if (picture_byte!=null) {
        		Bitmap bmp= BitmapFactory.decodeByteArray(picture_byte, 0, picture_byte.length );
        		if (bmp!=null) {
	        		Drawable d =  new BitmapDrawable(getResources(),bmp); 						
					layout_header.setBackgroundDrawable(d);
        		}
			}
			else
				layout_header.setBackgroundResource(R.drawable.menu_header);				
			if (title.length()>0)
				setTitle(title);				
		}

		// The same cursor is rewound to its first row to build the breadcrumb button, whose text
		// is the title prefixed with "» ".
		if (menu.moveToFirst()) {
			Button menu_bc=new Button(this);
			ActionBar.LayoutParams params=new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
			menu_bc.setLayoutParams(params);
			menu_bc.setPadding(15, 5, 5, 5);
			menu_bc.setTextColor(Color.WHITE);
			menu_bc.setTypeface(header_font);
			float fontSize=getResources().getDimension(R.dimen.caption_font_size);
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSize, getResources().getDisplayMetrics());
			// getDimension already returns pixels, which is why the size is applied in
			// COMPLEX_UNIT_PX.
			menu_bc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			menu_bc.setBackgroundColor(Color.TRANSPARENT);
			String title="\u00BB "+menu.getString(menu.getColumnIndex("title"));
			menu_bc.setText(title);
			breadcrumb.add(menu_bc);
		}
		menu.close();
		
		Cursor crs=db.getChildMenu(pid);
        if (null!=crs) {
        	String[] from={"_id","title"};
        	int[] to={R.id.item_bullet,R.id.item_text};
        	// The adapter is swapped only when pid has at least one child row, otherwise the
        	// previous list remains; the replaced adapter's cursor is closed before the new
        	// adapter takes its place.
        	if (crs.moveToFirst()) {
                MenuAdapter adapter=new MenuAdapter(this,R.layout.menu_item,crs,from,to);
                if (lv.getAdapter()!=null) ((MenuAdapter) lv.getAdapter()).getCursor().close();
                lv.setAdapter(adapter);
        	}
        }      
        
        RefreshBreadCrumb();
        
	}
	
	private void RefreshBreadCrumb() {		
		if (bc_container.getChildCount()>0)
			bc_container.removeAllViewsInLayout();
		String last_title="";
		// A button is added unless its text equals the one before it; the single button from
		// setGlobalAdapter starts with "» ", so it never equals the initial "" and is always
		// added.
		for (Button btn:breadcrumb) {
			if (!last_title.equals(btn.getText().toString()))
				bc_container.addView(btn);
			else
				breadcrumb.remove(btn);
			last_title=btn.getText().toString();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_share:			
			String title=getResources().getString(R.string.share_content_subject);
		    String message=getResources().getString(R.string.share_content_body)+" <a href=\"market://details?id=com.fennoria.greenhajj\"> Play Store</a>";
			new GreenHajjHelper(this).ActionShareHTML(title, message);
			break;
		case R.id.btn_rate:
			new GreenHajjHelper(this).RateApp();
			break;
		case R.id.btn_donate:
			gotoDonation();
			break;
		case R.id.btn_show:
			fm_container.setVisibility(View.VISIBLE);
			menu_show.setVisibility(View.GONE);						
			break;
		case R.id.btn_hide:
			fm_container.setVisibility(View.GONE);
			menu_show.setVisibility(View.VISIBLE);
			break;
		case R.id.btnlang_en:
			lang=helper.getLanguage();
			// Switches only when the stored language differs: with "id" stored, tapping en saves
			// "en" and reloads related_id; with "en" already stored nothing reloads. Either way
			// the two buttons swap.
			if (lang.equals("id")) {
				helper.setLanguage("en");
				setGlobalAdapter(related_id);
				Toast.makeText(this,getResources().getString(R.string.switch_to_en), Toast.LENGTH_SHORT).show();
			}
			menu_lang_en.setVisibility(View.GONE);
			menu_lang_id.setVisibility(View.VISIBLE);
			break;
		case R.id.btnlang_id:
			lang=helper.getLanguage();
			if (lang.equals("en")) {
				helper.setLanguage("id");
				setGlobalAdapter(related_id);
				Toast.makeText(this,getResources().getString(R.string.switch_to_id), Toast.LENGTH_SHORT).show();
			}
			menu_lang_en.setVisibility(View.VISIBLE);
			menu_lang_id.setVisibility(View.GONE);						
			break;		
		}	
	}
	
	private void gotoDonation(){
	    Intent intent = new Intent(this, DonasiActivity.class);
	    startActivity(intent);
	}
	
	@Override
    public void onBackPressed() { 
		// Default handling finishes the activity, because submenus opened by taps reuse this
		// screen and are not on the back stack.
		super.onBackPressed();
	}
    @Override  
    protected void onResume() {
        super.onResume(); 
        
    } 
   
}
