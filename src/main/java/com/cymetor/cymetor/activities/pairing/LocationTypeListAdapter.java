/*
 * Backs a list of selectable location-type strings, at most one of which shows a check image.
 * Callers pass the strings and the checked index together through updateDataSource, which
 * refreshes the list. getView then inflates or recycles a row, binds its text and shows the image
 * only on the row whose position equals the stored index.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.widget.CymetorTextView;

import java.util.ArrayList;

class LocationTypeListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> itemTextList;
    /**
     * -1 means no row is checked; the value stays until the next updateDataSource call.
     */
    private int selectedIndex = -1;

    LocationTypeListAdapter(Context context) {
        this.context = context;
        itemTextList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, not a copy. A null list is replaced by an empty one, so
     * getCount returns 0 instead of failing.
     */
    public void updateDataSource(ArrayList<String> locationTypes, int selectedIndex) {
        if (locationTypes == null) {
            itemTextList = new ArrayList<>();
        } else {
            itemTextList = locationTypes;
        }
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemTextList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemTextList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        ListItemViewHolder holder;
        // A recycled row already carries its holder in its tag, so the view lookups run only once
        // per inflated row.
        if (cell == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = layoutInflater.inflate(R.layout.cell_item_selectable, parent, false);
            holder = new ListItemViewHolder(cell);
            cell.setTag(holder);
        } else {
            holder = (ListItemViewHolder) cell.getTag();
        }
        String locationType = itemTextList.get(position);
        holder.locationTextView.setText(locationType);
        // When selectedIndex is negative, every row hides the check image, so recycled rows do not
        // keep what an earlier binding set.
        if (withinBounds(selectedIndex) && selectedIndex == position) {
            holder.isSelectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.isSelectedImage.setVisibility(View.INVISIBLE);
        }
        return cell;
    }

    /**
     * Rejects negative indexes such as the default -1.
     */
    private boolean withinBounds(int selectedIndex) {
        return selectedIndex >= 0 && selectedIndex <= getCount();
    }

    /**
     * Caches the text and check-image views of one row so rebinding does not search the row again.
     */
    private static class ListItemViewHolder {
        CymetorTextView locationTextView;
        ImageView isSelectedImage;

        ListItemViewHolder(View cell) {
            locationTextView = (CymetorTextView) cell.findViewById(R.id.lblText);
            isSelectedImage = (ImageView) cell.findViewById(R.id.imgSelected);
        }
    }

}
