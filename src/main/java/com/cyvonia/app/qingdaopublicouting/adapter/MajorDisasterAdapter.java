/*
 * Binds a list of MajorDisasdterDataEntity records to list rows, each showing a title, a source
 * line, a read-count line and a thumbnail fetched from a URL. The constructor fixes the backing
 * list, the inflater and one set of image display options. getCount and getItem read straight from
 * that list. getView recycles rows through a ViewHolder kept in each row's tag, then fills the row
 * from the item at that position.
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
import com.cyvonia.app.qingdaopublicouting.domain.MajorDisasdterDataEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MajorDisasterAdapter extends BaseAdapter {
	
	public static final String TAG = "NewsCenterAdapter";
	private ImageLoadingListener animateFirstListener ;
	private DisplayImageOptions options;
	/**
	 * Held by reference, so getCount and getItem see changes made to this list elsewhere; the host
	 * still has to call notifyDataSetChanged for the widget to redraw.
	 */
	ArrayList<MajorDisasdterDataEntity> identity;
	/**
	 * Starts as the library singleton, but the constructor replaces it with the loader it is
	 * given.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	LayoutInflater inflater;
	public MajorDisasterAdapter(ArrayList<MajorDisasdterDataEntity> identity,Context context,ImageLoadingListener animateFirstListener,ImageLoader imageLoader) {
		
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// Loading, empty-URI and failure states all show the same placeholder drawable, and
		// decoded images are cached in memory and on disk so a row scrolled back into view can be
		// served from cache.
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
		// Ids are plain positions, so an item's id changes if the list is reordered or items are
		// inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle: inflate the layout, look up the
		// four child views once and park them in the row's tag so later reuses skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_major_disadter, null);
			viewHolder.adapter_image_majorDisaster = (ImageView) convertView.findViewById(R.id.adapter_image_majorDisaster);
			viewHolder.adapter_text_read_count_majorDisaster = (TextView) convertView.findViewById(R.id.adapter_text_read_count_majorDisaster);
			viewHolder.adapter_text_title_majorDisaster = (TextView) convertView.findViewById(R.id.adapter_text_title_majorDisaster);
			viewHolder.adapter_text_source_majorDisaster = (TextView) convertView.findViewById(R.id.adapter_text_source_majorDisaster);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row was built by the branch above, so its tag holds this adapter's
			// ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MajorDisasdterDataEntity data = (MajorDisasdterDataEntity) getItem(position);
		// An exception while binding, for example from a null entry, is logged under TAG and the
		// row is still returned, filled only as far as binding got.
		try{
			viewHolder.adapter_text_title_majorDisaster.setText(data.TITLE);
			// String concatenation means a SOURCE of "X" shows as "来源:X", and a null SOURCE shows
			// as "来源:null" rather than throwing.
			viewHolder.adapter_text_source_majorDisaster.setText("来源:"+data.SOURCE);
			viewHolder.adapter_text_read_count_majorDisaster.setText("阅读量:"+data.READCOUNT);
			// The load runs asynchronously; the placeholder from options shows until the image
			// arrives or fails.
			imageLoader.displayImage(data.TITLEIMGURL, viewHolder.adapter_image_majorDisaster, options, animateFirstListener);
		}catch(Exception e){
			L.i(TAG, "新闻中心 错误信息"+e);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so binding a recycled row costs no view lookups.
	 */
	static class ViewHolder{
		ImageView adapter_image_majorDisaster;
		TextView adapter_text_title_majorDisaster;
		TextView adapter_text_source_majorDisaster;
		TextView adapter_text_read_count_majorDisaster;
	}
}
