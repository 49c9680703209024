/*
 * Forwards popup-menu clicks to the activity's onOptionsItemSelected, so both menus share one
 * handler and its result.
 */
package com.valmenix.clock;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener {
	final Popup popup;

	PopupMenuClickListener(Popup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return popup.onOptionsItemSelected(item);
	}
}
