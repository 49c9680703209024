/*
 * Full-screen activity that shows a comic: a caption in a TextView and the image URL in a zoomable
 * WebView, both read from the static comicInfo pair. A new pair is fetched by ComicFetchThread,
 * which posts back through ComicShowRunnable. After recreation the pair comes from saved state
 * instead. The options menu, also shown as a popup menu, shares or saves the image, fetches
 * another comic, refreshes the widget or opens About.
 */
package com.valmenix.clock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Popup extends Activity {
	static String[] comicInfo;

	/**
	 * Performs a blocking GET and joins the body's lines, decoded as ISO-8859-1, with their line
	 * breaks removed. Returns null if anything throws, so callers must cope with null.
	 */
	public static String fetchPage(String url) {
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in, "iso-8859-1"), 8);
			StringBuilder str = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
			result = str.toString();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Requires comicInfo to hold a caption at index 0 and a URL at index 1.
	 */
	void populateViews() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		if (rotation == 0) {

		}

		TextView tV = (TextView) findViewById(R.id.textView1);
		tV.setText(comicInfo[0]);
		ImageButton img = (ImageButton) findViewById(R.id.imgPopup);
		// The button is shown only on Honeycomb or later, the API level that showPopup targets for
		// PopupMenu.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.INVISIBLE);
		}
		WebView wV = (WebView) findViewById(R.id.webView1);
		wV.getSettings().setBuiltInZoomControls(true);
		wV.getSettings().setSupportZoom(true);
		// Overview mode with a wide viewport starts the image zoomed out to fit the view's width.
		wV.getSettings().setLoadWithOverviewMode(true);
		wV.getSettings().setUseWideViewPort(true);

		wV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wV.setScrollbarFadingEnabled(true);

		wV.setBackgroundColor(Color.TRANSPARENT);
		wV.loadUrl(comicInfo[1]);

	}

	public void refreshWidget() {
		Context context = getApplicationContext();
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		MainActivity.updateWidget(context, appWidgetManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_popup);
		if (savedInstanceState != null) {
			comicInfo = savedInstanceState.getStringArray("comicInfo");
		}
		// A fetch is started when there is no saved state or it held no comicInfo. Otherwise the
		// saved pair is shown right away.
		if (savedInstanceState == null || comicInfo == null) {
			Thread comicThread = new ComicFetchThread(this);
			comicThread.start();
		} else {
			populateViews();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the pair lets rotation redisplay the same comic without downloading again.
		outState.putStringArray("comicInfo", comicInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_popup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_share:

			try {
				final BitmapDownloadTask shareImageTask = new BitmapDownloadTask(comicInfo[1]);
				shareImageTask.execute();
				// The bitmap must be available here, because it is written to a file next.
				Bitmap b = shareImageTask.get();

				// Shares always go through the same file, so each share overwrites the previous
				// image before its file URI is sent.
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator + "shared_meme.jpg");
				FileOutputStream fos = new FileOutputStream(file);

				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_SUBJECT, "Photo");
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "shared_meme.jpg"));
				share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(share,"Meme Clock - " +  comicInfo[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = true;
			break;
		case R.id.menu_next:
			// Starts a fresh background fetch. The current views stay until the new result is
			// posted.
			Thread comicThread = new ComicFetchThread(this);
			comicThread.start();
			result = true;
			break;
		case R.id.menu_save:
			try {
				final BitmapDownloadTask saveImageTask = new BitmapDownloadTask(comicInfo[1]);
				saveImageTask.execute();
				Bitmap bitmap = saveImageTask.get();

				String name = comicInfo[1].substring(comicInfo[1].lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
				File saveFile = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
								+ File.separator + name
								+ ".jpg");
				FileOutputStream out = new FileOutputStream(saveFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				// The same long toast is queued twice, so the message stays up for two toast
				// durations.
				for (int i = 0; i < 2; i++){
					Toast.makeText(getApplicationContext(), "Comic saved at: sdcard/" + name + ".jpg :)", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = true;
			break;

		case R.id.menu_change:
			// Redraws the widget with a new random face and today's date.
			refreshWidget();
			Toast.makeText(getApplicationContext(), "Changed, enjoy :)", Toast.LENGTH_LONG).show();
			result = true;
			break;
		case R.id.menu_about:
			Intent about = new Intent(getApplicationContext(), About.class);
			startActivity(about);
			result = true;
			break;
		default:
			result= super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Inflates the same menu as the options menu. Clicks are routed back into
	 * onOptionsItemSelected, so both menus behave identically.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showPopup(View v) {

		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.activity_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenuClickListener(this));
		popup.show();
	}

}
