/*
 * Shows highway routes as list rows, each with the route name and an icon chosen by that name.
 * Entries come from the caller's list, which is kept by reference. getView reuses rows through a
 * ViewHolder stored as the row's tag, then reads the entry's route name and maps it to a drawable
 * before writing the name into the title view.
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
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class HighSpeedAdapter extends BaseAdapter {
	private ArrayList<PSHighwayListEntity> tdentity;
	private Context context;
	private LayoutInflater inflater;

	public HighSpeedAdapter(
			ArrayList<PSHighwayListEntity> tdentity,
			Context context,
			ImageLoadingListener animateFirstListener,
			ImageLoader imageLoader) {
		this.tdentity = tdentity;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return tdentity.size();
	}

	public Object getItem(int position) {
		return tdentity.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder views are looked up once, when a row is inflated. A null entry leaves the row exactly
	 * as it was inflated or recycled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_high_speed, null);

			holder.adapter_text_title_tourisinformation = (TextView) convertView
					.findViewById(R.id.adapter_text_title_tourisinformation);
			holder.adapter_text_title_gsbm = (TextView) convertView
					.findViewById(R.id.adapter_text_title_gsbm);
			holder.adapter_image = (ImageView) convertView
					.findViewById(R.id.image_bus_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PSHighwayListEntity wEntity = (PSHighwayListEntity) getItem(position);
		if(wEntity!=null){
			// The route name must not be null, because equals is called on it directly and no
			// catch surrounds this block, so a null name throws out of getView.
			String title = wEntity.LXMC;
			// Each of thirteen exact route names selects its own drawable as the icon's
			// background. A name outside this set leaves the background untouched.
			if(title.equals("沈海高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.shenhai);
			}
			else if(title.equals("荣乌高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.rongwu);
			}
			else if(title.equals("青银高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.qingyin);
			}
			else if(title.equals("青新高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.qingxin);
			}
			else if(title.equals("青兰高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.qinglan);
			}
			else if(title.equals("青龙高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.qinglong);
			}
			else if(title.equals("新潍高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.xinfang);
			}
			else if(title.equals("威青高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.weiqing);
			}
			else if(title.equals("机场高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.jichang);
			}
			else if(title.equals("青岛前湾港1号疏港高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.qiangangwanone);
			}
			else if(title.equals("青岛前湾港2号疏港高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.qiangangwantwo);
			}
			else if(title.equals("青岛前湾港3号疏港高速")){
				holder.adapter_image.setBackgroundResource(R.drawable.qiangangwanthree);
			}
			else if(title.equals("胶州湾大桥")){
				holder.adapter_image.setBackgroundResource(R.drawable.jiaozhouwan);
			}

			if(!title.equals("null")||!title.equals("")){
					// The route name goes into the title view as it stands.
					holder.adapter_text_title_tourisinformation.setText(title);
				
			}

		}
		
		
		return convertView;
	}

	/**
	 * Caches a row's child views. They are filled once on inflation and read back from the row's
	 * tag on reuse.
	 */
	public static class ViewHolder {
		ImageView adapter_image;
		TextView adapter_text_title_tourisinformation;
		TextView adapter_text_title_gsbm;
		TextView adapter_text_tourisinformation_fbcd;
	}

}
