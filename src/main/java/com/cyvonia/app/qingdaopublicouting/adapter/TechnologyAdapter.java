/*
 * Binds TechnologyNewsData items to news rows with a title, an author, a shortened date and a
 * thumbnail loaded by the image loader passed in. getView reuses rows through a ViewHolder and
 * reformats the date string. It then hands the thumbnail URL, with fixed display options, to
 * displayImage, which fills the ImageView asynchronously.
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
import com.cyvonia.app.qingdaopublicouting.domain.TechnologyNewsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class TechnologyAdapter extends BaseAdapter {
    public static final String TAG = "TechnologyAdapter";
    /**
     * Replaced by the constructor argument, so the loader passed in is the one used.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener;
    ArrayList<TechnologyNewsData> identity;
    Context context;
    LayoutInflater inflater;
    private DisplayImageOptions options;

    public TechnologyAdapter(ArrayList<TechnologyNewsData> identity,
                             Context context, ImageLoadingListener animateFirstListener, ImageLoader imageLoader) {
        super();
        this.identity = identity;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        // Options shared by every row: a white placeholder while loading, for an empty URL and on
        // failure, caching in memory and on disk, and stretched scaling to the view's exact size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.white)
                .showImageForEmptyUri(R.color.white)
                .showImageOnFail(R.color.white)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100)).build();

    }

    @Override
    public int getCount() {
        return identity.size();
    }

    @Override
    public Object getItem(int position) {
        return identity.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Children are inflated and looked up only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_public_news, null);
            holder.public_image = (ImageView) convertView
                    .findViewById(R.id.public_image);
            holder.public_title = (TextView) convertView
                    .findViewById(R.id.public_title);
            holder.public_author = (TextView) convertView
                    .findViewById(R.id.public_author);
            holder.public_time = (TextView) convertView
                    .findViewById(R.id.public_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        TechnologyNewsData item = (TechnologyNewsData) getItem(position);
        try {
            // date is expected as "YYYY-MM-DD hh:mm": it is split on a space, then the first part
            // on hyphens, so the row shows "MM/DD hh:mm". The parse runs before any view is set,
            // so a date without a space or two hyphens throws here and leaves every field of the
            // row as it was.
            String[] str = item.date.split(" ");
            String data = str[0];
            String time = str[1];
            String[] strings = data.split("-");
            String year = strings[0];
            String month = strings[1];
            String day = strings[2];
            holder.public_title.setText(item.title);
            holder.public_author.setText(item.author_name);
            holder.public_time.setText(month + "/" + day + " " + time);
            // The white placeholder shows until the thumbnail finishes loading asynchronously.
            imageLoader.displayImage(item.thumbnail_pic_s, holder.public_image,
                    options, animateFirstListener);
        } catch (Exception e) {
            // fillInStackTrace only refreshes the exception's trace; nothing is logged and the row
            // is returned as bound so far.
            e.fillInStackTrace();
        }
        return convertView;
    }


    /**
     * Static holder of the four child views, attached to each row as its tag.
     */
    public static class ViewHolder {
        ImageView public_image;
        TextView public_title;
        TextView public_author;
        TextView public_time;

    }
}
