package gos.snmyapp.fatbodyphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The editor's stretch seek bar, inflated from its layout.
 */
public class MyApp_CustomSeekBar extends SeekBar {

    public MyApp_CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
