/*
 * Shows every file in the app's folder on external storage in a grid and opens
 * Activity_MyApp_SaveShare for the tapped entry. getFromSdcard fills the imglist field with
 * absolute paths and returns it to MyApp_CustomImgAdpt. The screen also loads a banner ad and an
 * interstitial, which the back paths show when it is ready. A "more" button opens a popup whose
 * four entries open a store page, send share text, open the rating page or open the privacy page,
 * each dismissing the popup.
 */
package gos.snmyapp.fatbodyphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Activity_MyApp_MyImage extends Activity {
    PopupWindow appprivacywindow;
    Typeface customstyle;
    private InterstitialAd iad;
    /**
     * Raw listing of the folder from the latest getFromSdcard call.
     */
    File[] imgarr;
    /**
     * A field rather than a local, so each getFromSdcard call adds to this same list.
     */
    ArrayList<String> imglist = new ArrayList<>();

    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_myapp_myimage);
        // Loaded once in onCreate; the back button and onBackPressed show it only when isLoaded is
        // true.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        iad.loadAd(adRequest);
        AdView adView = (AdView) this.findViewById(R.id.adView);

        AdRequest adRequest1 = new AdRequest.Builder().build();

        adView.loadAd(adRequest1);
        ImageView backbtn = (ImageView) findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_MyApp_MyImage.this.onBackPressed();
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });
        customstyle = Typeface.createFromAsset(getAssets(), "appfont.ttf");
        TextView txt_header = (TextView) findViewById(R.id.textHeader);
        txt_header.setTypeface(customstyle);
        GridView imagegrid = (GridView) findViewById(R.id.image_grid);
        // The adapter gets the path list that getFromSdcard returns.
        MyApp_CustomImgAdpt adapter = new MyApp_CustomImgAdpt(this, getFromSdcard());
        imagegrid.setAdapter(adapter);
        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Activity_MyApp_MyImage.this.getApplicationContext(), Activity_MyApp_SaveShare.class);
                // The tapped path is read through a fresh adapter over getFromSdcard() and sent
                // under "imageID", the key the editor also uses, with "from" set to "adpt".
                i.putExtra("imageID", new MyApp_CustomImgAdpt(Activity_MyApp_MyImage.this.getApplicationContext(), Activity_MyApp_MyImage.this.getFromSdcard()).getItem(position));
                i.putExtra("from", "adpt");
                Activity_MyApp_MyImage.this.startActivity(i);
                Activity_MyApp_MyImage.this.finish();
            }
        });


        ImageView img_more = (ImageView) findViewById(R.id.more);
        img_more.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // A new popup is built on each tap; the field keeps it so the entry handlers can
                // dismiss it.
                appprivacywindow = new PopupWindow(Activity_MyApp_MyImage.this);
                // PopupWindow needs a background drawable for outside touches to dismiss it, which
                // matches setOutsideTouchable below.
                appprivacywindow.setBackgroundDrawable(new BitmapDrawable());

                LayoutInflater inflate = getLayoutInflater();
                View contentView = inflate.inflate(R.layout.myapp_privacywindow, null);
                appprivacywindow.setContentView(contentView);

                TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
                TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
                TextView textView3 = (TextView) contentView.findViewById(R.id.textView3);
                TextView textView4 = (TextView) contentView.findViewById(R.id.textView4);
                textView1.setTypeface(customstyle);
                textView2.setTypeface(customstyle);
                textView3.setTypeface(customstyle);
                textView4.setTypeface(customstyle);

                LinearLayout more_myapp = (LinearLayout) contentView.findViewById(R.id.more);
                LinearLayout share_myapp = (LinearLayout) contentView.findViewById(R.id.Setting);
                LinearLayout rate_myapp = (LinearLayout) contentView.findViewById(R.id.Rate);
                LinearLayout privacy_myapp = (LinearLayout) contentView.findViewById(R.id.Privacy);
                more_myapp.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        appprivacywindow.dismiss();
                        // Opens the developer's store page in whatever app handles ACTION_VIEW for
                        // that URI.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio ")));

                    }
                });
                share_myapp.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The share text combines the app name with a store link built from
                        // getPackageName().
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(sharingIntent, "Share using"));
                        appprivacywindow.dismiss();
                    }
                });
                rate_myapp.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        appprivacywindow.dismiss();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                    }
                });
                privacy_myapp.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        appprivacywindow.dismiss();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal-notes.example")));

                    }
                });

                // Focusable and touchable outside, so the back key or a tap outside closes it; it
                // drops 20 pixels below the tapped button.
                appprivacywindow.setFocusable(true);
                appprivacywindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                appprivacywindow.setOutsideTouchable(true);
                appprivacywindow.showAsDropDown(v, 0, 20);

            }
        });
    }

    public ArrayList<String> getFromSdcard() {

        // The same folder the editor saves into.
        File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        // When the folder is missing or not a directory, the list comes back without new entries.
        if (file.isDirectory()) {
            // listFiles returns every entry in the folder, not only images.
            this.imgarr = file.listFiles();
            // Newest-last listing is reversed so the latest images come first
            for (int i = this.imgarr.length - 1; i >= 0; i--) {
                // Paths are added from the last array index to the first.
                this.imglist.add(this.imgarr[i].getAbsolutePath());
            }
        }
        return this.imglist;
    }

    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the interstitial is then shown over
        // the closing screen if loaded.
        super.onBackPressed();
        finish();
        if (iad.isLoaded()) {
            iad.show();
        }
    }
}
