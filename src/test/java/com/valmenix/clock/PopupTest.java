package com.valmenix.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	final Popup popup = Robolectric.buildActivity(Popup.class).setup().get();

	String comic() {
		String url = shadowOf((WebView) popup.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.matches("http://m\\.ragecollection\\.com/comics/\\w+\\.png"));
		return url;
	}

	@Test
	public void opensWithAComicFromTheSite() {
		assertEquals("We love rage comics...", ((TextView) popup.findViewById(R.id.textView1)).getText().toString());
		comic();
	}

	@Test
	public void nextFetchesAnotherComic() {
		String[] shown = Popup.comicInfo;
		shadowOf(popup).clickMenuItem(R.id.menu_next);
		assertNotSame(shown, Popup.comicInfo);
		assertEquals(Popup.comicInfo[1], comic());
	}

	@Test
	public void saveWritesTheComicToExternalStorage() {
		shadowOf(popup).clickMenuItem(R.id.menu_save);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "We love rage comics....jpg").length() > 0);
		assertEquals("Comic saved at: sdcard/We love rage comics....jpg :)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheImageAsJpeg() {
		shadowOf(popup).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		File file = new File(Environment.getExternalStorageDirectory(), "shared_meme.jpg");
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(file.length() > 0);
	}

	@Test
	public void changeGivesTheWidgetANewFace() {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(popup));
		View clock = home.getViewFor(home.createWidget(MainActivity.class, R.layout.activity_main)).findViewById(R.id.clock);
		clock.setBackground(null);
		shadowOf(popup).clickMenuItem(R.id.menu_change);
		assertEquals(WidgetTest.faceId(popup), shadowOf(clock.getBackground()).getCreatedFromResId());
		assertEquals("Changed, enjoy :)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOpensTheAboutScreen() {
		shadowOf(popup).clickMenuItem(R.id.menu_about);
		Intent started = shadowOf(popup).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about), text.getText().toString());
	}

	@Test
	public void popupMenuHasTheItemsAndReachesTheSameHandler() {
		popup.findViewById(R.id.imgPopup).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(5, menu.getMenu().size());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_change));
		assertEquals("Changed, enjoy :)", ShadowToast.getTextOfLatestToast());
	}
}
