/*
 * Runs on the Handler's thread and redraws the widget with the context and manager kept by its
 * WidgetUpdateTask. Failures are logged.
 */
package com.valmenix.clock;

import android.util.Log;

class WidgetUpdateRunnable implements Runnable {
	final WidgetUpdateTask task;

	WidgetUpdateRunnable(WidgetUpdateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			MainActivity.updateWidget(task.context, task.manager);
		} catch (Exception e) {
			Log.e("Memeclock", e.getMessage());
		}
	}
}
