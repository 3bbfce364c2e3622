/*
 * Holds the home carousel response: a list of banners, each with an id, a title, an image address
 * and a string flag telling whether it can be tapped. The envelope's messageStatus and message
 * have no fields here, so only objList is kept.
 */
package com.health.lyg.bean;

import java.util.List;

/** 首页轮播图列表：{"messageStatus","message","objList":[轮播图]} */
public class BannerListBean {

    private List<ObjListBean> objList;

    public List<ObjListBean> getObjList() {
        return objList;
    }

    public void setObjList(List<ObjListBean> objList) {
        this.objList = objList;
    }

    /** 一张轮播图：clickFlag 为 "1" 时可点击查看详情 */
    public static class ObjListBean {

        private String id;
        private String bannerTitle;
        private String bannerPicUrl;
        /**
         * Kept as a string; only "1" means tappable, so compare it with equals rather than parsing
         * it.
         */
        private String clickFlag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBannerTitle() {
            return bannerTitle;
        }

        public void setBannerTitle(String bannerTitle) {
            this.bannerTitle = bannerTitle;
        }

        public String getBannerPicUrl() {
            return bannerPicUrl;
        }

        public void setBannerPicUrl(String bannerPicUrl) {
            this.bannerPicUrl = bannerPicUrl;
        }

        public String getClickFlag() {
            return clickFlag;
        }

        public void setClickFlag(String clickFlag) {
            this.clickFlag = clickFlag;
        }
    }
}
