/*
 * Robolectric tests for the saved-pictures grid, its More popup menu and the share screen. They
 * work on real JPEG files written into the Fat Body Photo folder under external storage. The
 * pictures are 30x20, so the tests recognise them by size after decoding. Each screen goes through
 * setup, and the next started activity is read from its shadow to check navigation, extras and
 * finishing.
 */
package gos.snmyapp.fatbodyphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My images, its More menu and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Fat Body Photo");

    private File savePicture(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // 30x20 JPEG at quality 100; these dimensions identify it once decoded.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Activity_MyApp_MyImage openMyImages() {
        Activity_MyApp_MyImage images = Robolectric.buildActivity(Activity_MyApp_MyImage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return images;
    }

    @Test
    public void myImagesListsFolderInReversedOrderAndTapOpensShareScreen() throws Exception {
        savePicture("MakeFat1.jpg");
        savePicture("MakeFat2.jpg");
        savePicture("MakeFat3.jpg");
        // Expected order comes from listFiles itself, reversed, not from the file names.
        File[] listed = folder.listFiles();
        Activity_MyApp_MyImage images = openMyImages();
        GridView grid = (GridView) images.findViewById(R.id.image_grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            // Grid position i holds the listed file at index 2 - i.
            assertEquals(listed[2 - i].getAbsolutePath(), adapter.getItem(i));
        }
        ImageView cell = (ImageView) adapter.getView(0, null, grid);
        // A new cell decodes its file, so the 30 px width shows the saved picture is displayed.
        assertEquals(30, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        // Position 1 is the middle file, which keeps its index under reversal; the grid passes
        // from=adpt and finishes.
        grid.performItemClick(grid, 1, 1);
        Intent share = nextStarted(images);
        assertEquals(Activity_MyApp_SaveShare.class.getName(), share.getComponent().getClassName());
        assertEquals(listed[1].getAbsolutePath(), share.getStringExtra("imageID"));
        assertEquals("adpt", share.getStringExtra("from"));
        assertTrue(images.isFinishing());
    }

    @Test
    public void absentFolderGivesEmptyGridAndBackLeaves() {
        Activity_MyApp_MyImage images = openMyImages();
        // With no folder, the grid is empty and nothing throws.
        assertEquals(0, ((GridView) images.findViewById(R.id.image_grid)).getAdapter().getCount());
        images.findViewById(R.id.backbtn).performClick();
        assertTrue(images.isFinishing());
    }

    private Intent chooseMore(Activity_MyApp_MyImage images, int item) {
        images.findViewById(R.id.more).performClick();
        // The popup is taken from the application shadow, since the activity does not hand it out.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The item is looked up in the popup's own content view; picking it must dismiss the
        // popup.
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
        return nextStarted(images);
    }

    @Test
    public void moreMenuItemsFireTheirIntentsAndClose() {
        Activity_MyApp_MyImage images = openMyImages();
        // This id also names the button that opened the menu, but the lookup inside the popup
        // content finds the menu item.
        Intent more = chooseMore(images, R.id.more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getData().toString().startsWith("https://play.google.com/store/apps/developer"));

        Intent share = chooseMore(images, R.id.Setting);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Fat Body Photo"));

        Intent rate = chooseMore(images, R.id.Rate);
        // Rate opens the store details page for this package.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=gos.snmyapp.fatbodyphoto"), rate.getData());

        Intent privacy = chooseMore(images, R.id.Privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
    }

    private Activity_MyApp_SaveShare openShare(File picture, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MyApp_SaveShare.class)
                .putExtra("imageID", picture.getAbsolutePath());
        // Leaving from unset models opening from the editor rather than from the grid.
        if (from != null) {
            intent.putExtra("from", from);
        }
        return Robolectric.buildActivity(Activity_MyApp_SaveShare.class, intent).setup().get();
    }

    @Test
    public void shareScreenShowsPictureAndSharesItsUri() throws Exception {
        File picture = savePicture("MakeFat1.jpg");
        Activity_MyApp_SaveShare share = openShare(picture, null);
        ImageView shown = (ImageView) share.findViewById(R.id.displayimage);
        // The 20 px height shows the decoded saved file is displayed.
        assertEquals(20, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());

        share.findViewById(R.id.sharebtn).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream extra is the file URI of the same picture.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private AlertDialog askDelete(Activity_MyApp_SaveShare share) {
        share.findViewById(R.id.deltebtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete ?", shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void deleteAsksThenYesRemovesAndNoKeeps() throws Exception {
        File picture = savePicture("MakeFat1.jpg");
        Activity_MyApp_SaveShare share = openShare(picture, null);
        askDelete(share).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles so the dialog's click handling and dismissal run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picture.exists());
        assertFalse(share.isFinishing());

        askDelete(share).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        // Deleting finishes the screen without starting another.
        assertNull(nextStarted(share));
    }

    @Test
    public void backReopensMyImagesOnlyWhenOpenedFromIt() throws Exception {
        File picture = savePicture("MakeFat1.jpg");
        Activity_MyApp_SaveShare fromGrid = openShare(picture, "adpt");
        fromGrid.findViewById(R.id.backbtn).performClick();
        // When opened with from=adpt, back starts My images and finishes; without from, back only
        // finishes.
        assertEquals(Activity_MyApp_MyImage.class.getName(), nextStarted(fromGrid).getComponent().getClassName());
        assertTrue(fromGrid.isFinishing());

        Activity_MyApp_SaveShare fromEditor = openShare(picture, null);
        fromEditor.onBackPressed();
        assertNull(nextStarted(fromEditor));
        assertTrue(fromEditor.isFinishing());
    }
}
