/*
 * Renders one flat list row per invite record, numbering rows from 1 and filling each row from the
 * record at the same index. Views are recycled through a ViewHolder kept in the row's tag, so each
 * getView call sets every field again, and the flag mappings write empty text for unknown values.
 * The mobile number is decoded with des3 and passed to the holder's setMobile, which masks its
 * middle characters when CheckTellNum accepts it.
 */
package dradero.qxc.my.inviteRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.Invite_RecordBeen;
import dradero.qxc.encryption.des3;
import dradero.qxc.utils.CheckTellNum;
import dradero.qxc.utils.UserUtils;

import java.util.List;

/**
 * 我的推荐列表Adapter
 */
public class Adapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; a null list shows zero rows.
     */
    private List<Invite_RecordBeen.ResultsBean> list;

    public Adapter(Context context, List<Invite_RecordBeen.ResultsBean> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_invite, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Rows count from 1, so index 0 shows "1".
        vh.num.setText(String.valueOf(i + 1));
        //手机号
        try {
            // The mobile number is decoded with the key from UserUtils.getEncryption2(). On any
            // exception the stored value is shown as it is (a missing one as nothing).
            String Mobile = des3.decode(list.get(i).getMobile(), UserUtils.getEncryption2());
            vh.setMobile(Mobile);
        } catch (Exception e) {
            e.printStackTrace();
            vh.setMobile(list.get(i).getMobile() == null ? "" : list.get(i).getMobile());
        }

        //状态
        if ("0".equals(list.get(i).getRenZhengFlag())) {
            vh.tvStatu.setText("注册");
        } else if ("1".equals(list.get(i).getRenZhengFlag())) {
            vh.tvStatu.setText("注册+认证");
        } else {
            vh.tvStatu.setText("");
        }

        //是否投资
        if ("0".equals(list.get(i).getInvestFlag())) {
            vh.tvIsInvested.setText("否");
        } else if ("1".equals(list.get(i).getInvestFlag())) {
            vh.tvIsInvested.setText("是");
        } else {
            vh.tvIsInvested.setText("");
        }

        //时间
        vh.tvRegisterTime.setText(list.get(i).getTime());
        //累计投资金额
        vh.tvMoney.setText(list.get(i).getTjPersonInvestAmount());
        //累计投资笔数
        vh.tvNum.setText(list.get(i).getTjPersonAmount());
        return convertView;
    }

    /**
     * 列表项视图缓存
     */
    class ViewHolder {
        private TextView num;
        private TextView telnum;
        private TextView tvRegisterTime;//注册时间
        private TextView tvStatu;//状态
        private TextView tvIsInvested;//是否投资
        private TextView tvMoney;//累计投资
        private TextView tvNum;//累计笔数
        public int position;

        /**
         * For a number CheckTellNum accepts, keeps the first three and last four characters and
         * masks the rest. replaceAll treats "." as a regex matching any character, so each middle
         * character becomes one asterisk. An 11-character number becomes three characters, four
         * asterisks and four characters. Anything rejected is shown unmasked.
         */
        public void setMobile(String Mobile) {
            if (CheckTellNum.isValidPhoneNumber(Mobile)) {
                String three = Mobile.substring(0, 3);
                String four = Mobile.substring(Mobile.length() - 4);
                String center = Mobile.substring(3, Mobile.length() - 4).replaceAll(".", "*");
                String username = three + center + four;
                telnum.setText(username);
            } else {
                telnum.setText(Mobile);
            }
        }

        public ViewHolder(View view) {
            num = ((TextView) view.findViewById(R.id.tv_number));
            telnum = ((TextView) view.findViewById(R.id.tv_tel));
            tvRegisterTime = ((TextView) view.findViewById(R.id.tv_register_time));
            tvStatu = ((TextView) view.findViewById(R.id.tv_statu));
            tvIsInvested = ((TextView) view.findViewById(R.id.tv_isInvested));
            tvMoney = ((TextView) view.findViewById(R.id.tv_money));
            tvNum = ((TextView) view.findViewById(R.id.tv_num));
        }
    }
}
