/*
 * Binds TouristInformationDataEntity items to rows that show only a large image and a text line
 * with the entity's stdname. getView looks up six child views when it inflates a row. On each bind
 * it makes image_big visible and starts an asynchronous load of titleimgurl into it with shared
 * options. It then hides the relativeLayout_adapter group and sets tv_desc. The image loader and
 * the list come from the constructor and are held by reference.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.custom.RoundedImageView;
import com.cyvonia.app.qingdaopublicouting.domain.TouristInformationDataEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class TouristInformationAdapter extends BaseAdapter {
    public static final String TAG = "TouristInformationAdapter";
    /**
     * Replaced by the constructor argument.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener;
    private ArrayList<TouristInformationDataEntity> tdentity;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public TouristInformationAdapter(ArrayList<TouristInformationDataEntity> tdentity,
                                     Context context, ImageLoadingListener animateFirstListener,
                                     ImageLoader imageLoader) {
        super();
        this.tdentity = tdentity;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        // Transparent placeholder while loading, for an empty URL and on failure; memory and disk
        // caching; RGB_565 decoding, which uses two bytes per pixel instead of four and has no
        // alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_transparent)
                .showImageForEmptyUri(R.drawable.bg_transparent)
                .showImageOnFail(R.drawable.bg_transparent).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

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
        // The item is fetched before the row is prepared; an out-of-range position throws here,
        // outside the try.
        TouristInformationDataEntity item = (TouristInformationDataEntity) getItem(position);
        ViewHolder holder = null;
        // A fresh row is inflated and its children cached in the holder; recycled rows reuse the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_tourisinformation, null);
            holder.adapter_image_tourisinformation = (ImageView) convertView.findViewById(R.id.adapter_image_tourisinformation);
            holder.image_big = (RoundedImageView) convertView.findViewById(R.id.image_big);
            holder.adapter_text_address_tourisinformation = (TextView) convertView.findViewById(R.id.adapter_text_address_tourisinformation);
            holder.adapter_text_title_tourisinformation = (TextView) convertView.findViewById(R.id.adapter_text_title_tourisinformation);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.relativeLayout_adapter = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        try {
            // Set on every bind, whatever state the recycled row was in.
            holder.image_big.setVisibility(View.VISIBLE);
            String tag = (String) holder.image_big.getTag();
            // An empty or null titleimgurl shows the transparent empty-URL placeholder; otherwise
            // the image loads asynchronously while the loading placeholder shows.
            imageLoader.displayImage(item.titleimgurl, holder.image_big, options,
                    animateFirstListener);
            // The relative layout group is hidden on every row, so only the big image and the
            // description are shown.
            holder.relativeLayout_adapter.setVisibility(View.GONE);
            // A failure in any step above is caught here, and the steps after it are skipped for
            // this row.
            holder.tv_desc.setText(item.stdname);
        } catch (Exception e) {

        }

        return convertView;
    }


    /**
     * Static holder; only image_big, relativeLayout_adapter and tv_desc are written during
     * binding.
     */
    public static class ViewHolder {
        ImageView adapter_image_tourisinformation;
        RoundedImageView image_big;
        TextView adapter_text_address_tourisinformation;
        TextView adapter_text_title_tourisinformation;
        RelativeLayout relativeLayout_adapter;
        TextView tv_desc;
    }
}
