/*
 * Robolectric tests that open the editor on a fixed 400x200 picked bitmap and drive it through its
 * buttons, seek bar and touch events. They check the fitted picture's layout, the stretch-mode
 * markers, the width a stretch produces, saving to external storage and back handling. Helpers
 * click a view and then idle the main looper, so posted work finishes before the asserts. Drawing
 * goes to a legacy shadow canvas whose call counts reveal the markers. Two tests check
 * MyApp_CustomScalingHelper and MyApp_CustomNotchControl directly with hand-traced numbers.
 */
package gos.snmyapp.fatbodyphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import gos.snmyapp.util.MyApp_CustomNotchControl;
import gos.snmyapp.util.MyApp_CustomScalingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor opens, stretches, widens, saves and goes back. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private Activity_MyApp_MakeFat editor;
    private MyApp_CustomStretchImgView view;

    @Before
    public void openEditor() {
        // The editor reads this static during creation, so it must be set before the activity is
        // built.
        MyApp_CustomAppUtil.biorigin = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(Activity_MyApp_MakeFat.class).setup().get();
        idle();
        view = (MyApp_CustomStretchImgView) editor.findViewById(R.id.custom_view);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so layout and posted tasks complete before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private int shown(int id) {
        return editor.findViewById(id).getVisibility();
    }

    private void enterStretchMode() {
        click(R.id.imageView_Stretch);
        // As the message says, the first tap in a fresh environment only chooses the stretch type
        // and leaves the command button hidden; the second tap enters stretch mode.
        assertEquals("the first tap ever only sets the type", View.GONE, shown(R.id.imageView_command));
        click(R.id.imageView_Stretch);
    }

    private ShadowLegacyCanvas drawView() {
        // The shadow extracted from this canvas records line and circle calls, which the tests
        // count instead of reading pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Goes through the view's dispatchTouchEvent, so the view's own routing decides which
        // control receives the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Where the notch control first cuts the picture: a third and two thirds along. */
    private static float initialCut(RectF rect, int thirds) {
        // Matches the notch control's initial rounding for horizontal cuts only, since it uses
        // left and width; e.g. left 60, width 300 and thirds 1 give 160.
        return Math.round(rect.left + rect.width() * thirds / 3);
    }

    private Bitmap picture() {
        // Reads the private bitmp1 field by reflection; its size is what the stretch asserts
        // compare.
        return ReflectionHelpers.getField(view, "bitmp1");
    }

    private void setProgress(int progress) {
        ((SeekBar) editor.findViewById(R.id.scale_verticle_range_bar)).setProgress(progress);
    }

    @Test
    public void opensWithPickedBitmapFittedIntoThreeQuartersOfView() {
        assertTrue(view.getWidth() > 0);
        // The fit box is three quarters of the view in each direction, truncated to int.
        int boxWidth = (int) (view.getWidth() * .75f);
        int boxHeight = (int) (view.getHeight() * .75f);
        Bitmap shown = view.getResultBitmap();
        assertTrue(shown.getWidth() == boxWidth || shown.getHeight() == boxHeight);
        assertTrue(shown.getWidth() <= boxWidth && shown.getHeight() <= boxHeight);
        // Fitting keeps the 400x200 source's 2:1 ratio, within rounding.
        assertEquals(2.0f, shown.getWidth() / (float) shown.getHeight(), 0.02f);
        RectF rect = view.getPicRect();
        // Horizontally centred, using integer halves of the view and picture widths.
        assertEquals(view.getWidth() / 2 - shown.getWidth() / 2, rect.left, 0);
    }

    @Test
    public void stretchModeDrawsMarkersAndDragMovesTheCut() {
        // Outside stretch mode, no notch lines are drawn.
        assertEquals(0, drawView().getLinePaintHistoryCount());
        enterStretchMode();
        assertEquals(View.VISIBLE, shown(R.id.imageView_command));
        assertEquals(View.GONE, shown(R.id.bottombar));
        ShadowLegacyCanvas drawn = drawView();
        // One line and one handle circle for each of the two notches.
        assertEquals(2, drawn.getLinePaintHistoryCount());
        assertEquals(2, drawn.getCirclePaintHistoryCount());

        RectF rect = view.getPicRect();
        float firstCut = initialCut(rect, 1);
        float secondCut = initialCut(rect, 2);
        // Down lands 2 px right of the first cut, nearer it than the second cut, so the first line
        // is grabbed; the move puts it 10 px from the left edge.
        touch(MotionEvent.ACTION_DOWN, firstCut + 2, rect.centerY());
        touch(MotionEvent.ACTION_MOVE, rect.left + 10, rect.centerY());
        touch(MotionEvent.ACTION_UP, rect.left + 10, rect.centerY());
        click(R.id.imageView_command);
        setProgress(50);

        // The first part shrinks to 10 px, the middle part from there to the second cut scales by
        // 1.25, and the last part keeps its width; e.g. a rect from 60 to 360 gives a second cut
        // at 260, so 10 + 190*1.25 + 100 = 347.5, truncated to 347.
        assertEquals((int) (10 + (secondCut - rect.left - 10) * 1.25f + (rect.right - secondCut)), picture().getWidth());
    }

    @Test
    public void seekBarEndsScaleOnlyTheMiddlePart() {
        enterStretchMode();
        click(R.id.imageView_command);
        assertEquals(View.VISIBLE, shown(R.id.layout_vericle_scalerange));
        assertEquals(View.VISIBLE, shown(R.id.imageView_Save));
        RectF rect = view.getPicRect();
        // Widths of the three initial parts measured from the picture's left edge; they add up to
        // the full width.
        float first = initialCut(rect, 1) - rect.left;
        float middle = initialCut(rect, 2) - rect.left - first;
        float last = rect.width() - first - middle;

        setProgress(0);
        // The two progress values map to factors 0.75 and 1.25 on the middle part only; the outer
        // parts and the height stay unchanged.
        assertEquals((int) (first + middle * 0.75f + last), picture().getWidth());
        setProgress(50);
        assertEquals((int) (first + middle * 1.25f + last), picture().getWidth());
        assertEquals((int) rect.height(), picture().getHeight());
    }

    private void save() {
        // Runs any AsyncTask work inline on the calling thread, so the save completes before click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                task.run();
            }
        });
        click(R.id.imageView_Save);
    }

    @Test
    public void saveWritesJpegAndOpensShareScreen() {
        save();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Fat Body Photo").listFiles();
        assertEquals(1, saved.length);
        // Saved name is MakeFat followed by digits and .jpg, and the file is not empty.
        assertTrue(saved[0].getName().matches("MakeFat\\d+\\.jpg"));
        assertTrue(saved[0].length() > 0);
        assertEquals("Image Save", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_MyApp_SaveShare.class.getName(), next.getComponent().getClassName());
        // The share screen receives the saved file's absolute path under imageID, and the editor
        // finishes.
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("imageID"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveThatCannotWriteStaysAndSaysSo() throws Exception {
        // A plain file placed where the folder should be makes the save fail; the editor must
        // toast the failure, start nothing and stay open.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Fat Body Photo").createNewFile());
        save();
        assertEquals("Image Save Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backResetsEditorThenLeaves() {
        enterStretchMode();
        click(R.id.imageView_command);
        setProgress(50);

        // From stretch mode, the first back press resets instead of leaving: no markers, the
        // picture back at its fitted width, edit controls hidden and the bottom bar shown. Only
        // the next back finishes the activity.
        click(R.id.imageView_back);
        assertEquals(0, drawView().getLinePaintHistoryCount());
        assertEquals(view.getResultBitmap().getWidth(), picture().getWidth());
        assertEquals(View.GONE, shown(R.id.layout_vericle_scalerange));
        assertEquals(View.GONE, shown(R.id.imageView_Save));
        assertEquals(View.GONE, shown(R.id.imageView_command));
        assertEquals(View.VISIBLE, shown(R.id.bottombar));
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cropKeepsTheWholeBoxOfVisiblePixels() {
        Bitmap drawing = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap comes back as the same object.
        assertSame("nothing visible: unchanged", drawing, editor.cropTransparentArea(drawing));
        drawing.setPixel(4, 4, 0xFF000000);
        Bitmap one = editor.cropTransparentArea(drawing);
        assertEquals(1, one.getWidth());
        assertEquals(1, one.getHeight());
        drawing.setPixel(2, 3, 0xFFFF0000);
        drawing.setPixel(5, 7, 0x01000000);
        // Pixels at (4,4), (2,3) and (5,7) span x 2..5 and y 3..7, a 4x5 box. Alpha 1 at (5,7)
        // still counts as visible and lands at (3,4) in the crop.
        Bitmap box = editor.cropTransparentArea(drawing);
        assertEquals(4, box.getWidth());
        assertEquals(5, box.getHeight());
        assertEquals(0xFFFF0000, box.getPixel(0, 0));
        assertEquals(0x01000000, box.getPixel(3, 4));
    }

    @Test
    public void fitKeepsAspectRatioScalingUpOrDown() {
        MyApp_CustomScalingHelper.ScalingLogic fit = MyApp_CustomScalingHelper.ScalingLogic.FIT;
        // 400x200 into 240x300: height 240*200/400 = 120 fits, so the result is 240x120.
        Bitmap wide = MyApp_CustomScalingHelper.createScaledBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 240, 300, fit);
        assertEquals(240, wide.getWidth());
        assertEquals(120, wide.getHeight());
        // 50x100 into 300x300: height 600 exceeds 300, so the height becomes 300 and the width
        // 300*50/100 = 150, scaling up.
        Bitmap tall = MyApp_CustomScalingHelper.createScaledBitmap(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888), 300, 300, fit);
        assertEquals(150, tall.getWidth());
        assertEquals(300, tall.getHeight());
        // A bitmap that already fits keeps its 240x120 size.
        Bitmap again = MyApp_CustomScalingHelper.createScaledBitmap(wide, 240, 300, fit);
        assertEquals(240, again.getWidth());
        assertEquals(120, again.getHeight());
    }

    private static void drag(MyApp_CustomNotchControl notches, float from, float to, boolean alongY) {
        // Cross-axis coordinate; the control ignores it and reads only the stretch-direction
        // coordinate.
        float other = 50;
        // Down picks the nearest line, move clamps it, and up releases it.
        notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, alongY ? other : from, alongY ? from : other, 0));
        notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, alongY ? other : to, alongY ? to : other, 0));
        notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, alongY ? other : to, alongY ? to : other, 0));
    }

    @Test
    public void notchPartsTileTheRectangleAndStayInOrder() {
        // Width 300 from x 10, so the initial cuts are at 110 and 210.
        RectF rect = new RectF(10, 20, 310, 220);
        MyApp_CustomNotchControl across = new MyApp_CustomNotchControl(RuntimeEnvironment.getApplication(), rect, MyApp_CustomStretchImgView.proghori);
        RectF[] parts = across.getImageParts();
        assertEquals(new RectF(10, 20, 110, 220), parts[0]);
        assertEquals(new RectF(110, 20, 210, 220), parts[1]);
        assertEquals(new RectF(210, 20, 310, 220), parts[2]);

        // 112 is nearest the line at 110; moving to 400 clamps to the second line minus one, which
        // is 209.
        drag(across, 112, 400, false);
        assertEquals("first cut stops a pixel before the second", 209, across.getImageParts()[0].right, 0);
        // 212 is 2 from the line at 210 and 3 from the one at 209, so the second line moves; it
        // clamps to the right edge minus one, which is 309.
        drag(across, 212, 400, false);
        assertEquals("second cut stops a pixel inside the edge", 309, across.getImageParts()[1].right, 0);
        // 205 is nearest the line at 209; moving to 0 clamps to the left edge plus one, which is
        // 11.
        drag(across, 205, 0, false);
        assertEquals(11, across.getImageParts()[0].right, 0);
        // 50.4 picks the first line (distance 39.4) and rounds to 50, which lies inside 11..308.
        drag(across, 50.4f, 50.4f, false);
        assertEquals("whole pixels", 50, across.getImageParts()[1].left, 0);

        // Vertical layout over y 20..220 cuts at round(86.67) = 87 and round(153.33) = 153;
        // dragging from 153 grabs the second line and moves it to 120.
        MyApp_CustomNotchControl down = new MyApp_CustomNotchControl(RuntimeEnvironment.getApplication(), rect, MyApp_CustomStretchImgView.progveri);
        drag(down, 153, 120, true);
        parts = down.getImageParts();
        assertEquals(new RectF(10, 20, 310, 87), parts[0]);
        assertEquals(new RectF(10, 87, 310, 120), parts[1]);
        assertEquals(new RectF(10, 120, 310, 220), parts[2]);
    }
}
