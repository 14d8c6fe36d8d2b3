/*
 * Grid adapter for picking device photos, built on AlxListViewCommonAdapter. convert loads each
 * thumbnail asynchronously and ticks its checkbox when the item is in selectedPhotos. Selection
 * relies on SelectPhotoEntity equality, which compares file paths, so a fresh entity with the same
 * url counts as selected. Entities implement both Parcelable and Serializable.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.AlxImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图的网格适配器：显示手机里的图片，记录已选中的图片。
 */
public class SelectPhotoAdapter extends AlxListViewCommonAdapter<SelectPhotoAdapter.SelectPhotoEntity> {

    /** 已选中的图片，按选择顺序 */
    public final ArrayList<SelectPhotoEntity> selectedPhotos = new ArrayList<SelectPhotoEntity>();
    private final AlxImageLoader imageLoader;
    private final int itemWidth;

    public SelectPhotoAdapter(Activity activity, List<SelectPhotoEntity> photos) {
        super(activity, R.layout.adapter_select_photo, photos);
        imageLoader = new AlxImageLoader(activity);
        // The cell width is a third of the screen width, for example 1080 px gives 360 px, and is
        // passed to the image loader with each request.
        itemWidth = getScreenWidth(activity) / 3;
    }

    @Override
    public void convert(ViewHolder helper, int position, SelectPhotoEntity item) {
        ImageView photo = helper.getView(R.id.iv_select_photo);
        imageLoader.setAsyncBitmapFromSD(item.url, photo, itemWidth, true, true, true);
        CheckBox check = helper.getView(R.id.cb_select_photo);
        // The checked state is recomputed on every bind, so a recycled cell never keeps a previous
        // photo's tick; contains scans the list with equals.
        check.setChecked(selectedPhotos.contains(item));
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the pixel width from the default display's metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 一张图片：url是图片的文件路径
     */
    public static class SelectPhotoEntity implements Parcelable, Serializable {
        public String url;

        public SelectPhotoEntity() {
        }

        @Override
        public boolean equals(Object o) {
            // Two entities are equal only when they share the same non-null url, so an entity with
            // a null url is never found in selectedPhotos.
            return o instanceof SelectPhotoEntity && url != null && url.equals(((SelectPhotoEntity) o).url);
        }

        @Override
        public int hashCode() {
            // Matches equals: the same url gives the same hash, and a null url hashes to 0.
            return url == null ? 0 : url.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only url is written, and createFromParcel reads back that single string.
            dest.writeString(url);
        }

        public static final Creator<SelectPhotoEntity> CREATOR = new Creator<SelectPhotoEntity>() {
            @Override
            public SelectPhotoEntity createFromParcel(Parcel source) {
                SelectPhotoEntity entity = new SelectPhotoEntity();
                entity.url = source.readString();
                return entity;
            }

            @Override
            public SelectPhotoEntity[] newArray(int size) {
                return new SelectPhotoEntity[size];
            }
        };
    }
}
