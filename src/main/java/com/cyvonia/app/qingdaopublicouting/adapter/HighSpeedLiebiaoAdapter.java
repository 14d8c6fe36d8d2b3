/*
 * Lists highway route names, each row with an icon and a closure state. The row count and text
 * come from a list of name strings. A second list of route entities is searched by name to decide
 * whether a row shows the restricted state. Each getView call inflates a new row, sets the name
 * and icon from fixed name matches, and then scans the entity list.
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

import java.util.ArrayList;

public class HighSpeedLiebiaoAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PSHighwayListEntity> tiEntity;
	
	public HighSpeedLiebiaoAdapter(ArrayList<String> list, Context context,ArrayList<PSHighwayListEntity> tiEntity) {
		this.list = list; 
		this.context = context;
		this.tiEntity = tiEntity;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() { 
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh row and holder are made on every call instead of reusing convertView. As a result,
	 * the restricted label and colour set for one route never carry over to a different route's
	 * row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_high_speed_liebiao,null); 
			holder.adapter_text_title_tourisinformation = (TextView) convertView.findViewById(R.id.adapter_text_title_tourisinformation);
			holder.adapter_gaosu_state = (TextView) convertView.findViewById(R.id.adapter_gaosu_state);
			holder.image_bus_icon = (ImageView) convertView.findViewById(R.id.image_bus_icon);
			convertView.setTag(holder);
		String title = list.get(position);
			if(!title.equals("null")||!title.equals("")){
					holder.adapter_text_title_tourisinformation.setText(title);
					// Uses the same fixed mapping of thirteen route names to icon drawables as the
					// other highway adapter, and a name that matches none of them gets no icon.
					if(title.equals("沈海高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.shenhai);
					}
					else if(title.equals("荣乌高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.rongwu);
					}
					else if(title.equals("青银高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.qingyin);
					}
					else if(title.equals("青新高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.qingxin);
					}
					else if(title.equals("青兰高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.qinglan);
					}
					else if(title.equals("青龙高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.qinglong);
					}
					else if(title.equals("新潍高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.xinfang);
					}
					else if(title.equals("威青高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.weiqing);
					}
					else if(title.equals("机场高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.jichang);
					}
					else if(title.equals("青岛前湾港1号疏港高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.qiangangwanone);
					}
					else if(title.equals("青岛前湾港2号疏港高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.qiangangwantwo);
					}
					else if(title.equals("青岛前湾港3号疏港高速")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.qiangangwanthree);
					}
					else if(title.equals("胶州湾大桥")){
						holder.image_bus_icon.setBackgroundResource(R.drawable.jiaozhouwan);
					}
					// Runs a linear scan over all entities. Any entity whose name equals the row
					// title and whose ISCLOSED text is exactly "true" sets the restricted label
					// and its colour, so duplicate matches give the same result. A title with no
					// matching entity, or an ISCLOSED value other than "true", leaves the layout's
					// default state text. A matched entity with a null ISCLOSED throws, because
					// equals is called on it.
					for(int i=0;i<tiEntity.size();i++){
						if(title.equals(tiEntity.get(i).LXMC)){
							if(tiEntity.get(i).ISCLOSED.equals("true")){
								holder.adapter_gaosu_state.setText("受限");
								holder.adapter_gaosu_state.setTextColor(context.getResources().getColor(R.color.airport_bus));
							}
						}
					}
			}
		
		return convertView;
	}

	public static class ViewHolder {
		ImageView image_bus_icon;
		TextView adapter_text_title_tourisinformation;
		TextView adapter_gaosu_state;
	}

}
