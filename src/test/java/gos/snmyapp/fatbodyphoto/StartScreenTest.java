/*
 * Robolectric tests that set up a fresh start activity for each test, click one of its buttons and
 * read the intent it launches through the activity's shadow. The pick helper checks that the photo
 * button asks the gallery for an image. Tests then feed a result back through the shadow to see
 * whether the editor opens and the static bitmap holds the picked photo.
 */
package gos.snmyapp.fatbodyphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start screen picks a photo for the editor or opens My images. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private Activity_MyApp_Start start;
    private ShadowActivity shadow;

    @Before
    public void openStart() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // any click.
        start = Robolectric.buildActivity(Activity_MyApp_Start.class).setup().get();
        shadow = shadowOf(start);
    }

    private Intent pick() {
        start.findViewById(R.id.pickphoto).performClick();
        // Reading the next started intent removes it from the shadow's queue, so a later call sees
        // only later launches.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        return pick;
    }

    @Test
    public void pickedPhotoOpensEditorWithIt() throws Exception {
        // A real 40 by 30 PNG lets the test check the size of the decoded bitmap.
        File photo = new File(start.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Replays the result against the pick intent, reaching the activity's result callback as
        // the gallery would.
        shadow.receiveResult(pick(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals(Activity_MyApp_MakeFat.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, MyApp_CustomAppUtil.biorigin.getWidth());
        assertEquals(30, MyApp_CustomAppUtil.biorigin.getHeight());
    }

    @Test
    public void cancelledPickOpensNothing() {
        // A cancelled pick with no data must not launch anything.
        shadow.receiveResult(pick(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void myImagesOpensSavedPictures() {
        start.findViewById(R.id.myimages).performClick();
        assertEquals(Activity_MyApp_MyImage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
