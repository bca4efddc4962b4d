/*
 * Feeds a list view with one row per highway traffic segment taken from an array. Each row shows a
 * toll name as its title and hands two values of its segment to a left and a right
 * TrafficInfoDescView. Rows are inflated once per recycled view, and their child views are cached
 * in a holder kept in the view's tag.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.traffic.Traffic;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescView;

public class TrafficAdapter extends BaseAdapter {
    public static final int RED = 1;
    public static final int ORANGE = 2;
    public static final int YELLOW = 3;
    public static final int BLUE = 4;
    public static final int GREEN = 5;
    public static final int GREY = -1;
    public static final int BLACK = 0;

    private Traffic[] traffics;
    private LayoutInflater inflater;
    private int listLength;

    /**
     * Instantiates a new adapter for the highway traffic conditions
     * @param context the app context
     * @param traffics array of the single traffic condition objects
     */
    public TrafficAdapter(Context context, Traffic[] traffics) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.traffics = traffics;
    }

    @Override
    public int getCount() {
        return traffics.length;
    }

    @Override
    public Traffic getItem(int position) {
        return traffics[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so rows are told apart by position rather than by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // Rows are inflated without a parent, and attaching them is left to the list view.
            convertView = inflater.inflate(R.layout.item_traffic_info_details, null);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.descViewLeft = (TrafficInfoDescView) convertView.findViewById(R.id.descViewLeft);
            holder.descViewRight = (TrafficInfoDescView) convertView.findViewById(R.id.descViewRight);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        Traffic traffic = getItem(position);

        // Only the final row shows the end toll, and every other row shows its start toll. With
        // three segments, rows 0 and 1 show startToll and row 2 shows endToll, so the titles list
        // each segment's starting point and then close with where the last segment ends.
        if (position == getCount() - 1) {
            holder.textViewTitle.setText(traffic.endToll);
        } else {
            holder.textViewTitle.setText(traffic.startToll);
        }

        holder.descViewLeft.setColor(traffic.c, true);
        holder.descViewRight.setColor(traffic.ci, false);

        return convertView;
    }

    class ViewHolder {
        public TextView textViewTitle;
        public TrafficInfoDescView descViewLeft;
        public TrafficInfoDescView descViewRight;
    }
}
