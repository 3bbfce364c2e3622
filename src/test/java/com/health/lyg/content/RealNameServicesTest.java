/*
 * Runs a logged-in user through real-name identification, the patient list, the health card and
 * the settlement and payment screens against the test server. The helpers chain: user() creates
 * and logs in a fresh account and records its phone, fill() and submit() drive the form through
 * the auth web page, and identify() completes a pass and hands the result to home. List helpers
 * idle the main looper before reading rows and wait for reloads by row count, since loads finish
 * asynchronously. Two tests clear the session and check that a failed reload keeps the previous
 * list or cards.
 */
package com.health.lyg.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.health.lyg.AppTest;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.content.Settlement.*;
import com.health.lyg.content.healthCard.*;
import com.health.lyg.content.patients.*;
import com.health.lyg.content.personalCenter.*;
import com.health.lyg.home.LYGHealthHomeActivity;
import com.health.lyg.utils.GestureSettings;
import com.health.lyg.utils.IdCardUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.cookie.DbCookieStore;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Real-name identification, patients, health card, settlement and payment record, from login on. */
public class RealNameServicesTest extends AppTest {

    /**
     * The patient list view read by rows(), isDefault() and openPatient().
     */
    private static final int PATIENTS = R.id.lyg_patients_lv;
    /**
     * Set by user(); addPatient() and the expected masked texts read it, so every test calls
     * user() before them.
     */
    private String phone;

    /** A new account, logged in, on the mine tab. */
    private LYGHealthHomeActivity user() {
        phone = newPhone();
        server.addUser(phone, "abc123");
        LYGHealthHomeActivity home = login(phone, "abc123");
        click(home, R.id.lyghealth_home_tab_mine);
        return home;
    }

    /** Submits the form and leaves the auth page without a pass, so the form goes to the server. */
    private static void leaveAuthPage(Activity form, Class<? extends Activity> page) {
        click(form, R.id.lyg_realname_btn);
        Activity auth = follow(form, page);
        click(auth, R.id.toolbar_back);
        // Hands the auth page's result back to the form, which then submits to the server itself
        // because the page reported no pass.
        returnResult(auth, form);
    }

    /** A valid ID number born on `birth`; an odd `seq` makes a man. */
    private static String id(String birth, int seq) {
        // Area prefix, eight birth digits and a three-digit sequence (seq 11 gives "011") make 17
        // characters before the check character.
        String s = "320701" + birth + String.format("%03d", seq);
        // Tries every possible check character and keeps the first one IdCardUtils accepts;
        // reaching the end means none made the number valid.
        for (char c : "0123456789X".toCharArray()) {
            if (IdCardUtils.isIdCardValid(s + c)) {
                return s + c;
            }
        }
        throw new AssertionError();
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // A view absent from the layout counts as not shown, and isShown also needs every ancestor
        // to be visible.
        return v != null && v.isShown();
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Opens identification from the mine tab and fills in the form (sex 0: none chosen). */
    private static LYGHealthIdentificationActivity fill(LYGHealthHomeActivity home, String name, int sex, String id) {
        click(home, R.id.lyghealth_home_tab_mine);
        click(home, R.id.lyg_mine_identification);
        LYGHealthIdentificationActivity ident = follow(home, LYGHealthIdentificationActivity.class);
        type(ident, R.id.lyg_realname_name, name);
        // Zero skips the sex buttons so that the form's own check for a missing sex can be
        // reached.
        if (sex != 0) {
            click(ident, sex);
        }
        type(ident, R.id.lyg_realname_id, id);
        type(ident, R.id.lyg_realname_bank, "6222021234567890");
        return ident;
    }

    private static void submit(LYGHealthIdentificationActivity ident, int page) {
        leaveAuthPage(ident, LYGHealthUserAuthWebViewActivity.class);
        // The pass page shows the apply-card button and the failed page shows another button, so
        // the caller names which one must appear.
        waitUntil("result page", () -> shown(ident, page));
    }

    /** The logged-in user passes real-name identification as a man. */
    private static void identify(LYGHealthHomeActivity home, String name, String id) {
        LYGHealthIdentificationActivity ident = fill(home, name, R.id.lyg_realname_sex_m, id);
        submit(ident, R.id.lyghealth_application_card_btn);
        // Leaving through the apply-card button finishes the form; its result then reaches home,
        // whose mine tab the tests read afterwards.
        click(ident, R.id.lyghealth_application_card_btn);
        returnResult(ident, home);
    }

    private static void refused(Activity a, String toast) {
        click(a, R.id.lyg_realname_btn);
        // The toast is read right after the click without waiting, so these checks happen on the
        // screen before any request.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passedIdentificationIsSavedAndShownReadOnly() {
        LYGHealthHomeActivity home = user();
        String id = id("19900101", 11);
        identify(home, "张三", id);
        assertEquals("张三", text(home, R.id.lyg_mine_name));
        assertEquals("已实名", text(home, R.id.lyg_mine_auth_status));

        click(home, R.id.lyg_mine_identification);
        LYGHealthIdentificationActivity again = follow(home, LYGHealthIdentificationActivity.class);
        // The ID keeps its first four and last four characters with ten stars between (4 + 10 + 4
        // = 18), and the bank number keeps four and four of its sixteen digits.
        assertEquals("恭喜您，您已完成实名认证\n姓名\n张三\n性别\n男\n女\n身份证号\n3207**********" + id.substring(14)
                + "\n手机号\n" + phone + "\n银行卡号\n6222******7890\n", screen(view(again, R.id.identification_root_view)));
        // Once identified, the fields are locked against editing.
        assertFalse(view(again, R.id.lyg_realname_name).isFocusable());
        assertFalse(view(again, R.id.lyg_realname_sex_w).isEnabled());
    }

    @Test
    public void formIsCheckedAndAFailureLeadsBackToIt() {
        String man = id("19900101", 11);
        // Replaces the last character with 1 when it was 0 and with 0 otherwise, so it always
        // differs from the check character id() found.
        LYGHealthIdentificationActivity ident = fill(user(), "张", 0, man.substring(0, 17) + (man.endsWith("0") ? 1 : 0));
        refused(ident, "姓名输入有误");
        type(ident, R.id.lyg_realname_name, "张三");
        refused(ident, "请选择性别");
        click(ident, R.id.lyg_realname_sex_w);
        // Ten digits, one short of an eleven-digit phone number.
        type(ident, R.id.lyg_realname_phone, "1380013800");
        refused(ident, "手机号码输入不正确");
        type(ident, R.id.lyg_realname_phone, phone);
        refused(ident, "请输入正确格式18位二代身份证号码");
        type(ident, R.id.lyg_realname_id, man);
        // Eleven digits, too short for the bank card check.
        type(ident, R.id.lyg_realname_bank, "62220212345");
        refused(ident, "银行卡格式不正确");
        EditText name = view(ident, R.id.lyg_realname_name);
        // Latin letters are filtered out of the name field entirely.
        name.setText("Zhang");
        assertEquals("", name.getText().toString());
        name.setText("欧阳一二三四五六七八");
        // Ten characters fill the field, and the eleventh is dropped.
        name.append("九");
        assertEquals("欧阳一二三四五六七八", name.getText().toString());
        name.setText("张三");

        // A woman's sex with a man's ID number: the server refuses, the failed page leads back.
        type(ident, R.id.lyg_realname_bank, "6222021234567890");
        submit(ident, R.id.lyg_realname_fix_btn);
        click(ident, R.id.lyg_realname_fix_btn);
        // Clicking the failed page's button brings the form back with its submit button.
        assertTrue(shown(ident, R.id.lyg_realname_btn));
        assertFalse(shown(ident, R.id.lyg_realname_fix_btn));

        // The auth page reports a pass: the screen closes with RESULT_OK without asking the server.
        click(ident, R.id.lyg_realname_btn);
        LYGHealthUserAuthWebViewActivity auth = follow(ident, LYGHealthUserAuthWebViewActivity.class);
        WebView web = view(auth, R.id.lyghealth_webview);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The auth page opens under the server's vue route, with the typed name and the chosen sex
        // encoded in the query.
        assertTrue(url, url.startsWith(server.url() + "/lygHealthvue/#/real-name-auth?name=%E5%BC%A0%E4%B8%89&sex=%E5%A5%B3&"));
        // Simulates the page navigating to a URL carrying result=pass, which the client
        // intercepts.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&result=pass");
        returnResult(auth, ident);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(ident).getResultCode());
        assertTrue(ident.isFinishing());
    }

    private static View row(Activity a, int list, int i) {
        // Idles the main looper so posted adapter updates lay out their rows before a child is
        // taken; the index counts child views, not adapter positions.
        ShadowLooper.idleMainLooper();
        return ((ViewGroup) view(a, list)).getChildAt(i);
    }

    /**
     * Performs an item click with the row's view, position and id all equal to i.
     */
    private static void tapRow(Activity a, int list, int i) {
        ((AdapterView<?>) view(a, list)).performItemClick(row(a, list, i), i, i);
    }

    private static int rows(Activity a) {
        AdapterView<?> list = view(a, PATIENTS);
        // A list with no adapter yet counts as zero rows, so waits may begin before the first load
        // ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static boolean isDefault(Activity a, int i) {
        return ((CheckBox) row(a, PATIENTS, i).findViewById(R.id.lyg_patients_cb_patients_checkbox)).isChecked();
    }

    private LYGHealthPatientsListActivity patients(LYGHealthHomeActivity home, int count) {
        click(home, R.id.lyg_health_mine_patients);
        LYGHealthPatientsListActivity list = follow(home, LYGHealthPatientsListActivity.class);
        // Waits for an exact count; an identified account holder appears as the first row.
        waitUntil("patients", () -> rows(list) == count);
        return list;
    }

    private void addPatient(LYGHealthPatientsListActivity list, String name, String id) {
        // The count taken before adding lets the wait below require exactly one more row after the
        // reload.
        int before = rows(list);
        click(list, R.id.lyg_health_patients_add_btn);
        LYGHealthPatientsAddActivity add = follow(list, LYGHealthPatientsAddActivity.class);
        type(add, R.id.lyg_patients_add_name, name);
        type(add, R.id.lyg_patients_add_id, id);
        type(add, R.id.lyg_patients_add_phone, phone);
        click(add, R.id.lyg_patients_add_btn);
        // The add screen finishes only after the patient is accepted.
        waitUntil("added", add::isFinishing);
        returnResult(add, list);
        waitUntil("list reload", () -> rows(list) == before + 1);
    }

    private static LYGHealthPatientsIdentificationActivity openPatient(Activity list, int i) {
        tapRow(list, PATIENTS, i);
        return follow(list, LYGHealthPatientsIdentificationActivity.class);
    }

    private static void submitPatient(LYGHealthPatientsIdentificationActivity ident, String name, int sex) {
        type(ident, R.id.lyg_realname_name, name);
        click(ident, sex);
        type(ident, R.id.lyg_realname_bank, "6222021234567890");
        leaveAuthPage(ident, LYGHealthPatientsAuthWebViewActivity.class);
    }

    /** The session expires, then `handBack` reports a child's success to `screen`, whose reload brings no list. */
    private static void reloadWithExpiredSession(Activity screen, Runnable handBack) {
        // Clearing both the cookie store and the stored session id makes the next request run
        // without a session.
        DbCookieStore.INSTANCE.removeAll();
        GestureSettings.getInstance(screen).putString("JSESSIONID", "");
        handBack.run();
        // Waits until the latest dialog is no longer showing, which marks the end of the reload;
        // some dialog must have been shown by then.
        waitUntil("reload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String qr(Activity a) throws Exception {
        ImageView v = view(a, R.id.health_card_QRCode);
        // The QR image is set asynchronously, so the pixels are read only once a drawable exists.
        waitUntil("QR code", () -> v.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies the pixels row by row with the bitmap width as stride, giving width × height
        // packed colors that zxing binarizes and decodes; an unreadable image makes decode throw.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void patientsAreAddedIdentifiedMadeDefaultAndDeleted() {
        String self = id("19850505", 31);
        String other = id("20100606", 42);
        LYGHealthHomeActivity home = user();
        identify(home, "王五", self);
        LYGHealthPatientsListActivity list = patients(home, 1);
        // In the list the ID keeps four and four characters with six stars between, shorter than
        // on the identification form.
        assertEquals("王五\n\n本人\n已认证\n身份证号：\n3207******" + self.substring(14) + "\n手机号码：\n" + phone + "\n默认就诊人\n",
                screen(row(list, PATIENTS, 0)));

        addPatient(list, "王小妹", other);
        // A newly added patient is unidentified and offers both the default checkbox and the
        // go-identify action.
        assertTrue(screen(row(list, PATIENTS, 1)).matches("王小妹\n\n未认证\n(.*\n)*默认就诊人\n去认证\n"));
        row(list, PATIENTS, 1).findViewById(R.id.lyg_patients_cb_patients_checkbox).performClick();
        waitForToast("设置默认就诊人成功！");
        // Moving the default clears it on the first row, so only one row stays checked.
        waitUntil("default moved", () -> !isDefault(list, 0) && isDefault(list, 1));

        LYGHealthPatientsIdentificationActivity ident = openPatient(list, 1);
        assertEquals("王小妹 3207**********" + other.substring(14), text(ident, R.id.lyg_realname_name) + " " + text(ident, R.id.lyg_realname_id));
        // A patient's ID number is fixed once added; only name, sex and bank card are typed here.
        assertFalse(view(ident, R.id.lyg_realname_id).isEnabled());
        submitPatient(ident, "王小妹", R.id.lyg_realname_sex_w);
        waitUntil("identified", ident::isFinishing);
        returnResult(ident, list);
        // The returned result makes the list reload, after which row 1 reads as identified.
        waitUntil("list reload", () -> screen(row(list, PATIENTS, 1)).startsWith("王小妹\n\n已认证\n"));

        row(list, PATIENTS, 1).findViewById(R.id.lyg_patients_iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok).performClick();
        waitForToast("删除就诊人成功！");
        // Back to one row: only the account holder remains.
        waitUntil("list reload", () -> rows(list) == 1);
    }

    @Test
    public void atMostFivePatientsAndTheirIdentificationIsChecked() {
        // Unidentified, the account holder has no row, so the list starts empty and all five rows
        // are added patients.
        LYGHealthPatientsListActivity list = patients(user(), 0);
        for (int i = 1; i <= 5; i++) {
            // Sequences 1 to 5 give men for the odd numbers and women for the even ones.
            addPatient(list, "病人" + i, id("20000101", i));
        }
        click(list, R.id.lyg_health_patients_add_btn);
        // The sixth add is refused on the client, and no screen opens.
        assertEquals("除本人外同一账户最多添加五位就诊人", ShadowToast.getTextOfLatestToast());

        LYGHealthPatientsIdentificationActivity ident = openPatient(list, 0);
        // Row 0 holds the man with sequence 1; a different name makes the server refuse.
        submitPatient(ident, "病人二", R.id.lyg_realname_sex_m);
        waitForToast("姓名或性别与身份证号不符");
        // A refused identification keeps the screen open for another try.
        assertFalse(ident.isFinishing());
        // The auth page reports a pass: RESULT_OK without asking the server.
        click(ident, R.id.lyg_realname_btn);
        LYGHealthPatientsAuthWebViewActivity auth = follow(ident, LYGHealthPatientsAuthWebViewActivity.class);
        WebView web = view(auth, R.id.lyghealth_webview);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x/#/auth?result=pass");
        returnResult(auth, ident);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(ident).getResultCode());

        // Opened without all its extras, the form sends the ID number typed into it.
        LYGHealthPatientsIdentificationActivity typed = launch(LYGHealthPatientsIdentificationActivity.class,
                new Intent().putExtra("name", "病人1"));
        type(typed, R.id.lyg_realname_id, id("20000101", 1));
        type(typed, R.id.lyg_realname_phone, phone);
        submitPatient(typed, "病人1", R.id.lyg_realname_sex_m);
        waitUntil("identified", typed::isFinishing);

        // The session has expired: the reload brings no list, and the old one stays in use.
        reloadWithExpiredSession(list, () -> returnResult(ident, list));
        click(list, R.id.lyg_health_patients_add_btn);
        // The list still holds the five rows loaded before.
        assertEquals(5, rows(list));
    }

    /** Taps a card of the card stack, as a finger would. */
    private static void tapCard(ViewGroup cards, int i) {
        // Five pixels below the chosen child's top edge, at x 10, so the container's own touch
        // handling decides which card is hit.
        float y = cards.getChildAt(i).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs the handling the touch posted before the test reads the description.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void healthCardShowsTheQrCodeThenTheCardList() throws Exception {
        String self = id("19900101", 11);
        String child = id("20150101", 20);
        LYGHealthHomeActivity home = user();
        click(home, R.id.lyg_mine_health_card);
        LYGHealthHealthCardActivity card = follow(home, LYGHealthHealthCardActivity.class);
        // Without identification there is no card, only the no-card screen, whose button leads to
        // identification.
        assertFalse(shown(card, R.id.lyg_health_card_bind_ok));
        click(card, R.id.lyg_health_card_no_card_bt);
        follow(card, LYGHealthIdentificationActivity.class);

        identify(home, "张三", self);
        File picked = new File(home.getCacheDir(), "me.jpg");
        // A 100 by 100 image in the cache is later returned as the album pick.
        write(picked, 100, 100);
        Intent album = photo(home, R.id.lyghealth_photo_select_album);
        // Delivers the picked file's URI as the album result, which starts the avatar upload.
        Shadows.shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForToast("上传头像成功");
        click(home, R.id.lyg_mine_health_card);
        card = follow(home, LYGHealthHealthCardActivity.class);
        assertFalse(shown(card, R.id.lyg_health_card_no));
        assertEquals("张三", text(card, R.id.lyg_health_card_name));
        // The QR code must encode exactly the virtual card number the app holds for the user.
        String number = LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getVirtualCardNum();
        assertEquals(number, qr(card));
        assertTrue(shown(card, R.id.health_card_QRCode));

        addPatient(patients(home, 1), "张小", child);
        click(home, R.id.lyg_mine_health_card);
        LYGHealthHealthCardActivity cards = follow(home, LYGHealthHealthCardActivity.class);
        // With a second patient the screen switches from the single QR card to the card stack.
        waitUntil("card list", () -> shown(cards, R.id.lyg_health_card_list));
        ViewGroup stack = view(cards, R.id.lyg_health_card_list);
        assertEquals(2, stack.getChildCount());
        assertEquals("就诊人已通过实名认证，点击卡片使用", text(cards, R.id.lyg_health_card_item_des_tv));
        // Card 1 is the child, not yet identified, so the description changes and the identify
        // link appears.
        tapCard(stack, 1);
        assertEquals("绑定就诊人需要通过认证后才能加载健康卡。", text(cards, R.id.lyg_health_card_item_des_tv));
        click(cards, R.id.lyg_health_card_item_ide_tv);
        Intent asked = follow(cards, LYGHealthPatientsIdentificationActivity.class).getIntent();
        // The identify link passes the child's ID number as the idNo extra.
        assertEquals(child, asked.getStringExtra("idNo"));
        tapCard(stack, 0);
        assertEquals("就诊人已通过实名认证，点击卡片使用", text(cards, R.id.lyg_health_card_item_des_tv));
        assertFalse(shown(cards, R.id.lyg_health_card_item_ide_tv));

        stack.getChildAt(0).performClick();
        LYGHealthHealthCardInfoActivity info = follow(cards, LYGHealthHealthCardInfoActivity.class);
        // The first card is the account holder's: type 0 with the holder's own ID number.
        assertEquals("0 " + self, info.getIntent().getStringExtra("type") + " " + info.getIntent().getStringExtra("idcardno"));
        // Whole years since the birth date encoded in the ID, counted up to today.
        int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        assertEquals("张三 " + age + "岁", text(info, R.id.health_card_info_name) + " " + text(info, R.id.health_card_info_age));
        assertEquals(R.mipmap.health_card_info_icon_man, Shadows.shadowOf(
                ((ImageView) view(info, R.id.health_card_info_sex)).getDrawable()).getCreatedFromResId());
        assertEquals(number, qr(info));
        ImageView head = view(info, R.id.health_card_info_head);
        // Waits until the head no longer shows the default man's icon, meaning the uploaded avatar
        // was loaded.
        waitUntil("avatar", () -> Shadows.shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.lyg_icon_head_m);

        // The session has expired: the reload after an identification brings no list, and the cards stay in use.
        reloadWithExpiredSession(cards, () -> Shadows.shadowOf(cards).receiveResult(asked, Activity.RESULT_OK, null));
        tapCard(stack, 1);
        // Card 1 still shows the unidentified text from the old list.
        assertEquals("绑定就诊人需要通过认证后才能加载健康卡。", text(cards, R.id.lyg_health_card_item_des_tv));
    }

    @Test
    public void settlementAndPaymentRecordLeadToTheirDetails() {
        LYGHealthHomeActivity home = user();
        click(home, R.id.lyghealth_home_tab_home);
        // Grid cell 5 is refused with a not-open toast until the user is identified, and
        // afterwards it opens settlement.
        tapRow(home, R.id.lyg_home_gv, 5);
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        identify(home, "赵六", id("19800808", 51));
        click(home, R.id.lyghealth_home_tab_home);
        tapRow(home, R.id.lyg_home_gv, 5);
        LYGHealthSettlementActivity settle = follow(home, LYGHealthSettlementActivity.class);
        assertEquals("赵六", text(settle, R.id.lyg_health_settlement_name));
        // Row 0 is an unpaid entry for the identified user with a pay button.
        assertTrue(screen(row(settle, R.id.lyg_health_settlement_list, 0)).startsWith("赵六\n去缴费\n"));
        row(settle, R.id.lyg_health_settlement_list, 0).findViewById(R.id.lyg_payment_item_btn).performClick();
        LYGHealthPaymentDetailActivity detail = follow(settle, LYGHealthPaymentDetailActivity.class);
        // Row 1 of the detail lists name, count and amount, one line each.
        assertEquals("中药\n2\n56.00\n", screen(row(detail, R.id.lyg_health_payment_list, 1)));
        click(detail, R.id.lyg_health_payment_btn);
        LYGHealthPayResultActivity paid = follow(detail, LYGHealthPayResultActivity.class);
        click(paid, R.id.lyg_health_payment_order_btn);
        // The order button on the result page closes it.
        assertTrue(paid.isFinishing());

        click(home, R.id.lyghealth_home_tab_mine);
        click(home, R.id.lyg_health_mine_payment);
        LYGHealthPaymentRecordActivity record = follow(home, LYGHealthPaymentRecordActivity.class);
        row(record, R.id.lyg_payment_no_list, 0).findViewById(R.id.lyg_payment_item_btn).performClick();
        follow(record, LYGHealthPaymentDetailActivity.class);
        click(record, R.id.lyg_record_payment_ok);
        // Switching to the paid tab hides the unpaid list.
        assertFalse(shown(record, R.id.lyg_payment_no_list));
        assertTrue(screen(row(record, R.id.lyg_payment_ok_list, 0)).startsWith("赵六\n已缴费\n"));
        tapRow(record, R.id.lyg_payment_ok_list, 0);
        LYGHealthPaymentOKDetailActivity done = follow(record, LYGHealthPaymentOKDetailActivity.class);
        assertEquals("西药\n2\n100.00\n", screen(row(done, R.id.lyg_health_payment_ok_list, 0)));

        // Recreated on the paid tab, as on rotation: the restored lists are taken back, not doubled.
        ActivityController<LYGHealthPaymentRecordActivity> turned = Robolectric.buildActivity(LYGHealthPaymentRecordActivity.class).setup();
        click(turned.get(), R.id.lyg_record_payment_ok);
        // Two fragments after recreation means the restored ones were reused rather than added
        // again.
        assertEquals(2, turned.recreate().get().getSupportFragmentManager().getFragments().size());
    }
}
