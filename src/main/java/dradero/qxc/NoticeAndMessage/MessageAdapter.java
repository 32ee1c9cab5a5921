/*
 * Adapts a list of message entries to rows that show title, time and content. The list is empty
 * until setMessageResults supplies data. The mode given at construction only sets the title
 * colour. Rows are reused through a ViewHolder kept in each row's tag.
 */
package dradero.qxc.NoticeAndMessage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.bean.MessageBeen;

import java.util.List;

/**
 * 消息列表，mode 1 未读，2 已读（标题置灰）
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private int mode;
    /**
     * Null until setMessageResults is called; getCount treats null as an empty list.
     */
    private List<MessageBeen.ResultsBean> list;

    public MessageAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Keeps the list it is given, not a copy, and asks the ListView to redraw.
     */
    public void setMessageResults(List<MessageBeen.ResultsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Only called for positions below getCount, so the list is non-null here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated only when there is no recycled row; otherwise the holder stored in
        // the tag saves three findViewById calls.
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the ListView does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvTitle.setText(list.get(position).getTitle());
        // Mode 1 gets a dark title. Any other mode value gets grey, not just 2.
        vh.tvTitle.setTextColor(mode == 1 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        vh.tvTime.setText(list.get(position).getTime());
        vh.tvContent.setText(list.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        public ViewHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
            tvTime = (TextView) convertView.findViewById(R.id.tv_message_time);
            tvContent = (TextView) convertView.findViewById(R.id.tv_message_content);
        }
    }
}
