/*
 * Shows investment records as list rows. setBeen swaps in a new list and refreshes, and getView
 * fills a new or recycled row with the title, rate, period and amount of the record at that
 * position. The row's text views are kept in a ViewHolder stored as the row's tag.
 */
package dradero.qxc.my.investmentRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.InReturnBean;

import java.util.List;

/**
 * 投资记录列表
 */
public class InvestRecordNewAdapter extends BaseAdapter {

    /**
     * Null until setBeen is called; getCount then reports 0 rows.
     */
    private List<InReturnBean.ResultsBean> been;
    private Context context;

    public InvestRecordNewAdapter(Context context) {
        this.context = context;
    }

    public void setBeen(List<InReturnBean.ResultsBean> been) {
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
        // The position serves as the id, so ids are tied to list order rather than to records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row pays for inflation and the findViewById calls; a recycled row reads its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invest_record, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvTitle.setText(been.get(position).getTitle());
        // The rate and the amount are appended as they come, with no rounding or formatting.
        vh.tvApr.setText("年利率 " + been.get(position).getApr() + "%");
        vh.tvMonth.setText("期限 " + been.get(position).getPeriod() + "个月");
        vh.tvInvestAmount.setText("投资金额 " + been.get(position).getAmount() + "元");
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvApr;
        TextView tvMonth;
        TextView tvInvestAmount;

        public ViewHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.tv_record_title);
            tvApr = (TextView) convertView.findViewById(R.id.tv_record_apr);
            tvMonth = (TextView) convertView.findViewById(R.id.tv_record_month);
            tvInvestAmount = (TextView) convertView.findViewById(R.id.tv_record_amount);
        }
    }
}
