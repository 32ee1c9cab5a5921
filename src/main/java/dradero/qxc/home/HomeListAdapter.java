/*
 * Shows list items in one of two layouts chosen per item: items whose type is "0" use the beginner
 * layout, and every other item uses the regular layout. The list stays null until setList is
 * called, and until then getCount reports zero rows. getView asks getItemViewType which layout to
 * use, then either inflates that layout and tags the view with a new holder, or takes the holder
 * back from a recycled view. It then fills the holder's text views from the item at that position.
 */
package dradero.qxc.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.HomeBeen;
import dradero.qxc.utils.ColorfulRingProgressView;
import dradero.qxc.utils.DoubleRound;

import java.util.List;

/**
 * 类型"0"显示新手标布局,其他类型显示普通列表布局
 */

public class HomeListAdapter extends BaseAdapter {
    /**
     * Used only to inflate the two row layouts.
     */
    private Context context;
    /**
     * Holds the reference passed to setList; it is not copied. It stays null until the first
     * setList call.
     */
    private List<HomeBeen.ResultsBean.Results1Bean> list;

    private static final int FirstItem = 0;
    private static final int Item = 1;

    public HomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole data set and asks the list to redraw. Passing null empties the list,
     * because getCount then returns 0.
     */
    public void setList(List<HomeBeen.ResultsBean.Results1Bean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps type "0" to FirstItem and any other type, null included, to Item. Because
     * getViewTypeCount declares two types, the list only passes back a recycled convertView built
     * for the same type. That is why the casts of getTag in getView match the holder stored there.
     */
    @Override
    public int getItemViewType(int position) {
        return "0".equals(list.get(position).getType()) ? FirstItem : Item;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder that matches itemType is assigned; the other stays null and is never
        // read in this call.
        ViewHolder vh = null;
        BeginnerViewHolder bvh = null;
        int itemType = getItemViewType(position);
        if (convertView == null) {
            switch (itemType) {
                case FirstItem:
                    convertView = View.inflate(context, R.layout.home_beginner_item, null);
                    bvh = new BeginnerViewHolder(convertView);
                    convertView.setTag(bvh);
                    break;
                case Item:
                    convertView = View.inflate(context, R.layout.home_list_item, null);
                    vh = new ViewHolder(convertView);
                    convertView.setTag(vh);
                    break;
            }

        } else {
            switch (itemType) {
                case FirstItem:
                    bvh = (BeginnerViewHolder) convertView.getTag();
                    break;
                case Item:
                    vh = (ViewHolder) convertView.getTag();
                    break;
            }

        }
        switch (itemType) {
            case FirstItem:
                bvh.tvMonth.setText(list.get(position).getMinPeriod());
                // The amount string is parsed as a double and truncated to an int, so "5000.00"
                // gives 5000 and the text "限投5000元". A value that is not a number makes
                // Double.valueOf throw NumberFormatException.
                bvh.tvMaxInvestAmount.setText("限投" + String.valueOf(Double.valueOf(list.get(position).getMaxInvestAmount()).intValue()) + "元");
                bvh.tvMinInvestAmount.setText(String.valueOf(Double.valueOf(list.get(position).getMinInvestAmount()).intValue()) + "元起投");
                bvh.tvApr1.setText(DoubleRound.turnToString(list.get(position).getNewBidApr1()));
                bvh.tvApr2.setText(DoubleRound.turnToString(list.get(position).getNewBidApr2()));
                // Both amount labels are made visible on every bind, whatever state a recycled
                // view was left in.
                bvh.tvMaxInvestAmount.setVisibility(View.VISIBLE);
                bvh.tvMinInvestAmount.setVisibility(View.VISIBLE);
                break;
            case Item:
                // Only the part of the minimum amount before a '.' is shown, so "100.00" becomes
                // "100"; a whole number such as "100" is shown as it is.
                String str = list.get(position).getMinInvestAmount();
                if (str.contains(".")) {
                    str = str.substring(0, str.indexOf("."));
                }

                vh.tvAprStart.setText(DoubleRound.turnToString(list.get(position).getMinApr()));//年化收益率
                vh.tvAprEnd.setText(DoubleRound.turnToString(list.get(position).getMaxApr()));//年化收益率
                // Shows the period as a range, for example a minimum of "3" and a maximum of "12"
                // give "3～12".
                vh.tvMonth.setText(list.get(position).getMinPeriod() + "～" + list.get(position).getMaxPeriod());
                vh.tvMoney.setText(str);
                vh.tvRepaymentTypeId.setText(list.get(position).getRepaymentTypeId());
                vh.tvTitle.setText(list.get(position).getTitle());
                break;
        }

        return convertView;
    }

    /**
     * Looks up the regular row's text views once, when the view is inflated, so later binds skip
     * findViewById.
     */
    class ViewHolder {
        private TextView tvAprStart;
        private TextView tvAprEnd;
        private TextView tvMonth;
        private TextView tvMoney;
        private TextView tvRepaymentTypeId;
        private TextView tvTitle;

        public ViewHolder(View convertView) {
            tvAprStart = (TextView) convertView.findViewById(R.id.tv_apr_start);
            tvAprEnd = (TextView) convertView.findViewById(R.id.tv_apr_end);
            tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            tvRepaymentTypeId = (TextView) convertView.findViewById(R.id.tv_repaymentTypeId);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

        }
    }


    /**
     * Looks up the beginner row's text views once per inflated view; getView fills only these
     * five.
     */
    class BeginnerViewHolder {
        private TextView tvMonth;
        private TextView tvMaxInvestAmount;
        private TextView tvMinInvestAmount;
        private TextView tvApr2;
        private TextView tvApr1;
        private ColorfulRingProgressView crpv;
        private TextView tvPercent;


        public BeginnerViewHolder(View convertView) {
            tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            tvMaxInvestAmount = (TextView) convertView.findViewById(R.id.tv_maxInvestAmount);
            tvMinInvestAmount = (TextView) convertView.findViewById(R.id.tv_minInvestAmount);
            tvApr2 = (TextView) convertView.findViewById(R.id.tv_apr2);
            tvApr1 = (TextView) convertView.findViewById(R.id.tv_apr1);

        }
    }

}
