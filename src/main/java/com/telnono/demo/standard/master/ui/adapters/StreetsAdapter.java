/*
 * Feeds a list view with street rows, each showing a street's code as a tinted title and its name
 * as the description. The list passed in is kept by reference, so getCount and getItem read it
 * directly. getView inflates a row layout only when no recycled view is offered, and otherwise
 * reuses the text views cached in a holder stored in the view's tag.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.street.Street;

import java.util.List;

public class StreetsAdapter extends BaseAdapter {
    private List<Street> streets;
    private LayoutInflater inflater;

    /**
     * Instantiates a new adapter for the streets
     * @param context the app context
     * @param streets the list of streets from the API response
     */
    public StreetsAdapter(Context context, List<Street> streets) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.streets = streets;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row and getItem's
        // null result is never dereferenced there.
        return streets == null ? 0: streets.size();
    }

    @Override
    public Street getItem(int position) {
        return streets == null ? null : streets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed only so the row's layout parameters resolve; false leaves
            // attaching the row to the list view itself.
            convertView = inflater.inflate(R.layout.item_traffic_info, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDesc = (TextView) convertView.findViewById(R.id.textViewDesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textViewTitle.setText(getItem(position).code);
        holder.textViewTitle.setTextColor(Color.argb(100, 0, 175, 208));
        holder.textViewDesc.setText(getItem(position).name);

        return convertView;
    }

    class ViewHolder {
        public TextView textViewDesc;
        public TextView textViewTitle;
    }
}
