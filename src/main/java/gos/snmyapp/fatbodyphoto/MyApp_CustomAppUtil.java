package gos.snmyapp.fatbodyphoto;

import android.graphics.Bitmap;

/**
 * Hands the picked photo from the start screen to the editor, which reads it in onCreate.
 */
public class MyApp_CustomAppUtil {
    public static Bitmap biorigin;
}
