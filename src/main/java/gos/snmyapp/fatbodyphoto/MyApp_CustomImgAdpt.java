/*
 * Backs a grid with a list of file paths. Count and items come straight from the list, and item
 * ids are the positions. Each cell is an ImageView reused through convertView, so only new cells
 * get their size and scale type, while every bind decodes its file again.
 */
package gos.snmyapp.fatbodyphoto;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter over saved picture paths; each cell shows the picture decoded from its path.
 */
public class MyApp_CustomImgAdpt extends BaseAdapter {
    private Context context;
    private ArrayList<String> paths;

    public MyApp_CustomImgAdpt(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public int getCount() {
        return this.paths.size();
    }

    public String getItem(int position) {
        return this.paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(this.context);
            // Cell height is 120 dp in pixels; for example, at density 2.0 a cell is 240 px tall
            // and spans the column width.
            int side = (int) (120 * this.context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, side));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for reused cells too, replacing the bitmap the cell showed for its previous
        // position.
        cell.setImageBitmap(BitmapFactory.decodeFile(getItem(position)));
        return cell;
    }
}
