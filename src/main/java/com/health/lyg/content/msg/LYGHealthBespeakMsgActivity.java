/*
 * Shows the current user's appointment reminders as a list, or an empty-state view when there are
 * none. onCreate sets the title and back handling, then posts one request with the user id. The
 * success callback parses the JSON body with Gson into the bespeakMsg field and attaches a new
 * BespeakMsgAdapter only when the parsed list has items. The adapter reads that shared field on
 * every call rather than holding its own copy, so the field must be set before the adapter is
 * attached. Empty bodies, empty lists and request errors all end in the same empty-state view.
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
import com.health.lyg.bean.BespeakMsgBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_health_bespeak_msg)
public class LYGHealthBespeakMsgActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    /**
     * Bound from the layout by xUtils view injection; showContent keeps exactly one of this list
     * and noMsgView visible.
     */
    @ViewInject(R.id.lyghealth_bespeak_msg_listview)
    private ListView bespeakListView;
    @ViewInject(R.id.lyghealth_no_msg_view)
    private LinearLayout noMsgView;

    /**
     * Last parsed response, written by handleResponse and read by BespeakMsgAdapter on each
     * getCount, getItem and getView call.
     */
    private BespeakMsgBean bespeakMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("预约提醒");
        // Registers this activity as the back handler, so the toolbar back button reaches onClick.
        initClickListeners();
        // Starts the network request; the list keeps its layout's initial visibility until a
        // callback calls showContent.
        initData();
    }

    private void initClickListeners() {
        setBackListener(this);
    }

    private void initData() {
        requestBespeakMsg();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled; any other id falls through the switch and does
        // nothing.
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 请求预约通知列表
     */
    private void requestBespeakMsg(){
        // The progress shown here is hidden in onFinished, not in onSuccess or onError.
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.BESPEAK_MSG_URL);
        // The user id goes in the query string even though the request is sent as a POST.
        params.addQueryStringParameter("userId",LYGHealthApplication.getInstance().getUserId2());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // Plain helper inside the callback, not an override; it runs only from onSuccess.
            public void handleResponse(String jsonStr){
                logInfo("getBespeakMsg : " + jsonStr);
                // A null or empty body is treated as having no reminders and is not parsed.
                if(jsonStr == null || jsonStr.isEmpty()){
                    showContent(false);
                    return;
                }
                Gson jsonParser = new Gson();
                bespeakMsg = jsonParser.fromJson(jsonStr,BespeakMsgBean.class);
                // The adapter is attached only after this check, so getCount and getView never run
                // against a null or empty list.
                if(bespeakMsg.getObjList() == null || bespeakMsg.getObjList().size() <= 0){
                    showContent(false);
                    return;
                }
                showContent(true);
                // A fresh adapter is built for each successful response; it reads the bespeakMsg
                // assigned just above.
                bespeakListView.setAdapter(new BespeakMsgAdapter(LYGHealthBespeakMsgActivity.this));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows the same empty-state view as a response with no items.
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
     * True shows the list and hides the empty view; false does the reverse.
     */
    private void showContent(boolean isShow){
        if(isShow){
            noMsgView.setVisibility(View.GONE);
            bespeakListView.setVisibility(View.VISIBLE);
        }else{
            noMsgView.setVisibility(View.VISIBLE);
            bespeakListView.setVisibility(View.GONE);
        }
    }

    class BespeakMsgAdapter extends BaseAdapter {

        private Context context;
        public BespeakMsgAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            // No null check is made here; the adapter is only created after handleResponse has
            // seen a non-empty list.
            return bespeakMsg.getObjList().size();
        }

        @Override
        public Object getItem(int position) {
            return bespeakMsg.getObjList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since items are given no id of their own
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a recycled row reuses the holder stored in its tag, while a new row
            // is inflated and has its views looked up once.
            BespeakMsgViewHolder viewHolder = null;
            if(convertView != null){
                viewHolder = (BespeakMsgViewHolder) convertView.getTag();
            }else{
                // Inflated without a parent view, so the row's root layout params from the XML are
                // not applied.
                convertView = View.inflate(context, R.layout.lyg_health_msg_bespeak_item,null);
                viewHolder = new BespeakMsgViewHolder();
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.lyg_health_msg_time);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.lyg_health_bespeak_msg_title);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.lyg_health_bespeak_msg_name);
                viewHolder.hospitalView = (TextView) convertView.findViewById(R.id.lyg_health_bespeak_msg_hospital);
                viewHolder.departmentView = (TextView) convertView.findViewById(R.id.lyg_health_bespeak_msg_ks);
                viewHolder.doctorView = (TextView) convertView.findViewById(R.id.lyg_health_bespeak_msg_doctor);
                viewHolder.appointTimeView = (TextView) convertView.findViewById(R.id.lyg_health_bespeak_time);
                convertView.setTag(viewHolder);
            }
            //订单时间：createTime
            //姓名：userName
            //医院：hosptialName
            //科室：deptName
            //医生：doctorName
            //就诊时间：appointmentTime
            viewHolder.timeView.setText(bespeakMsg.getObjList().get(position).getCreateTime());
            viewHolder.nameView.setText(bespeakMsg.getObjList().get(position).getUserName());
            viewHolder.hospitalView.setText(bespeakMsg.getObjList().get(position).getHosptialName());
            viewHolder.departmentView.setText(bespeakMsg.getObjList().get(position).getDeptName());
            viewHolder.doctorView.setText(bespeakMsg.getObjList().get(position).getDoctorName());
            // The visit time is rebuilt from the raw appointmentTime string together with noonType
            // by formatAppointmentTime.
            viewHolder.appointTimeView.setText(formatAppointmentTime(bespeakMsg.getObjList().get(position).getAppointmentTime(),bespeakMsg.getObjList().get(position).getNoonType()));
            // Status "0", "1" and "2" set the title; any other value clears it, so a recycled row
            // does not keep the title of the row it last showed.
            if(bespeakMsg.getObjList().get(position).getAppointmentStatus().equals("0")){
                viewHolder.titleView.setText("您已预约成功");
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.colorMain));
            }else if(bespeakMsg.getObjList().get(position).getAppointmentStatus().equals("1")){
                viewHolder.titleView.setText("预约失败");
                viewHolder.titleView.setTextColor(0xffff6750);
            }else if(bespeakMsg.getObjList().get(position).getAppointmentStatus().equals("2")){
                viewHolder.titleView.setText("您有预约将至，请按时就诊！");
                viewHolder.titleView.setTextColor(0xfffca656);
            }else{
                viewHolder.titleView.setText("");
            }
            return convertView;
        }

        /**
         * 解析 appointmentTime : 2017-12-22 10:58:00
         */
        public String formatAppointmentTime(String appointmentTime,String noonType){
            // Returns the date part, a weekday name and the time part joined by spaces. The parsed
            // Date is used only to find the weekday; the printed text is cut from the raw string.
            // A null input yields an empty string.
            if (appointmentTime == null){
                return "";
            }
            // A new formatter is made on each call, so rows share no formatter state.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date time = null;
            try {
                time = format.parse(appointmentTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An unparseable value is printed by the catch above and leaves time null, so the row
            // shows empty text.
            if (time == null){
                return "";
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(time);
            // Calendar numbers the days from 1 for Sunday through 7 for Saturday, and the switch
            // maps each to its Chinese weekday name; weekName stays empty for any other value.
            int dayForWeek = cal.get(Calendar.DAY_OF_WEEK);//一周的第几天
            String weekName = "";
            switch (dayForWeek){
                case 1:
                    weekName = "星期日";
                    break;
                case 2:
                    weekName = "星期一";
                    break;
                case 3:
                    weekName = "星期二";
                    break;
                case 4:
                    weekName = "星期三";
                    break;
                case 5:
                    weekName = "星期四";
                    break;
                case 6:
                    weekName = "星期五";
                    break;
                case 7:
                    weekName = "星期六";
                    break;
            }
            // Splits on single spaces; input with no space, or with more than one, gives a length
            // other than 2 and an empty result.
            String[] split = appointmentTime.split(" ");
            if(split.length != 2){
                return "";
            }
            // Only an all-zero time part is replaced: noonType "0" gives 全天, "1" gives 上午 and "2"
            // gives 下午, while any other or null noonType keeps 00:00:00. Example: date part D on a
            // Monday with time 00:00:00 and noonType "2" returns "D 星期一 下午", whereas time 10:58:00
            // returns "D 星期一 10:58:00".
            if(split[1].equals("00:00:00") && noonType != null){
                if(noonType.equals("0")){
                    split[1] = "全天";
                }
                if(noonType.equals("1")){
                    split[1] = "上午";
                }
                if(noonType.equals("2")){
                    split[1] = "下午";
                }
            }
            return split[0] + " " + weekName + " " + split[1];
        }

        /**
         * Holds one row's views so that recycled rows skip the findViewById lookups.
         */
        class BespeakMsgViewHolder{
            private TextView timeView;//时间
            private TextView titleView;//预约结果提醒标题
            private TextView nameView;//姓名
            private TextView hospitalView;//医院
            private TextView departmentView;//科室
            private TextView doctorView;//医生
            private TextView appointTimeView;//就诊时间
        }
    }
}
