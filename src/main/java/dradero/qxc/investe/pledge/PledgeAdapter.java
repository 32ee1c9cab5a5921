/*
 * Supplies list rows for loan items. setBeen replaces the whole list and refreshes the view, and
 * getView fills a new or recycled row from the item at that position. Each row's text views are
 * found once and kept in a MyHolder stored as the row's tag.
 */
package dradero.qxc.investe.pledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.PledgeBeen;
import dradero.qxc.utils.DoubleRound;

import java.util.List;

/**
 * 借款列表
 */
public class PledgeAdapter extends BaseAdapter {
    /**
     * Null until setBeen is called; getCount then reports 0 rows.
     */
    private List<PledgeBeen.ResultsBean> been;
    private Context context;

    public PledgeAdapter(Context context) {
        this.context = context;
    }

    public void setBeen(List<PledgeBeen.ResultsBean> been) {
        this.been = been;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return been == null ? 0 : been.size();
    }

    @Override
    public Object getItem(int position) {
        return been.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when setBeen reorders the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // A newly inflated row gets a holder as its tag; a recycled row reuses that holder and
        // skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pledge, parent, false);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        PledgeBeen.ResultsBean item = been.get(position);
        holder.tvTitle.setText(item.getTitle());
        // The rate and the remaining amount go through DoubleRound; the period and the minimum
        // amount are printed as they are.
        holder.tvApr.setText("年利率 " + DoubleRound.turnToString(item.getApr()) + "%");
        holder.tvPeriod.setText("期限 " + item.getPeriod() + "个月");
        holder.tvAmount.setText("剩余可投 " + DoubleRound.turnToString(item.getCanInvestedAmount()) + "元");
        holder.tvMinAmount.setText("起投 " + item.getMinInvestAmount() + "元");
        return convertView;
    }

    /**
     * Holds the five text views of one row so they are looked up only when the row is inflated.
     */
    class MyHolder {
        TextView tvTitle;
        TextView tvApr;
        TextView tvPeriod;
        TextView tvAmount;
        TextView tvMinAmount;

        public MyHolder(View itemView) {
            tvTitle = (TextView) itemView.findViewById(R.id.tv_pledge_title);
            tvApr = (TextView) itemView.findViewById(R.id.tv_pledge_apr);
            tvPeriod = (TextView) itemView.findViewById(R.id.tv_pledge_period);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_pledge_amount);
            tvMinAmount = (TextView) itemView.findViewById(R.id.tv_pledge_min_amount);
        }
    }
}
