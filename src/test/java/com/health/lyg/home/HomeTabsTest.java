/*
 * Robolectric tests cover the home screen's tabs, its menu grid and links, the banner, the message
 * lists, the avatar upload and the more screen. They run against the server inherited from
 * AppTest. Each test signs in through user, which takes a fresh phone number, so the account
 * carries only what that test gives it. Navigation is checked through opened, which reads the next
 * started intent, flattens it into one string and keeps it in last so a test can launch the page
 * it points to. Tests that change a seeded server list do so under the server's lock and restore
 * it in a finally block.
 */
package com.health.lyg.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.lyg.AppTest;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.content.LYGHealthAppMoreActivity;
import com.health.lyg.content.msg.LYGHealthBespeakMsgActivity;
import com.health.lyg.content.msg.LYGHealthSystemMsgActivity;
import com.health.lyg.publicUI.webView.LYGHealthStaticWebViewActivity;
import com.health.lyg.publicUI.webView.LYGHealthVueWebViewActivity;
import com.health.lyg.utils.StoragePathsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Installs PostingWebView for every test in the class, so any postUrl the app makes, however deep
 * in a fragment, lands in its static fields.
 */
@Config(shadows = HomeTabsTest.PostingWebView.class)
public class HomeTabsTest extends AppTest {

    /**
     * The confirm dialog's exact message for a user without real-name data; several checks compare
     * against it, so a change to the app's string must be copied here.
     */
    private static final String GATE = "您还未通过实名认证，暂时不能使用。立即前往认证？";
    /**
     * The intent found by the latest opened call, kept static so a test can hand it to launch and
     * build the target page exactly as the app asked for it.
     */
    private static Intent last;

    /** Keeps what a web view posted, which Robolectric's web view drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static because the app creates its web views itself and the test never holds their
         * shadows; each new postUrl overwrites both fields, and no history is kept.
         */
        static String url;
        static byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            PostingWebView.url = url;
            PostingWebView.data = data;
        }
    }

    /** A new account, with real-name data if asked, signed in up to the home screen. */
    private static LYGHealthHomeActivity user(boolean authenticated) {
        // A fresh number per call keeps the two accounts used in one test apart; login must use
        // the same password that addUser registered.
        String phone = newPhone();
        server.addUser(phone, "abc123");
        if (authenticated) {
            // Real-name data is added before signing in, so the account is already verified when
            // the home screen makes its first requests.
            server.realName(phone, "张三", "11010519491231002X");
        }
        ShadowToast.reset(); // an earlier "登录成功" must not count for this sign-in
        return login(phone, "abc123");
    }

    /** The screen `from` opened last: its class, then its title and url extras. */
    private static String opened(Activity from) {
        // Consumes the next started intent; calling it again with nothing new started gives null
        // and fails on getComponent.
        last = Shadows.shadowOf(from).getNextStartedActivity();
        // The greedy pattern removes everything up to the last dot, so com.health.lyg.home.X
        // becomes X.
        String s = last.getComponent().getClassName().replaceAll(".*\\.", "");
        for (String key : new String[]{"title", "url"}) {
            // An extra that is present but empty still adds its space, which is why some expected
            // strings have two spaces between the class name and the url.
            s += last.hasExtra(key) ? " " + last.getStringExtra(key) : "";
        }
        return s;
    }

    /** The confirm dialog's message, after pressing one of its buttons. */
    private static String dialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog left over from an earlier step is already dismissed, so this fails when the app
        // raised no new dialog instead of passing on stale text.
        assertTrue(d.isShowing());
        // The message is read before the click, because the button may dismiss the dialog.
        String message = text(d.findViewById(R.id.dialog_confirm_message));
        d.findViewById(button).performClick();
        // Lets whatever the button posts, such as starting the identification screen, run before
        // the caller checks for it.
        ShadowLooper.idleMainLooper();
        return message;
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a fresh row with no recycled view, so the text comes from the adapter's current
        // data even for rows never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(Activity a, int list, int position) {
        AdapterView<?> v = view(a, list);
        // Goes through the list's item listener with a row from row, reusing the position as the
        // item id.
        v.performItemClick(row(v, position), position, position);
        // Idles the main looper so the started screen, dialog or toast is there for the next
        // check.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Bitmap picture(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        // Gives null for anything that is not a bitmap, or when no drawable is set, so callers can
        // treat "no picture yet" as a false condition instead of a crash.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static Bitmap resource(Activity a, int id) {
        return ((BitmapDrawable) a.getResources().getDrawable(id)).getBitmap();
    }

    private static Bitmap fetch(String path) throws Exception {
        // Fetches straight from the server's /lygHealth/ path on the calling thread, so expected
        // pixels do not depend on how the app loaded them.
        return BitmapFactory.decodeStream(new URL(server.url() + "/lygHealth/" + path).openStream());
    }

    private static ViewPager banner(Activity home) {
        // The pager is taken to be the banner view's first child; a different banner layout would
        // make this cast fail.
        return (ViewPager) ((ViewGroup) view(home, R.id.lyg_home_health_banner)).getChildAt(0);
    }

    /** Whether each page of the banner shows the picture the server has for that banner. */
    private static boolean showsServerPictures(ViewPager pages, int[] colors) {
        // Pages must match banners one to one. With three banners but only two pages loaded, this
        // is already false.
        boolean all = pages.getChildCount() == colors.length;
        // Having all in the loop condition stops at the first page that has no picture yet or
        // whose top-left pixel differs.
        for (int i = 0; all && i < colors.length; i++) {
            all = picture(pages.getChildAt(i)) != null && picture(pages.getChildAt(i)).getPixel(0, 0) == colors[i];
        }
        return all;
    }

    /**
     * The banner pictures come from the server, or the default one shows; a clickable banner opens its page.
     * The name is short on purpose: Robolectric's temporary folder carries it, and on long paths the hash
     * that xUtils names its file locks with loses precision, so that two pictures loading at once could clash.
     */
    @Test
    public void banners() throws Exception {
        // The list returned is the one the server serves from, which is why clearing it below
        // changes what the app receives and has to be undone.
        JsonArray banners = server.seed("banners");
        int[] colors = new int[banners.size()];
        for (int i = 0; i < colors.length; i++) {
            // Expected colours come from the server, one per banner in its order, so the test
            // follows whatever pictures are seeded.
            colors[i] = fetch("banner/pic?bannerPicUrl=" + banners.get(i).getAsJsonObject().get("bannerPicUrl").getAsString()).getPixel(0, 0);
        }
        LYGHealthHomeActivity home = user(false);
        ViewPager pages = banner(home);
        // Pictures arrive asynchronously, so this polls until every page shows its own server
        // picture.
        waitUntil("banner pictures", () -> showsServerPictures(pages, colors));
        pages.getChildAt(1).performClick();
        // The second banner has nothing to open, so clicking it starts no screen.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        pages.getChildAt(0).performClick();
        // The url extra as the app builds it: the detail path with its query percent-encoded, with
        // ? as %3F, = as %3D, & as %26 and / as %2F.
        String route = "hospital-introduction%3FbannerDetailId%3D1%26bannerPicUrl%3Dbanner%2Ffirst-hospital.png";
        assertEquals("LYGHealthVueWebViewActivity 连云港市第一人民医院 " + route, opened(home));
        LYGHealthVueWebViewActivity page = launch(LYGHealthVueWebViewActivity.class, last);
        assertEquals("连云港市第一人民医院", text(page.getTitleView()));
        // The receiving page shows the title extra and loads the route appended to VUE_URL still
        // encoded.
        assertEquals(ApiConstants.VUE_URL + route, Shadows.shadowOf((WebView) view(page, R.id.lyghealth_webview)).getLastLoadedUrl());

        // With no banners on the server the default picture shows; the tab asks again when shown again.
        JsonArray saved = banners.deepCopy();
        // The list is emptied in place under the server's lock, so a request served on another
        // thread never sees it half-cleared.
        synchronized (server) {
            while (banners.size() > 0) {
                banners.remove(0);
            }
        }
        try {
            home = user(false);
            ViewPager none = banner(home);
            Bitmap standard = resource(home, R.mipmap.lyg_health_home_bannar_defult);
            // For an empty banner list the app shows exactly one page, holding the default mipmap.
            waitUntil("default picture", () -> none.getChildCount() == 1 && picture(none.getChildAt(0)).sameAs(standard));
        } finally {
            synchronized (server) {
                // Restoring in finally keeps the banners for the rest of this test and for later
                // tests, even when the wait times out.
                banners.addAll(saved);
            }
        }
        click(home, R.id.lyghealth_home_tab_card);
        // Switching to the card tab and back makes the home tab ask for banners again; with the
        // list restored, the server pictures must replace the default one.
        click(home, R.id.lyghealth_home_tab_home);
        ViewPager again = banner(home);
        waitUntil("banner pictures again", () -> showsServerPictures(again, colors));
    }

    @Test
    public void menuGridAndLinksOpenTheirPagesOrAskForIdentification() {
        LYGHealthHomeActivity home = user(false);
        // An unverified user sees ten grid items.
        assertEquals(10, ((AdapterView<?>) view(home, R.id.lyg_home_gv)).getCount());
        tap(home, R.id.lyg_home_gv, 0);
        // Items 0 and 1 and the health-record link are gated: cancel leaves the user on the home
        // screen, while OK opens identification.
        assertEquals(GATE, dialog(R.id.dialog_confirm_cancel));
        click(home, R.id.lyg_home_health_da);
        assertEquals(GATE, dialog(R.id.dialog_confirm_cancel));
        tap(home, R.id.lyg_home_gv, 1);
        assertEquals(GATE, dialog(R.id.dialog_confirm_ok));
        assertEquals("LYGHealthIdentificationActivity", opened(home));
        tap(home, R.id.lyg_home_gv, 5);
        // For an unverified user item 5 only shows a toast; the verified half below sees the same
        // item open settlement.
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        String web = "LYGHealthStaticWebViewActivity ", vue = "LYGHealthVueWebViewActivity ";
        // Null entries skip items 0, 1 and 5, already checked above; every other index must open
        // exactly the listed screen and extras.
        String[] pages = {null, null,
                web + " https://triage.example/symptomDaoZhen.htm?weixin_identify=oSampleUserOpenId0000000000&timestamp=1512555239340",
                web + " http://maternal-care.example/weChat/index/?openid==",
                web + "疾病百科 http://mobile.health-portal.example/zwjk3Baike.htm?hospital_id=7464&hospital_name=5YGl5bq35a6B5rOi&style_color=jknbcolor",
                null, "LYGHealthConsultationWebViewActivity", web + "疫苗接种 http://mobile.health-portal.example/nbbkbacterinindex.htm",
                vue + "慢病管理 chronic-disease", vue + "院内导航 inner-navigate"};
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                tap(home, R.id.lyg_home_gv, i);
                assertEquals(pages[i], opened(home));
            }
        }
        // The search box opens the Vue page with the search route.
        click(home, R.id.lyg_health_home_top_sv);
        assertEquals(vue + "搜索 search", opened(home));
        click(home, R.id.lyg_home_health_card);
        assertEquals("LYGHealthHealthCardActivity", opened(home));
        click(home, R.id.lyg_home_health_doctor);
        assertEquals(web + "家庭医生 https://family-doctor.example", opened(home));
        // The static web page loads its url extra exactly as given, without the VUE_URL prefix the
        // Vue page adds.
        LYGHealthStaticWebViewActivity page = launch(LYGHealthStaticWebViewActivity.class, last);
        assertEquals("家庭医生", text(page.getTitleView()));
        assertEquals("https://family-doctor.example", Shadows.shadowOf((WebView) view(page, R.id.lyghealth_webview)).getLastLoadedUrl());

        // A verified account now reaches the real targets of the gated items, with no dialog.
        home = user(true);
        tap(home, R.id.lyg_home_gv, 0);
        assertEquals(vue + "预约挂号 hospital", opened(home));
        tap(home, R.id.lyg_home_gv, 1);
        assertEquals(vue + "报告查询 report-query/inspection-report", opened(home));
        tap(home, R.id.lyg_home_gv, 5);
        assertEquals("LYGHealthSettlementActivity", opened(home));
        click(home, R.id.lyg_home_health_da);
        assertEquals(vue + "健康档案 jkda-xinxi", opened(home));
    }

    @Test
    public void consultationTabPostsWhatTheFragmentBuilds() {
        // Cleared first, because the field is static and would otherwise still hold a post from an
        // earlier test.
        PostingWebView.url = null;
        LYGHealthHomeActivity home = user(true);
        click(home, R.id.lyghealth_home_tab_consultation);
        assertEquals("咨询", text(home.getTitleView()));
        // Showing the consultation tab posts to the authorization address rather than loading it,
        // so only PostingWebView can see the request.
        assertEquals("http://consult-service.example/healthconsult/authorization", PostingWebView.url);
        // The empty key cannot encrypt the user's data, so only the channel and the type go.
        assertEquals(JsonParser.parseString("{\"channelId\":\"\",\"type\":\"2\"}"), JsonParser.parseString(new String(PostingWebView.data)));
    }

    @Test
    public void cardTabAppliesForACardOrAsksForIdentification() {
        LYGHealthHomeActivity home = user(true);
        LYGHealthApplication app = LYGHealthApplication.getInstance();
        // The card is stored by a request that finishes after sign-in, so the test waits for it to
        // be non-empty before parsing it.
        waitUntil("card stored", () -> !app.getUserCardInfo().isEmpty());
        JsonObject card = JsonParser.parseString(app.getUserCardInfo()).getAsJsonObject();
        // The stored card must carry the real name and the application's own user id.
        assertEquals("张三 " + app.getUserId2(), card.get("name").getAsString() + " " + card.get("userId").getAsString());
        click(home, R.id.lyghealth_home_tab_card);
        // screen lists the visible texts one per line; a verified user's card tab shows the card
        // with the name and a hint to tap it.
        assertEquals("健康卡\n居民健康卡\n张三\n点击卡片查看健康卡\n", screen(view(home, R.id.lyghealth_home_content)));
        click(home, R.id.lyg_health_card_iv);
        assertEquals("LYGHealthHealthCardInfoActivity", opened(home));
        // Recreated, as on rotation: the five tabs are not added over the restored ones.
        assertEquals(5, Robolectric.buildActivity(LYGHealthHomeActivity.class).setup().recreate().get()
                .getSupportFragmentManager().getFragments().size());

        home = user(false);
        click(home, R.id.lyghealth_home_tab_card);
        // Without real-name data the card tab shows the prompt and an empty line for the button.
        assertEquals("健康卡\n您还未实名认证，请先进行认证！\n\n", screen(view(home, R.id.lyghealth_home_content)));
        click(home, R.id.lyg_health_card_no_card_bt);
        assertEquals("LYGHealthIdentificationActivity", opened(home));
    }

    @Test
    public void messageTabShowsCountsAndReadingAListLowersThem() {
        LYGHealthHomeActivity home = user(true);
        click(home, R.id.lyghealth_home_tab_msg);
        AdapterView<?> rows = view(home, R.id.lyghealth_msg_listview);
        // Counts are fetched in the background; the adapter is set only once they arrive.
        waitUntil("message counts", () -> rows.getAdapter() != null);
        // Each row shows the unread count, the latest time and a new-message line; here 3
        // appointments and 2 notices are unread.
        assertEquals("预约提醒\n3\n2026-12-14 08:45:00\n您有新的预约消息，请及时查看!\n", screen(row(rows, 0)));
        assertEquals("系统通知\n2\n2026-12-13 16:20:00\n您有新的系统通知，请及时查看！\n", screen(row(rows, 1)));

        tap(home, R.id.lyghealth_msg_listview, 0);
        AdapterView<?> list = view(follow(home, LYGHealthBespeakMsgActivity.class), R.id.lyghealth_bespeak_msg_listview);
        waitUntil("appointments", () -> list.getAdapter() != null);
        String[] when = {"2026-12-18 星期五 上午", "2026-12-22 星期二 10:30:00", "2026-12-17 星期四 下午"};
        String[] titles = {"您已预约成功", "预约失败", "您有预约将至，请按时就诊！"};
        // Each kind of appointment gets its own title colour: the app's main colour, then two
        // fixed ARGB values.
        int[] colors = {home.getResources().getColor(R.color.colorMain), 0xffff6750, 0xfffca656};
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            TextView title = row(list, i).findViewById(R.id.lyg_health_bespeak_msg_title);
            // Title and colour are joined into one string, so a failure reports both.
            assertEquals(titles[i] + colors[i], text(title) + title.getCurrentTextColor());
            assertEquals(when[i], text(row(list, i).findViewById(R.id.lyg_health_bespeak_time)));
        }

        tap(home, R.id.lyghealth_msg_listview, 1);
        AdapterView<?> notices = view(follow(home, LYGHealthSystemMsgActivity.class), R.id.lyghealth_sys_msg_listview);
        waitUntil("notices", () -> notices.getAdapter() != null);
        assertEquals(2, notices.getCount());
        // The second notice is checked in full: time, title and body, one line each.
        assertEquals("2026-12-13 16:20:00\n流感疫苗接种提醒\n流感高发季节，请及时到社区卫生服务中心接种疫苗。\n", screen(row(notices, 1)));

        click(home, R.id.lyghealth_home_tab_mine);
        // Leaving the tab and coming back fetches the counts again. Both lists have now been read,
        // so the count lines disappear and the no-new-message texts show.
        click(home, R.id.lyghealth_home_tab_msg);
        waitUntil("counts lowered", () -> screen(row(rows, 0)).equals("预约提醒\n2026-12-14 08:45:00\n暂无新的预约消息！\n")
                && screen(row(rows, 1)).equals("系统通知\n2026-12-13 16:20:00\n暂无新的系统通知！\n"));
    }

    @Test
    public void noAppointmentsShowTheEmptyViewAndTenUnreadShowNinePlus() {
        JsonArray notices = server.seed("notices");
        synchronized (server) {
            for (int i = 0; i < 10; i++) {
                // Ten copies of the first notice, each with its own id, raise the unread notices
                // to at least ten.
                JsonObject extra = notices.get(0).getAsJsonObject().deepCopy();
                extra.addProperty("id", "extra" + i);
                notices.add(extra);
            }
        }
        try {
            LYGHealthHomeActivity home = user(false);
            click(home, R.id.lyghealth_home_tab_msg);
            AdapterView<?> rows = view(home, R.id.lyghealth_msg_listview);
            waitUntil("message counts", () -> rows.getAdapter() != null);
            // This account has no appointments, so the row shows no count and an empty line where
            // the time would be.
            assertEquals("预约提醒\n\n暂无新的预约消息！\n", screen(row(rows, 0)));
            // With ten or more unread, the badge shows 9+ instead of the number.
            assertEquals("9+", text(row(rows, 1).findViewById(R.id.lyg_health_msg_number)));
            tap(home, R.id.lyghealth_msg_listview, 0);
            LYGHealthBespeakMsgActivity bespeak = follow(home, LYGHealthBespeakMsgActivity.class);
            waitUntil("empty view", () -> view(bespeak, R.id.lyghealth_no_msg_view).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, view(bespeak, R.id.lyghealth_bespeak_msg_listview).getVisibility());
        } finally {
            synchronized (server) {
                for (int i = 0; i < 10; i++) {
                    // Removes exactly the ten copies appended at the end, leaving the seeded
                    // notices as they were.
                    notices.remove(notices.size() - 1);
                }
            }
        }
    }

    @Test
    public void mineTabShowsTheUserAndGatesTheRecordPages() {
        LYGHealthHomeActivity home = user(false);
        click(home, R.id.lyghealth_home_tab_mine);
        // An unverified user has no name to show, hence the empty first line.
        assertTrue(screen(view(home, R.id.lyghealth_home_content)).startsWith("\n未实名\n实名认证\n"));
        int[] records = {R.id.lyg_health_mine_yy, R.id.lyg_health_mine_cf, R.id.lyg_health_mine_mzjl, R.id.lyg_health_mine_zyjl};
        // Each record link is gated like the home grid; only the last is taken through OK, to see
        // where the gate leads.
        for (int record : records) {
            click(home, record);
            assertEquals(GATE, dialog(R.id.dialog_confirm_cancel));
        }
        click(home, R.id.lyg_health_mine_zyjl);
        dialog(R.id.dialog_confirm_ok);
        assertEquals("LYGHealthIdentificationActivity", opened(home));
        int[] rows = {R.id.lyg_health_mine_payment, R.id.lyg_health_mine_patients, R.id.lyg_mine_health_card, R.id.lyg_mine_setting};
        String[] screens = {"LYGHealthPaymentRecordActivity", "LYGHealthPatientsListActivity", "LYGHealthHealthCardActivity",
                "LYGHealthSettingActivity"};
        // These rows open their screens without any gate, even for an unverified user.
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            assertEquals(screens[i], opened(home));
        }

        home = user(true);
        click(home, R.id.lyghealth_home_tab_mine);
        // A verified user's name fills the first line, and the status changes accordingly.
        assertTrue(screen(view(home, R.id.lyghealth_home_content)).startsWith("张三\n已实名\n实名认证\n"));
        String[] pages = {"我的预约 center-my-appointment", "我的处方 my-prescription", "我的门诊记录 my-outpatient-record",
                "我的住院记录 my-hospitalization-record"};
        for (int i = 0; i < records.length; i++) {
            click(home, records[i]);
            assertEquals("LYGHealthVueWebViewActivity " + pages[i], opened(home));
        }
    }

    /** Waits for a new avatar from the server on the mine tab and checks the size the server holds. */
    private static Drawable avatar(Activity home, String id, Drawable before, String size) throws Exception {
        ImageView head = view(home, R.id.lyg_mine_head);
        Bitmap standard = resource(home, R.mipmap.lyg_icon_head_m);
        // Comparing with before by identity lets a second upload wait for a drawable that replaces
        // the first; it must also be a bitmap and differ from the default head mipmap.
        waitUntil("avatar from the server", () -> head.getDrawable() != before && picture(head) != null && !picture(head).sameAs(standard));
        // What the server stores for this user id is fetched, so the size checked is the uploaded
        // one and not only what the screen shows.
        Bitmap held = fetch("user/headImage?id=" + id);
        assertEquals(size, held.getWidth() + "x" + held.getHeight());
        return head.getDrawable();
    }

    @Test
    public void avatarFromAlbumOrCameraIsShrunkUploadedAndShown() throws Exception {
        String phone = newPhone();
        // The id from addUser is needed later to fetch the stored avatar.
        String id = server.addUser(phone, "abc123");
        LYGHealthHomeActivity home = login(phone, "abc123");
        click(home, R.id.lyghealth_home_tab_mine);
        File picked = new File(home.getCacheDir(), "picked.jpg");
        write(picked, 640, 480);
        Intent album = photo(home, R.id.lyghealth_photo_select_album);
        // The album option uses the document picker action.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        // The picked file is returned as the album result's data.
        Shadows.shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForToast("上传头像成功");
        // Both expected sizes fit one rule: the shorter side ends at 320 and the ratio is kept, so
        // 640x480 gives 426x320 (640×320/480 rounded down) and 300x600 gives 320x640.
        Drawable first = avatar(home, id, null, "426x320");

        Intent camera = photo(home, R.id.lyghealth_photo_select_photograph);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo under the name given in EXTRA_OUTPUT, as a camera app would.
        write(new File(StoragePathsHolder.PHOTO_DIR, output.getLastPathSegment()), 300, 600);
        // The result carries no data intent, so the app has to read the file it named itself.
        Shadows.shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // Passing the first drawable makes the wait ignore the avatar already shown.
        avatar(home, id, first, "320x640");
    }

    @Test
    public void moreGridItemsDoWhatTheirHandlerSays() {
        // user(false) signs in and gives the context for the intent; the same intent is reused
        // after the second sign-in.
        Intent intent = new Intent(user(false), LYGHealthAppMoreActivity.class);
        LYGHealthAppMoreActivity more = launch(LYGHealthAppMoreActivity.class, intent);
        assertEquals("更多", text(more.getTitleView()));
        // The back button's left compound drawable must be created from the toolbar back mipmap.
        assertEquals(R.mipmap.lyg_toolbar_back, Shadows.shadowOf(more.getBackView().getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(3, ((AdapterView<?>) view(more, R.id.lyg_app_more_gv)).getCount());
        tap(more, R.id.lyg_app_more_gv, 0);
        // For an unverified user item 0 is not open yet, while items 1 and 2 open their pages
        // without a gate.
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        tap(more, R.id.lyg_app_more_gv, 1);
        assertEquals("LYGHealthConsultationWebViewActivity", opened(more));
        tap(more, R.id.lyg_app_more_gv, 2);
        assertEquals("LYGHealthStaticWebViewActivity 疫苗接种 http://wap.vaccine.example/nbbkbacterinindex.htm", opened(more));
        user(true);
        // The more screen is launched again after the verified sign-in; item 0 then goes to
        // settlement, so its target depends on who is signed in.
        more = launch(LYGHealthAppMoreActivity.class, intent);
        tap(more, R.id.lyg_app_more_gv, 0);
        assertEquals("LYGHealthSettlementActivity", opened(more));
    }
}
