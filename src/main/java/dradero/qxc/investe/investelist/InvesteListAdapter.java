/*
 * Backs the investment list: it holds the result rows given by setBeen and binds each row's
 * period, rate, title and remaining amount to a recycled item view. The rate is formatted and
 * passed through reSizeText, so its last three characters are drawn in a smaller style than the
 * rest.
 */
package dradero.qxc.investe.investelist;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.HomeListBeen;
import dradero.qxc.utils.FormatUtils;

import java.util.List;

public class InvesteListAdapter extends BaseAdapter {
    private List<HomeListBeen.ResultsBean> been;
    private Context context;

    public InvesteListAdapter(Context context) {
        this.context = context;

    }

    /**
     * Stores the reference as given and redraws; the activity passes its own list, so later
     * changes to that list appear on the next notify.
     */
    public void setBeen(List<HomeListBeen.ResultsBean> been) {
        this.been = been;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setBeen is first called, so the list draws empty before any data arrives.
        return been == null ? 0 : been.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // A row is inflated only when no recycled view is offered; the holder cached in the tag
        // avoids repeating findViewById on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_investelist, parent, false);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        holder.tvMonth.setText(been.get(position).getMinPeriod());
        // The rate string is parsed to a double, formatted by FormatUtils, then restyled;
        // BufferType.SPANNABLE keeps the spans on the text.
        holder.tvNum.setText(reSizeText(FormatUtils.amountFormat(Double.valueOf(been.get(position).getMinApr()))), TextView.BufferType.SPANNABLE);
        holder.tvTitle.setText(been.get(position).getTitle());
        holder.tvAmount.setText(been.get(position).getLeftInvestAmount());
        return convertView;
    }

    /**
     * 重设百分号的大小
     */
    public SpannableString reSizeText(String s) {
        SpannableString sp = new SpannableString(s);
        // Strings of three characters or fewer are returned unstyled. For "12.50", of length 5,
        // range 0–2 ("12") gets percent_big and range 2–5 (".50") gets money_small.
        if (sp.length() > 3) {
            sp.setSpan(new TextAppearanceSpan(context, R.style.percent_big), 0, sp.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(context, R.style.money_small), sp.length() - 3, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;

    }

    /**
     * Caches one item view's children, looked up once per inflated row.
     */
    class MyHolder {
        TextView tvTitle;
        TextView tvNum;
        TextView tvMonth;
        ProgressBar progressBar;
        TextView tvPercent;
        TextView tvAmount;

        public MyHolder(View itemView) {
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_item_investelist_num);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_item_investelist_month);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            tvPercent = (TextView) itemView.findViewById(R.id.loan_schedule);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_item_investelist_amount);
        }
    }
}
