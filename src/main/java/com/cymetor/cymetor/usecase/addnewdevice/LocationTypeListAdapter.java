/*
 * Lists text rows that can be selected and marks one of them by showing its image: the row whose
 * position equals selectedIndex. updateDataSource replaces the list and the selection together and
 * redraws. getView fills a reused cell_item_selectable row with the text and then sets the image's
 * visibility.
 */
package com.cymetor.cymetor.usecase.addnewdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetor.cymetor.R;

import java.util.ArrayList;
import java.util.List;

public class LocationTypeListAdapter extends BaseAdapter{
    private List<String> itemTextList;
    private Context context;
    /**
     * -1 marks no selection. It fails withinBounds, so every row's image is hidden.
     */
    private int selectedIndex = -1;

    public LocationTypeListAdapter(Context context) {
        this.context = context;
        this.itemTextList = new ArrayList<>();
    }

    public void updateDataSource(List<String> itemTextList, int selectedIndex) {

        // The list is stored by reference and not copied, so later changes made by the caller
        // appear in getCount and getView.
        this.itemTextList = itemTextList;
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
        ListItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_item_selectable, parent, false);
            holder = new ListItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListItemViewHolder)convertView.getTag();
        }

        final String text = itemTextList.get(position);
        holder.locationTextView.setText(text);
        // A selection outside the bounds returns early with the image hidden and skips the per-row
        // comparison.
        if (!withinBounds(selectedIndex)) {
            holder.isSelectedImage.setVisibility(View.INVISIBLE);
            return convertView;
        }

        setSelectedImageVisibility(position, holder);
        return convertView;
    }

    private void setSelectedImageVisibility(int position, ListItemViewHolder holder) {
        // Both branches set visibility explicitly, because a reused row may still show the image
        // from the row it displayed before.
        if (selectedIndex == position) {
            holder.isSelectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.isSelectedImage.setVisibility(View.INVISIBLE);
        }
    }

    private boolean withinBounds(int index) {
        // Example with 3 items: indexes 0 through 3 pass and -1 fails. An index of 3 passes but
        // equals no position, so setSelectedImageVisibility hides the image on all three rows.
        return index >= 0 && index <= getCount();
    }

    private static class ListItemViewHolder {
        TextView locationTextView;
        ImageView isSelectedImage;

        ListItemViewHolder(View view) {
            // The ids are looked up once per inflated row, and the holder then serves every
            // position that row is reused for.
            locationTextView = (TextView) view.findViewById(R.id.lblText);
            isSelectedImage = (ImageView) view.findViewById(R.id.imgSelected);
        }
    }
}
