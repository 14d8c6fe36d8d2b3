/*
 * Turns a list of RecreationNewsResultData items into news rows with a thumbnail, a title, an
 * author name and a shortened timestamp. The constructor stores the list, builds an inflater and
 * creates display options that show white while an image is missing. getView recycles rows through
 * a ViewHolder and reformats each item's date string into month/day plus time before binding. The
 * image is then requested from the loader given to the constructor.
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
import com.cyvonia.app.qingdaopublicouting.domain.RecreationNewsResultData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class RecreationAdapter extends BaseAdapter {

	public static final String TAG = "RecreationAdapter";
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	/**
	 * Read directly by getCount and getItem; the adapter keeps no copy.
	 */
	ArrayList<RecreationNewsResultData> identity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	LayoutInflater inflater;

	public RecreationAdapter(ArrayList<RecreationNewsResultData> identity, Context context,
							 ImageLoadingListener animateFirstListener, ImageLoader imageLoader) {
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// The white color resource is the placeholder for loading, empty-URL and failed images,
		// and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.white).showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(20))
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
		// Row ids are positions, not tied to the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflate the shared public-news layout only when nothing can be recycled, and keep its
		// four views in a tag-held holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_public_news, null);
			viewHolder.public_image = (ImageView) convertView.findViewById(R.id.public_image);
			viewHolder.public_title = (TextView) convertView.findViewById(R.id.public_title);
			viewHolder.public_author = (TextView) convertView.findViewById(R.id.public_author);
			viewHolder.public_time = (TextView) convertView.findViewById(R.id.public_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RecreationNewsResultData data = (RecreationNewsResultData) getItem(position);
		// The date must read "<date> <time>" with the date as three dash-separated parts; for
		// "a-b-c t" the row shows "b/c t". A value with no space or fewer than three date parts
		// throws ArrayIndexOutOfBoundsException before any view is set.
		try {
			// split(" ") on a single space means two spaces in a row produce an empty piece, so
			// str[1] would be empty and the time would show blank.
			String[] str = data.date.split(" ");
			String date = str[0];
			String time = str[1];
			String[] dates = date.split("-");
			String y = dates[0];
			String m = dates[1];
			String d = dates[2];
			viewHolder.public_title.setText(data.title);
			viewHolder.public_author.setText(data.author_name);
			viewHolder.public_time.setText(m+"/"+d+" "+time);
			imageLoader.displayImage(data.thumbnail_pic_s, viewHolder.public_image, options, animateFirstListener);
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Holds the row's image and three text views, set once when the row is inflated.
	 */
	public static class ViewHolder {
		ImageView	public_image;
		TextView	public_title;
		TextView	public_author;
		TextView	public_time;
	}
}
