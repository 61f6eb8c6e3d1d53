/*
 * Lets the user pick a gallery image through ACTION_PICK. On a successful result it decodes the
 * chosen content URI into the shared static MyApp_CustomAppUtil.biorigin, and only after that
 * starts the editor, so the editor finds the bitmap already set. The second button opens the
 * saved-pictures screen directly, with no result expected.
 */
package gos.snmyapp.fatbodyphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.FileNotFoundException;

/**
 * Start screen: picks a photo for the editor, or opens the saved pictures.
 */
public class Activity_MyApp_Start extends Activity {
    /**
     * Request code that ties the pick result back to the pick button; no other request is started
     * here.
     */
    private static final int PICK_PHOTO = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapp_start);
        findViewById(R.id.pickphoto).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.myimages).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Activity_MyApp_Start.this, Activity_MyApp_MyImage.class));
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code returns here, so data is only dereferenced
        // after RESULT_OK.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        try {
            // If the URI cannot be opened, the catch below only logs, and the editor is not
            // started.
            MyApp_CustomAppUtil.biorigin = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            startActivity(new Intent(this, Activity_MyApp_MakeFat.class));
        } catch (FileNotFoundException e) {
            Log.e("err", e.getMessage() + "-");
        }
    }
}
