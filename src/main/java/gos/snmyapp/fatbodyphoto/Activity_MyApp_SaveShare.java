/*
 * Shows a saved image whose path arrives in the "imageID" extra, and lets the user go back, delete
 * it or share it. An interstitial ad is requested once in onCreate and is shown after back or
 * share only if it has finished loading by then. The "from" extra decides in onBackPressed whether
 * the image list activity is started before this screen closes. Delete removes the file, asks the
 * media scanner to rescan the path, and then leaves through onBackPressed. Back also clears the
 * static ismakefat flag on Activity_MyApp_MakeFat.
 */
package gos.snmyapp.fatbodyphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Activity_MyApp_SaveShare extends Activity {

	ImageView actimg, prv, delimg, shareimg;
	/**
	 * Path of the shown image, read from the "imageID" extra; it stays null when the intent
	 * carries no extras.
	 */
	String stpath;
	File appfile1, appfile2, appfile3;
	private InterstitialAd iad;

	/**
	 * Value of the "from" extra, compared case-insensitively with "adpt" in onBackPressed; null
	 * when no extras were passed.
	 */
	String sttempfrom = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_myapp_saveshare);
		
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		actimg = (ImageView) findViewById(R.id.displayimage);

		prv = (ImageView) findViewById(R.id.backbtn);
		delimg = (ImageView) findViewById(R.id.deltebtn);
		shareimg = (ImageView) findViewById(R.id.sharebtn);

		Intent i = getIntent();
		if (i != null && i.getExtras() != null) {

			stpath = i.getExtras().getString("imageID");
			sttempfrom = i.getExtras().getString("from");

		}

		Log.e("stpath", stpath + "-");
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, and
		// setImageBitmap(null) then leaves the view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(stpath);

		actimg.setImageBitmap(bitmap);

		// used custom fonts
		Typeface titlestyle = Typeface.createFromAsset(getAssets(),
				"appfont.ttf");

		TextView txt_header = (TextView) findViewById(R.id.textHeader);
		txt_header.setTypeface(titlestyle);

		// Navigation Header Bar

		prv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// onBackPressed runs first, so the activity is already finishing when the flag is
				// cleared and the ad is shown.
				onBackPressed();
				Activity_MyApp_MakeFat.ismakefat=false;
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		delimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Activity_MyApp_SaveShare.this);
				alertDialog
						.setMessage("Are you sure you want to delete ?");

				alertDialog.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

								// If the file remains, the user is told and stays on this screen.
								if (new File(stpath).exists() && !new File(stpath).delete()) {
									Toast.makeText(getApplicationContext(),
											"Delete Failed", 2000).show();
									return;
								}
								// Rescanning the now missing path lets the media store drop its
								// entry; the callback only logs the result.
								MediaScannerConnection.scanFile(
										Activity_MyApp_SaveShare.this,
										new String[] { stpath }, null,
										new MediaScannerConnection.OnScanCompletedListener() {
											public void onScanCompleted(
													String path, Uri uri) {
												Log.e("ExternalStorage",
														"Scanned " + path + ":");
												Log.e("ExternalStorage",
														"-> uri=" + uri);
											}
										});
								Toast.makeText(getApplicationContext(),
										"Deleted", 2000).show();
								onBackPressed();
							}
						});

				alertDialog.setNegativeButton("NO", null);

				alertDialog.show();
			}
		});

		shareimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharing = new Intent(Intent.ACTION_SEND);
				sharing.putExtra(Intent.EXTRA_SUBJECT, "No Image Crop");

				sharing.setType("image/*");

				// Uri.fromFile hands the receiving app a file URI built from the same path that
				// was displayed.
				sharing.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(stpath)));

				startActivity(Intent.createChooser(sharing, "Share Image"));
				// The ad is shown right after the chooser is started, only if loading has already
				// completed.
				if (iad.isLoaded()) {
					iad.show();
				}
			}

		});

	}

	@Override
	public void onBackPressed() {

		Log.e("sttempfrom", sttempfrom + "-");

		// Only a "from" value equal to "adpt" in any case opens Activity_MyApp_MyImage before
		// finishing; a null or any other value just finishes, and super.onBackPressed runs after
		// finish in every branch.
		if (sttempfrom != null) {

			if (sttempfrom.equalsIgnoreCase("adpt")) {

				Intent in = new Intent(getApplicationContext(),
						Activity_MyApp_MyImage.class);
				startActivity(in);
				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}
		super.onBackPressed();
	}

}
