package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradano.yohoo.activity.DataActivity;
import com.bradano.yohoo.activity.ForgetPasswordActivity;
import com.bradano.yohoo.activity.IdentityActivity;
import com.bradano.yohoo.activity.IncomeActivity;
import com.bradano.yohoo.activity.InviteActivity;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.activity.MessageActivity;
import com.bradano.yohoo.activity.ModifyPasswordActivity;
import com.bradano.yohoo.activity.MoreActivity;
import com.bradano.yohoo.activity.UserBalanceActivity;
import com.bradano.yohoo.activity.UserManageActivity;
import com.bradano.yohoo.activity.UserPeachActivity;
import com.bradano.yohoo.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.State;
import server.State.User;

/** The Me rows' login gates, log in / register, password reset and change, nickname, avatar and log out. */
public class AccountTest extends AppTestBase {

    private static SharedPreferenceUtil prefs() {
        return new SharedPreferenceUtil(RuntimeEnvironment.getApplication());
    }

    /** MainActivity on the Me tab, after MeFragment's first load. */
    private ActivityController<MainActivity> meTab(String name) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.me_radio).performClick();
        assertTrue(idleUntil(() -> showsText(main.get().findViewById(R.id.me_head_login), name)));
        return main;
    }

    private static AlertDialog latestDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private User byPhone(String phone) {
        return state().users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    @Test
    public void meRowsAskForLoginUntilLoggedIn() throws Exception {
        int[] rows = {R.id.me_head_login, R.id.me_head_img, R.id.fragment_me_balacne, R.id.fragment_me_peach, R.id.fragment_me_income,
                R.id.fragment_me_data, R.id.fragment_me_invite, R.id.fragment_me_message};
        Class<?>[] screens = {UserManageActivity.class, UserManageActivity.class, UserBalanceActivity.class, UserPeachActivity.class,
                IncomeActivity.class, DataActivity.class, InviteActivity.class, MessageActivity.class};
        newSession();
        MainActivity out = meTab("点击登录").get();
        for (int row : rows) {
            out.findViewById(row).performClick();
            assertEquals(LoginRegisterActivity.class.getName(), nextStarted(out).getComponent().getClassName());
        }
        MoreActivity more = click(out, R.id.fragment_me_more, MoreActivity.class);
        more.findViewById(R.id.more_standard).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(more).getComponent().getClassName());

        login("13800000001", "123456");
        MainActivity in = meTab("小优").get();
        for (int i = 0; i < rows.length; i++) {
            in.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(in).getComponent().getClassName());
        }
        click(more, R.id.more_standard, IdentityActivity.class);
    }

    @Test
    public void registerByServerCodeThenLogInShowsUserOnMeTab() throws Exception {
        String sid = newSession();
        ActivityController<MainActivity> main = meTab("点击登录");
        LoginRegisterActivity screen = click(main.get(), R.id.me_head_login, LoginRegisterActivity.class);
        screen.findViewById(R.id.login_register_register_tab).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_register_register_layout).getVisibility());
        type(screen, R.id.login_register_phone, "13900000009");
        screen.findViewById(R.id.login_register_get).performClick();
        assertToast("发送成功");
        String code = state().codes.get("13900000009");
        type(screen, R.id.login_register_code, code);
        type(screen, R.id.login_register_set, "qwerty");
        type(screen, R.id.login_register_confirm, "qwerty");
        type(screen, R.id.login_register_invite, "YH00002");
        screen.findViewById(R.id.login_register_register).performClick();
        assertToast("注册成功");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_register_login_layout).getVisibility());
        assertEquals("13900000009", ((EditText) screen.findViewById(R.id.login_register_username)).getText().toString());
        User user = byPhone("13900000009");
        assertEquals("qwerty", user.password);
        State.Invite invite = state().invites.get(1); // user 2's invitee now, with the invite money setting
        assertEquals(2, invite.user_id);
        assertEquals(user.id, invite.invited_id);
        assertEquals(2.0, invite.money, 0);

        type(screen, R.id.login_register_password, "qwerty");
        screen.findViewById(R.id.login_register_login).performClick();
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals(user, state().userOf(sid));
        assertTrue(prefs().getLogin("islogin"));
        main.pause().resume();
        assertTrue(idleUntil(() -> showsText(main.get().findViewById(R.id.me_head_login), "13900000009")));
        assertTrue(showsText(main.get().findViewById(R.id.me_balance_num), "0.00"));
    }

    @Test
    public void loginAndRegisterRefuseEmptyFieldsWrongPasswordKnownPhoneAndWrongCode() throws Exception {
        String sid = newSession();
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        screen.findViewById(R.id.login_register_login).performClick();
        assertEquals("请输入手机号码", latestToast());
        type(screen, R.id.login_register_username, "13800000001");
        screen.findViewById(R.id.login_register_login).performClick();
        assertEquals("请输入密码", latestToast());
        type(screen, R.id.login_register_password, "wrong1");
        screen.findViewById(R.id.login_register_login).performClick();
        assertToast("用户名或密码错误");
        assertFalse(screen.isFinishing());
        assertNull(state().userOf(sid));

        screen.findViewById(R.id.login_register_register_tab).performClick();
        type(screen, R.id.login_register_phone, "13900000009");
        screen.findViewById(R.id.login_register_register).performClick();
        assertEquals("请输入验证码", latestToast());
        screen.findViewById(R.id.login_register_get).performClick(); // a code is sent, another one typed
        assertToast("发送成功");
        type(screen, R.id.login_register_code, "000000".equals(state().codes.get("13900000009")) ? "111111" : "000000");
        type(screen, R.id.login_register_set, "qwerty");
        type(screen, R.id.login_register_confirm, "qwertz");
        screen.findViewById(R.id.login_register_register).performClick();
        assertEquals("两次输入密码不一致", latestToast());
        type(screen, R.id.login_register_confirm, "qwerty");
        screen.findViewById(R.id.login_register_register).performClick();
        assertToast("验证码错误");
        type(screen, R.id.login_register_phone, "13800000001");
        screen.findViewById(R.id.login_register_get).performClick();
        assertToast("该手机号已注册");
        assertNull(byPhone("13900000009"));
    }

    @Test
    public void forgottenPasswordIsResetByServerCode() throws Exception {
        newSession();
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ForgetPasswordActivity screen = click(login, R.id.login_register_forget, ForgetPasswordActivity.class);
        type(screen, R.id.forget_password_phone, "13800000002");
        screen.findViewById(R.id.forget_password_get).performClick();
        assertToast("发送成功");
        assertTrue(showsText(screen.findViewById(R.id.forget_password_get), "s"));
        type(screen, R.id.forget_password_code, "000000".equals(state().codes.get("13800000002")) ? "111111" : "000000");
        type(screen, R.id.forget_password_set, "newpass");
        type(screen, R.id.forget_password_confirm, "newpas");
        screen.findViewById(R.id.forget_password_commit).performClick();
        assertEquals("两次输入密码不一致", latestToast());
        type(screen, R.id.forget_password_confirm, "newpass");
        screen.findViewById(R.id.forget_password_commit).performClick();
        assertToast("验证码错误");
        assertEquals("654321", state().user(2).password);

        type(screen, R.id.forget_password_code, state().codes.get("13800000002"));
        screen.findViewById(R.id.forget_password_commit).performClick();
        assertToast("重置密码成功");
        assertTrue(screen.isFinishing());
        assertEquals("newpass", state().user(2).password);
        assertFalse(state().codes.containsKey("13800000002"));
        assertFalse(server.sawPlain("/User-VerifyCode.html") || server.sawPlain("/User-ResetPassword.html"));
    }

    @Test
    public void nicknameChangesOnServerAndLogOutEndsSession() throws Exception {
        String sid = login("13800000001", "123456");
        ActivityController<MainActivity> main = meTab("小优");
        UserManageActivity manage = click(main.get(), R.id.me_head_img, UserManageActivity.class);
        assertTrue(showsText(manage.findViewById(R.id.user_identify), "小白猴"));
        manage.findViewById(R.id.user_manage_name).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.view_edittext)).setText("大优");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertToast("修改成功");
        assertTrue(showsText(manage.findViewById(R.id.user_name), "大优"));
        assertEquals("大优", state().user(1).user_name);

        manage.findViewById(R.id.user_manage_logout).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertToast("注销成功");
        assertTrue(manage.isFinishing());
        assertNull(state().userOf(sid));
        main.pause().resume();
        assertTrue(idleUntil(() -> showsText(main.get().findViewById(R.id.me_head_login), "点击登")));
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
        login("13800000001", "123456");
        prefs().setContent("user_head", state().user(1).avator);
        UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        manage.findViewById(R.id.user_manage_head).performClick();
        AlertDialog choice = latestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(manage).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertToast("上传成功");
        String path = state().user(1).avator;
        assertTrue(path.startsWith("Uploads/avator/1_"));
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "YoHoo/avator.jpg");
        assertEquals(saved.length(), state().uploads.get(path).length);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(saved.toPath()), state().uploads.get(path)));
        assertNotNull(((ImageView) manage.findViewById(R.id.user_manage_img)).getDrawable());
        assertTrue(prefs().getIsChange("user_info_ischange"));
    }

    @Test
    public void avatarUploadAnsweredWithErrorCodeEndsTheWait() throws Exception {
        login("13800000001", "123456");
        UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        manage.findViewById(R.id.user_manage_head).performClick();
        latestDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(manage).receiveResult(nextStarted(manage), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/none.jpg"))));
        Intent crop = nextStarted(manage);
        com.sun.net.httpserver.HttpServer down = answering500(); // the upload is answered 500
        try {
            shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));
            assertToast("上传失败，请检查网络!");
        } finally {
            down.stop(0);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void albumPictureFromProviderWithOtherColumnsOrNoRowGoesToCrop() throws Exception {
        login("13800000001", "123456");
        UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        MatrixCursor dataOnly = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        dataOnly.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
        for (MatrixCursor cursor : new MatrixCursor[]{dataOnly, new MatrixCursor(new String[]{"_id", MediaStore.Images.Media.DATA})}) {
            ShadowContentResolver.registerProviderInternal("photos", new ContentProvider() {
                public boolean onCreate() { return true; }
                public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return cursor; }
                public String getType(Uri u) { return null; }
                public Uri insert(Uri u, ContentValues v) { return null; }
                public int delete(Uri u, String s, String[] a) { return 0; }
                public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            });
            manage.findViewById(R.id.user_manage_head).performClick();
            latestDialog().getListView().performItemClick(null, 0, 0);
            shadowOf(manage).receiveResult(nextStarted(manage), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
            assertEquals("com.android.camera.action.CROP", nextStarted(manage).getAction());
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void changedPasswordEndsOldOneAndLeadsToLogin() throws Exception {
        login("13800000001", "123456");
        UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        manage.findViewById(R.id.user_manage_password).performClick();
        Intent request = nextStarted(manage);
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class, request);
        type(screen, R.id.modify_password_before, "123456");
        type(screen, R.id.modify_password_new, "abcdef");
        type(screen, R.id.modify_password_confirm, "abcdef");
        screen.findViewById(R.id.modify_password_commit).performClick();
        assertToast("请重新登录");
        assertTrue(screen.isFinishing());
        assertEquals(4004, shadowOf(screen).getResultCode());
        assertFalse(prefs().getLogin("islogin"));
        assertEquals("abcdef", state().user(1).password);
        assertFalse(server.sawPlain("/Usernew-repasswd.html"));

        shadowOf(manage).receiveResult(request, 4004, null);
        LoginRegisterActivity login = open(LoginRegisterActivity.class, nextStarted(manage));
        assertTrue(manage.isFinishing());
        type(login, R.id.login_register_username, "13800000001");
        type(login, R.id.login_register_password, "123456");
        login.findViewById(R.id.login_register_login).performClick();
        assertToast("用户名或密码错误");
        type(login, R.id.login_register_password, "abcdef");
        login.findViewById(R.id.login_register_login).performClick();
        assertTrue(idleUntil(login::isFinishing));
        assertTrue(prefs().getLogin("islogin"));
    }

    @Test
    public void passwordChangeRefusesMismatchAndWrongOldPassword() throws Exception {
        login("13800000001", "123456");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        screen.findViewById(R.id.modify_password_commit).performClick();
        assertEquals("请输入原始密码", latestToast());
        type(screen, R.id.modify_password_before, "000000");
        type(screen, R.id.modify_password_new, "abcdef");
        type(screen, R.id.modify_password_confirm, "abcdeg");
        screen.findViewById(R.id.modify_password_commit).performClick();
        assertEquals("两次输入密码不一致", latestToast());
        type(screen, R.id.modify_password_confirm, "abcdef");
        screen.findViewById(R.id.modify_password_commit).performClick();
        assertToast("原始密码错误");
        assertFalse(screen.isFinishing());
        assertEquals("123456", state().user(1).password);
    }
}
