/*
 * Lets the user widen a photo with a custom stretch view and a seek bar, then saves the result as
 * a JPEG and opens the save/share screen with its path. The starting bitmap comes from
 * MyApp_CustomAppUtil.biorigin, and later layout passes reload it from the memory cache under
 * "original". The stretch button shows markers, the marker button shows the seek bar, and the seek
 * bar drives the view's stretch factor. Saving follows a set order: the click handler captures the
 * view into temp and builds filename, and only then starts savemyimg. The background task crops
 * the capture into the static bitemp, writes it to filename, and on success scans the file and
 * hands over to Activity_MyApp_SaveShare.
 */
package gos.snmyapp.fatbodyphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import gos.snmyapp.util.MyApp_CustomCacheControl;
import gos.snmyapp.util.MyApp_CustomPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Activity_MyApp_MakeFat extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so it outlives this instance; doInBackground assigns it the cropped capture before
     * writing the file.
     */
    public static Bitmap bitemp;
    /**
     * Set to true when the save button is tapped; nothing in this class sets it back to false.
     */
    public static boolean ismakefat = false;
    private MyApp_CustomSeekBar CustomSeekBarobj;
    private Bitmap bimain;
    String filename;
    private InterstitialAd iad;
    private ImageView ivfat;
    private LinearLayout llStretch;
    private LinearLayout llbtm;
    private MyApp_CustomStretchImgView makefatview;
    ImageView prv;
    ImageView storeediting;
    /**
     * Immutable ARGB_8888 copy of the stretch view taken on save; savemyimg reads it off the UI
     * thread.
     */
    private Bitmap temp;
    /**
     * Counts back presses; onBackPressed acts only when it equals 1 or 2.
     */
    int appcnt = 0;
    /**
     * Stays true until the first global layout, which then uses bimain as handed over instead of
     * the cache.
     */
    private boolean isload = true;

    protected void onResume() {
        // Each resume builds and loads a new interstitial, replacing the previous one; the back
        // and save handlers show it only once isLoaded reports true.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        iad.loadAd(adRequest);
        super.onResume();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myapp_makefat);
        this.ivfat = (ImageView) findViewById(R.id.imageView_command);
        this.llStretch = (LinearLayout) findViewById(R.id.layout_vericle_scalerange);
        this.CustomSeekBarobj = (MyApp_CustomSeekBar) findViewById(R.id.scale_verticle_range_bar);
        this.llbtm = (LinearLayout) findViewById(R.id.bottombar);
        this.makefatview = (MyApp_CustomStretchImgView) findViewById(R.id.custom_view);
        // Fires on every layout pass of the custom view, and onGlobalLayout gives the view a
        // bitmap each time.
        this.makefatview.getViewTreeObserver().addOnGlobalLayoutListener(this);
        getMetrics(getResources());
        // Used for the first layout and again when the first back press restores the view.
        this.bimain = MyApp_CustomAppUtil.biorigin;

        // With a range of 0..50 the midpoint 25 maps to 25 + 75 = 100, a stretch factor of 1.0, so
        // the photo starts unstretched.
        this.CustomSeekBarobj.setMax(50);
        this.CustomSeekBarobj.setProgress(25);

        this.CustomSeekBarobj.setOnSeekBarChangeListener(this);

        Typeface titlestyle = Typeface.createFromAsset(getAssets(), "appfont.ttf");
        TextView txt_header = (TextView) findViewById(R.id.textHeader);
        txt_header.setTypeface(titlestyle);

        ImageView stretch = (ImageView) findViewById(R.id.imageView_Stretch);
        stretch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While the stored "stretch" flag reads true, a tap only sets the stretch type and
                // clears the flag, returning before the markers and reset below run.
                if (MyApp_CustomPreference.getFirstTime(Activity_MyApp_MakeFat.this.getApplicationContext(), "stretch")) {
                    Activity_MyApp_MakeFat.this.makefatview.setStretchType(MyApp_CustomStretchImgView.proghori);
                    MyApp_CustomPreference.setFirstTime(Activity_MyApp_MakeFat.this.getApplicationContext(), "stretch", false);
                    return;
                }
                Activity_MyApp_MakeFat.this.ivfat.setVisibility(View.VISIBLE);
                Activity_MyApp_MakeFat.this.llbtm.setVisibility(View.GONE);
                Activity_MyApp_MakeFat.this.makefatview.drawMarkers(true);
                // Returns the bar to 25 without passing through onProgressChanged, and then
                // resetOriginal restores the view.
                Activity_MyApp_MakeFat.this.resetProgressBar(Activity_MyApp_MakeFat.this.CustomSeekBarobj);
                Activity_MyApp_MakeFat.this.makefatview.setStretchType(MyApp_CustomStretchImgView.proghori);
                Activity_MyApp_MakeFat.this.makefatview.resetOriginal();
            }
        });
        this.storeediting = (ImageView) findViewById(R.id.imageView_Save);

        this.prv = (ImageView) findViewById(R.id.imageView_back);
        this.prv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_MyApp_MakeFat.this.onBackPressed();
                // onBackPressed runs first, so on a second press the activity is already finishing
                // when the ad shows.
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });
        this.ivfat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_MyApp_MakeFat.this.ivfat.setVisibility(View.GONE);
                Activity_MyApp_MakeFat.this.storeediting.setVisibility(View.VISIBLE);
                Activity_MyApp_MakeFat.this.llStretch.setVisibility(View.VISIBLE);
                Activity_MyApp_MakeFat.this.makefatview.drawMarkers(false);
                if (MyApp_CustomPreference.getFirstTime(Activity_MyApp_MakeFat.this.getApplicationContext(), "verticle_seeekar")) {
                    MyApp_CustomPreference.setFirstTime(Activity_MyApp_MakeFat.this.getApplicationContext(), "verticle_seeekar", false);
                }
            }
        });
        this.storeediting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("insave", "yes");
                ismakefat = true;
                // Markers are hidden before the capture so they don't end up in the saved image.
                Activity_MyApp_MakeFat.this.makefatview.drawMarkers(false);
                Activity_MyApp_MakeFat.this.ivfat.setVisibility(View.GONE);
                Activity_MyApp_MakeFat.this.makefatview.setDrawingCacheEnabled(true);
                // The copy must be taken before destroyDrawingCache on the next line releases the
                // cache bitmap.
                Activity_MyApp_MakeFat.this.temp = Activity_MyApp_MakeFat.this.makefatview.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
                Activity_MyApp_MakeFat.this.makefatview.destroyDrawingCache();
                // Files go into a folder named after the app at the external storage root; mkdir
                // creates only that last level.
                String stfile = Environment.getExternalStorageDirectory() + "/" + Activity_MyApp_MakeFat.this.getResources().getString(R.string.app_name);
                File tf = new File(stfile);
                if (!tf.exists()) {
                    tf.mkdir();
                }
                // The millisecond timestamp gives each save its own name, in the form
                // MakeFat<millis>.jpg.
                Activity_MyApp_MakeFat.this.filename = stfile + "/MakeFat" + System.currentTimeMillis() + ".jpg";
                // temp and filename must already be set at this point, because doInBackground
                // reads both.
                new savemyimg().execute();
                if (iad.isLoaded()) {
                    iad.show();
                }

            }
        });
    }

    public void onGlobalLayout() {
        // The first layout uses the bitmap handed over at start; later layouts reload it from the cache
        if (this.isload) {
            this.isload = false;
        } else {
            this.bimain = MyApp_CustomCacheControl.getInstance().getBitmapFromMemCache("original");
        }

        this.makefatview.setBitmap(this.bimain);
    }

    private void getMetrics(Resources res) {
        res.getDisplayMetrics();
    }

    protected void onDestroy() {
        // When no later layout has replaced it, bimain is the same object as
        // MyApp_CustomAppUtil.biorigin, so recycling it here affects that static bitmap too.
        MyApp_CustomCacheControl.getInstance().clearMemoryCache();
        if (this.bimain != null && !this.bimain.isRecycled()) {
            this.bimain.recycle();
            this.bimain = null;
            System.gc();
        }
        super.onDestroy();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0..50 maps to a stretch factor of 0.75..1.25
        int newp = progress + 75;

        switch (seekBar.getId()) {
            case R.id.scale_verticle_range_bar:
                float factor = newp / 100.0f;
                // With the bar's maximum of 50 the factor stays within 0.75..1.25, so this check
                // passes for every position.
                if (factor > 0.0f && factor < 2.0f) {
                    this.makefatview.setStretchFactor(factor);
                }
                Log.e("P", String.valueOf(factor));
            default:
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void resetProgressBar(SeekBar seekbar) {
        // The listener is detached so that setProgress(25) does not reach onProgressChanged; it is
        // attached again at the end.
        seekbar.setOnSeekBarChangeListener(null);
        switch (seekbar.getId()) {
            case R.id.scale_verticle_range_bar:
                this.CustomSeekBarobj.setMax(50);
                seekbar.setProgress(25);
                break;
        }
        seekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * Finds the bounding box of pixels whose ARGB value is non-zero, so only pixels equal to 0
     * count as empty. If no pixel qualifies, the input bitmap is returned unchanged. It calls
     * getPixel once per pixel, which is why it runs in the background task.
     */
    public Bitmap cropTransparentArea(Bitmap bitmap) {
        // Minimums start at the full size and maximums at 0, so the first non-zero pixel sets all
        // four bounds.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) != 0) {
                    if (minY > j) {
                        minY = j;
                    }
                    if (maxY < j) {
                        maxY = j;
                    }
                    if (minX > i) {
                        minX = i;
                    }
                    if (maxX < i) {
                        maxX = i;
                    }
                }
            }
        }
        // Example: non-zero pixels only in columns 10..19 give width 19 - 10 + 1 = 10. With no
        // such pixel, maxX stays 0 and minX stays at the width, so width is at most 0 and the
        // bitmap comes back unchanged.
        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(bitmap, minX, minY, width, height);
        }
        return bitmap;
    }

    public void onBackPressed() {
        // First press resets the editor, the second one leaves the screen
        this.appcnt++;
        Log.e("count", String.valueOf(this.appcnt));
        if (this.appcnt == 1) {
            // On the first press the view gets bimain again, the seek bar, marker and save buttons
            // are hidden, and the bottom bar is shown.
            this.makefatview.drawMarkers(false);
            this.makefatview.setBitmap(this.bimain);
            this.llStretch.setVisibility(View.GONE);
            this.llbtm.setVisibility(View.VISIBLE);
            this.ivfat.setVisibility(View.GONE);
            this.storeediting.setVisibility(View.GONE);
        }
        if (this.appcnt == 2) {
            super.onBackPressed();
        }

    }

    /**
     * Runs onPreExecute and onPostExecute on the UI thread and the crop and file write in
     * doInBackground.
     */
    class savemyimg extends AsyncTask<Void, Void, Void> {
        boolean issaved = false;
        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();
            this.pd = new ProgressDialog(Activity_MyApp_MakeFat.this);
            this.pd.setMessage("Saving Your Image");
            // A dialog that can't be cancelled keeps the user from editing until onPostExecute
            // dismisses it.
            this.pd.setCancelable(false);
            this.pd.show();
        }

        protected Void doInBackground(Void... params) {
            FileOutputStream out = null;
            // The per-pixel crop runs here, off the UI thread.
            Activity_MyApp_MakeFat.bitemp = Activity_MyApp_MakeFat.this.cropTransparentArea(Activity_MyApp_MakeFat.this.temp);
            try {
                out = new FileOutputStream(Activity_MyApp_MakeFat.this.filename);
                // Set only when compress returns true without throwing.
                this.issaved = Activity_MyApp_MakeFat.bitemp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                // Failures are only logged; issaved stays false, so onPostExecute shows the
                // failure toast.
                Log.e("err", e.getMessage() + "-");
            } finally {
                // out stays null when the FileOutputStream constructor throws, so there is nothing
                // to close.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e("err2", e.getMessage() + "-");
                    }
                }
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.pd.dismiss();
            if (this.issaved) {
                Toast.makeText(Activity_MyApp_MakeFat.this, "Image Save", Toast.LENGTH_SHORT).show();
                // The media scan registers the new file so the device's media index can find it;
                // its callback only logs.
                MediaScannerConnection.scanFile(Activity_MyApp_MakeFat.this, new String[]{Activity_MyApp_MakeFat.this.filename}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + path + ":");
                        Log.e("ExternalStorage", "-> uri=" + uri);
                    }
                });
                Intent intent = new Intent(Activity_MyApp_MakeFat.this, Activity_MyApp_SaveShare.class);
                // The path goes under "imageID", and finish ends this editor once the share screen
                // has been started.
                intent.putExtra("imageID", Activity_MyApp_MakeFat.this.filename);
                Activity_MyApp_MakeFat.this.startActivity(intent);
                Activity_MyApp_MakeFat.this.finish();
                return;
            }
            Toast.makeText(Activity_MyApp_MakeFat.this, "Image Save Failed", Toast.LENGTH_SHORT).show();
        }
    }
}
