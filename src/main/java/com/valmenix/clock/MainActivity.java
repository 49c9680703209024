/*
 * Home-screen widget provider that shows a randomly chosen face image as the clock background with
 * today's date, and opens Popup when tapped. Enabling starts a shared static Timer whose
 * WidgetUpdateTask fires at once and then every interval. Each run posts to this instance's
 * Handler, which calls the static updateWidget. Disabling cancels the timer.
 */
package com.valmenix.clock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppWidgetProvider {

	static String currentImage;
	/**
	 * Interval is in milliseconds: 360000 ms is 6 minutes between redraws.
	 */
	static int interval = 360000;
	static Timer timer = null;
	TimerTask task = null;
	final Handler handler = new Handler();

	/**
	 * Returns a two-element array. The first slot holds a name picked uniformly from the list and
	 * the second stays null. Each name must match a drawable resource name.
	 */
	public static String[] pickRandomImage() {
		Random rand = new Random();

		String variableNames[] = "areyoukidding,awwyeah,cerealspitting,challengecompleted,closeenough,facepalm,fapping,foreveralone,fuckyea,fuufemale,fuumale,gasp,gtfo,heckno,ilied,jackie,laughing,lol,megusta,nomeme,notbad,ohgodwhy,okay,omgrun,pokerface,racket,raisinhorror,saddest,somuchwin,trans_troll,watchoutguys,youdontsay,yuno"
				.split(",");
		int n = rand.nextInt(variableNames.length);

		String random_image[] = new String[2];
		random_image[0] = variableNames[n];

		return random_image;
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.activity_main);

		ComponentName thisWidget = new ComponentName(context, MainActivity.class);
		String pattern = "EEE - MMM d, yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String[] comic = pickRandomImage();
		int id;

		currentImage = comic[0];
		Log.i("Memeclock", currentImage);

		// getIdentifier returns 0 when no drawable has that name.
		id = context.getResources().getIdentifier(comic[0],
				"drawable", context.getPackageName());

		remoteViews.setInt(R.id.clock, "setBackgroundResource", id);

		remoteViews.setTextViewText(R.id.mydate, sdf.format(new Date()));

		Intent intent = new Intent(context, Popup.class);
		// The request code is the clock view id, so the same PendingIntent slot is reused on each
		// redraw.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.clock, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);

		// Updating by ComponentName applies the views to every placed instance of this widget.
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}


	public void createUpdateTask(final Context context, final AppWidgetManager appWidgetManager) {
		this.task = new WidgetUpdateTask(this, context, appWidgetManager);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void onEnabled(Context context) {
		Log.i("Memeclock", "START");
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// The timer is static, so only the first enable while none is running schedules
			// updates. A delay of 0 makes the task fire immediately.
			if(timer == null) {
				cancelTimer();

				Log.i("Memeclock", "NEW TIMER");

				timer = new Timer();
				createUpdateTask(context, appWidgetManager);
				timer.schedule(this.task, 0L, interval);
			}

		// The widget is drawn now as well, independent of the timer's first run.
		updateWidget(context, appWidgetManager);

	}

	public void onDisabled(Context context) {
		cancelTimer();
	}

	public void onReceive(Context context, Intent intent) {
		super.onReceive(context,intent);
	}

}
