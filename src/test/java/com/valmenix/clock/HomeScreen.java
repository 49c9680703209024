package com.valmenix.clock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

// The home screen's part: Robolectric's AppWidgetManager drops updates sent by provider, so they go to its widgets.
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

	/**
	 * Only the provider is given, so the update is sent to every widget id it owns, letting
	 * getViewFor show it; with none placed, nothing changes.
	 */
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
