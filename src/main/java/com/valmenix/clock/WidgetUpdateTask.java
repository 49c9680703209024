/*
 * TimerTask fired on the Timer's background thread. Each run wraps itself in a
 * WidgetUpdateRunnable and posts it to the provider's Handler, so the widget redraw happens on
 * that Handler's thread instead.
 */
package com.valmenix.clock;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.TimerTask;

class WidgetUpdateTask extends TimerTask {
	final MainActivity activity;
	final Context context;
	final AppWidgetManager manager;

	WidgetUpdateTask(final MainActivity activity, final Context context, final AppWidgetManager manager) {
		this.activity = activity;
		this.context = context;
		this.manager = manager;
	}

	@Override
	public void run() {
		final WidgetUpdateRunnable runnable = new WidgetUpdateRunnable(this);
		activity.handler.post(runnable);
	}
}
