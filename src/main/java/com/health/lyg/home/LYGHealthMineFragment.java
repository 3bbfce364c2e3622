package com.health.lyg.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.utils.AlbumUtils;
import com.health.lyg.utils.CameraUtils;
import com.health.lyg.utils.ImageUtils;
import com.health.lyg.utils.ResponseParser;
import com.health.lyg.utils.StoragePathsHolder;
import com.health.lyg.utils.UriPathUtils;
import com.health.lyg.base.BaseFragment;
import com.health.lyg.bean.LoginUserInfo;
import com.health.lyg.bean.RequestBaseBean;
import com.health.lyg.content.Settlement.LYGHealthPaymentRecordActivity;
import com.health.lyg.content.healthCard.LYGHealthHealthCardActivity;
import com.health.lyg.content.patients.LYGHealthPatientsListActivity;
import com.health.lyg.content.personalCenter.LYGHealthIdentificationActivity;
import com.health.lyg.content.personalCenter.LYGHealthSettingActivity;
import com.health.lyg.publicUI.BottomPhotoDialog;
import com.health.lyg.publicUI.dialog.ConfirmDialog;
import com.health.lyg.publicUI.webView.LYGHealthVueWebViewActivity;

import java.io.File;

import kr.co.namee.permissiongen.PermissionGen;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The "mine" tab shows the user's name, real-name status and avatar, and links to record pages.
 * Most of those pages are gated on real-name authentication.
 */
@ContentView(R.layout.fragment_lyghealth_mine)
public class LYGHealthMineFragment extends BaseFragment {
    @ViewInject(R.id.lyg_mine_identification)
    private LinearLayout identificationLayout; //实名认证

    @ViewInject(R.id.lyg_mine_health_card)
    private LinearLayout healthCardLayout; //健康卡

    @ViewInject(R.id.lyg_mine_setting)
    private LinearLayout settingLayout; //设置

    @ViewInject(R.id.lyg_mine_head)
    private ImageView headImage; //头像

    @ViewInject(R.id.lyg_mine_name)
    private TextView nameText; //用户名称

    @ViewInject(R.id.lyg_mine_auth_status)
    private TextView authStatusText; //认证状态

    @ViewInject(R.id.lyg_health_mine_patients)
    private LinearLayout patientsLayout; //就诊人

    @ViewInject(R.id.lyg_health_mine_cf)
    private LinearLayout prescriptionLayout; //我的处方

    @ViewInject(R.id.lyg_health_mine_mzjl)
    private LinearLayout outpatientLayout; //门诊记录

    @ViewInject(R.id.lyg_health_mine_zyjl)
    private LinearLayout hospitalizationLayout; //住院记录

    @ViewInject(R.id.lyg_health_mine_payment)
    private LinearLayout paymentLayout; //缴费记录

    @ViewInject(R.id.lyg_health_mine_yy)
    private LinearLayout appointmentLayout; //我的预约

    /**
     * Built in initData; loadHeadImage and the post-upload rebind both depend on it being set
     * first.
     */
    private ImageOptions headOptions;

    private BottomPhotoDialog photoDialog;

    /**
     * Holds only the file name the camera was told to write. onActivityResult rebuilds the full
     * path under StoragePathsHolder.PHOTO_DIR.
     */
    private String photoPath; //相机拍照的图片文件名
    private String uploadFilePath; //需要上传的图片路径

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClicks();
    }

    private void bindClicks(){
        identificationLayout.setOnClickListener(this);
        healthCardLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        patientsLayout.setOnClickListener(this);
        hospitalizationLayout.setOnClickListener(this);
        outpatientLayout.setOnClickListener(this);
        prescriptionLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        appointmentLayout.setOnClickListener(this);
        // Runs again in onResume and after a successful identification result, so the header
        // always reflects the current application state.
        refreshAuthStatus();
    }
    @Override
    public void initData() {
        super.initData();
        // Memory cache is off so a rebind after upload fetches the new avatar rather than the old
        // bitmap. The 70dp size and circular crop match the header slot.
        headOptions = new ImageOptions.Builder()
                .setUseMemCache(false)
                .setCrop(true)
                .setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70))
                .setCircular(true)
                .setLoadingDrawableId(R.mipmap.lyg_icon_head_m)
                .setFailureDrawableId(R.mipmap.lyg_icon_head_m)
                .setParamsBuilder(new ImageOptions.ParamsBuilder(){
                    // ApiConstants.HEAD_IMAGE_URL is one fixed URL for every user, so the avatar is picked by
                    // the "id" body parameter added to each image request.
                    @Override
                    public RequestParams buildParams(RequestParams params, ImageOptions options) {
                        logInfo("id: " + LYGHealthApplication.getInstance().getUserId2());
                        params.addBodyParameter("id", LYGHealthApplication.getInstance().getUserId2());
                        return params;
                    }
                })
                .setRadius(DensityUtil.dip2px(5))
                .build();
        // Needs headOptions, so it must stay after the builder above.
        loadHeadImage();
    }

    private void refreshAuthStatus(){
        nameText.setText(LYGHealthApplication.getInstance().getUserName());
        if(LYGHealthApplication.getInstance().isAuthenticated()){
            authStatusText.setText("已实名");
            // The colour is opaque ARGB, with the alpha byte at ff.
            authStatusText.setTextColor(0xfffbf940);
            Drawable drawable = getResources().getDrawable(R.mipmap.lyg_icon_certification_ok);
            // setCompoundDrawables needs explicit bounds to draw the icon
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            authStatusText.setCompoundDrawables(drawable, null, null, null);
        }else{
            authStatusText.setText("未实名");
            authStatusText.setTextColor(0xffffffff);
            Drawable drawable = getResources().getDrawable(R.mipmap.lyg_icon_certification_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            authStatusText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Handles both the fragment's own rows and the three buttons of the photo dialog, because
     * showPhotoDialog registers this fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lyg_mine_identification: //实名认证
                startIdentification();
                break;
            case R.id.lyg_mine_head: //头像
                showPhotoDialog();
                break;
            case R.id.lyg_mine_health_card: //健康卡
                startHealthCard();
                break;
            case R.id.lyg_health_mine_yy: //我的预约
                // These four web pages open only for authenticated users. Otherwise the user is
                // offered the identification flow.
                if(LYGHealthApplication.getInstance().isAuthenticated()){
                    openWebPage("我的预约", "center-my-appointment");
                }else{
                    showAuthRequiredDialog("您还未通过实名认证，暂时不能使用。立即前往认证？");
                }
                break;
            case R.id.lyg_health_mine_cf: //我的处方
                if(LYGHealthApplication.getInstance().isAuthenticated()){
                    openWebPage("我的处方", "my-prescription");
                }else{
                    showAuthRequiredDialog("您还未通过实名认证，暂时不能使用。立即前往认证？");
                }
                break;
            case R.id.lyg_health_mine_mzjl: //门诊记录
                if(LYGHealthApplication.getInstance().isAuthenticated()){
                    openWebPage("我的门诊记录", "my-outpatient-record");
                }else{
                    showAuthRequiredDialog("您还未通过实名认证，暂时不能使用。立即前往认证？");
                }
                break;
            case R.id.lyg_health_mine_zyjl: //住院记录
                if(LYGHealthApplication.getInstance().isAuthenticated()){
                    openWebPage("我的住院记录", "my-hospitalization-record");
                }else{
                    showAuthRequiredDialog("您还未通过实名认证，暂时不能使用。立即前往认证？");
                }
                break;
            case R.id.lyg_health_mine_payment: //缴费记录
                startPaymentRecord();
                break;
            case R.id.lyg_health_mine_patients: //就诊人
                startActivity(new Intent(activity, LYGHealthPatientsListActivity.class));
                break;
            case R.id.lyg_mine_setting: //设置
                startActivityForResult(new Intent(activity, LYGHealthSettingActivity.class), RequestCodes.REQUEST_SETTING);
                break;
            /*相册*/
            case R.id.lyghealth_photo_select_album:
                photoDialog.dismiss();
                AlbumUtils.openAlbum(activity);//调用相册
                break;
            /*拍照*/
            case R.id.lyghealth_photo_select_photograph:
                photoDialog.dismiss();
                // The returned name is kept so the camera result can locate the file written for
                // it.
                photoPath = CameraUtils.takePhoto(activity);//调用相机
                break;
            case R.id.lyghealth_photo_cancl:
                photoDialog.dismiss();
                break;
        }
    }

    /**
     * A new dialog is created on every tap, so photoDialog always refers to the one currently
     * shown.
     */
    private void showPhotoDialog(){
        photoDialog = new BottomPhotoDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.lyghealth_photo_select_view);
        photoDialog.setAnimation(R.style.BottomToTopAnim);
        photoDialog.show(false);
        // The buttons are looked up after show, from the dialog's own view.
        TextView cancelTextView = (TextView) photoDialog.getView().findViewById(R.id.lyghealth_photo_cancl);
        TextView selecAlbumTextView = (TextView) photoDialog.getView().findViewById(R.id.lyghealth_photo_select_album);
        TextView photographTextView = (TextView) photoDialog.getView().findViewById(R.id.lyghealth_photo_select_photograph);
        cancelTextView.setOnClickListener(this);
        selecAlbumTextView.setOnClickListener(this);
        photographTextView.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so PermissionGen can dispatch it to its annotated handlers.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void startIdentification(){
        Intent intent = new Intent(activity, LYGHealthIdentificationActivity.class);
        // Started for a result so that a RESULT_OK return refreshes the status label.
        startActivityForResult(intent, RequestCodes.REQUEST_IDENTIFICATION);
    }

    private void startHealthCard(){
        Intent intent = new Intent(activity, LYGHealthHealthCardActivity.class);
        startActivity(intent);
    }

    private void startPaymentRecord(){
        Intent intent = new Intent(activity, LYGHealthPaymentRecordActivity.class);
        startActivity(intent);
    }

    private void openWebPage(String title, String url){
        Intent intent = new Intent(activity, LYGHealthVueWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so the user must pick confirm or
     * cancel.
     */
    private void showAuthRequiredDialog(String message){
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                startIdentification();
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

    @Override
    public void onResume() {
        super.onResume();
        refreshAuthStatus();
        logInfo("MineFargment onResume");
    }

    /**
     * 处理设置、实名认证及选择图片的返回结果
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_EXIT from settings closes the host activity, not just this tab.
        if(resultCode == RequestCodes.RESULT_EXIT && requestCode == RequestCodes.REQUEST_SETTING){
            activity.finish();
        }
        if(resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQUEST_IDENTIFICATION){
            //实名认证成功
            refreshAuthStatus();
        }
        // The checks below are separate ifs rather than else-ifs. Each one matches only its own
        // request code.
        String fileName = "";
        float fileWidth = 320;//压缩后的图片宽度
        float sizeZoom = 0 ;//图片缩放比例
        int photoWidth = 0; //图片原始宽度
        int photoHeight = 0;//图片原始高度
        if (resultCode == Activity.RESULT_OK && requestCode == CameraUtils.REQUEST_CAMERA) {//获取相机的照片路径
            fileName = StoragePathsHolder.PHOTO_DIR + "/" + photoPath;
            int[] wh = ImageUtils.getImageSize(fileName);
            photoWidth = wh[0];
            photoHeight = wh[1];
            // The scale makes the shorter side 320. For example, with 4000x3000 the zoom is
            // 320/3000 ≈ 0.107, so the target width is about 426. A 3000x4000 portrait gives a
            // width of 320.
            sizeZoom = fileWidth / (photoWidth >= photoHeight ? photoHeight : photoWidth);
            System.out.println("--->选择::" + " " + fileName);
            uploadFilePath = compressImage(fileName, (int) (photoWidth * sizeZoom));
            //上传头像
            uploadHead();
        }
        String realPath = null;
        // Both album request codes resolve the picked Uri to a file path in the same way.
        if (requestCode == AlbumUtils.REQUEST_ALBUM_LOW && resultCode == Activity.RESULT_OK) {//获取相册的照片路径
            realPath = UriPathUtils.getPath(activity, data.getData());
        }else if (requestCode == AlbumUtils.REQUEST_ALBUM_HIGH && resultCode == Activity.RESULT_OK) {//获取相册的照片路径
            realPath = UriPathUtils.getPath(activity, data.getData());
          }
        // Same scaling as the camera branch, applied to the album file.
        if((requestCode == AlbumUtils.REQUEST_ALBUM_LOW || requestCode == AlbumUtils.REQUEST_ALBUM_HIGH) && resultCode == Activity.RESULT_OK){//相册选择的照片
            int[] wh = ImageUtils.getImageSize(realPath);
            photoWidth = wh[0];
            photoHeight = wh[1];
            sizeZoom = fileWidth / (photoWidth >= photoHeight ? photoHeight : photoWidth);
            uploadFilePath = compressImage(realPath,(int) (photoWidth * sizeZoom));
            //上传头像
            uploadHead();
        }
    }

    /**
     * 压缩图片
     */
    private String compressImage(String filePath, int width){
        String outPath = null;
        System.out.println("--->fileName : " + filePath);
        try{
            // The extension includes the dot, so "a.jpg" gives ".jpg". A path with no dot throws
            // here and ends in the catch.
            String ex = filePath.substring(filePath.lastIndexOf("."));
            // The current time in milliseconds names the output file, so each compression writes a
            // new file.
            String fileName = System.currentTimeMillis() + ex;
            outPath = FileUtil.getCacheDir("/LYGHealth/Update").getAbsolutePath() + "/" + fileName;
            System.out.println("--->outPath : " + outPath);
            ImageUtils.compressImage(filePath,outPath,width);
        }catch (Exception e){
            e.printStackTrace();
            outPath = null;
        }
        return outPath;
    }

    /**
     * 上传头像到服务器
     */
    private void uploadHead(){
        // The loading indicator is shown here and hidden either in the early return below or in
        // onFinished.
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.UPLOAD_HEAD_IMAGE);
        params.setMultipart(true);
        params.addBodyParameter("id", LYGHealthApplication.getInstance().getUserId2());
        // A null uploadFilePath makes new File throw. The catch reports it and hides the loading
        // indicator itself, because no request runs and onFinished never fires.
        try{
            params.addBodyParameter("imageFile", new File(uploadFilePath));
        }catch (Exception e){
            e.printStackTrace();
            showToast("找不到文件地址");
            hideProgress();
            return;
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RequestBaseBean bean = ResponseParser.parse(result);
                // "200" is success, "300" shows the server's message, and "400" shows a generic
                // server error. Any other status shows nothing.
                if(bean.getMessageStatus().equals("200")){
                    showToast("上传头像成功");
                    // The avatar URL never changes, so cached files are cleared before rebinding.
                    // Otherwise the old image would come back from disk.
                    x.image().clearCacheFiles();
                    // xUtils 3.8.5 deletes the cache folder itself, and the next download cannot
                    // create its file there, so the folder is made again.
                    FileUtil.getCacheDir("xUtils_img");
                    x.image().bind(headImage, ApiConstants.HEAD_IMAGE_URL, headOptions);
                    LoginUserInfo info = LYGHealthApplication.getInstance().getUserInfo2();
                    info.getUserInfo().setHeadUrl("url");
                    LYGHealthApplication.getInstance().saveUserInfo(info);
                }else if(bean.getMessageStatus().equals("300")){
                    showToast(bean.getMessage());
                }else if(bean.getMessageStatus().equals("400")){
                    showToast("服务器异常！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("头像上传失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error and cancel alike, so the indicator is always hidden
                // once a request was sent.
                hideProgress();
            }
        });
    }

    /**
     * 加载用户头像
     */
    private void loadHeadImage(){
        // A null or empty head URL leaves the layout's default image in place.
        if(LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getHeadUrl() != null &&
                !LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getHeadUrl().isEmpty()){
            x.image().bind(headImage, ApiConstants.HEAD_IMAGE_URL, headOptions);
        }
    }
}
