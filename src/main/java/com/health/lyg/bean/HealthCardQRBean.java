/*
 * Holds the health card QR response. Unlike the list beans it extends RequestBaseBean, so
 * messageStatus and message sit next to obj, which carries the QR image as Base64 text.
 */
package com.health.lyg.bean;

/** 健康卡二维码：{"messageStatus","message","obj":{"img":Base64图片}} */
public class HealthCardQRBean extends RequestBaseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /** obj：img 为 Base64 编码的二维码图片 */
    public static class ObjBean {

        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
