/*
 * Robolectric tests that drive the Popup activity from its menus and check what the user would
 * see: the caption, the image URL loaded into the WebView, toasts, saved files, started intents
 * and the widget's face. Each test gets a fresh, fully set up Popup, and the @Before step waits
 * until the comic fetch has filled the caption. Tests read and write the static Popup.comicInfo,
 * whose element 1 is the image URL the WebView loads, so its state carries between activities. The
 * helpers caption, comic, await and saved are also used by WidgetTest.
 */
package com.valmenix.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	/**
	 * setup() runs the activity through create, start and resume, so the comic fetch has already
	 * begun when the fields are set; JUnit builds a new instance for each test.
	 */
	final ActivityController<Popup> controller = Robolectric.buildActivity(Popup.class).setup();
	final Popup popup = controller.get();

	static TextView caption(Popup popup) {
		return (TextView) popup.findViewById(R.id.textView1);
	}

	// The comic arrives from ComicFetchThread through the main looper.
	static void await(BooleanSupplier arrived) throws InterruptedException {
		// Waits at most 500 rounds of 10 ms, about five seconds, then returns without failing, so
		// a late comic shows up as a failed assertion in the caller. Idling the main looper runs
		// the runnables posted to it, which is how the fetched comic reaches the views.
		for (int i = 0; i < 500 && !arrived.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void comicArrives() throws InterruptedException {
		await(() -> caption(popup).length() > 0);
	}

	String comic(Popup popup) {
		String url = shadowOf((WebView) popup.findViewById(R.id.webView1)).getLastLoadedUrl();
		// Passing url as the message puts the unexpected URL into the failure report.
		assertTrue(url, url.matches("http://m\\.ragecollection\\.com/comics/\\w+\\.png"));
		return url;
	}

	@Test
	public void opensWithAComicFromTheSite() {
		assertEquals("We love rage comics...", caption(popup).getText().toString());
		comic(popup);
	}

	@Test
	public void opensWithoutWaitingForTheSite() throws InterruptedException {
		// Only create() is run and nothing is awaited, so the empty caption shows that onCreate
		// does not block on the network.
		Popup opening = Robolectric.buildActivity(Popup.class).create().get();
		assertEquals("", caption(opening).getText().toString());
		await(() -> caption(opening).length() > 0);
		comic(opening);
	}

	@Test
	public void restoresItsComicAfterTheProcessIsKilled() {
		Bundle state = new Bundle();
		// State is saved before comicInfo is cleared, as a killed process would lose the static
		// field but keep the bundle.
		controller.saveInstanceState(state);
		String shown = comic(popup);
		Popup.comicInfo = null;
		// With comicInfo null, the restored activity can only get its caption and URL from the
		// saved bundle.
		Popup restored = Robolectric.buildActivity(Popup.class).setup(state).get();
		assertEquals("We love rage comics...", caption(restored).getText().toString());
		assertEquals(shown, comic(restored));
	}

	@Test
	public void nextFetchesAnotherComic() throws InterruptedException {
		String[] shown = Popup.comicInfo;
		shadowOf(popup).clickMenuItem(R.id.menu_next);
		// Compares references, not contents, because a random pick may return the same comic and
		// only a newly assigned array shows that the fetch finished.
		await(() -> Popup.comicInfo != shown);
		assertEquals(Popup.comicInfo[1], comic(popup));
	}

	static String saved(String url) {
		return url.replaceAll(".*/(\\w+)\\.png", "$1.jpg");
	}

	@Test
	public void saveWritesEachComicToItsOwnFile() throws InterruptedException {
		String first = Popup.comicInfo[1];
		shadowOf(popup).clickMenuItem(R.id.menu_save);
		assertEquals("Comic saved at: sdcard/" + saved(first) + " :)", ShadowToast.getTextOfLatestToast());
		// Fetches again until the URL differs, since a random pick can repeat the comic and the
		// test needs two distinct files.
		while (Popup.comicInfo[1].equals(first)) {
			String[] shown = Popup.comicInfo;
			shadowOf(popup).clickMenuItem(R.id.menu_next);
			await(() -> Popup.comicInfo != shown);
		}
		shadowOf(popup).clickMenuItem(R.id.menu_save);
		File storage = Environment.getExternalStorageDirectory();
		// Both files being non-empty shows that the second save did not replace the first.
		assertTrue(new File(storage, saved(first)).length() > 0);
		assertTrue(new File(storage, saved(Popup.comicInfo[1])).length() > 0);
	}

	@Test
	public void shareSendsTheImageAsJpeg() {
		shadowOf(popup).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		// Sharing writes to one fixed file name, whatever the comic is.
		File file = new File(Environment.getExternalStorageDirectory(), "shared_meme.jpg");
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(file.length() > 0);
	}

	@Test
	public void changeGivesTheWidgetANewFace() {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(popup));
		View clock = home.getViewFor(home.createWidget(MainActivity.class, R.layout.activity_main)).findViewById(R.id.clock);
		// Clearing the background first means the next assertion can only pass if the change
		// action set a new one.
		clock.setBackground(null);
		shadowOf(popup).clickMenuItem(R.id.menu_change);
		// faceId reads MainActivity.currentImage, so this checks that the face shown on the widget
		// matches the one the change picked.
		assertEquals(WidgetTest.faceId(popup), shadowOf(clock.getBackground()).getCreatedFromResId());
		assertEquals("Changed, enjoy :)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOpensTheAboutScreen() {
		shadowOf(popup).clickMenuItem(R.id.menu_about);
		Intent started = shadowOf(popup).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		// The about layout's first child under the content view is expected to be a TextView.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about), text.getText().toString());
	}

	@Test
	public void popupMenuHasTheItemsAndReachesTheSameHandler() {
		// Clicking the image opens a PopupMenu rather than the options menu.
		popup.findViewById(R.id.imgPopup).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(5, menu.getMenu().size());
		// Calls the popup's listener directly and expects the same toast as the options menu's
		// change item, showing that both routes reach the same handling.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_change));
		assertEquals("Changed, enjoy :)", ShadowToast.getTextOfLatestToast());
	}
}
