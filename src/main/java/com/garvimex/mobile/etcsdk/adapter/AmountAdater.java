/*
 * Shows a list of Amount entries in a RecyclerView, choosing each row's layout from the entry's
 * getViewType. Type 1 rows are buttons labelled with the amount followed by "元"; every other type
 * is an input row holding an EditText. The caller's list is stored as given, so changes to it
 * appear once the RecyclerView is notified.
 */
package com.garvimex.mobile.etcsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garvimex.mobile.etcsdk.entity.Amount;
import com.garvimex.mobile.sdk.etc.R;

import java.util.List;

public class AmountAdater  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Amount> list;

    public AmountAdater(Context context, List<Amount> list) {
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 1 falls through to the edit layout, so an unknown type still
        // gets an input row.
        if (viewType == 1) {
            View iview = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.amount_item, parent, false);
            return new HeaderHolder(iview);
        } else {
            View iview = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.amount_item_edit, parent, false);
            return new ViewHolderItem(iview);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Amount amount = list.get(position);
        // Only button rows are bound. Edit rows receive no data from their Amount entry.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).btnAmout.setText(amount.getAmout() + "元");
        } else if (holder instanceof ViewHolderItem) {

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {

        public EditText editAmout;

        ViewHolderItem(View itemView) {
            super(itemView);
            editAmout = (EditText) itemView
                    .findViewById(R.id.editAmount);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public Button btnAmout;

        HeaderHolder(View itemView) {
            super(itemView);
            btnAmout = (Button) itemView
                    .findViewById(R.id.button_amount);
        }
    }

}
