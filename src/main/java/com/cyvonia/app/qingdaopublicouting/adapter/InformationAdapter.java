/*
 * Binds entries to list rows with a thumbnail, title and time, and highlights a search keyword
 * inside each title. The keyword is fixed for each adapter at construction. For two fixed category
 * values the titles show plainly, and any other value is treated as search text whose literal
 * occurrences in the title highlight colours red. Rows are reused through a ViewHolder tag, and
 * images load through the caller's image loader with shared options.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.CarouselfigureEntityData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationAdapter extends BaseAdapter {
	public static final String TAG = "InformationAdapter";

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	ArrayList<CarouselfigureEntityData> identity;

	Context context;
	LayoutInflater inflater;
	String searchKey ;

	public InformationAdapter(ArrayList<CarouselfigureEntityData> identity, Context context, ImageLoadingListener animateFirstListener, ImageLoader imageLoader,String searchKey) {
		this.identity = identity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.searchKey = searchKey ;
		// The failed-load drawable is shown while loading, for an empty URI and on failure, so a
		// row shows that drawable until the real image arrives. Loaded images are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_load_failed)
		.showImageForEmptyUri(R.drawable.image_load_failed)
		.showImageOnFail(R.drawable.image_load_failed)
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_information,null);
			holder.adapter_image_information =(ImageView) convertView.findViewById(R.id.adapter_image_information);
			holder.adapter_text_title =(TextView) convertView.findViewById(R.id.adapter_text_title);
			holder.adapter_text_time =(TextView) convertView.findViewById(R.id.adapter_text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarouselfigureEntityData wEntity = (CarouselfigureEntityData)getItem(position);
		// A null searchKey throws here, and the empty catch then leaves every field of the row
		// unset.
		try {
			if(searchKey.equals("交通新闻") ||searchKey.equals("路况信息")){
				holder.adapter_text_title.setText(wEntity.TITLE);
			}
			else{	
				//高亮标题中匹配搜索关键字的文字
				SpannableStringBuilder builder = highlight(wEntity.TITLE, searchKey);
				holder.adapter_text_title.setText(builder);
			}
			
			holder.adapter_text_time.setText(wEntity.BILLTIME);
			// The image load starts only after the texts are set, so an exception in any earlier
			// step skips it as well.
			imageLoader.displayImage(wEntity.TITLEIMGURL,holder.adapter_image_information,options,animateFirstListener);
			
		} catch (Exception e) {
		}
	return convertView;
	}

	public static class ViewHolder {
		 ImageView adapter_image_information;
		 TextView adapter_text_title;
		 TextView adapter_text_time;
		 TextView adapter_text_source;
	}

	// SpannableStringBuilder 实现文本的多格式显示  
    public static SpannableStringBuilder highlight(String text, String target) {  
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(  
                text);  
  
        // 按字面匹配关键字，获得匹配到的内容  
        Pattern p = Pattern.compile(Pattern.quote(target));  
        // Pattern.quote makes the key match literally, so '.' or '(' are not treated as regex
        // operators. For example, the key "a.b" in "xa.bya.b" matches the ranges 1-4 and 5-8, and
        // does not match "axb".
        Matcher m = p.matcher(text);  
  
        // 遍历匹配到的目标字符串  
        while (m.find()) {  
        	// Each non-overlapping match gets its own red span. The span ends are exclusive, so
        	// text inserted right at a span's edge is not coloured.
        	spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED),
        			m.start(), m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        } 
        return spannableStringBuilder;
    }  
	
}
