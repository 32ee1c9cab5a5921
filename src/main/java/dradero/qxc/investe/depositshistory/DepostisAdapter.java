/*
 * Renders each investment record as a row showing its time, amount and a masked user name. The
 * activity supplies the rows through setBeen, and the count stays 0 until then. The user name is
 * decoded with des3 before masking, and if decoding throws, the raw value is masked instead. The
 * divider is hidden on the last row only.
 */
package dradero.qxc.investe.depositshistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.Invest_InvRecord;
import dradero.qxc.encryption.des3;
import dradero.qxc.utils.UserUtils;

import java.util.List;

public class DepostisAdapter extends BaseAdapter {
    private List<Invest_InvRecord.ListBean> been;
    private Context context;

    public DepostisAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws, so later changes to that list show on the
     * next notify.
     */
    public void setBeen(List<Invest_InvRecord.ListBean> been) {
        this.been = been;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 before setBeen is called, so getView is never asked for rows while been is
        // null.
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
        // A recycled row reuses the holder stored in its tag, so findViewById runs only once per
        // inflated row.
        MyHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_deposits, parent, false);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        holder.tvTime.setText(been.get(position).getTime());
        holder.tvMoney.setText(been.get(position).getInvestAmount());


        //需要解密
        try{
         // The key comes from UserUtils.getEncryption2(). Any exception during decoding falls back
         // to the stored value, which setTelnum still masks.
         String telnum = des3.decode(been.get(position).getUserName(), UserUtils.getEncryption2());
            holder.setTelnum(telnum);
        }catch (Exception e){
            e.printStackTrace();
            holder.setTelnum(been.get(position).getUserName());
        }

        /**把最后一行的分割线隐藏掉**/
        if(position==been.size()-1){
            holder.llDividerline.setVisibility(View.INVISIBLE);
        }else {
            holder.llDividerline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    class MyHolder {
        TextView tvName, tvTime, tvMoney;
        LinearLayout llDividerline;

        /**
         * Keeps the first 3 and last 4 characters and stars the rest. For example, "13812345678"
         * becomes "138****5678", and a 7-character name has an empty middle, so it is shown
         * unmasked.
         */
        public void setTelnum(String telnum) {
            // a name too short to keep three and four of its ends is all masked
            if (telnum == null || telnum.length() < 7) {
                tvName.setText(telnum == null ? "" : telnum.replaceAll(".", "*"));
            } else {
                String three=telnum.substring(0,3);
                String four=telnum.substring(telnum.length()-4);
                String mobile=telnum.substring(3,telnum.length()-4);
                String fivestar = mobile.replaceAll(".", "*");
                String telNum=three+fivestar+four;
                tvName.setText(telNum);
            }
        }

        public MyHolder(View itemView) {
            tvName = (TextView) itemView.findViewById(R.id.tv_item_deposits_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_deposits_time);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_item_deposits_money);
            llDividerline = (LinearLayout) itemView.findViewById(R.id.divider_line);
        }
    }
}
