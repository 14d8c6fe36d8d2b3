/*
 * Binds news entries to list rows, each showing a title, an author, a time string rebuilt from the
 * entry's date, and a thumbnail loaded asynchronously by Universal Image Loader. The list passed
 * to the constructor is held by reference, so getCount and getItem read its current contents, and
 * getView takes the entry at the requested position from it. Row views are recycled through a
 * ViewHolder kept in the view's tag. Any exception while splitting the date or filling the row is
 * logged, and the row is still returned.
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
import com.cyvonia.app.qingdaopublicouting.domain.InformationNewsResultData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class InformationNewsAdapter extends BaseAdapter {
	public static final String TAG = "HotNewsAdapter";
	ArrayList<InformationNewsResultData> identity;
	Context context;
	LayoutInflater inflater;
	private ImageLoadingListener animateFirstListener;
	/**
	 * The constructor overwrites this with the loader it is given.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public InformationNewsAdapter(ArrayList<InformationNewsResultData> identity, Context context,
								  ImageLoadingListener animateFirstListener, ImageLoader imageLoader) {
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;

		// Built once per adapter and reused for every row. A white color is shown while loading,
		// for an empty URL and on failure, and decoded images are cached in memory and on disk so
		// rows scrolled back into view are not fetched again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.white)
				.showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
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
		// No recycled row is available, so one is inflated and its child views are stored in a
		// holder tag, which saves repeated lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_public_news, null);
			holder.public_image = (ImageView) convertView.findViewById(R.id.public_image);
			holder.public_title = (TextView) convertView.findViewById(R.id.public_title);
			holder.public_author = (TextView) convertView.findViewById(R.id.public_author);
			holder.public_time = (TextView) convertView.findViewById(R.id.public_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InformationNewsResultData item = (InformationNewsResultData) getItem(position);

		try{
			// The date needs a space-separated date and time part, and the date part needs at
			// least three dash-separated pieces. Otherwise an index lookup throws before any view
			// is set, and a recycled row keeps the previous entry's text and image.
			String[] split = item.date.split(" ");
			String data = split[0];
			String time = split[1];
			String[] split1 = data.split("-");
			String year = split1[0];
			String month = split1[1];
			String day = split1[2];

			holder.public_title.setText(item.title);
			holder.public_author.setText(item.author_name);
			// The year is dropped; only month/day and the time part are shown.
			holder.public_time.setText(month+"/"+day+" "+time);
			imageLoader.displayImage(item.thumbnail_pic_s, holder.public_image, options, animateFirstListener);
		}catch (Exception e){
			L.i(TAG, "错误信息--->"+ e);
		}


		return convertView;
	}

	public static class ViewHolder {
		TextView public_title;
		TextView public_author;
		TextView public_time;
		ImageView public_image;
	}
}
