/*
 * Binds TouristInformationDataEntity items to rows with an address line, a name line and a
 * thumbnail. getView takes one of two branches depending on the address. A real address is shown
 * after a fixed label, together with the item's image. The text "null" or an empty string gives
 * fixed placeholder text and a null image URL, so the loader shows its default drawable. The image
 * loader and the list come from the constructor and are held by reference.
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
import com.cyvonia.app.qingdaopublicouting.domain.TouristInformationDataEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class TouristMoreInformationAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener;
    private ArrayList<TouristInformationDataEntity> tdentity;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public TouristMoreInformationAdapter(ArrayList<TouristInformationDataEntity> tdentity,
                                         Context context, ImageLoadingListener animateFirstListener,
                                         ImageLoader imageLoader) {
        super();
        this.tdentity = tdentity;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        // One drawable stands in while loading, for a missing URL and on failure; images are
        // cached in memory and on disk and stretched to the view's exact size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_may_fourth)
                .showImageForEmptyUri(R.drawable.image_may_fourth)
                .showImageOnFail(R.drawable.image_may_fourth).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100)).build();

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row. The address text goes into the view with id
        // adapter_text_title and the name into adapter_text_time.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_information, null);
            holder.adapter_image_tourisinformation = (ImageView) convertView.findViewById(R.id.adapter_image_information);
            holder.adapter_text_address_tourisinformation = (TextView) convertView.findViewById(R.id.adapter_text_title);
            holder.adapter_text_title_tourisinformation = (TextView) convertView.findViewById(R.id.adapter_text_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        TouristInformationDataEntity item = (TouristInformationDataEntity) getItem(position);
        try {
            // Both the literal text "null" and an empty string count as no address; a Java null
            // address throws and the catch leaves the row as it was.
            if (!(item.address.equals("null") || item.address.equals(""))) {

                // For example, an address X shows as the label followed by X, with stdname in the
                // second view.
                holder.adapter_text_address_tourisinformation.setText("地址:" + item.address);
                holder.adapter_text_title_tourisinformation.setText(item.stdname);
                imageLoader.displayImage(item.titleimgurl, holder.adapter_image_tourisinformation,
                        options, animateFirstListener);
            } else {
                holder.adapter_text_address_tourisinformation.setText("地址:暂无详细信息");
                holder.adapter_text_title_tourisinformation.setText(item.stdname);
                // A null URI makes the loader show the drawable set for an empty URI, so a
                // recycled row does not keep its old image.
                imageLoader.displayImage(null, holder.adapter_image_tourisinformation,
                        options, animateFirstListener);
            }
        } catch (Exception e) {

        }

        return convertView;
    }


    /**
     * Static holder for the three child views cached per row.
     */
    public static class ViewHolder {
        ImageView adapter_image_tourisinformation;
        TextView adapter_text_address_tourisinformation;
        TextView adapter_text_title_tourisinformation;

    }
}
