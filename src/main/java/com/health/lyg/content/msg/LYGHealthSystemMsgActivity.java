/*
 * Shows the current user's system notifications as a list, or an empty-state view when there are
 * none. onCreate sets the title and back handling, then posts one request with the user id.
 * handleResponse parses the JSON body with Gson into the systemMsg field and attaches a new
 * SystemMsgAdapter only when its list has items. The adapter reads that shared field on every
 * call, so the field must be set before the adapter is attached. Empty bodies, empty lists and
 * request errors all show the empty view.
 */
package com.health.lyg.content.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.SystemMsgBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_health_sys_msg)
public class LYGHealthSystemMsgActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyghealth_sys_msg_listview)
    private ListView systemListView;
    @ViewInject(R.id.lyghealth_no_msg_view)
    private LinearLayout noMsgView;

    /**
     * Written by handleResponse and read by SystemMsgAdapter on each call; it is never reset, so
     * it holds the last parsed response.
     */
    private SystemMsgBean systemMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("系统通知");
        initClickListeners();
        initData();
    }

    private void initClickListeners() {
        setBackListener(this);
    }

    private void initData() {
        requestSystemMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 请求系统通知列表
     */
    private void requestSystemMsg(){
        // Hidden again in onFinished, not in onSuccess or onError.
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.SYSTEM_MSG_URL);
        // The user id is sent as a query parameter on the POST, the same way as on the appointment
        // reminder screen.
        params.addQueryStringParameter("userId",LYGHealthApplication.getInstance().getUserId2());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String jsonStr){
                logInfo("getSysMsg : " + jsonStr);
                // A null or empty body means no notifications, and nothing is parsed.
                if(jsonStr == null || jsonStr.isEmpty()){
                    showContent(false);
                    return;
                }
                Gson jsonParser = new Gson();
                systemMsg = jsonParser.fromJson(jsonStr,SystemMsgBean.class);
                // Attaching the adapter is gated on a non-empty list, which getCount and getView
                // rely on because they make no null checks.
                if(systemMsg.getObjList() == null || systemMsg.getObjList().size() <= 0){
                    showContent(false);
                    return;
                }
                showContent(true);
                systemListView.setAdapter(new SystemMsgAdapter(LYGHealthSystemMsgActivity.this));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors fall back to the empty view, so on screen they look the same as an empty
                // list.
                showContent(false);
                logInfo("isOnCallback"+isOnCallback+"异常原因是"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

    /**
     * After each call exactly one of the list and the empty view is visible.
     */
    private void showContent(boolean isShow){
        if(isShow){
            noMsgView.setVisibility(View.GONE);
            systemListView.setVisibility(View.VISIBLE);
        }else{
            noMsgView.setVisibility(View.VISIBLE);
            systemListView.setVisibility(View.GONE);
        }
    }

    class SystemMsgAdapter extends BaseAdapter{

        private Context context;
        public SystemMsgAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return systemMsg.getObjList().size();
        }

        @Override
        public Object getItem(int position) {
            return systemMsg.getObjList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a recycled row reuses the holder in its tag, or a new row is
            // inflated and its three views are looked up once.
            SystemMsgViewHolder viewHolder = null;
            if(convertView != null){
                viewHolder = (SystemMsgViewHolder) convertView.getTag();
            }else{
                convertView = View.inflate(context, R.layout.lyg_health_msg_sys_item,null);
                viewHolder = new SystemMsgViewHolder();
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.lyg_health_sys_msg_time);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.lyg_health_sys_msg_text);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.lyg_health_sys_msg_title);
                convertView.setTag(viewHolder);
            }
            // All three fields are set on every call, so a recycled row never keeps text from the
            // row it showed before.
            viewHolder.contentView.setText(systemMsg.getObjList().get(position).getNotifyContent());
            viewHolder.titleView.setText(systemMsg.getObjList().get(position).getNotifyTitle());
            viewHolder.timeView.setText(systemMsg.getObjList().get(position).getSendTime());
            return convertView;
        }

        class SystemMsgViewHolder{
            private TextView timeView;//时间
            private TextView titleView;//系统消息通知标题
            private TextView contentView;//系统消息通知内容
        }
    }

}
