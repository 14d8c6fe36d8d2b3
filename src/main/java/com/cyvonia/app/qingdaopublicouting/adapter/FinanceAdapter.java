/*
 * Binds finance news items to list rows that show a thumbnail, title, author and a shortened time.
 * The constructor builds one set of image display options that every row shares. getView inflates
 * a row only when no recycled view is offered, and otherwise takes the ViewHolder back from the
 * row's tag before filling it from the item at that position. Images load through the image loader
 * the caller passes in, which replaces the field's default shared instance.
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
import com.cyvonia.app.qingdaopublicouting.domain.FinanceNewsResultData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FinanceAdapter extends BaseAdapter {
	public static final String TAG = "FinanceAdapter";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	ArrayList<FinanceNewsResultData> identity;
	Context context;
	LayoutInflater inflater;

	public FinanceAdapter(ArrayList<FinanceNewsResultData> identity,
			Context context, ImageLoadingListener animateFirstListener, ImageLoader imageLoader) {
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// A white placeholder covers the loading, empty-URI and failure cases, and loaded bitmaps
		// are cached in memory and on disk.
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
		FinanceNewsResultData wEntity = (FinanceNewsResultData)getItem(position);
		
		// The date text is split on spaces, and its first token is split on dashes into year,
		// month and day. The row shows month/day followed by the second token, so text shaped like
		// YYYY-MM-DD hh:mm shows as MM/DD hh:mm. A date with no space or fewer than three dash
		// parts throws an index exception. The empty catch absorbs it before any view is set, so
		// the row keeps what it last showed.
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
			
			// Starts an asynchronous load of the thumbnail into this row's image view, using the
			// shared options.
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
