/*
 * Builds the home screen: a banner carousel filled from a server POST, a ten-entry icon grid,
 * three shortcut labels and a search field that acts as a button. Taps lead to web-view
 * activities, which get a title plus either a full address or a route path, or to native card,
 * settlement and consultation screens. Some entries first check real-name authentication and
 * otherwise show a dialog leading to the identification screen. The parsed banner response is kept
 * in bannerList, which the carousel click handler reads and onHiddenChanged checks to decide
 * whether to request banners again.
 */
package com.health.lyg.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.base.BaseFragment;
import com.health.lyg.bean.BannerListBean;
import com.health.lyg.content.Settlement.LYGHealthSettlementActivity;
import com.health.lyg.content.healthCard.LYGHealthHealthCardActivity;
import com.health.lyg.content.personalCenter.LYGHealthIdentificationActivity;
import com.health.lyg.publicUI.dialog.ConfirmDialog;
import com.health.lyg.publicUI.webView.LYGHealthConsultationWebViewActivity;
import com.health.lyg.publicUI.webView.LYGHealthStaticWebViewActivity;
import com.health.lyg.publicUI.webView.LYGHealthVueWebViewActivity;
import com.kaopiz.kprogresshud.Helper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页
 */
@ContentView(R.layout.fragment_lyghealth_home)
public class LYGHealthHomeFragment extends BaseFragment {

    /**
     * Carousel whose slide order matches the order of bannerList's objList, so a slide position
     * can index that list directly.
     */
    @ViewInject(R.id.lyg_home_health_banner)//健康媒体
    private Banner banner;

    @ViewInject(R.id.lyg_home_gv)
    private GridView gridView;


    @ViewInject(R.id.lyg_health_home_top_sv)
    private EditText searchEdit;

    @ViewInject(R.id.lyg_home_health_da)//健康档案
    private TextView archiveText;
    @ViewInject(R.id.lyg_home_health_doctor)//家庭医生
    private TextView doctorText;
    @ViewInject(R.id.lyg_home_health_card)//健康卡
    private TextView healthCardText;

    /**
     * Stays null until a non-empty response is parsed; a failed request leaves it untouched, so it
     * may still hold an earlier result.
     */
    private BannerListBean bannerList;

    /**
     * Parallel to menuIcons: the index is both the grid position and the case number in
     * onGridItemClick, so adding or reordering an entry means changing both arrays and that switch
     * together.
     */
    private String[] menuTitles = {"预约挂号", "报告查询", "智能导诊", "妇幼保健", "疾病百科", "诊间结算", "健康资讯", "疫苗接种", "慢病管理", "院内导航"};//菜单标题
    private int[] menuIcons = {
            R.mipmap.lyg_home_icon_yygh, R.mipmap.lyg_home_icon_bgcx, R.mipmap.lyg_home_icon_zndz,
            R.mipmap.lyg_home_icon_fybj, R.mipmap.lyg_home_icon_jbbk, R.mipmap.lyg_home_icon_zjjs,
            R.mipmap.lyg_home_icon_jkzx, R.mipmap.lyg_home_icon_ymjz, R.mipmap.lyg_home_icon_mbgl,
            R.mipmap.lyg_home_icon_yndh};//菜单图标


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
    }

    /**
     * 设置点击监听
     */
    private void setListeners() {
        //健康档案
        archiveText.setOnClickListener(this);
        //家庭医生
        doctorText.setOnClickListener(this);
        //就诊卡
        healthCardText.setOnClickListener(this);

        //搜索
        searchEdit.setOnClickListener(this);
        // With no input type the soft keyboard never opens, so a tap only reaches onClick, which
        // opens the search page.
        searchEdit.setInputType(InputType.TYPE_NULL);

        //首页图标
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGridItemClick(position);
            }
        });

        // Called from setListeners, which runs on each onViewCreated, so every new view requests
        // banners again.
        loadBanners();

        //轮播
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                logInfo("banner clicked position : " + position);
                //webView  点击事件
                if (bannerList != null && bannerList.getObjList().size() > 0) {
                    // Only entries flagged "1" open a detail page; other banners are display-only.
                    if (bannerList.getObjList().get(position).getClickFlag().equals("1")) {
                        // The detail id and picture path go into a route query string. The whole
                        // route, including '?' and '&', is then URL-encoded and passed as a single
                        // value to the Vue web view.
                        String url = "hospital-introduction?" + "bannerDetailId=" + bannerList.getObjList().get(position).getId()
                                + "&" + "bannerPicUrl=" + bannerList.getObjList().get(position).getBannerPicUrl();
                        try {
                            openVueWebView(bannerList.getObjList().get(position).getBannerTitle(),
                                    URLEncoder.encode(url, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // only exists because the exception is checked.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setupGridAdapter() {
        super.setupGridAdapter();
        // The adapter inflates its cells with the host activity as context.
        gridView.setAdapter(new HomeGridAdapter(activity));
    }

    @Override
    public void onClick(View v) {
        // The search field and the three shortcut labels all use this fragment as their click
        // listener, so view ids pick the target here.
        switch (v.getId()) {
            case R.id.lyg_health_home_top_sv:
                openVueWebView("搜索", "search");
                break;
            case R.id.lyg_home_health_card:
                openHealthCard();
                break;
            case R.id.lyg_home_health_da:
                // The health archive needs real-name authentication; without it the user is
                // offered the identification screen instead.
                if (LYGHealthApplication.getInstance().isAuthenticated()) {
                    openVueWebView("健康档案", "jkda-xinxi");//个人信息
                } else {
                    // The dialog's confirm button opens the identification screen, whatever second
                    // argument is passed.
                    showConfirmDialog("您还未通过实名认证，暂时不能使用。立即前往认证？", "");
                }
                break;
            case R.id.lyg_home_health_doctor:
                openStaticWebView("家庭医生", "https://family-doctor.example");
                break;
            default:
                break;
        }
    }

    /**
     * position equals the index into menuTitles and menuIcons, for example 5 is the settlement
     * entry.
     */
    private void onGridItemClick(int position) {
        switch (position) {
            case 0:
                if (LYGHealthApplication.getInstance().isAuthenticated()) {
                    openVueWebView("预约挂号", "hospital");//预约挂号
                } else {
                    showConfirmDialog("您还未通过实名认证，暂时不能使用。立即前往认证？", "");
                }
                break;
            case 1:
                if (LYGHealthApplication.getInstance().isAuthenticated()) {
                    openVueWebView("报告查询", "report-query/inspection-report");//检验报告
                } else {
                    showConfirmDialog("您还未通过实名认证，暂时不能使用。立即前往认证？", "");
                }
                break;
            case 2:
                //智能导诊
                openStaticWebView("", "https://triage.example/symptomDaoZhen.htm?weixin_identify=oSampleUserOpenId0000000000&timestamp=1512555239340");
                break;
            case 3:
                //妇幼保健
                openStaticWebView("", "http://maternal-care.example/weChat/index/?openid==");
                break;
            case 4:
                openStaticWebView("疾病百科", "http://mobile.health-portal.example/zwjk3Baike.htm?hospital_id=7464&hospital_name=5YGl5bq35a6B5rOi&style_color=jknbcolor");
                break;
            case 5:
                // Unlike the other gated entries, an unauthenticated user gets a "not yet open"
                // toast here rather than the identification dialog.
                if (LYGHealthApplication.getInstance().isAuthenticated()) {
                    openSettlement();
                } else {
                    showToast("该功能暂未开放");
                }
                break;
            case 6:
                //健康资讯
                startActivity(new Intent(activity, LYGHealthConsultationWebViewActivity.class));
                break;
            case 7:
                //疫苗接种
                openStaticWebView("疫苗接种", "http://mobile.health-portal.example/nbbkbacterinindex.htm");
                break;
            case 8:
                //慢病管理
                openVueWebView("慢病管理", "chronic-disease");
                break;
            case 9:
                //院内导航
                openVueWebView("院内导航", "inner-navigate");
                break;
            default:
                break;
        }
    }

    /**
     * 加载轮播图
     */
    private void loadBanners() {
        // The progress indicator shown here is hidden in onFinished, which xUtils runs after the
        // request ends.
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.bannerListUrl); //getBannerList
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleBannerResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the placeholder slide is shown and bannerList keeps its
                // previous value.
                logInfo("isOnCallback" + isOnCallback + "异常原因是" + ex.getMessage());
                showDefaultBanner();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

    /**
     * 处理轮播图请求返回结果
     */
    private void handleBannerResponse(String result) {
        logInfo("getBannerList : " + result);
        if (result != null && !result.isEmpty()) {
            Gson jsonParser = new Gson();
            // bannerList is assigned even when objList comes back empty; that empty state is what
            // later lets onHiddenChanged retry.
            bannerList = jsonParser.fromJson(result, BannerListBean.class);

            if (bannerList.getObjList().size() > 0) {
                List<String> pics = new ArrayList<>();
                // Picture paths are added in objList order so carousel position i maps to objList
                // index i in the click handler.
                for (int i = 0; i < bannerList.getObjList().size(); i++) {
                    pics.add(bannerList.getObjList().get(i).getBannerPicUrl());
                }
                // Each slide stays for 5000 ms before the carousel advances.
                banner.setImages(pics)
                        .setImageLoader(new BannerImageLoader())
                        .setDelayTime(5000)
                        .start();
            } else {
                showDefaultBanner();
            }
        } else {
            showDefaultBanner();
        }
    }

    /**
     * 显示默认图轮播
     */
    private void showDefaultBanner() {
        List<String> pics = new ArrayList<>();
        // A single "defult" entry works as a marker that bindBannerImage turns into the bundled
        // default image instead of a network request.
        pics.add("defult");
        banner.setImages(pics)
                .setImageLoader(new BannerImageLoader())
                .setDelayTime(5000)
                .start();
    }

    /**
     * Called by the carousel for each slide, with path being one element of the list passed to
     * setImages.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            bindBannerImage(context, path, (ImageView) imageView);
        }

        public void bindBannerImage(Context context, Object path, ImageView imageView) {
            logInfo(":" + ApiConstants.bannerPicUrl + "?bannerPicUrl=" + path);
            logInfo(":" + path);
            // Any path other than the marker is appended as the bannerPicUrl query parameter to
            // the picture endpoint. The image is sized to the carousel's current width and height
            // and center-cropped, and the default image is shown while loading and on failure.
            if (!path.equals("defult")) {
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setFailureDrawableId(R.mipmap.lyg_health_home_bannar_defult)
                        .setLoadingDrawableId(R.mipmap.lyg_health_home_bannar_defult)
                        .setSize(banner.getWidth(), banner.getHeight())
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
                x.image().bind(imageView, ApiConstants.bannerPicUrl + "?bannerPicUrl=" + path, imageOptions);
            } else {
                imageView.setImageResource(R.mipmap.lyg_health_home_bannar_defult);
            }
        }
    }

    /**
     * 打开实名认证
     */
    private void openIdentification() {
        Intent intent = new Intent(activity, LYGHealthIdentificationActivity.class);
        startActivity(intent);
    }

    /**
     * 提示弹窗
     */
    private void showConfirmDialog(String msg, final String url) {
        // Not cancelable, so back or outside taps cannot close it; only its buttons end it, and
        // cancel dismisses it explicitly.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                openIdentification();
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

    /**
     * 打开网页
     */
    private void openStaticWebView(String title, String url) {
        // Used for full web addresses; it uses the same "title" and "url" extra keys as
        // openVueWebView but a different activity.
        Intent intent = new Intent(activity, LYGHealthStaticWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 健康卡就诊卡
     */
    private void openHealthCard() {
        Intent intent = new Intent(activity, LYGHealthHealthCardActivity.class);
        startActivity(intent);
    }

    /**
     * 结算
     */
    private void openSettlement() {
        Intent intent = new Intent(activity, LYGHealthSettlementActivity.class);
        startActivity(intent);
    }

    /**
     * vue 界面
     */
    private void openVueWebView(String title, String extra) {
        // Here "url" carries a route path such as "search" or "hospital", not a full address,
        // which the Vue web view resolves.
        Intent intent = new Intent(activity, LYGHealthVueWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", extra);
        startActivity(intent);
    }

    class HomeGridAdapter extends BaseAdapter {
        private Context context;

        public HomeGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count comes from menuTitles, so menuIcons must be at least as long or getView
            // fails at the last positions.
            return menuTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return menuTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells already carry their ViewHolder as a tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.lyg_home_gridview_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.home_gv_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.home_gv_image);
                convertView.setTag(holder);
            }
            holder.titleView.setText(menuTitles[position]);
            holder.iconView.setBackground(getResources().getDrawable(menuIcons[position]));
            //手动设置GridView中item的布局参数
            //根据item个数除三算出行数, 然后再出每行的高度, 一行三个
            if (menuTitles.length > 6) {
                // The width is always a third of the parent, matching three cells per row.
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3, Helper.dpToPixel(90, activity)));
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3, (parent.getHeight() / (int) (menuTitles.length / 3d + 0.7))));
            }
            return convertView;
        }

        class ViewHolder {
            private TextView titleView;
            private ImageView iconView;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //在最前端显示
        if (!hidden) {
            logInfo("显示");
            // A retry happens only when an earlier response parsed to an empty list; if bannerList
            // is still null (no success yet) or holds banners, showing the fragment again does not
            // reload.
            if (bannerList != null && bannerList.getObjList().size() < 1) {
                loadBanners();
            }
        }
    }
}
