/*
 * Shows invite records as an expandable list in which each record is a group with exactly one
 * child. The group row carries the 1-based number, the masked mobile number and a pair of icons
 * that follow the expanded state. The child row carries the same record's status, invest flag,
 * time and totals. Group and child lookups both read the same list by group position, and both row
 * types recycle their views through holders stored in the view tag.
 */
package dradero.qxc.my.inviteRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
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
public class InviteAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Shared with the caller by reference; a null list gives zero groups.
     */
    private List<Invite_RecordBeen.ResultsBean> list;

    public InviteAdapter(Context context, List<Invite_RecordBeen.ResultsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each record has a single detail row, so childPosition is always 0 and is ignored
        // everywhere below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole record, the same object as getGroup, because the child is that
        // record's detail view.
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, the group position identifies the child as well.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.invite_parent_item, null);
            vh = new GroupViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (GroupViewHolder) convertView.getTag();
        }
        // Groups count from 1 on screen.
        vh.num.setText(String.valueOf(groupPosition + 1));
        //手机号
        try {
            // The number is decoded with the key from UserUtils.getEncryption2(). On any exception
            // the stored value is shown as it is (a missing one as nothing).
            String Mobile = des3.decode(list.get(groupPosition).getMobile(), UserUtils.getEncryption2());
            vh.setMobile(Mobile);
        } catch (Exception e) {
            e.printStackTrace();
            vh.setMobile(list.get(groupPosition).getMobile() == null ? "" : list.get(groupPosition).getMobile());
        }

        // The view is recycled across expanded and collapsed groups, so both icons are set each
        // time: an expanded group shows only isClose, and a collapsed one shows only isShow.
        if(isExpanded){
            vh.isShow.setVisibility(View.GONE);
            vh.isClose.setVisibility(View.VISIBLE);
        } else {
            vh.isShow.setVisibility(View.VISIBLE);
            vh.isClose.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows accept clicks, so a child click listener on the list can fire.
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.invite_child_item, null);
            vh = new ChildViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
        }

        //状态
        if ("0".equals(list.get(groupPosition).getRenZhengFlag())) {
            vh.tvStatu.setText("注册");
        } else if ("1".equals(list.get(groupPosition).getRenZhengFlag())) {
            vh.tvStatu.setText("注册+认证");
        } else {
            vh.tvStatu.setText("");
        }

        //是否投资
        if ("0".equals(list.get(groupPosition).getInvestFlag())) {
            vh.tvIsInvested.setText("否");
        } else if ("1".equals(list.get(groupPosition).getInvestFlag())) {
            vh.tvIsInvested.setText("是");
        } else {
            vh.tvIsInvested.setText("");
        }

        //时间
        vh.tvRegisterTime.setText(list.get(groupPosition).getTime());
        //累计投资金额
        vh.tvMoney.setText(list.get(groupPosition).getTjPersonInvestAmount());
        //累计投资笔数
        vh.tvNum.setText(list.get(groupPosition).getTjPersonAmount());
        return convertView;
    }

    /**
     * 分组视图缓存
     */
    class GroupViewHolder {
        private TextView num;
        private TextView telnum;
        private ImageView isShow;
        private ImageView isClose;

        /**
         * Masks a number CheckTellNum accepts by keeping its first three and last four characters.
         * The regex "." replaces each middle character with one asterisk, so 11 characters give
         * four asterisks. Rejected values, including the raw fallback text, are shown as they are.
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

        public GroupViewHolder(View view) {
            // The group layout uses tv_num for the row number, while the child layout uses the
            // same id for the investment count.
            num = ((TextView) view.findViewById(R.id.tv_num));
            telnum = ((TextView) view.findViewById(R.id.tv_tel));
            isShow = ((ImageView) view.findViewById(R.id.iv_isShow));
            isClose = ((ImageView) view.findViewById(R.id.iv_isClose));
        }
    }

    /**
     * 子项视图缓存
     */
    class ChildViewHolder {
        private TextView tvRegisterTime;//注册时间
        private TextView tvStatu;//状态
        private TextView tvIsInvested;//是否投资
        private TextView tvMoney;//累计投资
        private TextView tvNum;//累计笔数

        public ChildViewHolder(View convertView) {
            tvRegisterTime = ((TextView) convertView.findViewById(R.id.tv_register_time));
            tvStatu = ((TextView) convertView.findViewById(R.id.tv_statu));
            tvIsInvested = ((TextView) convertView.findViewById(R.id.tv_isInvested));
            tvMoney = ((TextView) convertView.findViewById(R.id.tv_money));
            tvNum = ((TextView) convertView.findViewById(R.id.tv_num));
        }
    }
}
