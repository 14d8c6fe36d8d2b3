/*
 * Binds each SuiShouPaiEntityData to a row that shows a description, up to three bitmaps, an
 * address, a time and a reply thread, and reports taps back through the Handler given to the
 * constructor. getView inflates or recycles a row and clears a recycled one with resetViewHolder.
 * It then fills the row inside one try block. Taps on the delete text, the add image and the three
 * images each send a Message whose what code identifies the view and whose obj is the row position
 * as a String. The list is held by reference, so positions in those messages index the caller's
 * own list.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.SuiReplydetEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.SuiShouPaiEntityData;

import java.util.ArrayList;

public class SuiShouPaiAdapter extends BaseAdapter {

    /**
     * Backing rows, held by reference; getCount and getItem read it directly, so its order defines
     * the positions sent in click messages.
     */
    private ArrayList<SuiShouPaiEntityData> identity;
    /**
     * Bitmaps of the item bound most recently; overwritten on every getView call and only read
     * within that call.
     */
    private ArrayList<Bitmap> list;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    /**
     * Receives every click message sent from the rows.
     */
    private Handler mHandler;


    public SuiShouPaiAdapter(Handler mHandler, ArrayList<SuiShouPaiEntityData> identity, Context context) {
        super();
        this.mHandler = mHandler;
        this.identity = identity;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        this.activity = (Activity) context;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when the list offers no recycled view; the holder caches the
        // child lookups and is kept in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_suishoupai_listitem, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.image_one = (ImageView) convertView.findViewById(R.id.image_one);
            holder.image_two = (ImageView) convertView.findViewById(R.id.image_two);
            holder.image_three = (ImageView) convertView.findViewById(R.id.image_three);
            holder.image_add = (ImageView) convertView.findViewById(R.id.tv_add);
            holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous item's text and bitmaps; clearing them first
            // means a bind that stops partway does not leave that older content visible.
            resetViewHolder(holder);
        }
        final SuiShouPaiEntityData item = (SuiShouPaiEntityData) getItem(position);

        // Every bind step is in one try; an exception stops the rest of the binding for this row,
        // but the row is still returned.
        try {
            // The literal text "null" in DESCRIPTION counts as no description and hides the view;
            // a Java null here throws and lands in the catch.
            if (!item.DESCRIPTION.equals("null")) {
                holder.tv_content.setText(item.DESCRIPTION);
                holder.tv_content.setVisibility(View.VISIBLE);
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }
            // bitmapList is read at indexes 0, 1 and 2; index 0 is always set, while a null at
            // index 1 or 2 hides that image. With only two entries, get(2) throws, and the
            // address, time, replies and listeners below are not set for this bind.
            list = item.bitmapList;
            holder.image_one.setImageBitmap(list.get(0));
            if (list.get(1) == null) {
                holder.image_two.setImageBitmap(list.get(1));
                holder.image_two.setVisibility(View.GONE);
            } else {
                holder.image_two.setImageBitmap(list.get(1));
                holder.image_two.setVisibility(View.VISIBLE);


            }
            if (list.get(2) == null) {
                holder.image_three.setImageBitmap(list.get(2));
                holder.image_three.setVisibility(View.GONE);
            } else {
                holder.image_three.setImageBitmap(list.get(2));
                holder.image_three.setVisibility(View.VISIBLE);
            }
            // Same "null" text convention as DESCRIPTION: the address view is emptied and hidden.
            if (item.ADDRESS.equals("null")) {
                holder.tv_adress.setText("");
                holder.tv_adress.setVisibility(View.GONE);
            } else {
                holder.tv_adress.setText(item.ADDRESS);
                holder.tv_adress.setVisibility(View.VISIBLE);
            }

            holder.tv_time.setText(item.TIME);
            // A null or empty reply list empties and hides the reply view, so a recycled row does
            // not keep an older thread.
            if (item.REPLYDETAIL != null) {

                if (item.REPLYDETAIL.size() > 0) {
                    // Replies are joined one per line, each with a prefix chosen by sender.
                    // Entries whose REPLYPEOPLE equals the fixed sender string get the second
                    // prefix and all others get the first. For example, a user reply followed by a
                    // fixed-sender reply gives prefix1+content1, a newline, then prefix2+content2.
                    String s = "";
                    for (int i = 0; i < item.REPLYDETAIL.size(); i++) {
                        SuiReplydetEntityData serdata = item.REPLYDETAIL.get(i);
                        if (!serdata.REPLYPEOPLE.equals("系统")) {
                            // The newline goes before every reply except the first, so the text
                            // has no leading or trailing blank line.
                            if (!s.equals(""))
                                s += "\n";
                            s += "我：" + serdata.REPLYCONTENT;
                        } else {
                            if (!s.equals(""))
                                s += "\n";
                            s += "青岛交通：" + serdata.REPLYCONTENT;
                        }

                    }
                    holder.tv_pinglun.setText(s);
                    holder.tv_pinglun.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_pinglun.setText("");
                    holder.tv_pinglun.setVisibility(View.GONE);
                }
            } else {
                holder.tv_pinglun.setText("");
                holder.tv_pinglun.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind so that a recycled row reports its current
            // position, not the one it was created for.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The handler receives the position as a decimal String and must parse it
                    // back; what 3 comes from the delete view.
                    String str = position + "";
                    Message message = new Message();
                    message.what = 3;
                    message.obj = str;
                    mHandler.sendMessage(message);
                }
            });
            holder.image_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = position + "";
                    Message message = new Message();
                    // what 4 comes from the add image; 5, 6 and 7 below come from the first,
                    // second and third images.
                    message.what = 4;
                    message.obj = str;
                    mHandler.sendMessage(message);

                }
            });
            holder.image_one.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = position + "";
                    Message message = new Message();
                    message.what = 5;
                    message.obj = str;
                    mHandler.sendMessage(message);

                }
            });
            holder.image_two.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = position + "";
                    Message message = new Message();
                    message.what = 6;
                    message.obj = str;
                    mHandler.sendMessage(message);

                }
            });
            holder.image_three.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = position + "";
                    Message message = new Message();
                    message.what = 7;
                    message.obj = str;
                    mHandler.sendMessage(message);

                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }


    /**
     * Only text and bitmaps are cleared; visibility and the reply text are set by getView on each
     * bind.
     */
    private void resetViewHolder(ViewHolder holder) {
        holder.tv_content.setText(null);
        holder.tv_time.setText(null);
        holder.tv_adress.setText(null);
        holder.image_one.setImageBitmap(null);
        holder.image_two.setImageBitmap(null);
        holder.image_three.setImageBitmap(null);
    }


    /**
     * Holds the child views looked up once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder {
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_delete;
        private TextView tv_adress;
        public TextView tv_pinglun;
        private ImageView image_one;
        private ImageView image_two;
        private ImageView image_three;
        private ImageView image_add;


    }


}
