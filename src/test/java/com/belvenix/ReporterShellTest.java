/*
 * Robolectric tests of the reporter shell as a logged-out user first reaches it: each tab's
 * header, the login prompt on login-only tabs, the login and register screens' checks and refusals
 * against the Backend server, and the settings tab's profile, about and logout. Every test starts
 * from the state the @Before method sets up: the Backend started and reset, the app's statics
 * cleared as in a new process, and a shell opened from MainActivity's radio5. Screens the shell
 * starts are reached through Ui.follow, and the shell's controller is paused or resumed by hand so
 * it goes through the lifecycle it would under those screens. The private helpers type, tap and
 * idle the main looper, so posted work runs before the next assertion.
 */
package com.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.belvenix.data.UGCApplication;
import com.belvenix.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReporterShellTest {
	/**
	 * Controller of the shell, kept so tests can pause and resume it around the screens it starts;
	 * jizhe is its activity.
	 */
	private ActivityController<MainJizheActivity> shell;
	private MainJizheActivity jizhe;

	@Before
	public void backend() throws Exception {
		// Each test starts and resets the Backend before building anything, then clears the app's
		// statics, so the shell is always built logged out.
		Backend.start();
		Backend.reset();
		Ui.freshProcess();
		shell = Ui.reporterShell();
		jizhe = shell.get();
	}

	/** J09: reload loads the hot list again; the tabs switch the header; a login tab asks first (cancel keeps the tab); radio11 goes back. */
	@Test
	public void tabsHeaderLoginPromptReload() {
		assertEquals("报料热点", header());
		// The first tab is itself a tab host: the hot list sits in HotFirstActivity inside
		// HotActivity.
		HotFirstActivity hot = (HotFirstActivity) ((HotActivity) jizhe.getCurrentActivity()).getCurrentActivity();
		ListView list = hot.findViewById(R.id.hot_first_listview);
		Ui.waitFor("hot list", () -> Ui.rows(list) > 0);
		// Kept to tell the reloaded list from the first one: the old adapter already has rows, so
		// the wait below needs a different adapter instance as well as rows.
		ListAdapter before = list.getAdapter();
		jizhe.findViewById(R.id.main2_btn_reload).performClick();
		Ui.waitFor("hot list again", () -> list.getAdapter() != before && Ui.rows(list) > 0);
		jizhe.findViewById(R.id.radio0).performClick();
		assertEquals("所有报料", header());
		assertTrue(jizhe.getCurrentActivity() instanceof AllGaoJianActivity);
		jizhe.findViewById(R.id.radio3).performClick();
		assertEquals("设置", header());
		assertTrue(jizhe.getCurrentActivity() instanceof ConfigActivity);
		// radio2 and radio1 need a login; while logged out, tapping them shows this prompt instead
		// of switching the tab.
		jizhe.findViewById(R.id.radio2).performClick();
		assertEquals("是否现在登录?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the prompt leaves the previous tab checked and shown, so radio3 and
		// ConfigActivity are still current.
		assertTrue(((RadioButton) jizhe.findViewById(R.id.radio3)).isChecked());
		assertTrue(jizhe.getCurrentActivity() instanceof ConfigActivity);
		jizhe.findViewById(R.id.radio1).performClick();
		assertEquals("是否现在登录?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		LoginActivity login = Ui.follow(jizhe, LoginActivity.class);
		// The login screen opened from radio1 carries whereLogin 1; a missing extra would read as
		// the default 0 and fail this check.
		assertEquals(1, login.getIntent().getIntExtra("whereLogin", 0));
		jizhe.findViewById(R.id.radio11).performClick();
		Ui.follow(jizhe, MainActivity.class);
	}

	/** J10: the login checks and refusals (editors too); the reporter logs in into the reporter centre; the next login offers the name. */
	@Test
	public void loginRefusalsThenReporter() {
		LoginActivity login = prompt(R.id.radio2);
		// With both fields empty the email is reported first; only once it is filled is the
		// missing password reported.
		click(login, R.id.login_button);
		assertEquals("请输入邮箱！", Ui.dialogMessage());
		type(login, R.id.email_Field, "lijie");
		click(login, R.id.login_button);
		assertEquals("请输入密码！", Ui.dialogMessage());
		// An unknown name, a wrong password, an account under review and an editor account each
		// give their own dialog title, and none of them logs in, as the null user below shows.
		assertEquals("用户名错误", login(login, "nobody", "123456"));
		assertEquals("密码错误", login(login, "lijie", "000000"));
		assertEquals("用户正在审核中", login(login, "zhaoqiang", "123456"));
		assertEquals("编辑请从PC端登录！", login(login, "zhangbian", "123456"));
		assertNull(UGCApplication.get("user"));
		Ui.logIn(login, "lijie");
		assertEquals("101", ((User) UGCApplication.get("user")).getUser_id());
		// The login screen has finished; once resumed, the shell is on the reporter centre tab.
		shell.resume();
		assertEquals("TAG_JIZHEZHONGXIN", jizhe.getTabHost().getCurrentTabTag());
		assertEquals("我的优拍", header());
		assertTrue(jizhe.getCurrentActivity() instanceof JizheCenterActivity);

		// A second login screen built on its own: after one successful login, its drop-down of
		// names holds exactly that one name.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.lesson_alldata);
		PopupWindow drop = shadowOf(again.getApplication()).getLatestPopupWindow();
		assertTrue(drop.isShowing());
		ListView names = (ListView) ((ViewFlipper) drop.getContentView()).getChildAt(0);
		assertEquals(1, names.getCount());
		// Choosing the only name fills the email field and closes the drop-down.
		names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
		assertEquals("lijie", ((EditText) again.findViewById(R.id.email_Field)).getText().toString());
		assertTrue(!drop.isShowing());
		click(again, R.id.forgetpassword);
		assertEquals("通过PC端找回密码", Ui.toast());
		click(again, R.id.cancel_button);
		assertTrue(again.isFinishing());
	}

	/** J11: a new name registers and is logged in at once; the same name again is taken. */
	@Test
	public void registerThenLoggedIn() {
		LoginActivity login = prompt(R.id.radio1);
		RegisterActivity register = register(login, "liuyang", "liuyang@example.com");
		assertEquals("注册成功", Ui.toast());
		// The register screen was started for a result; handing that result to the login screen
		// logs the new user in and finishes the login screen, which the wait below detects.
		Ui.returnTo(login, register);
		Ui.waitFor("login", login::isFinishing);
		assertEquals("liuyang", ((User) UGCApplication.get("user")).getUser_name());
		// A login through registration resumes the shell on the upload tab, not the reporter
		// centre that a plain login leads to.
		shell.resume();
		assertEquals("TAG_SHANGCHUAN", jizhe.getTabHost().getCurrentTabTag());
		assertEquals("我要报料", header());
		// Registering the same name again from the same login screen is refused by the server with
		// its own toast.
		register(login, "liuyang", "liuyang2@example.com");
		assertEquals("用户已存在", Ui.toast());
	}

	/** J12: logged in from settings: my profile (shop, avatar) and about; logout, then my profile asks to log in again. */
	@Test
	public void profileThenLogout() {
		jizhe.findViewById(R.id.radio3).performClick();
		ConfigActivity config = (ConfigActivity) jizhe.getCurrentActivity();
		click(config, R.id.config_btn_self);
		assertEquals("是否现在登录或注册?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		LoginActivity login = Ui.follow(config, LoginActivity.class);
		// The shell is paused under the login screen and resumed after it, and the settings tab
		// stays current with its header.
		shell.pause();
		Ui.logIn(login, "lijie");
		shell.resume();
		assertEquals("设置", header());
		click(config, R.id.config_btn_self);
		ConfigSelf self = Ui.follow(config, ConfigSelf.class);
		assertEquals("李杰新闻站", Ui.text(self, R.id.user_index));
		ImageView avatar = self.findViewById(R.id.user_img);
		// The avatar starts as the bundled reporter drawable; the wait ends when a drawable not
		// created from that resource replaces it, which only a background load does.
		Ui.waitFor("avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.reporter);
		click(config, R.id.config_btn_about);
		ConfigAboutActivity about = Ui.follow(config, ConfigAboutActivity.class);
		// The about text begins with the logged-in user's about field, then a new line before the
		// version label.
		assertTrue(Ui.text(about, R.id.config_about_text).startsWith(((User) UGCApplication.get("user")).getAbout() + "\n当前版本:"));
		click(config, R.id.config_btn_exit);
		assertEquals("确定要注销吗?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("注销成功!", Ui.toast());
		// After logout the profile button prompts again, which shows the user was cleared.
		click(config, R.id.config_btn_self);
		assertEquals("是否现在登录或注册?", Ui.dialogMessage());
		// A key other than Back is left unhandled by the settings screen, so onKeyDown returns
		// false.
		assertTrue(!config.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** J11 rules: each check of the form stops the register with its toast; a taken email is refused by the server. */
	@Test
	public void registerRefusals() {
		LoginActivity login = prompt(R.id.radio1);
		click(login, R.id.register_button);
		RegisterActivity register = Ui.follow(login, RegisterActivity.class);
		// With every field empty, only the missing name is reported.
		click(register, R.id.register);
		assertEquals("请输入用户名", Ui.toast());
		type(register, R.id.name, "liuyang");
		type(register, R.id.e_mail, "liuyang@example.com");
		type(register, R.id.password, "123456");
		type(register, R.id.confirm_password, "654321");
		// Mismatched passwords are caught even though the email is valid, so that check comes
		// before the email's.
		click(register, R.id.register);
		assertEquals("密码不一致", Ui.toast());
		type(register, R.id.confirm_password, "123456");
		// An address that ends at its @ fails the format check.
		type(register, R.id.e_mail, "liuyang@");
		click(register, R.id.register);
		assertEquals("邮箱验证不合法", Ui.toast());
		type(register, R.id.e_mail, "lijie@example.com");
		// A well-formed email the server already holds is refused by the server; the screen stays
		// open for another try.
		click(register, R.id.register);
		assertEquals("此邮箱已被注册", Ui.toast());
		assertTrue(!register.isFinishing());
	}

	/**
	 * The shell's header text, which changes with the current tab.
	 */
	private String header() {
		return Ui.text(jizhe, R.id.textviewyoupai1);
	}

	/** Checks a login-only tab while logged out and confirms the prompt; the shell is paused under the login screen. */
	private LoginActivity prompt(int radio) {
		jizhe.findViewById(radio).performClick();
		assertEquals("是否现在登录?", Ui.dialogMessage());
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		LoginActivity login = Ui.follow(jizhe, LoginActivity.class);
		// Paused after the login screen is built, leaving the shell as it would be under that
		// screen until a test resumes it.
		shell.pause();
		return login;
	}

	/** Logs in with a name and password that fail and returns the title of the dialog shown. */
	private String login(LoginActivity login, String name, String password) {
		type(login, R.id.email_Field, name);
		type(login, R.id.passwd_Field, password);
		click(login, R.id.login_button);
		// The refusal dialog comes from a background request, so the helper waits for it; title()
		// ignores dialogs that are not showing, so the previous refusal, dismissed below, is never
		// read again.
		Ui.waitFor(name + " refused", () -> title() != null && !"".equals(title()));
		String title = title();
		Ui.clickDialog(DialogInterface.BUTTON_POSITIVE);
		return title;
	}

	private static String title() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog was shown, when the latest one is dismissed, or when it has no
		// title.
		return d == null || !d.isShowing() || shadowOf(d).getTitle() == null ? null : shadowOf(d).getTitle().toString();
	}

	private RegisterActivity register(LoginActivity login, String name, String email) {
		click(login, R.id.register_button);
		RegisterActivity register = Ui.follow(login, RegisterActivity.class);
		type(register, R.id.name, name);
		type(register, R.id.e_mail, email);
		// The same password goes in both fields, so the form's own checks pass.
		type(register, R.id.password, "12&34");
		type(register, R.id.confirm_password, "12&34");
		click(register, R.id.register);
		return register;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Work that the click posted to the main looper runs before the caller's next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
