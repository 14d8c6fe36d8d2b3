/*
 * Presents a list of SportNewsResultData items in the same public-news row layout: thumbnail,
 * title, author and a compact timestamp. The constructor keeps the list and an inflater, and sets
 * up image options with a white placeholder and memory and disk caching. getView reuses rows via a
 * ViewHolder tag, splits each item's date into parts and rebuilds it as month/day plus time. It
 * then hands the thumbnail URL to the image loader.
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
import com.cyvonia.app.qingdaopublicouting.domain.SportNewsResultData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SportAdapter extends BaseAdapter {
	public static final String TAG = "SportAdapter";
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	/**
	 * Not copied; rows come straight from this list by index.
	 */
	ArrayList<SportNewsResultData> identity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	LayoutInflater inflater;

	public SportAdapter(ArrayList<SportNewsResultData> identity, Context context,
			ImageLoadingListener animateFirstListener, ImageLoader imageLoader) {
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The passed-in loader takes the place of the singleton set in the field initializer.
		this.imageLoader = imageLoader;
		// White stands in for a loading, empty-URL or failed image; EXACTLY_STRETCHED scales the
		// bitmap to fill the view's bounds.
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
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Build a row only when the list has none to reuse, resolving the four views once and
		// saving them in the tag.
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
		SportNewsResultData data = (SportNewsResultData) getItem(position);
		try {
			// Expects "<y>-<m>-<d> <time>"; for "a-b-c t" the time view reads "b/c t". A missing
			// time or date part throws before the title, author or image is set.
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
			e.fillInStackTrace();
		}
		return convertView;
	}

	/**
	 * Per-row view cache, keyed to the public-news layout ids.
	 */
	public static class ViewHolder {
		ImageView	public_image;
		TextView	public_title;
		TextView	public_author;
		TextView	public_time;

	}
}
