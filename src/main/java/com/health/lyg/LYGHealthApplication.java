/*
 * Application singleton that sets up the xUtils HTTP library at startup and acts as the app's
 * shared store for session and user data. Login data, the visit card string and the session id
 * live in GestureSettings under fixed keys. The user object is also cached in a field, so repeated
 * reads skip JSON parsing. HTTPS request parameters carry the session id as a header and use a TLS
 * context that trusts the certificate bundled in assets as lyghealth.cer. getInstance returns a
 * value only after onCreate has run.
 */
package com.health.lyg;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.health.lyg.utils.GestureSettings;
import com.health.lyg.bean.LoginUserInfo;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Application类
 *
 */
public class LYGHealthApplication extends Application {

    /**
     * Set in onCreate so static callers can reach the Application; it is null until the process
     * has created it.
     */
    private static LYGHealthApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // xUtils must be initialised with the Application before any x.view() injection or HTTP
        // request elsewhere in the app.
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志
    }

    public static LYGHealthApplication getInstance() {
        return instance;
    }

    /*
      HttpRequest
     */
    public RequestParams createParams(String url) {
        RequestParams params = new RequestParams(url);
        if (!getSessionId().isEmpty()) {
            params.addHeader("JSESSIONID", getSessionId());
        }

        // The value returned is the one createSslParams builds, which adds the same JSESSIONID
        // header itself and is null when the SSL context cannot be created.
        return createSslParams(url);
    }

    /*
    获取当前本地apk的版本号码
     */
    public int getVersionCode(Context mContext) {
        // Stays 0 when the package lookup throws, so callers get 0 rather than an exception.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageInfo pi = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            Log.d("TAG", "本软件的版本号。。" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /*
     获取当前本地apk的版本号
     */
    public String getVersionName(Context mContext) {
        // Stays empty when the package lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            PackageInfo pi = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            Log.d("TAG", "本软件的版本号。。" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 保存用户信息
    public void saveUserInfo(LoginUserInfo userinfo) {

        // The cache is set before writing so getUserInfo2 returns this object at once; the JSON
        // copy under User-info is what survives a restart.
        this.userInfo = userinfo;
        String userStr = new Gson().toJson(userinfo);
        GestureSettings.getInstance(this).putString("User-info", userStr);
    }

    // 得到用户信息
    private LoginUserInfo userInfo;

    public LoginUserInfo getUserInfo2() {

        // Reloads from the "User-info" string stored by saveUserInfo when nothing is cached or the
        // cached object has no inner user info; an unset key passes "".
        if (userInfo == null || userInfo.getUserInfo() == null) {
            userInfo = new Gson().fromJson(GestureSettings.getInstance(this).getString("User-info", ""),
                    LoginUserInfo.class);
        }

        return userInfo;
    }

    public String getSessionId() {
        // An empty result means no session, and the request builders then send no JSESSIONID
        // header.
        return GestureSettings.getInstance(this).getString("JSESSIONID", "");
    }

    // 用户信息-userid
    public String getUserId2 () {
        // getUserInfo2 returns the same cached object on its second call here; a null id becomes
        // an empty string, as in the name, id card, phone and sex getters below.
        return getUserInfo2().getUserInfo().getId() == null
                ? ""
                : getUserInfo2().getUserInfo().getId();
    }

    // 用户信息-authStatus
    public boolean isAuthenticated() {
        return getUserInfo2().getUserInfo().isAuthStatus();
    }

    // 用户信息-用户名
    public String getUserName(){
        return getUserInfo2().getUserInfo().getName()==null?"":getUserInfo2().getUserInfo().getName();
    }

    // 用户信息-身份证号码
    public String getIdCardNo(){
        return getUserInfo2().getUserInfo().getIdcardNo()==null?"":getUserInfo2().getUserInfo().getIdcardNo();
    }

    // 用户信息-手机号码
    public String getPhone2(){
        return getUserInfo2().getUserInfo().getPhone()==null?"":getUserInfo2().getUserInfo().getPhone();
    }

    // 用户信息-用户性别
    public String getSex2(){

        return getUserInfo2().getUserInfo().getSex()==null?"":getUserInfo2().getUserInfo().getSex();
    }

    // 保存用户就诊卡信息
    public void saveUserCardInfo(String userCardInfo) {
        GestureSettings.getInstance(this).putString("User-Card-info", userCardInfo);
    }

    // 获取用户就诊卡信息
    public String getUserCardInfo() {
        return GestureSettings.getInstance(this).getString("User-Card-info", "");
    }

    // 获取PhoneCode
    public String getPhoneCode() {
        // Returns the value the welcome screen writes under PhoneCode on each launch, or empty
        // before that.
        return GestureSettings.getInstance(this).getString("PhoneCode", "");
    }

    private static SSLContext sslContext = null;
    private static SSLContext sslContextBackup = null;

    /**
     * Builds a fresh TLS context on each call: the bundled certificate is parsed as X.509, placed
     * in an empty in-memory keystore under the alias trust, and used as the only trust anchor. Any
     * failure, such as a missing asset, is printed and gives null.
     */
    private static SSLContext createSslContext(Context context) {
        SSLContext result = null;

        try {
            // Load CA certificate
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getAssets().open("lyghealth.cer");
            Certificate ca;
            try {
                ca  = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            // Create KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty keystore, which must be
            // initialised before an entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);

            // Create TrustManager that trust the CAs in our KeyStore
            String tmFactoryAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(tmFactoryAlgorithm);
            tmFactory.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmFactory.getTrustManagers(), new SecureRandom());
            result = sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public RequestParams createSslParams(String url) {
        RequestParams params = new RequestParams(url);
        if (!getSessionId().isEmpty()) {
            params.addHeader("JSESSIONID", getSessionId());
        }
        // A new context is built for each request, so the certificate asset is read again each
        // time.
        SSLContext sslContext = createSslContext(this);

        // Callers get null instead of params when the context could not be built, so they must
        // check before sending.
        if (sslContext == null) {
            return null;
        }

        params.setSslSocketFactory(sslContext.getSocketFactory());

        return params;
    }
}
