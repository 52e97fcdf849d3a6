package quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.stone.R;

/**
 * Stand-in for the maker's promoted-apps service, whose server is not reachable: shows each app's
 * icon and name in the given layout (R.layout.ads_griditem).
 */
public class GridAdapter extends ArrayAdapter<GridAppInfo> {

    int layout;

    public GridAdapter(Context context, int layout, ArrayList<GridAppInfo> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        GridAppInfo item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.img_grid_app_icon)).setImageBitmap(item.getIcon());
        ((TextView) convertView.findViewById(R.id.txt_grid_app_name)).setText(item.getAppName());
        return convertView;
    }
}
