/*
 * Fills list rows from VideoSnapshotListEntity items, each row showing a picture decoded from
 * Base64 text plus two text fields. getView reuses the ViewHolder kept in a recycled view's tag
 * and reads the entity at that position. It passes the entity's picture string through getBitmap,
 * which decodes the Base64 to bytes and the bytes to a Bitmap, and returns null when either step
 * fails.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.VideoSnapshotListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * @类名：VideoSnapshotAdapter
 * @描述：  实时快拍的列表-adapter
 */

public class VideoSnapshotAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount and getItem index directly into the caller's list.
     */
    private ArrayList<VideoSnapshotListEntity> tdentity;
    private LayoutInflater inflater;
    private Context context;

    public VideoSnapshotAdapter(ArrayList<VideoSnapshotListEntity> tdentity, Context context, ImageLoadingListener animateFirstListener, ImageLoader mImageLoader) {
        super();
        this.tdentity = tdentity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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

        // The position is reused as the id, so an id names a slot in the list, not a particular
        // entity.
        return position;
    }

    /**
     * Reuses row views through the ViewHolder kept in the view tag. Each field is set from the
     * entity, and cleared (the location hidden) when the entity has no value for it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.adapter_videosnapshot, null);
            holder.adapter_video_image = (ImageView) convertView
                    .findViewById(R.id.adapter_video_image);
            holder.adapter_video_gsmc = (TextView) convertView
                    .findViewById(R.id.adapter_video_gsmc);
            holder.adapter_video_info = (TextView) convertView
                    .findViewById(R.id.adapter_video_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoSnapshotListEntity entity = (VideoSnapshotListEntity) getItem(position);

        // A null entity skips all binding, so a recycled row keeps the picture and text of the
        // position it last showed.
        if (entity != null) {
            String SPKZTP = entity.SPKZTP;
            // Both the literal text "null" and the empty string count as absent. For an absent
            // value the view is cleared.
            if (SPKZTP.equals("null") || SPKZTP.equals("")) {
                holder.adapter_video_image.setImageBitmap(null);
            } else {
                Bitmap bm = getBitmap(SPKZTP);
                // getBitmap can return null, and setting null clears the image in the same way as
                // an absent value does.
                holder.adapter_video_image.setImageBitmap(bm);
            }
            String SPDMC = entity.SPDMC;
            if (SPDMC.equals("null") || SPDMC.equals("")) {
                holder.adapter_video_gsmc.setText("");
            } else {
                holder.adapter_video_gsmc.setText(SPDMC);
            }
            String SPDWZ = entity.SPDWZ;
            if (SPDWZ.equals("null") || SPDWZ.equals("")) {
                holder.adapter_video_info.setVisibility(View.GONE);
            } else {
                // The info view is set to VISIBLE here and hidden when the location is absent.
                holder.adapter_video_info.setVisibility(View.VISIBLE);
                holder.adapter_video_info.setText(SPDWZ);
            }
        }


        return convertView;
    }

    /**
     * Holds the three views, which are found once per inflated row, so that rebinding avoids
     * repeated findViewById calls. getView writes the package-private fields directly.
     */
    public static class ViewHolder {
        ImageView adapter_video_image;
        TextView adapter_video_gsmc;
        TextView adapter_video_info;
    }

    private Bitmap getBitmap(String data) {
        try {
            // Malformed Base64 input makes Base64.decode throw IllegalArgumentException, which the
            // catch below turns into a null result.
            byte[] buffer = Base64.decode(data, Base64.DEFAULT);//解码
            // decodeByteArray returns null, without throwing, when the bytes are not an image
            // format it can decode, so this method can return null by either route.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);//生成bitmap
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
