/*
 * Supplies list rows for discount items, each showing a title, an end date and a euro amount. The
 * constructor keeps the caller's list, and getCount and getItem read it directly, so adapter
 * positions map one to one onto its entries. getView reuses recycled rows through a holder stored
 * in the view tag, formats the item's raw strings, and sets every row to the same fixed height.
 */
package com.telnono.demo.standard.master.ui.discount;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DiscountAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's argument, so the adapter holds that same list object, not a
     * copy.
     */
    ArrayList<discountItem> myList = new ArrayList();
    LayoutInflater inflater;
    Context context;

    public DiscountAdapter(Context context, ArrayList<discountItem> list) {
        this.myList = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public discountItem getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayMetrics dm = new DisplayMetrics();

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Row height: 80dp in pixels
        final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, displayMetrics);

        if (convertView == null) {
            // Inflating against parent without attaching still gives the row layout params, which
            // the height step below reads and changes.
            convertView = inflater.inflate(R.layout.discount_item, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);

        }

        MyViewHolder holder = (MyViewHolder) convertView.getTag();
        discountItem currentListData = getItem(position);
        holder.itemTitle.setText(currentListData.getTitle());
        DateTime dateEnd;
        try {
            // The date string is read as epoch milliseconds and formatted in UTC, so the shown day
            // does not shift with the device time zone; a non-numeric string throws into the catch
            // below.
            dateEnd = new DateTime(Long.valueOf(currentListData.getDate()), DateTimeZone.UTC);
            holder.itemDate.setText(dateEnd.toString("dd/MM/yy"));

            // With "#.00" two decimals are forced and a zero integer part is dropped, so 0.5 shows
            // as ".50" and 12.3 as "12.30", using the default locale's decimal separator.
            DecimalFormat df = new DecimalFormat("#.00");
            double value = Double.valueOf(currentListData.getValue());
            String formatted = df.format(value);
            holder.itemValue.setText("€"+formatted);

        }catch (Exception e){
            // Any parse failure blanks both fields, even when the date text had already been set
            // above.
            holder.itemDate.setText("-");
            holder.itemValue.setText("-");
        }



        ViewGroup.LayoutParams params = convertView.getLayoutParams();

        // Applied on every bind, because a recycled row keeps whatever params it had before.
        params.height =px;

        convertView.setLayoutParams(params);


        return convertView;
    }

    private class MyViewHolder {
        TextView itemTitle,itemValue,itemDate;
        public MyViewHolder(View item) {
            itemTitle = (TextView) item.findViewById(R.id.titleDiscountItem);
            itemDate = (TextView) item.findViewById(R.id.dateDiscountItem);
            itemValue = (TextView) item.findViewById(R.id.valueDiscountItem);


        }
    }
}
