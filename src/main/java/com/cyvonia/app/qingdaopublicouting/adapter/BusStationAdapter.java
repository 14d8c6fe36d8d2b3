/*
 * Lists bus service centers, one BusStationListEntity per row, showing name, address and a title
 * image. getView reuses rows through a ViewHolder kept as the view tag and substitutes fallback
 * labels for blank or "null" names and addresses. It hands the image URL to the injected
 * ImageLoader with options built once in the constructor. The adapter reads the caller's list
 * directly, so list changes show only after notifyDataSetChanged.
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
import com.cyvonia.app.qingdaopublicouting.domain.BusStationListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 公交中心界面ListView适配器
 * 
 * 
 */
public class BusStationAdapter extends BaseAdapter {
	private Context context;
	ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	private LayoutInflater inflater;
	private ArrayList<BusStationListEntity> tdentity;

	public BusStationAdapter(ArrayList<BusStationListEntity> tdentity,
			Context context, ImageLoadingListener animateFirstListener,
			ImageLoader imageLoader) {
		this.tdentity = tdentity;
		this.context = context;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.inflater = LayoutInflater.from(context);
		// White is shown while loading, for empty URLs and on failure, so rows without a usable
		// image stay blank; loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.white)
				.showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(20)) //圆角20px
				.displayer(new FadeInBitmapDisplayer(100)) //淡入100ms
				.build();
	}

	@Override
	public int getCount() {
		return tdentity.size();
	}

	@Override
	public Object getItem(int position) {
		return tdentity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		// 公交中心名称
		TextView adapter_busstation_center_name;
		// 公交中心地址
		TextView adapter_busstation_center_address;
		// 公交中心站的数据可能带有图片啊
		ImageView adapter_bus_image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_bus_station,
					null);
			holder.adapter_busstation_center_name = (TextView) convertView
					.findViewById(R.id.adapter_busstation_center_name);
			holder.adapter_busstation_center_address = (TextView) convertView
					.findViewById(R.id.adapter_busstation_center_address);
			holder.adapter_bus_image = (ImageView) convertView
					.findViewById(R.id.adapter_bus_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusStationListEntity entity = (BusStationListEntity) getItem(position);
		// 填写数据
		if (entity != null) {
			String entity_name = entity.STDNAME;
			// Both an empty string and the literal "null" count as missing, e.g. STDNAME "" shows
			// 未知车站名称.
			if (entity_name.equals("null") || entity_name.equals("")) {
				holder.adapter_busstation_center_name.setText("未知车站名称");
			} else {
				holder.adapter_busstation_center_name.setText(entity_name);
			}
			String entity_address = entity.ADDRESS;
			if (entity_address.equals("null") || entity_address.equals("")) {
				holder.adapter_busstation_center_address.setText("暂未提供地址");
			} else {
				holder.adapter_busstation_center_address
						.setText(entity_address);
			}
			// 有图片的话就加载图片,没有的话就加载一个默认的图片
			String url = entity.TITLEIMGURL;
			// Called for every row, so an empty or failing URL swaps in the white placeholder
			// instead of leaving a recycled row's old picture.
			imageLoader.displayImage(url, holder.adapter_bus_image, options, animateFirstListener);
		}
		return convertView;
	}

}
