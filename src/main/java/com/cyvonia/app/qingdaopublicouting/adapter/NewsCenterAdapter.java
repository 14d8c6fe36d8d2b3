/*
 * Adapts a list of NewsCenterDataEntity items to list rows showing a title, "来源:" plus the source,
 * "阅读量:" plus the read count, and a remote title image. The list, the inflater and the display
 * options are fixed in the constructor. getView inflates or recycles a row, then binds the entity
 * at that position. Thumbnails go through the loader given to the constructor, which uses
 * in-memory and on-disk caches.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.NewsCenterDataEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class NewsCenterAdapter extends BaseAdapter {
	
	public static final String TAG = "NewsCenterAdapter";
	private ImageLoadingListener animateFirstListener ;
	private DisplayImageOptions options;
	/**
	 * The adapter reads this list directly and never copies it, so edits made through the caller's
	 * reference change what getCount and getView report.
	 */
	ArrayList<NewsCenterDataEntity> identity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	LayoutInflater inflater;
	public NewsCenterAdapter(ArrayList<NewsCenterDataEntity> identity,Context context,ImageLoadingListener animateFirstListener,ImageLoader imageLoader) {
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Overwrites the singleton assigned in the field declaration with the caller's loader.
		this.imageLoader = imageLoader;
		// One shared options object for every row: the same drawable stands in while loading, for
		// an empty URL and on failure, with EXACTLY_STRETCHED scaling.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load_failed)
				.showImageForEmptyUri(R.drawable.image_load_failed)
				.showImageOnFail(R.drawable.image_load_failed)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public int getCount() {
		return identity.size();
	}

	@Override
	public Object getItem(int position) {
		return identity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// First use of a row slot: inflate the news-center layout, resolve the four views once and
		// store the holder as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_news_center, null);
			viewHolder.adapter_image_newsCenter = (ImageView) convertView.findViewById(R.id.adapter_image_newsCenter);
			viewHolder.adapter_text_read_count_newsCenter = (TextView) convertView.findViewById(R.id.adapter_text_read_count_newsCenter);
			viewHolder.adapter_text_title_newsCenter = (TextView) convertView.findViewById(R.id.adapter_text_title_newsCenter);
			viewHolder.adapter_text_source_newsCenter = (TextView) convertView.findViewById(R.id.adapter_text_source_newsCenter);
			convertView.setTag(viewHolder);
		}else{
			// The tag was set when this row was first inflated, so the cast matches.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsCenterDataEntity data = (NewsCenterDataEntity) getItem(position);
		// Exceptions while binding are caught with no logging, and the row is returned with
		// whatever it held, so one bad entry does not stop the list from drawing.
		try{
			viewHolder.adapter_text_title_newsCenter.setText(data.TITLE);
			viewHolder.adapter_text_source_newsCenter.setText("来源:"+data.SOURCE);
			// READCOUNT is concatenated, so a count of 12 shows as "阅读量:12".
			viewHolder.adapter_text_read_count_newsCenter.setText("阅读量:"+data.READCOUNT);
			imageLoader.displayImage(data.TITLEIMGURL, viewHolder.adapter_image_newsCenter, options, animateFirstListener);
		}catch(Exception e){
		}
		return convertView;
	}
	
	/**
	 * Per-row cache of the four child views, filled once on inflate.
	 */
	static class ViewHolder{
		ImageView adapter_image_newsCenter;
		TextView adapter_text_title_newsCenter;
		TextView adapter_text_source_newsCenter;
		TextView adapter_text_read_count_newsCenter;
	}
}
