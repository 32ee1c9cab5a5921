/*
 * Robolectric tests drive the settings screen and the screens it opens through their views: bank
 * card binding and removal, the depository account, personal information, login and gesture
 * passwords, avatar upload and logout. Each test creates a user with TestSupport.User, opens an
 * activity, types and clicks, and waits for asynchronous answers through waitFor or Touch.tap
 * before asserting. Results are checked both on screen and on the service side, by calling it
 * directly with TestSupport.call (mostly opt 298). Tab listens on EventBus to catch which main tab
 * a screen asks for.
 */
package dradero.qxc.setting;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.smsCode;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.Touch;
import dradero.qxc.bean.ChangeBankMsg;
import dradero.qxc.encryption.des3;
import dradero.qxc.gesture.ForgetGestureActivity;
import dradero.qxc.gesture.GestureEditActivity;
import dradero.qxc.gesture.widget.GestureUtils;
import dradero.qxc.my.ScanTest;
import dradero.qxc.utils.MessageEvent;
import dradero.qxc.utils.UserGesturePwUtils;
import dradero.qxc.utils.UserUtils;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** A real-named user as the "my" tab leaves the app (its opt 297 stores the real-name flag). */
    private static TestSupport.User realUser() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp().realName();
        // UserUtils keeps its own copy of the real-name flag, and it is set here alongside
        // realName().
        UserUtils.setUserIsReal("1");
        return u;
    }

    /** The settings screen, opened from the "my" tab (no extras), once opt 298 has answered. */
    private static ActivityController<SettingActivity> settings() {
        // setup() runs create, start and resume. The wait that follows keeps tests from reading
        // fields before the asynchronous answer has filled them.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        waitFor(() -> UserUtils.ishasUserEncryption2());
        return c;
    }

    private static void click(Activity a, int id) {
        Touch.click(a.findViewById(id));
    }

    /** Clicks and returns the toast that follows, once the service has answered. */
    private static String tap(Activity a, int id) {
        // Unlike click, the result is the toast text shown after the service answers, so callers
        // can assert on success or refusal messages.
        return Touch.tap(a.findViewById(id));
    }

    @Test
    public void settingsShowTheAccountDecodedWithTheKeyOf298AndOpenTheirScreens() throws Exception {
        TestSupport.User u = realUser();
        SettingActivity s = settings().get();
        // The card row is waited on before any of the masked fields are read.
        waitFor(() -> text(s, R.id.tv_isbidcard).length() > 0);
        String m = u.mobile;
        // The masking rules are pinned here. The name keeps its first character ("张三" gives "张*").
        // The ID keeps 6 leading and 4 trailing characters with 8 stars. The mobile keeps 3, then
        // "****", then everything from index 7, so 13912345678 shows as 139****5678.
        assertEquals("张*", text(s, R.id.tv_realname));
        assertEquals("110101********1234", text(s, R.id.tv_idcard));
        assertEquals(m.substring(0, 3) + "****" + m.substring(7), text(s, R.id.tv_reservetel));
        assertEquals("622202*********" + u.card.substring(15), text(s, R.id.tv_isbidcard));
        assertEquals("未设置", text(s, R.id.tv_issetinf));
        // Only the display is masked; UserUtils holds the full card number.
        assertEquals(u.card, UserUtils.getBankCard());

        click(s, R.id.ll_bidcard);
        Activity remove = next();
        // For a real-named user with a bound card, the card row opens a screen whose "removebind"
        // extra carries the unmasked name, ID and card.
        ChangeBankMsg msg = (ChangeBankMsg) remove.getIntent().getSerializableExtra("removebind");
        assertEquals(Arrays.asList("张三", "110101199001011234", u.card),
                Arrays.asList(msg.getName(), msg.getIdCard(), msg.getBankAccount()));
        click(s, R.id.ll_infromation);
        assertEquals(PersonalInforActivity.class, next().getClass());
        click(s, R.id.ll_loginpassword);
        assertEquals(AccountSettingActivity.class, next().getClass());
    }

    @Test
    public void anAvatarChosenAndCroppedIsUploadedAndServedBackAsTheHeadImg() throws Exception {
        new TestSupport.User().inApp();
        ActivityController<SettingActivity> c = settings();
        SettingActivity s = c.get();
        // a camera app that saved to the given place may still return an empty intent
        Robolectric.setupContentProvider(ScanTest.MediaScan.class, MediaStore.AUTHORITY);
        click(s, R.id.ll_avatar);
        dialogText("拍照").performClick();
        IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
        shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The camera answered with an empty Intent, so the crop request must take its data from
        // the EXTRA_OUTPUT location handed to the camera, not from the returned Intent.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(s).getNextStartedActivityForResult().intent.getData());

        click(s, R.id.ll_avatar);
        dialogText("从相册中选择").performClick();
        IntentForResult gallery = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery image is 400 pixels and the crop output below is 100, so the two files
        // differ in bytes and the final comparison can tell which one was uploaded.
        Uri chosen = Uri.fromFile(picture(new File(s.getCacheDir(), "chosen.jpg"), 400));
        shadowOf(s).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(chosen, crop.intent.getData());
        // The file is written to the exact path the crop request named, standing in for what a
        // crop app would save there.
        File cropped = picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 100);
        // The null data mirrors a crop app that only writes the file. The activity must read the
        // image from the output path it chose itself.
        shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the stored URL and then pausing and resuming proves that the resumed screen
        // fetches the head image again from the service.
        UserUtils.setUserHeadImg("");
        c.pause().resume();
        waitFor(() -> UserUtils.getUserHeadImg().endsWith(".jpg"));
        try (InputStream in = new URL(UserUtils.getUserHeadImg()).openStream()) {
            // Byte equality with the cropped file shows that the service returned exactly what the
            // crop step wrote.
            assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), in.readAllBytes()));
        }
    }

    /** A real JPEG of that size, as the gallery holds it or the crop app writes it. */
    private static File picture(File file, int size) throws Exception {
        // A new BufferedImage is all zero, so the picture is black; only its size varies between
        // calls.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Hears the tab that a screen asks MainActivity to show (as MainActivity does, by EventBus). */
    public static class Tab {
        /**
         * Stays 0 until an event arrives, so an assertion on it also proves the event was posted
         * while the listener was registered.
         */
        int id;

        @Subscribe
        public void on(MessageEvent.setMianPadgeId e) {
            id = e.getMainPadgeId();
        }
    }

    @Test
    public void loggingOutEndsTheTokenAndReturnsToTheHomeTab() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp();
        Tab tab = new Tab();
        // The listener is registered before the logout click so the tab event posted during logout
        // is caught. It is unregistered right after so it cannot hear later events.
        EventBus.getDefault().register(tab);
        SettingActivity s = settings().get();
        click(s, R.id.tv_outlogin);
        assertEquals("退出成功", Touch.tap(dialogText("确定")));
        EventBus.getDefault().unregister(tab);
        assertTrue(s.isFinishing());
        assertEquals(2, tab.id);
        assertEquals("", UserUtils.getUserToken());
        // The old token is rejected server-side with -999, so logout ended the session and did not
        // only clear the local copy.
        assertEquals("-999", call("opt", "298", "token", u.token).get("error").getAsString());
    }

    @Test
    public void theDepositoryAccountOpenedFromTheCardRowReturnsToMyAccount() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp();
        SettingActivity s = settings().get();
        // This user is not real-named, so the same card row opens DepositoryActivity instead of
        // the removal screen seen in the first test.
        click(s, R.id.ll_bidcard);
        Activity d = next();
        assertEquals(DepositoryActivity.class, d.getClass());
        click(d, R.id.tv_search_bank);
        String banks = dialogText("支持的银行").getText().toString();
        // A fixed prefix plus the mobile from index 2 gives each user its own card. For
        // 13912345678 the card is "6226220000" + "912345678", which is 19 digits.
        String card = "6226220000" + u.mobile.substring(2);
        assertTrue(banks.contains("民生银行"));
        type(d, R.id.et_depository_name, "李四");
        type(d, R.id.et_depository_id, "11010119850202123X");
        type(d, R.id.et_depository_banknum, card);
        type(d, R.id.et_depository_tel, u.mobile);
        assertEquals("发送成功", tap(d, R.id.tv_depository_verification));
        // smsCode reads the code the service sent to that mobile for the "bank" purpose.
        type(d, R.id.et_depository_sms, smsCode(u.mobile, "bank"));
        click(d, R.id.tv_depository_sure);
        TextView button = TestSupport.resultButton();
        assertEquals("我的账户", button.getText().toString());
        assertEquals(card, UserUtils.getBankCard());
        Tab tab = new Tab();
        EventBus.getDefault().register(tab);
        Touch.click(button);
        EventBus.getDefault().unregister(tab);
        // The "我的账户" button asks MainActivity for tab 1 (logout above asks for tab 2) and then
        // starts MainActivity.
        assertEquals(1, tab.id);
        Intent back = shadowOf(d).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        JsonObject results = call("opt", "298", "token", u.token).getAsJsonObject("results");
        String key = results.get("answer1").getAsString();
        // The service stores the card and name DES3-encrypted under the user's answer1 key, so
        // decoding them with that key must give back the typed values.
        assertEquals(card, des3.decode(results.get("bankAccount").getAsString(), key));
        assertEquals("李四", des3.decode(results.get("name").getAsString(), key));
    }

    /** The view of the latest dialog whose text starts with this. */
    private static TextView dialogText(String start) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), start);
    }

    private static TextView find(View root, String start) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) {
            return (TextView) root;
        }
        // The instanceof test in the loop condition makes the loop run zero times for a view that
        // is not a group.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            // The search is depth-first with the parent checked before its children, and the first
            // match wins. It returns null when no view's text starts with the prefix.
            TextView t = find(((ViewGroup) root).getChildAt(i), start);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void theDepositoryRefusesAnUnsupportedCardAndAWrongCode() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp();
        // The activity is opened directly with a toDepository extra of "setting", without going
        // through the settings screen.
        Activity d = Robolectric.buildActivity(DepositoryActivity.class,
                new Intent().putExtra("toDepository", "setting")).setup().get();
        type(d, R.id.et_depository_name, "李四");
        type(d, R.id.et_depository_id, "110101198502021234");
        type(d, R.id.et_depository_banknum, "6200000000" + u.mobile.substring(2));
        type(d, R.id.et_depository_tel, u.mobile);
        // The 6200000000 prefix is not a supported bank, so the code request is refused.
        assertEquals("暂不支持该银行卡", tap(d, R.id.tv_depository_verification));
        // The verification button stays enabled after the refusal, so the user can correct the
        // card and ask again.
        assertTrue(d.findViewById(R.id.tv_depository_verification).isEnabled());

        type(d, R.id.et_depository_banknum, "6222020000" + u.mobile.substring(2));
        assertEquals("发送成功", tap(d, R.id.tv_depository_verification));
        // This picks a code certain to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(d, R.id.et_depository_sms, "000000".equals(smsCode(u.mobile, "bank")) ? "111111" : "000000");
        assertEquals("验证码错误或已失效", tap(d, R.id.tv_depository_sure));
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.tv_button);
        assertEquals("返回重试", button.getText().toString());
        Touch.click(button);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // After the failed code nothing was bound, so the service still reports an empty
        // bankAccount.
        assertEquals("", call("opt", "298", "token", u.token).getAsJsonObject("results").get("bankAccount").getAsString());
    }

    @Test
    public void removingTheBindingNeedsTheSmsCodeAndTheLoginPasswordThenAsksForANewCard() throws Exception {
        TestSupport.User u = realUser();
        SettingActivity s = settings().get();
        // The "622202" prefix is the card realUser bound, so this waits until the bound card is
        // shown rather than any text.
        waitFor(() -> text(s, R.id.tv_isbidcard).startsWith("622202"));
        click(s, R.id.ll_bidcard);
        Activity r = next();
        assertEquals("张*", text(r, R.id.tv_name));
        assertEquals("验证码已发送", tap(r, R.id.tv_remove_verify));
        type(r, R.id.et_verif, smsCode(u.mobile, "unbind"));
        type(r, R.id.et_login_pw, "wrong123");
        // A correct SMS code does not bypass the password check; the wrong login password alone is
        // refused.
        assertEquals("登录密码错误", tap(r, R.id.tv_sure));
        type(r, R.id.et_login_pw, u.pwd);
        assertEquals("解绑成功，请更换银行卡", tap(r, R.id.tv_sure));
        assertTrue(r.isFinishing());
        Activity change = next();
        assertEquals(ChangeBankCardActivity.class, change.getClass());
        assertEquals("110101********1234", text(change, R.id.tv_bank_id_card));
        // The removal is confirmed server-side by an empty bankAccount.
        assertEquals("", call("opt", "298", "token", u.token).getAsJsonObject("results").get("bankAccount").getAsString());
    }

    @Test
    public void aNewCardIsBoundAfterTheOldOneWasRemoved() throws Exception {
        TestSupport.User u = realUser();
        // The binding is removed through the service before the screen opens. opt 4 with flag 2
        // runs first so that smsCode(..., "unbind") has a code to return for opt 305.
        call("opt", "4", "mobile", u.mobile, "flag", "2");
        call("opt", "305", "token", u.token, "mobile", u.mobile, "pwd", u.pwd, "smsCode", smsCode(u.mobile, "unbind"));
        ActivityController<SettingActivity> c = settings();
        SettingActivity s = c.get();
        waitFor(() -> "未绑定".equals(text(s, R.id.tv_isbidcard)));
        click(s, R.id.ll_bidcard);
        Activity change = next();
        assertEquals(ChangeBankCardActivity.class, change.getClass());
        String card = "6217000000" + u.mobile.substring(2);
        // The card's reserved phone is a fresh mobile, distinct from the login mobile, so the code
        // is read for that phone.
        String phone = TestSupport.newMobile();
        type(change, R.id.et_bank_card, card);
        type(change, R.id.et_bank_reservetel, phone);
        assertEquals("验证码已发送", tap(change, R.id.tv_remove_verify));
        type(change, R.id.et_verif, smsCode(phone, "bank"));
        assertEquals("更换成功", tap(change, R.id.tv_sure));
        assertTrue(change.isFinishing());
        // Pausing and resuming makes the settings screen reload, which is how it shows the new
        // card and reserved phone.
        c.pause().resume();
        waitFor(() -> text(s, R.id.tv_isbidcard).startsWith("621700"));
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(s, R.id.tv_reservetel));
    }

    @Test
    public void personalInformationIsChosenSavedAndShownAgain() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp();
        Activity p = Robolectric.buildActivity(PersonalInforActivity.class).setup().get();
        TestSupport.loaded(); // the answer to opt 256 fills the fields, so choose after it
        // choose takes the item's position in the dialog list, counted from 0.
        choose(p, R.id.tv_personal_info_education_pop, 3);
        choose(p, R.id.tv_personal_info_marriage_pop, 1);
        choose(p, R.id.tv_personal_info_income_pop, 2);
        choose(p, R.id.tv_personal_info_sex_pop, 1);
        type(p, R.id.et_personal_infor_content_name, "王五");
        // Ten digits are refused locally, before any upload. The next line's eleven digits pass.
        type(p, R.id.et_personal_infor_content_phonenum, "1391234567");
        assertEquals("请填写正确的手机号", tap(p, R.id.tv_sure));
        type(p, R.id.et_personal_infor_content_phonenum, "13912345678");
        assertEquals("上传成功", tap(p, R.id.tv_sure));
        assertTrue(p.isFinishing());

        // A fresh instance must get the values from the service, not from the finished one.
        Activity again = Robolectric.buildActivity(PersonalInforActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tv_personal_info_sex).length() > 0);
        assertEquals(Arrays.asList("本科", "已婚", "5000-10000元", "女", "王五", "13912345678"), Arrays.asList(
                text(again, R.id.tv_personal_info_education), text(again, R.id.tv_personal_info_marriage),
                text(again, R.id.tv_personal_info_income), text(again, R.id.tv_personal_info_sex),
                text(again, R.id.et_personal_infor_content_name),
                text(again, R.id.et_personal_infor_content_phonenum).replace(" ", "")));
        // After the upload the service marks base information as filled with baseinfoFlag "1".
        assertEquals("1", call("opt", "298", "token", u.token).getAsJsonObject("results").get("baseinfoFlag").getAsString());
    }

    private static void choose(Activity a, int pop, int item) {
        click(a, pop);
        // The pop row opens an AlertDialog list, and clickOnItem selects by position as the user
        // would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void theLoginPasswordIsChangedWithTheOldOne() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp();
        Activity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        type(a, R.id.et_account_setting_original_pw, u.pwd);
        type(a, R.id.et_account_setting_new_pw, "new456");
        type(a, R.id.et_account_setting_confirm_pw, "new456");
        assertEquals("修改成功", tap(a, R.id.tv_sure));
        assertTrue(a.isFinishing());
        // The old token now gets error -1 from opt 298, while it got -999 after logout.
        assertEquals("-1", call("opt", "298", "token", u.token).get("error").getAsString());
        assertEquals("-1", call("opt", "1", "mobile", u.mobile, "pwd", "new456").get("error").getAsString());
    }

    @Test
    public void aPasswordChangeIsRefusedForAWrongOldOneAMismatchOrAWeakOne() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp();
        Activity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // Each case is the old password, the new one, its confirmation, and the toast expected.
        // "123456" has no letters, so it fails the 6-16 letters-and-digits rule.
        String[][] cases = {{"abc999", "new456", "new456", "原密码错误"},
                {u.pwd, "new456", "new457", "密码输入不一致,请重新输入"},
                {u.pwd, "123456", "123456", "请填写6-16位字母、数字组合"}};
        for (String[] c : cases) {
            // The same activity is reused for every case, with each field typed over before the
            // next tap.
            type(a, R.id.et_account_setting_original_pw, c[0]);
            type(a, R.id.et_account_setting_new_pw, c[1]);
            type(a, R.id.et_account_setting_confirm_pw, c[2]);
            assertEquals(c[3], tap(a, R.id.tv_sure));
        }
        // None of the refused attempts changed the password, so logging in with the new one is
        // still refused.
        assertEquals("密码错误", call("opt", "1", "mobile", u.mobile, "pwd", "new456").get("msg").getAsString());
    }

    @Test
    public void theGestureIsSetAgainAfterTheLoginPasswordAndSettingsComeBack() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp();
        SettingActivity s = settings().get();
        click(s, R.id.ll_gesturepassword);
        // The click sets the gesture flow's source to "update" before the next screen opens.
        assertEquals("update", GestureUtils.getSouce());
        Activity f = next();
        assertEquals(ForgetGestureActivity.class, f.getClass());
        type(f, R.id.edt_login_pw, u.pwd);
        click(f, R.id.tv_sure);
        // A one-element array lets the lambda store the activity, since the lambda can only
        // capture effectively final locals.
        Activity[] edit = new Activity[1];
        // The edit screen starts only after the service has checked the login password, so next()
        // is polled until it appears.
        waitFor(() -> (edit[0] = next()) != null);
        assertEquals(GestureEditActivity.class, edit[0].getClass());
        Touch.draw(edit[0], "1236");
        // The pattern is drawn twice, the second time to confirm the first.
        Touch.draw(edit[0], "1236");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The gesture is stored per mobile, so it is read back with the user's mobile.
        assertEquals("1236", UserGesturePwUtils.getUserGesturePw(edit[0], u.mobile, ""));
        assertTrue(edit[0].isFinishing());
        assertEquals("", GestureUtils.getSouce());
        // The source is reset to "" and no further screen is started, leaving the settings screen
        // open underneath.
        assertNull(next());
        assertTrue(!s.isFinishing());
    }
}
