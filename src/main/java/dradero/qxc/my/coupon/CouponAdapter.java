/*
 * Binds coupon rows for a single coupon state, fixed by the flag given at construction: 1 for not
 * used, 2 for used, 3 for expired. setList swaps in the data and redraws. getView fills each row's
 * amount, getMinDay value, minimum amount, end time and source text from its bean, then applies
 * the state's background, stamp image and colours.
 */
package dradero.qxc.my.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.MyCouponBeen;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<MyCouponBeen.ResultsBean> list;
    /**
     * Only 1, 2 and 3 have styling. Any other value leaves each row styled as the layout or its
     * previous binding left it.
     */
    private int flag;

    public CouponAdapter(Context context, int flag) {
        this.context = context;
        this.flag = flag;
    }

    public void setList(List<MyCouponBeen.ResultsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads rows straight from list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A ViewHolder is created once per inflated row and kept as the view's tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.coupon_item_layout, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvMoney.setText(list.get(position).getAmount());
        vh.tvMonth.setText(list.get(position).getMinDay());
        vh.tvInvestMoney.setText(list.get(position).getMinAmount());
        vh.tvEndDate.setText(list.get(position).getEndTime());
        vh.tvText.setText(list.get(position).getSource());
        // Every row of one adapter takes the same branch, so recycled views never mix states. Case
        // 1 hides the stamp image. Cases 2 and 3 only change its picture and rely on the layout
        // for its visibility.
        switch (flag) {
            case 1://未使用
                vh.llBg.setBackgroundResource(R.mipmap.coupon_bg_nor);
                vh.ivState.setVisibility(View.GONE);
                vh.tvCondition.setBackgroundResource(R.drawable.color_bg_blue);
                vh.tvText.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            case 2://已使用
                vh.llBg.setBackgroundResource(R.mipmap.coupon_bg_fail);
                vh.ivState.setImageResource(R.mipmap.coupon_used);
                vh.tvCondition.setBackgroundResource(R.drawable.color_bg_gary);
                vh.tvText.setTextColor(context.getResources().getColor(R.color.home_text_gary));
                break;
            case 3://已失效
                vh.llBg.setBackgroundResource(R.mipmap.coupon_bg_fail);
                vh.ivState.setImageResource(R.mipmap.coupon_expired);
                vh.tvCondition.setBackgroundResource(R.drawable.color_bg_gary);
                vh.tvText.setTextColor(context.getResources().getColor(R.color.home_text_gary));
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvMoney;//优惠券金额
        TextView tvMonth;//月数
        TextView tvInvestMoney;//投资金额
        TextView tvEndDate;//结束日期
        TextView tvCondition;//使用条件
        TextView tvText;//文案
        LinearLayout llBg;//背景底色
        ImageView ivState;//已使用、已失效的图片

        public ViewHolder(View convertView) {
            tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            tvInvestMoney = (TextView) convertView.findViewById(R.id.tv_invest_money);
            tvEndDate = (TextView) convertView.findViewById(R.id.tv_end_date);
            tvCondition = (TextView) convertView.findViewById(R.id.tv_condition);
            tvText = (TextView) convertView.findViewById(R.id.tv_text);
            llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            ivState = (ImageView) convertView.findViewById(R.id.iv_state);

        }
    }
}
