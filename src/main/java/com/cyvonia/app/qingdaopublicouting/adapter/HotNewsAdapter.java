/*
 * Fills list rows for hot news items with a thumbnail, title, author and a month/day time label. A
 * single DisplayImageOptions object, built in the constructor, serves every row. getView inflates
 * a row only when no recycled view is offered, and otherwise pulls its ViewHolder back from the
 * tag. Images load through the loader the caller passes in, which replaces the field's default
 * shared instance.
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
import com.cyvonia.app.qingdaopublicouting.domain.HotNewsResultData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class HotNewsAdapter extends BaseAdapter {
	public static final String TAG = "HotNewsAdapter";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	ArrayList<HotNewsResultData> identity;
	Context context;
	LayoutInflater inflater;

	public HotNewsAdapter(ArrayList<HotNewsResultData> identity,
			Context context, ImageLoadingListener animateFirstListener, ImageLoader imageLoader) {
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// Plain white shows while an image loads, when its URI is empty and when loading fails.
		// Bitmaps are kept in both the memory and disk caches and are scaled to exactly the target
		// size.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.white)
		.showImageForEmptyUri(R.color.white)
		.showImageOnFail(R.color.white)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(20))
		.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	public int getCount() {
		return identity.size();
	}

	public Object getItem(int position) {
		return identity.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_public_news,null);
			holder.public_image =(ImageView) convertView.findViewById(R.id.public_image);
			holder.public_title =(TextView) convertView.findViewById(R.id.public_title);
			holder.public_author =(TextView) convertView.findViewById(R.id.public_author);
			holder.public_time =(TextView) convertView.findViewById(R.id.public_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		HotNewsResultData wEntity = (HotNewsResultData)getItem(position);
		
		// Parsing comes first: the date splits on spaces, its first token splits on dashes, and
		// the label becomes month/day plus the second token. For example, text shaped YYYY-MM-DD
		// hh:mm:ss reads MM/DD hh:mm:ss. Missing pieces raise an index exception, which the empty
		// catch absorbs before any view on the row is set.
		try {
			String[] splcae = wEntity.date.split(" ");
			String[] data = splcae[0].split("-");
			String YY =data[0];
			String MM =data[1];
			String DD =data[2];
			String time =splcae[1];
			holder.public_title.setText(wEntity.title);
			holder.public_author.setText(wEntity.author_name);
			holder.public_time.setText(MM+"/"+DD+" "+time);
			
			// Starts loading the thumbnail asynchronously into the holder's image view.
			imageLoader.displayImage(wEntity.thumbnail_pic_s,holder.public_image,options,animateFirstListener);
			
		} catch (Exception e) {
		}
		return convertView;
	}

	public static class ViewHolder {
		 ImageView public_image;
		 TextView public_title;
		 TextView public_author;
		 TextView public_time;
	}

}
