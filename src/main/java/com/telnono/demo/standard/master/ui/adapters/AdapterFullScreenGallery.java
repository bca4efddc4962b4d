/*
 * Feeds a ViewPager one full-screen image per Picture, decoding each picture's base64 data when
 * its page is created. The ImageView itself is the page key: instantiateItem returns it,
 * isViewFromObject matches it by identity and destroyItem removes it from the container.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import java.util.List;

/**
 * Pager adapter showing each picture of a list full screen, one page each.
 */
public class AdapterFullScreenGallery extends PagerAdapter {

	private Context context;
	private List<Picture> pictures;

	public AdapterFullScreenGallery(Context context, List<Picture> pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image is decoded again each time the pager recreates this page; nothing is cached.
		imageView.setImageBitmap(ImageUtil.decodeBase64(pictures.get(position).image64));
		// Filling the container lets FIT_CENTER letterbox the image on the black background.
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
