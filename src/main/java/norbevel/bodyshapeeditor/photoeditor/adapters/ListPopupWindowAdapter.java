/*
 * Adapter for the menu popup's rows. The count and the rows come straight from the given list, and
 * a row's id is its position. A row view is inflated only when there is none to reuse, then both
 * views are bound again.
 */
package norbevel.bodyshapeeditor.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.Menuitems;

/**
 * Rows of the home screen's menu popup: icon and title.
 */
public class ListPopupWindowAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held, not copied, so the owner's changes show after notifyDataSetChanged.
     */
    private final List<Menuitems> items;

    public ListPopupWindowAdapter(Context context, List<Menuitems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Menuitems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params, while the
            // list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_popup_row, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(getItem(position).getIcon());
        ((TextView) convertView.findViewById(R.id.menu_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
