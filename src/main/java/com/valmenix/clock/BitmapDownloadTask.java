/*
 * Downloads and decodes one image from a URL on a background thread, and yields null when opening,
 * reading or decoding fails.
 */
package com.valmenix.clock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap> { // Downloads the comic's image off the UI thread
	final String url;

	BitmapDownloadTask(String url) {
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			// decodeStream also returns null for bytes it cannot decode.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
