/*
 * Shows repair stations in the shared information row layout: the title text gets the station
 * name, the time text gets its address and the image view gets the title image. Rows are recycled
 * through a ViewHolder tag. A reused row is first cleared by reset, so a skipped image load shows
 * the placeholder rather than another station's picture. Images load asynchronously through the
 * ImageLoader passed in, using options built once in the constructor.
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
import com.cyvonia.app.qingdaopublicouting.domain.CarRepairsListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 汽车维修站界面ListView适配器
 * 
 */
public class CarRepairsAdapter extends BaseAdapter {

	public static final String TAG = "CarRepairsAdapter";

	private LayoutInflater inflater;
	private Context context;
	//声明ArrayList《出行信息维修站》对象
	private ArrayList<CarRepairsListEntity> entity;
	/**
	 * 图片加载监听
	 */
	private ImageLoadingListener animateFirstListener;
	/**
	 * This default is replaced by the constructor's loader argument.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public CarRepairsAdapter(Context context,
			ArrayList<CarRepairsListEntity> entity, ImageLoader loader, ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.entity = entity;
		this.inflater = LayoutInflater.from(context);
		this.loader = loader;
		// One placeholder covers loading, empty URLs and failures, and loaded images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imagezhanweitu)
				.showImageForEmptyUri(R.drawable.imagezhanweitu)
				.showImageOnFail(R.drawable.imagezhanweitu)
				.cacheInMemory(true) //缓存图片到内存中
				.cacheOnDisk(true) //缓存图片到硬盘中
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(20)) //圆角20px
				.displayer(new FadeInBitmapDisplayer(100)) //淡入100ms
				.build();
	}
	
	public static class ViewHolder {
		// 维修站的图片
		private ImageView adapter_image_car_repairs;
		// 维修站的名字
		private TextView adapter_qingdao_card_title_car_repairs;
		// 维修站的地址
		private TextView adapter_qingdao_card_address_car_repairs;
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
		ViewHolder holder = null;
		if (convertView == null) {
			// Reuses the generic information layout, whose time view carries the address here.
			convertView = inflater.inflate(R.layout.adapter_information, null);
			holder = new ViewHolder();
			holder.adapter_image_car_repairs = (ImageView) convertView.findViewById(R.id.adapter_image_information);
			holder.adapter_qingdao_card_title_car_repairs = (TextView) convertView
					.findViewById(R.id.adapter_text_title);
			holder.adapter_qingdao_card_address_car_repairs = (TextView) convertView
					.findViewById(R.id.adapter_text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clearing before binding matters because the image is reloaded only when a URL is
			// present.
			reset(holder);
		}
		CarRepairsListEntity list = (CarRepairsListEntity) getItem(position);
		//显示每一个维修站的信息
		try {
			holder.adapter_qingdao_card_address_car_repairs
					.setText(list.ADDRESS);
			holder.adapter_qingdao_card_title_car_repairs.setText(list.STDNAME);
			// The literal "null" means no image; the row keeps the placeholder from reset or the
			// layout.
			if (!list.TITLEIMGURL.equals("null")) {
				loader.displayImage(list.TITLEIMGURL,
						holder.adapter_image_car_repairs, options, animateFirstListener);
			}
		} catch (Exception e) {
		}
		return convertView;
	}
	/**
	 * 重置控件状态
	 * @param holder
	 */
	public void reset(CarRepairsAdapter.ViewHolder holder) {
		// Puts the placeholder image back and blanks both texts; getView calls it for each
		// recycled row before binding new data.
		holder.adapter_image_car_repairs.setImageResource(R.drawable.imagezhanweitu);
		holder.adapter_qingdao_card_title_car_repairs.setText(null);
		holder.adapter_qingdao_card_address_car_repairs.setText(null);
	}

}
