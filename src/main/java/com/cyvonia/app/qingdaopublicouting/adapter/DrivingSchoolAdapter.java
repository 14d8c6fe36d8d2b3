/*
 * Lists driving schools in the shared information row layout, with the school name as the title,
 * its address in the time slot and its title image loaded through the supplied ImageLoader. Rows
 * are recycled through a ViewHolder tag and rebound on each call. Any exception is swallowed so
 * one bad item doesn't break the list. Image options are built once in the constructor with a
 * single placeholder for loading, empty and failed images.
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
import com.cyvonia.app.qingdaopublicouting.domain.DrivingSchoolListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 驾校ListView适配器
 * 
 * 
 */
public class DrivingSchoolAdapter extends BaseAdapter {

	public static final String TAG = "DrivingSchoolAdapter";

	private LayoutInflater inflater;
	private Context context;
	//声明ArrayList《出行信息驾校》类
	private ArrayList<DrivingSchoolListEntity> entity;
	/**
	 * This default is replaced by the constructor's loader argument.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * 图片加载监听
	 */
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public DrivingSchoolAdapter(Context context, ArrayList<DrivingSchoolListEntity> entity, ImageLoader loader, ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.entity = entity;
		this.inflater = LayoutInflater.from(context);
		this.loader = loader;
		// The same placeholder is used for loading, empty URLs and failures, and images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_failed)
				.showImageForEmptyUri(R.drawable.image_load_failed)
				.showImageOnFail(R.drawable.image_load_failed).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(20)) //圆角20px
				.displayer(new FadeInBitmapDisplayer(100)) //淡入100ms
				.build();
	}
	
	public static class ViewHolder {
		// 驾校ListView显示的图片
		private ImageView adapter_image_driving_school;
		// 驾校ListView显示的标题
		private TextView adapter_driving_school_title;
		// 驾校ListView显示的地址
		private TextView adapter_driving_school_address;
	}

	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public Object getItem(int position) {
		return entity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_information, null);
			holder.adapter_image_driving_school = (ImageView) convertView.findViewById(R.id.adapter_image_information);
			holder.adapter_driving_school_title = (TextView) convertView
					.findViewById(R.id.adapter_text_title);
			holder.adapter_driving_school_address = (TextView) convertView
					.findViewById(R.id.adapter_text_time);
			convertView.setTag(holder);
		} else {
			// No reset is done here: the binding below overwrites texts and image, but an
			// exception midway leaves the rest showing the previous school.
			holder = (ViewHolder) convertView.getTag();
		}
		//显示每一个驾校列表的数据
		try {
			// Fetched inside the try, so a bad position or null entry is swallowed along with
			// field errors.
			DrivingSchoolListEntity list = (DrivingSchoolListEntity) getItem(position);
			holder.adapter_driving_school_address
					.setText(list.ADDRESS);
			holder.adapter_driving_school_title.setText(list.STDNAME);
			//显示图片
			loader.displayImage(list.TITLEIMGURL,
					holder.adapter_image_driving_school, options, animateFirstListener);
		} catch (Exception e) {
		}
		return convertView;
	}

}
