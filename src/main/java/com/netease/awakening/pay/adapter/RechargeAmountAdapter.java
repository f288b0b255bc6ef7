/*
 * Shows a list of RechargeAmountInfo entries in a RecyclerView, each row with its name and its
 * amount turned into a price string through PriceConverter.toYuan. One selected position, set from
 * outside, decides which row gets the highlighted background and green text while the rest get the
 * gray style. Clicks go through the OnItemClickListener handed to each CustomViewHolder.
 */
package com.netease.awakening.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.awakening.pay.R;
import com.netease.awakening.pay.bean.RechargeAmountInfo;
import com.netease.awakening.pay.util.PriceConverter;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

public class RechargeAmountAdapter extends RecyclerView.Adapter<RechargeAmountAdapter.AmountViewHolder> {

    private Context context;
    private List<RechargeAmountInfo> amounts;
    private LayoutInflater inflater;
    /**
     * -1 means no row is highlighted, since no adapter position equals it.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public RechargeAmountAdapter(Context context, List<RechargeAmountInfo> amounts) {
        this.context = context;
        this.amounts = amounts;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Set this before rows are created: each AmountViewHolder hands the listener current at
     * construction to CustomViewHolder, so holders built earlier do not see a later one.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // An equal position skips a needless rebind; a change redraws every row so the old
        // highlight is cleared as well.
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmountViewHolder(inflater.inflate(R.layout.item_recharge_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(AmountViewHolder holder, int position) {
        RechargeAmountInfo amount = amounts.get(position);
        holder.nameView.setText(amount.name);
        // The long chargeAmount passes through PriceConverter.toYuan before filling the
        // account_rmb_str format.
        holder.priceView.setText(context.getResources().getString(R.string.account_rmb_str, PriceConverter.toYuan(amount.chargeAmount)));
        // Both branches set the background and both text colors, because a recycled holder may
        // still carry the other style.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.bg_recharge_amount_selected);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.normal_green));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.normal_green));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.display2_color));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.subtitle_color));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return amounts == null ? 0 : amounts.size();
    }

    class AmountViewHolder extends CustomViewHolder {

        TextView nameView;
        TextView priceView;

        public AmountViewHolder(View view) {
            super(view, listener);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            priceView = (TextView) view.findViewById(R.id.price_tv);
        }
    }
}
