/*
 * Binds each TicketBusEntityData to a row of seven TextViews, copying one entity field into each,
 * with the price prefixed by a currency sign. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag. A binding error is passed to L.i and the row is still
 * returned.
 */
package com.cyvonia.app.qingdaopublicouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.TicketBusEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;

public class TicketBusAdapterAdapter extends BaseAdapter {
   public static final String TAG = "TicketBusAdapterAdapter";
   /**
    * Held by reference; positions in getView index straight into it.
    */
   ArrayList<TicketBusEntityData> identity;
   Context context;
   LayoutInflater inflater;


   public TicketBusAdapterAdapter(ArrayList<TicketBusEntityData> identity, Context context) {
      super();
      this.identity = identity;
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
      return position;
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Only a fresh row is inflated and searched for its seven children; recycled rows take the
      // holder from the tag.
      if (convertView == null) {
         holder = new ViewHolder();
         convertView = inflater.inflate(R.layout.adapter_ticket_bus, null);
         holder.tv_bus_start_time = (TextView) convertView.findViewById(R.id.tv_bus_start_time);
         holder.tv_bus_start_point = (TextView) convertView.findViewById(R.id.tv_bus_start_point);
         holder.tv_bus_end_point = (TextView) convertView.findViewById(R.id.tv_bus_end_point);
         holder.tv_bus_model = (TextView) convertView.findViewById(R.id.tv_bus_model);
         holder.tv_bus_wanted = (TextView) convertView.findViewById(R.id.tv_bus_wanted);
         holder.tv_bus_price = (TextView) convertView.findViewById(R.id.tv_bus_price);
         holder.tv_bus_ticket_barrier = (TextView) convertView.findViewById(R.id.tv_bus_ticket_barrier);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      TicketBusEntityData item = (TicketBusEntityData) getItem(position);
      try {
         // Every field is set on each bind, so a recycled row shows no leftover text unless an
         // earlier setter throws.
         holder.tv_bus_start_time.setText(item.SFSJ);
         holder.tv_bus_start_point.setText(item.SFCZ);
         holder.tv_bus_end_point.setText(item.ZDCZ);
         holder.tv_bus_model.setText(item.CX);
         holder.tv_bus_wanted.setText(item.BCH);
         // PJ is appended as text to the currency sign with no formatting, so it shows exactly as
         // stored.
         holder.tv_bus_price.setText("￥"+item.PJ);
         holder.tv_bus_ticket_barrier.setText(item.JPK);


      } catch (Exception e) {
         // The exception and TAG go to L.i; fields after the failing one keep whatever they showed
         // before.
         L.i(TAG, "错误信息" + e);

      }


      return convertView;
   }


   /**
    * Static holder for the seven TextViews of one row.
    */
   public static class ViewHolder {
      TextView tv_bus_start_time;
      TextView tv_bus_start_point;
      TextView tv_bus_end_point;
      TextView tv_bus_model;
      TextView tv_bus_wanted;
      TextView tv_bus_price;
      TextView tv_bus_ticket_barrier;

   }
}
