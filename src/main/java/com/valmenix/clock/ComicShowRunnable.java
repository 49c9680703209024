package com.valmenix.clock;

class ComicShowRunnable implements Runnable { // Shows the fetched comic on the UI thread
	final ComicFetchThread thread;

	ComicShowRunnable(ComicFetchThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// comicInfo is static, so every Popup sees the new comic once its views refresh.
		Popup.comicInfo = thread.comicInfo;
		thread.popup.populateViews();
	}
}
