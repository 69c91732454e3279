/*
 * Robolectric tests of the donation form. The filled fields are sent as a plain-text email through
 * a chooser, having no email app gives a toast and starts nothing, and cancel finishes the
 * activity. Each test gets a fresh activity from the field initializer.
 */
package com.fennoria.greenhajj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonasiActivityTest {
	DonasiActivity donasi = Robolectric.setupActivity(DonasiActivity.class);

	void type(int field, String text) {
		((EditText) donasi.findViewById(field)).setText(text);
	}

	@Test
	public void sendOpensAnEmailWithTheTypedFields() {
		type(R.id.ed_name, "Ali");
		type(R.id.ed_ponselno, "0812");
		type(R.id.ed_bank_name, "Bank");
		type(R.id.ed_account_no, "123");
		type(R.id.ed_jumlah, "50000");
		donasi.findViewById(R.id.btn_send).performClick();
		// The started activity is the chooser, so the email intent is read from its EXTRA_INTENT.
		// The body lists each field on its own line, and the transfer date is empty because
		// nothing was typed for it.
		Intent email = shadowOf(donasi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/plain", email.getType());
		assertArrayEquals(new String[] {"donation@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(donasi.getString(R.string.donation_caption), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("==== Data Donatur ====\nNama : Ali\nNo. Ponsel : 0812\nNama Bank : Bank\nNo. Rekening : 123\n"
				+ "Jumlah Donasi : 50000\nTanggal Transfer : ", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withNoEmailAppItToasts() {
		// checkActivities(true) makes starting an activity with no handler fail, and the form
		// answers that failure with a toast instead.
		shadowOf(donasi.getApplication()).checkActivities(true);
		donasi.findViewById(R.id.btn_send).performClick();
		assertNull(shadowOf(donasi).getNextStartedActivity());
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelCloses() {
		donasi.findViewById(R.id.btn_cancel).performClick();
		assertTrue(donasi.isFinishing());
	}
}
