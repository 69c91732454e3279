/*
 * Robolectric tests of ContentActivity against the bundled database. Each test opens a page by
 * menu id with Indonesian stored as the language. It then checks the title, the HTML handed to the
 * WebView, which text, picture and button views show, and how the language buttons replace the
 * page with its related one. VideoTest reuses the open and assertPage helpers.
 */
package com.fennoria.greenhajj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	/**
	 * Indonesian is stored before the activity is built. setup() runs create, start and resume, so
	 * the views are filled when this returns.
	 */
	static ContentActivity open(int menuId) {
		new GreenHajjHelper(RuntimeEnvironment.getApplication()).setLanguage("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra(ContentActivity.MENU_ID, menuId);
		return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
	}

	static void assertPage(ContentActivity content, String title, String text) {
		assertEquals(title, ((TextView) content.findViewById(R.id.content_title)).getText().toString());
		// The shadow keeps only the data of the last loadDataWithBaseURL call, so this checks the
		// page loaded most recently. That page must begin with a doctype and wrap the text in a
		// bare body tag.
		String page = shadowOf((WebView) content.findViewById(R.id.webContent)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.startsWith("<!DOCTYPE html>"));
		assertTrue(page.contains("<body>" + text + "</body>"));
	}

	static int visibility(ContentActivity content, int view) {
		return content.findViewById(view).getVisibility();
	}

	@Test
	public void textPageWithoutVideo() {
		// Menu 5 is a text page with no picture or video, so only the WebView shows. Menu 7 is
		// opened afresh to show that the video button appears for a page with a clip.
		ContentActivity content = open(5);
		assertPage(content, "Teks", "<p>Teks panduan.</p>");
		assertEquals(View.VISIBLE, visibility(content, R.id.webContent));
		assertEquals(View.GONE, visibility(content, R.id.scroll_pic));
		assertEquals(View.GONE, visibility(content, R.id.btn_graphic));
		assertEquals(View.GONE, visibility(content, R.id.btn_video));
		assertEquals(View.VISIBLE, visibility(open(7), R.id.btn_video));
	}

	@Test
	public void pictureFlipsWithTheText() {
		ContentActivity content = open(6);
		// The picture is placed as a PhotoView child of the image container, and while it shows,
		// the text is hidden. Each click on the graphic button flips which of the two is visible.
		assertTrue(((ViewGroup) content.findViewById(R.id.image_graphic)).getChildAt(0) instanceof PhotoView);
		assertEquals(View.VISIBLE, visibility(content, R.id.scroll_pic));
		assertEquals(View.GONE, visibility(content, R.id.webContent));
		content.findViewById(R.id.btn_graphic).performClick();
		assertEquals(View.GONE, visibility(content, R.id.scroll_pic));
		assertEquals(View.VISIBLE, visibility(content, R.id.webContent));
		assertPage(content, "Gambar", "<p>Teks gambar.</p>");
		content.findViewById(R.id.btn_graphic).performClick();
		assertEquals(View.VISIBLE, visibility(content, R.id.scroll_pic));
	}

	@Test
	public void languageButtonsReloadTheRelatedContent() {
		ContentActivity content = open(5);
		// Switching to English loads the related English page, toasts and shows the button back to
		// Indonesian. The final check reads the stored choice back after switching again.
		content.findViewById(R.id.btnlang_en).performClick();
		assertPage(content, "Text", "<p>Guide text.</p>");
		assertEquals(content.getString(R.string.switch_to_en), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(content, R.id.btnlang_id));
		content.findViewById(R.id.btnlang_id).performClick();
		assertPage(content, "Teks", "<p>Teks panduan.</p>");
		assertEquals("id", new GreenHajjHelper(content).getLanguage());
	}

	@Test
	public void languageSwitchShowsOnlyTheNewPage() {
		ContentActivity content = open(6);
		content.findViewById(R.id.btnlang_en).performClick();
		// After the switch the image container holds exactly one child, so the old picture does
		// not stay under the new one.
		assertEquals(1, ((ViewGroup) content.findViewById(R.id.image_graphic)).getChildCount());
		content = open(10);
		content.findViewById(R.id.btnlang_en).performClick();
		assertEquals(View.VISIBLE, visibility(content, R.id.webContent));
		assertPage(content, "Step", "<p>First step.</p>");
		// For menu 98, switching from English to Indonesian gives the page titled "Kosong" while
		// the body is still the English text.
		content = open(98);
		new GreenHajjHelper(content).setLanguage("en");
		content.findViewById(R.id.btnlang_id).performClick();
		assertPage(content, "Kosong", "<p>Only in English.</p>");
	}
}
