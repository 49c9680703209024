/*
 * Background thread that downloads a random comic page, pulls the comic image URL out of its HTML
 * into comicInfo with a caption, and then hands itself to the Popup's UI thread.
 */
package com.valmenix.clock;

class ComicFetchThread extends Thread { // This loads a new Comic in a separate thread

	public String[] comicInfo = new String[2];
	final Popup popup;

	public ComicFetchThread(Popup popup) {
		this.popup = popup;
	}

	public void run() {
		try {
			String page = Popup.fetchPage("http://m.ragecollection.com/random");

			comicInfo[0] = "We love rage comics...";

			int comicIndex = page.indexOf(" id=\"comic\"");

			// The img tag is searched for from 200 characters before the id attribute, and the URL
			// runs up to just before it. A null page or missing markers throws and is handled by
			// the catch.
			int url1 = page.indexOf("<img", (comicIndex - 200));
			int url2 = page.indexOf("http", url1);
			comicInfo[1] = page.substring(url2, comicIndex - 1);

			System.out.println("Points" + comicIndex + "," + url1 + "," + url2);
			System.out.println("COMIC URL" + comicInfo[1]);

		} catch (Exception e) {
			e.printStackTrace();
			comicInfo[0] = "No internet connection";
			comicInfo[1] = "";
		}
		// This runs on success and on failure, so the popup always gets a caption and URL pair.
		popup.runOnUiThread(new ComicShowRunnable(this));
	}
}
