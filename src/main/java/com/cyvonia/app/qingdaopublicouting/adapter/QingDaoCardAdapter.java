/*
 * Shows a list of QingDaoCardListEntity entries as rows whose two text views hold each entry's
 * STDNAME and ADDRESS. The constructor stores the list and an inflater, and builds image options
 * around a card icon used as a placeholder. getCount and getItem index straight into the list.
 * getView creates or reuses a row through a ViewHolder in the row's tag and binds the text for
 * that position.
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
import com.cyvonia.app.qingdaopublicouting.domain.QingDaoCardListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class QingDaoCardAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Used by reference as the single source of rows; its size is the row count and its index is
	 * the position.
	 */
	private ArrayList<QingDaoCardListEntity> entity;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener;
	public static final String TAG = "QingDaoCardAdapter";
	String value;
	public QingDaoCardAdapter(Context context,ArrayList<QingDaoCardListEntity> entity,ImageLoader loader,ImageLoadingListener animateFirstListener,String value) {
		this.context = context;
		this.entity = entity;
		this.inflater = LayoutInflater.from(context);
		this.loader = loader;
		this.value = value;
		// The card icon drawable is the placeholder for loading, for an empty URL and on failure,
		// with memory and disk caching on.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_adapter_qing_card)
				.showImageForEmptyUri(R.drawable.icon_adapter_qing_card)
				.showImageOnFail(R.drawable.icon_adapter_qing_card)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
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
		// Returns the position as the id, so ids follow list order rather than the entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// No row to reuse: inflate the card layout, resolve its three views once, and keep them in
		// a holder set as the row's tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_qingdao_card, null);
			holder.adapter_qingdao_card_title = (TextView) convertView.findViewById(R.id.adapter_qingdao_card_title);
			holder.adapter_qingdao_card_address = (TextView) convertView.findViewById(R.id.adapter_qingdao_card_address);
			holder.adapter_image_qingdao_card = (ImageView) convertView.findViewById(R.id.adapter_image_qingdao_card);
			convertView.setTag(holder);
		}else{
			// Reused rows carry the holder stored when they were inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		QingDaoCardListEntity item = (QingDaoCardListEntity) getItem(position);
		// ADDRESS and STDNAME are written in that order; if an exception occurs, such as a null
		// entry, it is logged under TAG with the "琴岛通" prefix and the row is returned as is.
		try{
			holder.adapter_qingdao_card_address.setText(item.ADDRESS);
			holder.adapter_qingdao_card_title.setText(item.STDNAME);
		}catch(Exception e){
			L.i(TAG, "琴岛通 错误信息:"+e);
		}
		return convertView;
	}
	/**
	 * Its fields are private, yet the enclosing adapter can still read and write them because Java
	 * lets an outer class reach a nested class's private members.
	 */
	public static class ViewHolder{
		private TextView adapter_qingdao_card_title;
		private TextView adapter_qingdao_card_address;
		private ImageView adapter_image_qingdao_card;
	}

}
