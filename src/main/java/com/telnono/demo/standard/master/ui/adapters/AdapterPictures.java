/*
 * Lists Picture entries in rows that each hold a decoded thumbnail, the picture's date and a
 * delete button, with the views cached in a ViewHolder tag. The delete button removes the picture
 * from the list passed in by the caller and refreshes the list. In view mode it also removes the
 * image from the device gallery. Tapping a thumbnail starts FullscreenGalleryActivity with the
 * row's position and the whichList string as extras.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.ui.FullscreenGalleryActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the list of pictures.
 */
public class AdapterPictures extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Picture> pictures;
	/**
	 * Passed unchanged as the "list" extra when a thumbnail opens the fullscreen gallery.
	 */
	private String whichList;
	/**
	 * Unboxed when a delete is tapped, so it must be non-null by then.
	 */
	private Boolean bViewMode;

	public AdapterPictures(Context context, List<Picture> pictures, String whichList, Boolean bViewMode) {
		this.context = context;
		this.pictures = pictures;
		this.inflater = LayoutInflater.from(context);
		this.whichList = whichList;
		this.bViewMode = bViewMode;
	}


	@Override
	public int getCount() {
		if (pictures == null) {
			return 0;
		}
		return pictures.size();
	}


	@Override
	public Object getItem(int position) {
		if (pictures == null) {
			return 0;
		}
		return pictures.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Picture picture = pictures.get(position);

		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_pictures, parent, false);
			vh = new ViewHolder();
			vh.dateTimeText = convertView.findViewById(R.id.textViewDateTime);
			vh.thumbnailPict = convertView.findViewById(R.id.pictureThumbnail);
			vh.deletePict = convertView.findViewById(R.id.deletePicture);
			// Made visible once, at inflation. Recycled rows keep that state because nothing else
			// changes it.
			vh.deletePict.setVisibility(View.VISIBLE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}

		// Rebuilt on every bind so that it captures this row's Picture. Removal goes by object,
		// not by index, so it still hits the right entry after earlier rows have been deleted.
		vh.deletePict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictures.remove(picture);
				notifyDataSetChanged();
				// The list is updated and redrawn first. Only then, in view mode, is the gallery
				// image named by strDescription deleted.
				if(bViewMode)
					ImageUtil.deleteImageFromGallery(context.getContentResolver(), picture.strDescription);
			}
		});
		// The position is fixed at bind time. After a deletion, notifyDataSetChanged rebinds the
		// rows so that their listeners carry the shifted positions.
		vh.thumbnailPict.setOnClickListener(new OnThumbnailClickListener(position));

		// The Base64 thumbnail is decoded again on every bind.
		Bitmap bmImg = ImageUtil.decodeBase64(picture.thumb64);
		vh.thumbnailPict.setImageBitmap(bmImg);

		// Uses the device's configured locale, not the app's language preference. The month is
		// printed in full and a double space comes before the time.
		Locale current = context.getResources().getConfiguration().locale;
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy  HH:mm", current);
		String strDate = sdf.format(picture.datetime);
		vh.dateTimeText.setText(strDate);

		return convertView;
	}


	private class ViewHolder {
		TextView dateTimeText;
		RoundedImageView thumbnailPict;
		ImageView deletePict;
	}

	/**
	 * Keeps the position it was bound with, for use in the Intent extras.
	 */
	private class OnThumbnailClickListener implements View.OnClickListener
	{
		int position;

		public OnThumbnailClickListener(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, FullscreenGalleryActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("list", whichList);
			context.startActivity(intent);
		}
	}

}
