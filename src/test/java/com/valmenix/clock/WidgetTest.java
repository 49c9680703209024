/*
 * Robolectric tests for the home screen widget whose provider is MainActivity: placing it, what it
 * displays, where a tap leads, and the set of faces it can pick. The place helper creates a
 * widget, sends the enabled broadcast to the provider and idles the main looper, so the provider's
 * update has been applied to the returned view. faceId maps MainActivity.currentImage to a
 * drawable id and is also used by PopupTest.
 */
package com.valmenix.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	final Context context = RuntimeEnvironment.getApplication();

	static int faceId(Context context) {
		// getIdentifier returns 0 when no drawable has that name, which the face test relies on.
		return context.getResources().getIdentifier(MainActivity.currentImage, "drawable", context.getPackageName());
	}

	View place() {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(context));
		int id = home.createWidget(MainActivity.class, R.layout.activity_main);
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(context, MainActivity.class));
		// The broadcast is delivered on the main looper, so the widget view has no face or date
		// until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		return home.getViewFor(id);
	}

	@Test
	public void placedWidgetShowsAFaceAndTheDate() {
		View widget = place();
		assertEquals(faceId(context), shadowOf(widget.findViewById(R.id.clock).getBackground()).getCreatedFromResId());
		// The expected text uses the same pattern under the default locale and today's date.
		assertEquals(new SimpleDateFormat("EEE - MMM d, yyyy").format(new Date()),
				((TextView) widget.findViewById(R.id.mydate)).getText().toString());
	}

	@Test
	public void tappingTheClockOpensPopup() throws InterruptedException {
		place().findViewById(R.id.clock).performClick();
		// The click fires the widget's pending intent, which starts Popup through the application
		// context.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Popup.class.getName(), started.getComponent().getClassName());
		Popup popup = Robolectric.buildActivity(Popup.class, started).setup().get();
		// A Popup started from the widget still has to wait for its comic to be fetched.
		PopupTest.await(() -> PopupTest.caption(popup).length() > 0);
		assertEquals("We love rage comics...", PopupTest.caption(popup).getText().toString());
	}

	@Test
	public void everyFaceCanBePickedAndHasADrawable() {
		Set<String> faces = new HashSet<>();
		for (int i = 0; i < 2000; i++) {
			// currentImage is set because faceId reads that field rather than taking a name.
			MainActivity.currentImage = MainActivity.pickRandomImage()[0];
			assertNotEquals(0, faceId(context));
			faces.add(MainActivity.currentImage);
		}
		// 2000 draws are expected to reach every face, so exactly 33 distinct names must turn up,
		// each having passed the non-zero check.
		assertEquals(33, faces.size());
	}
}
