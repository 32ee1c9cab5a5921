/*
 * Adapts a list of investment records to rows: setBeen stores the caller's list and refreshes the
 * view, and getView fills each row from the matching InReturnBean.ResultsBean, reusing rows
 * through a ViewHolder kept in the view tag. The numeric status string picks the status label, its
 * background colour and whether the bill section llBill shows.
 */
package dradero.qxc.my.investmentRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.InReturnBean;

import java.util.List;

public class InvestRecordDetailsNewAdapter extends BaseAdapter{

    /**
     * Null until setBeen is called; getCount then reports zero.
     */
    private List<InReturnBean.ResultsBean> been;
    private Context context;
    public InvestRecordDetailsNewAdapter(Context context){
        this.context = context;

    }

    public void setBeen(List<InReturnBean.ResultsBean> been) {
        this.been = been;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return been == null ? 0 :been.size();
    }

    @Override
    public Object getItem(int position) {
        return been.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView ==null){
            convertView = View.inflate(context, R.layout.invest_record_details_item,null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }else vh = (ViewHolder) convertView.getTag();
        // The status view is made visible for every row before the switch, since a recycled row
        // keeps whatever state the previous row left on it.
        vh.tvType.setVisibility(View.VISIBLE);
        // getStatus must parse as an integer. Statuses 2 (investing), 3 (awaiting disbursement)
        // and 6 (failed bid) hide llBill; 4 (repaying) and 5 (repaid) show it. Only statuses 2 to
        // 6 set a label here.
        switch (Integer.valueOf(been.get(position).getStatus())){

            case 2:
                vh.llBill.setVisibility(View.GONE);

                vh.tvType.setText("投资中");
                vh.tvType.setBackgroundResource(R.drawable.color_bg_blue);
                break;
            case 3:

                vh.llBill.setVisibility(View.GONE);

                vh.tvType.setText("待放款");
                vh.tvType.setBackgroundResource(R.drawable.color_bg_yellow);
                break;
            case 4:
                vh.llBill.setVisibility(View.VISIBLE);
                vh.tvType.setText("还款中");
                vh.tvType.setBackgroundResource(R.drawable.color_bg_green);
                break;
            case 5:

                vh.llBill.setVisibility(View.VISIBLE);
                vh.tvType.setText("已还款");
                vh.tvType.setBackgroundResource(R.drawable.color_bg_red);
                break;
            case 6:

                vh.llBill.setVisibility(View.GONE);
                vh.tvType.setText("流标");
                vh.tvType.setBackgroundResource(R.drawable.color_bg_red);
                break;
        }
        // These four fields are set for every row whatever its status.
        vh.tvTitle.setText(been.get(position).getTitle());
        vh.tvApr.setText(been.get(position).getApr());
        vh.tvInvestAmount.setText(been.get(position).getAmount());
        vh.tvMonth.setText(been.get(position).getPeriod());

        return convertView;
    }

    /**
     * Looks up the row's views once, when the row is inflated.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvApr;
        TextView tvMonth;
        TextView tvType;
        TextView tvInvestAmount;
        TextView tvBill;
        LinearLayout llBill;
        public ViewHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvInvestAmount = (TextView) convertView.findViewById(R.id.tv_investamount);
            tvApr = (TextView) convertView.findViewById(R.id.tv_apr);
            tvType = (TextView) convertView.findViewById(R.id.tv_type);
            tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            llBill = (LinearLayout) convertView.findViewById(R.id.ll_bill);
        }
    }
}
