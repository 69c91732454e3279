/*
 * Collects the details of a donation transfer in six text fields and sends them as a plain-text
 * email through a chooser. onCreate binds the fields and buttons and sets the header font. Send
 * builds the message body in sendConfirmation and hands it to sendEmail, and Cancel closes the
 * screen.
 */
package com.fennoria.greenhajj;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class DonasiActivity extends Activity implements View.OnClickListener{
	Button btnCancel,btnSend;
	EditText e_name,e_phone,e_bank,e_account,e_amount,e_tanggal;
	Typeface header_font;
	TextView title_header,direction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.donation_layout);
		 btnCancel = (Button)  findViewById(R.id.btn_cancel);
		 btnSend = (Button)  findViewById(R.id.btn_send);
		 e_name = (EditText) findViewById(R.id.ed_name);
		 e_phone =(EditText) findViewById(R.id.ed_ponselno); 
		 e_bank = (EditText) findViewById(R.id.ed_bank_name);
		 e_account = (EditText) findViewById(R.id.ed_account_no);
		 e_amount = (EditText) findViewById(R.id.ed_jumlah);
		 e_tanggal = (EditText) findViewById(R.id.ed_tanggal);
		 title_header = (TextView) findViewById(R.id.donation_title);
		 direction = ( TextView) findViewById(R.id.tx_guide);
		 btnCancel.setOnClickListener(this);	
		 btnSend.setOnClickListener(this);
		  
		 
		 // The same Roboto-Medium asset font is used for both the title and the guide text.
		 header_font =  Typeface.createFromAsset(getAssets(), "font/Roboto-Medium.ttf");
		 title_header.setTypeface(header_font);
		 direction.setTypeface(header_font);
	     		 
		 
	}
	
	@Override
	public void onClick(View view) {
		// Only the two bound buttons are handled; other ids fall through and do nothing.
		switch( view.getId()){
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_send:
			sendConfirmation();
			break;
		}
		
	}
	/**
	 * Builds an ACTION_SEND intent of type text/plain with a fixed recipient and shows the system
	 * chooser. When no app can handle it, a toast is shown and the exception goes no further.
	 */
	private void sendEmail(String Subject, String body){
		
		 Intent email = new Intent(Intent.ACTION_SEND);
		  email.setType("text/plain");
		  email.putExtra(Intent.EXTRA_EMAIL, new String[]{"donation@mail.example"});
		  email.putExtra(Intent.EXTRA_SUBJECT, Subject);
		  email.putExtra(Intent.EXTRA_TEXT, body);
		 
		  try{
		    startActivity(Intent.createChooser(email, "Send mail..."));
		  } catch(ActivityNotFoundException ex){
		    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		  }
		  
	}
	/**
	 * Field text is used exactly as typed, with no checks, so an empty field still gives a line
	 * that ends in " : ". Each line pairs a localized label with its value, for example "<name
	 * label> : Ali", and the subject comes from the donation_caption string.
	 */
	private void sendConfirmation(){
		  	String nama,ponsel,bank,account,amount,tanggal;
		  	
		  	 nama = e_name.getText().toString();
		  	 ponsel = e_phone.getText().toString();
		  	 bank = e_bank.getText().toString();
		  	 account = e_account.getText().toString();
		  	 amount = e_amount.getText().toString();
		  	 tanggal = e_tanggal.getText().toString();
		  	 String body = "==== Data Donatur ====\n"+
		  	 				getResources().getString(R.string.name_label)+" : "+nama+"\n"+
		  	 				getResources().getString(R.string.ponsel_label)+" : "+ponsel+"\n"+
		  	 				getResources().getString(R.string.bank_name_label)+" : "+bank+"\n"+
		  	 				getResources().getString(R.string.accountno_label)+" : "+account+"\n"+
		  	 				getResources().getString(R.string.donation_amount)+" : "+amount+"\n"+
		  	 				getResources().getString(R.string.tgl_transfer)+" : "+tanggal;
		  	 				
		  	String Subject =  getResources().getString(R.string.donation_caption);
			sendEmail(Subject,body);
	}
		
}
