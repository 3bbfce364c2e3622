package com.health.lyg.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.lyg.R;
import com.health.lyg.base.BaseFragment;
import com.health.lyg.bean.MsgNumberBean;
import com.health.lyg.content.msg.LYGHealthBespeakMsgActivity;
import com.health.lyg.content.msg.LYGHealthSystemMsgActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The message tab has two fixed rows: appointment reminders first, then system notices. Each row
 * shows its unread count.
 */
@ContentView(R.layout.fragment_lyghealth_msg)
public class LYGHealthMsgFragment extends BaseFragment {
    @ViewInject(R.id.lyghealth_msg_listview)
    private ListView listView;

    /**
     * Each entry holds the title, the text shown when unread > 0, and the text shown when there is
     * none. The adapter reads indexes 0–2.
     */
    private List<String[]> itemData;

    private MsgAdapter adapter;

    private MsgNumberBean msgNumber;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
    }

    private void setupListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens appointment messages and any other row opens system messages. This
                // order must match itemData and the branch in getView.
                switch (position){
                    case 0:
                        startActivity(new Intent(activity, LYGHealthBespeakMsgActivity.class));
                        break;
                    default:
                        startActivity(new Intent(activity, LYGHealthSystemMsgActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The order here fixes the row positions that the click listener and getView rely on.
        String[] item1 = new String[]{"预约提醒", "您有新的预约消息，请及时查看!", "暂无新的预约消息！", ""};
        String[] item2 = new String[]{"系统通知", "您有新的系统通知，请及时查看！", "暂无新的系统通知！", ""};

        itemData = new ArrayList<>();
        itemData.add(item1);
        itemData.add(item2);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The adapter is created on the first non-null bean, because getView reads msgNumber on every
     * row. Until then the list stays empty.
     */
    public void updateMsgNumber(MsgNumberBean msgNumberBean){
        // A null bean is ignored and the previous counts stay on screen.
        if(msgNumberBean != null){
            this.msgNumber = msgNumberBean;
            if(adapter != null)
                adapter.notifyDataSetChanged();
            else {
                adapter = new MsgAdapter(this.activity);
                listView.setAdapter(adapter);
            }
        }
    }

    class MsgAdapter extends BaseAdapter {
        private Context context;

        public MsgAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return itemData.size();
        }

        @Override
        public Object getItem(int position) {
            return itemData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder in the tag, so the lookups below run only for
            // newly inflated rows.
            if(convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else{
                convertView = View.inflate(context, R.layout.lyg_health_msg_item,
                        null);
                holder = new ViewHolder();
                holder.timeText = (TextView) convertView.findViewById(R.id.lyg_health_msg_time);
                holder.typeText = (TextView) convertView.findViewById(R.id.lyg_health_msg_type);
                holder.contentText = (TextView) convertView.findViewById(R.id.lyg_health_msg_content);
                holder.numberText = (TextView) convertView.findViewById(R.id.lyg_health_msg_number);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.lyg_health_msg_icon);
                convertView.setTag(holder);
            }

            holder.typeText.setText(itemData.get(position)[0]);
            // Position 1 takes the notification counters and position 0 takes the appointment
            // counters.
            if(position == 1){
                holder.timeText.setText(msgNumber.getObj().getNewDateNotify());
                holder.iconImage.setImageResource(R.mipmap.lyghealth_icon_message);
                // The counts arrive as strings and must hold plain integers for parseInt.
                int number = Integer.parseInt(msgNumber.getObj().getUnreadTotalNotify());
                holder.numberText.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
                // Counts above 9 are capped in the badge, so 12 shows "9+". A count of 0 hides the
                // badge.
                holder.numberText.setText(number > 9 ? "9+" : (number + ""));
                holder.contentText.setText(number > 0 ? itemData.get(position)[1] : itemData.get(position)[2]);
            }else{
                holder.timeText.setText(msgNumber.getObj().getNewDateAppoint());
                holder.iconImage.setImageResource(R.mipmap.lyghealth_icon_attention);
                int number = Integer.parseInt(msgNumber.getObj().getUnreadTotalAppoint());
                holder.numberText.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
                holder.numberText.setText(number > 9 ? "9+" : (number + ""));
                holder.contentText.setText(number > 0 ? itemData.get(position)[1] : itemData.get(position)[2]);
            }
            return convertView;
        }

        class ViewHolder{
            private TextView timeText, typeText, contentText, numberText;
            private ImageView iconImage;
        }
    }
}
