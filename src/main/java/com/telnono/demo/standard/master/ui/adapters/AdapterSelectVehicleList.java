/*
 * Lists vouchers as one-line vehicle names that a caller can mark as selected. Each
 * ListItemSelectVehicle pairs a Voucher with a selected flag, and getView paints selected rows
 * blue and the rest gray. Rows come from list_item_select_vehicle, and their text view is cached
 * in a ViewHolder tag.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

import java.util.List;

/**
 * Adapter for the list of vehicles to select.
 */
public class AdapterSelectVehicleList extends BaseAdapter {

	private Context context;
	private List<ListItemSelectVehicle> vouchers;
	/**
	 * 16 dp converted to pixels for this context's screen density.
	 */
	private int margin;
	private int colorBlue;
	private int colorGray;



	/**
	 * The selected flag is public and only read at bind time. After changing it, notify the
	 * adapter so that visible rows are repainted.
	 */
	public static class ListItemSelectVehicle {
		public Voucher voucher;
		public boolean selected;
		public ListItemSelectVehicle(Voucher voucher, boolean selected)
		{
			this.voucher = voucher;
			this.selected = selected;
		}
	}

	public AdapterSelectVehicleList(Context context, List<ListItemSelectVehicle> vouchers) {
		this.context = context;
		this.vouchers = vouchers;
		this.margin = (int) ConversionUtil.convertDpToPixel(16.0F, this.context);
		this.colorGray = context.getResources().getColor(R.color.gray99);
		this.colorBlue = context.getResources().getColor(R.color.colorBaseBlue);
	}


	@Override
	public int getCount() {
		if (vouchers == null) {
			return 0;
		}
		return vouchers.size();
	}


	@Override
	public ListItemSelectVehicle getItem(int position) {
		if (vouchers == null) {
			return null;
		}
		return vouchers.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getViewTypeCount() {
		// All rows share one layout, so any recycled view can be reused for any position.
		return 1;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemSelectVehicle item = getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_vehicle, parent,
					false);
			vh = new ViewHolder();
			vh.vehicleName = (TextView) convertView
					.findViewById(R.id.textViewListItemSelectVehicle);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		try {

			// A non-empty nickname wins. Otherwise brand and model are joined, and a null value is
			// replaced by "n/a". A null brand with model "X" gives "n/a X". Both null gives "n/a
			// n/a" with two spaces, because the model fallback carries its own leading space.
			if(!TextUtils.isEmpty(item.voucher.voucherNickname))
			{
				vh.vehicleName.setText(item.voucher.voucherNickname);
			} else {
				vh.vehicleName.setText((null != item.voucher.vehicleBrand ? item.voucher.vehicleBrand : "n/a") + " " + (null != item.voucher.vehicleModel ? item.voucher.vehicleModel : " n/a"));

			}

			// The color is read again from resources on each bind.
			if(item.selected)
				vh.vehicleName.setTextColor(context.getResources().getColor(R.color.colorBaseBlue));
			else
				vh.vehicleName.setTextColor(context.getResources().getColor(R.color.gray99));

		} catch (NullPointerException e) {
			// A null item, or a null voucher, ends up here. The trace is printed, and the row
			// keeps the text and color that were last set on it.
			e.printStackTrace();
		}

		return convertView;
	}


	private static class ViewHolder {
		TextView vehicleName;
	}
}
