/*
 * Shows the patients on the current account and lets the user add one, open identification for an
 * unverified one, choose the default with a checkbox, or delete one after confirming. loadPatients
 * posts the user id and replaces patientsInfo. A fresh PatientsAdapter is then built; it reads
 * patientsInfo directly instead of keeping its own list. Setting the default and deleting both
 * call loadPatients again on status "200". A RESULT_OK return from the add or identification
 * screens also reloads the list. The patientsInfo, adapter and dialog fields are shared between
 * the activity and the adapter's row listeners.
 */
package com.health.lyg.content.patients;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.utils.ResponseParser;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.PatientsInfo;
import com.health.lyg.bean.RequestBaseBean;
import com.health.lyg.publicUI.dialog.ConfirmDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lyghealth_patients)
public class LYGHealthPatientsListActivity extends LYGHealthBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lyg_patients_lv)
    private ListView listView;
    @ViewInject(R.id.lyg_health_patients_add_btn)
    private Button addBtn;
    /**
     * Null until the first load that has a list; the add button does nothing before then, and rows
     * (hence item clicks) only exist after it is set.
     */
    private PatientsInfo patientsInfo;
    private PatientsAdapter adapter;
    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("就诊人");
        setBackVisible(true);
        bindListeners();
        initList();
    }

    private void bindListeners() {
        setBackListener(this);
        addBtn.setOnClickListener(this);

    }

    private void initList() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on verified rows are ignored; for an unverified row the full ID number is
                // passed, and the identification screen masks it for display.
                if (!patientsInfo.getObjList().get(position).isAuthStatus()) {
                    gotoIdentification(patientsInfo.getObjList().get(position).getName(), patientsInfo.getObjList().get(position).getIdcardNo(), patientsInfo.getObjList().get(position).getPhoneNo());
                }
            }
        });

        loadPatients(LYGHealthApplication.getInstance().getUserId2());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyg_health_patients_add_btn:
                if (patientsInfo != null) {
                    // The limit counts rows. With five rows and none marked oneself, 5 < 5 fails
                    // and the toast shows. If any row is oneself, the limit becomes 6: five others
                    // plus the account holder.
                    int maxLen = 5;
                    for (int i = 0; i < patientsInfo.getObjList().size(); i++) {
                        if (patientsInfo.getObjList().get(i).isOneselfStatus()) {
                            maxLen = 6;
                            break;
                        }
                    }
                    if (patientsInfo.getObjList().size() < maxLen) {
                        startActivityForResult(new Intent(this, LYGHealthPatientsAddActivity.class), RequestCodes.ADD_PATIENT_REQUEST);

                    } else {
                        showToast("除本人外同一账户最多添加五位就诊人");
                    }
                }
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    private void gotoIdentification(String name, String idNo, String phone) {
        Intent intent = new Intent(this, LYGHealthPatientsIdentificationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idNo", idNo);
        intent.putExtra("phone", phone);
        // IDENTIFICATION_REQUEST is matched in onActivityResult so a verified return reloads the
        // list.
        startActivityForResult(intent, RequestCodes.IDENTIFICATION_REQUEST);

    }

    private void loadPatients(String accountNumber) {
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.PATIENTS_LIST);
        // Sent as userId; every caller passes getUserId2 from the application.
        params.addQueryStringParameter("userId", accountNumber);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                handleLoadResult(s);
            }

            public void handleLoadResult(String result) {
                logInfo("getPatientsList : " + result);
                if (result != null && !result.isEmpty()) {
                    Gson parser = new Gson();
                    // patientsInfo is replaced on every load that holds a list, and a new adapter
                    // is built each time instead of notifying the old one. When objList is null,
                    // the previous list and adapter both stay.
                    PatientsInfo loaded = parser.fromJson(result, PatientsInfo.class);
                    if (loaded.getObjList() != null) {
                        patientsInfo = loaded;
                        adapter = new PatientsAdapter(LYGHealthPatientsListActivity.this);
                        listView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors are only logged; the previous list and adapter stay on screen.
                logInfo("isOnCallback" + b + "异常原因是" + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

    /**
     * userId is taken from the tapped row's own getUserId, and id is the row's id.
     */
    private void setDefaultPatient(String accountNumber, String id) {
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.SET_DEFAULT_PATIENT);
        params.addQueryStringParameter("userId", accountNumber);
        params.addQueryStringParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                handleSetDefaultResult(s);
            }

            public void handleSetDefaultResult(String result) {
                logInfo("setDefultPatients : " + result);
                if (result != null && !result.isEmpty()) {
                    RequestBaseBean base = ResponseParser.parse(result);
                    // A refusal redraws the rows, which resets the locally toggled checkbox.
                    if (!base.getMessageStatus().equals("200")) {
                        adapter.notifyDataSetChanged();
                    }
                    // On success the reload builds a new adapter, so every checkbox reflects the
                    // server's default rather than the local toggle.
                    if (base.getMessageStatus().equals("200")) {
                        showToast("设置默认就诊人成功！");
                        loadPatients(LYGHealthApplication.getInstance().getUserId2());
                    } else if (base.getMessageStatus().equals("300")) {
                        showToast(base.getMessage());
                    } else if (base.getMessageStatus().equals("400")) {
                        showToast("服务器异常！");
                    }
                } else {
                    showToast("设置默认就诊人失败");
                    // An empty reply is treated as a failure and also redraws the rows to undo the
                    // toggle.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                logInfo("isOnCallback" + b + "异常原因是" + throwable.getMessage());
                showToast("设置默认就诊人失败");
                // adapter is set here because the checkbox that started this request only exists
                // once an adapter was attached.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

    private void deletePatient(String id) {
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.DELETE_PATIENT);
        // Only the row id is sent; unlike the other requests, no userId is added.
        params.addQueryStringParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                handleDeleteResult(s);
            }

            public void handleDeleteResult(String result) {
                logInfo("deletePatient : " + result);
                if (result != null && !result.isEmpty()) {
                    RequestBaseBean base = ResponseParser.parse(result);
                    // Success reloads the whole list instead of removing the row locally, so
                    // counts used by the add limit stay in step with the server.
                    if (base.getMessageStatus().equals("200")) {
                        showToast("删除就诊人成功！");
                        loadPatients(LYGHealthApplication.getInstance().getUserId2());
                    } else if (base.getMessageStatus().equals("300")) {
                        showToast(base.getMessage());
                    } else if (base.getMessageStatus().equals("400")) {
                        showToast("服务器异常！");
                    }
                } else {
                    showToast("删除就诊人失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                logInfo("isOnCallback" + b + "异常原因是" + throwable.getMessage());
                showToast("删除就诊人失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as leaving the add screen without saving, keep the current list.
        if (resultCode == RESULT_OK && (requestCode == RequestCodes.IDENTIFICATION_REQUEST || requestCode == RequestCodes.ADD_PATIENT_REQUEST)) {
            loadPatients(LYGHealthApplication.getInstance().getUserId2());
        }
    }

    /*************************** 内部类 ************************************/
    class PatientsAdapter extends BaseAdapter {
        private Context context;

        public PatientsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the activity's patientsInfo at call time, so the adapter must not be attached
            // before a list is loaded.
            return patientsInfo.getObjList().size();
        }

        @Override
        public Object getItem(int position) {
            return patientsInfo.getObjList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views keep the previous row's text, visibility and listeners, so everything
            // below is set again on every call.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.lyg_health_patients_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.lyg_patients_tv_name);
                holder.authView = (TextView) convertView.findViewById(R.id.lyg_patients_tv_identification);
                holder.idCodeView = (TextView) convertView.findViewById(R.id.lyg_patients_tv_idcode);
                holder.oneselfView = (TextView) convertView.findViewById(R.id.lyg_patients_tv_oneself);
                holder.gotoAuthView = (TextView) convertView.findViewById(R.id.lyg_patients_tv_goto_indentificatoin);
                holder.sexView = (TextView) convertView.findViewById(R.id.lyg_patients_tv_sex);
                holder.phoneView = (TextView) convertView.findViewById(R.id.lyg_patients_tv_phone);
                holder.defaultCheckBox = (CheckBox) convertView.findViewById(R.id.lyg_patients_cb_patients_checkbox);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.lyg_patients_iv_delete);
                convertView.setTag(holder);
            }

            holder.nameView.setText(patientsInfo.getObjList().get(position).getName());
            holder.idCodeView.setText(maskIdCard(patientsInfo.getObjList().get(position).getIdcardNo()));
            holder.phoneView.setText(patientsInfo.getObjList().get(position).getPhoneNo());

            // The account holder's row shows the oneself badge and hides delete, so that row
            // cannot be removed from this screen.
            holder.oneselfView.setVisibility(patientsInfo.getObjList().get(position).isOneselfStatus() ? View.VISIBLE : View.GONE);
            holder.deleteView.setVisibility(patientsInfo.getObjList().get(position).isOneselfStatus() ? View.GONE : View.VISIBLE);
            if (patientsInfo.getObjList().get(position).isAuthStatus()) {
                holder.authView.setText("已认证");
                // ARGB colours: opaque gold for verified, opaque grey for unverified.
                holder.authView.setTextColor(0xFFE5A700);
                holder.gotoAuthView.setVisibility(View.GONE);
            } else {
                holder.authView.setText("未认证");
                holder.authView.setTextColor(0xFF666666);
                holder.gotoAuthView.setVisibility(View.VISIBLE);
            }

            // The state is set before the listener is attached. An OnClickListener fires only on
            // user clicks, so rebinding a recycled row sends no request.
            holder.defaultCheckBox.setChecked(patientsInfo.getObjList().get(position).isDefaultStatus());
            holder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only checking sends a request; unchecking the current default changes
                    // nothing on the server, and the box stays unchecked until the rows are
                    // redrawn.
                    if (((CheckBox) v).isChecked()) {
                        // position is captured when the row is bound and read against patientsInfo
                        // when clicked.
                        setDefaultPatient(patientsInfo.getObjList().get(position).getUserId(), patientsInfo.getObjList().get(position).getId());
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog("确定要删除该就诊人吗？", patientsInfo.getObjList().get(position).getId());
                }
            });
            return convertView;
        }

        /**
         * Returns blank for null or fewer than 15 characters. Otherwise it keeps the first four
         * and last four characters around six asterisks: an 18-character number shows as 14
         * characters, and a 15-character one as 14 as well.
         */
        private String maskIdCard(String idCard) {
            if (idCard == null || idCard.length() < 15) {
                return "";
            } else {
                return idCard.substring(0, 4) + "******" + idCard.substring(idCard.length() - 4);
            }
        }

        class ViewHolder {
            private TextView nameView, authView, idCodeView, oneselfView, phoneView, sexView, gotoAuthView;
            private CheckBox defaultCheckBox;
            private ImageView deleteView;
        }
    }

    private void showDeleteDialog(String message, final String id) {
        // A new dialog is made for each delete; it is kept in the field so the cancel listener can
        // dismiss it.
        dialog = new ConfirmDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // id was captured when the row's delete icon was tapped, so the confirmed delete
                // targets that row even if the list changes meanwhile.
                deletePatient(id);
            }
        });
        dialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
