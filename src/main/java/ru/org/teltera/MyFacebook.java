package ru.org.teltera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares the picture in the "foto" extra, and the video in "video" when it is not empty, with the
 * Facebook app through an ACTION_SEND intent, as the screens' Twitter share does; opens the
 * app's store page when it is not installed. It shows nothing and finishes at once.
 */
public class MyFacebook extends Activity {

	public static final String FACEBOOK = "com.facebook.katana";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String foto = getIntent().getStringExtra("foto");
		String video = getIntent().getStringExtra("video");
		try {
			if (getPackageManager().getLaunchIntentForPackage(FACEBOOK) != null) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setPackage(FACEBOOK);
				share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_market));
				if (video == null || video.trim().length() == 0) {
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(foto)));
				} else {
					ArrayList<Uri> uris = new ArrayList<Uri>();
					uris.add(Uri.fromFile(new File(foto)));
					uris.add(Uri.fromFile(new File(video)));
					share.setAction(Intent.ACTION_SEND_MULTIPLE);
					share.setType("*/*");
					share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				}
				startActivity(share);
			} else { // app not installed
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=" + FACEBOOK));
				startActivity(intent);
			}
		} catch (Exception e) {}
		finish();
	}
}
