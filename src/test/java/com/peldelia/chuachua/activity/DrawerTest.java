/*
 * Tests each navigation drawer item of the main screen (settings, fans club, feedback, about) and
 * the toolbar icon. Each test opens MainActivity through the Launcher stub, fires menu identifiers
 * and idles the main looper so that posted work runs. Outcomes are read from Robolectric shadows:
 * started intents, the latest toast, the latest dialog and icon resource ids. setUp clears
 * FeedbackAutomation.isRunning and registers Events on the default EventBus, and tearDown
 * unregisters it, so each test sees only what its own actions post.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.prompt.PromptOpenServiceActivity;
import com.peldelia.chuachua.automation.FeedbackAutomation;
import com.peldelia.chuachua.event.ErrorEvent;
import com.peldelia.chuachua.event.NoticeEvent;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	/**
	 * A new Launcher is built in every setUp.
	 */
	private Launcher phone;
	/**
	 * Registered with the default EventBus only for the length of one test; its list is checked by
	 * the fans-club test that expects nothing posted.
	 */
	private final Events events = new Events();

	/** Records what the drawer posts for the WeChat helper. */
	public static class Events {
		/**
		 * Texts in arrival order, with both event types mixed in one list.
		 */
		final List<String> posted = new ArrayList<>();

		/**
		 * EventBus chooses a handler by the onEvent name and its parameter type, so each overload
		 * receives only its own event class.
		 */
		public void onEvent(ErrorEvent e) {
			posted.add(e.getText());
		}

		public void onEvent(NoticeEvent e) {
			posted.add(e.getText());
		}
	}

	@Before
	public void setUp() {
		ContentServer.startOnce();
		phone = new Launcher();
		// EditActivityTest.open sets the same key, built from the account id, before it starts the
		// phone.
		PrefsUtils.putBoolean(phone.app, "first.run." + AccountUtils.getAccountId(phone.app), true);
		// A static flag shared across tests; clearing it here lets the fans-club test assert that
		// nothing started the automation.
		FeedbackAutomation.isRunning = false;
		EventBus.getDefault().register(events);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(events);
	}

	private MainActivity openMain() {
		// The cast throws ClassCastException if the phone ends on a screen other than the main
		// one.
		phone.start().run(6);
		return (MainActivity) phone.current;
	}

	private void pick(Activity main, int item) {
		((NavigationView) main.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(item, 0);
		// Idling runs whatever the menu action posted to the main looper before the caller
		// inspects toasts, dialogs or started intents.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void serviceOn() {
		ContentResolver resolver = phone.app.getContentResolver();
		// Writes both the accessibility switch (set to 1) and the enabled-services entry for the
		// app's helper service in package/class form.
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.peldelia.chuachua/com.peldelia.chuachua.WeHelperService");
	}

	private static int iconOfSettings(Activity main) {
		// Reads the drawable resource id that the first menu item's icon was created from; the
		// settings test compares it with the red-dot and plain drawables.
		return shadowOf(((NavigationView) main.findViewById(R.id.vNavigation)).getMenu().getItem(0).getIcon()).getCreatedFromResId();
	}

	private static void clickBack(Activity screen) {
		Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
		// Every ImageButton child of the toolbar is clicked, not only the first. On the main
		// screen this opens the drawer; on the about screen it finishes the activity.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		idle();
	}

	/** The settings screen and the prompt over it, as the settings item starts them (latest first). */
	private void assertAccessibilitySettingsWithPrompt() {
		// getNextStartedActivity consumes the most recent intent, so this first call takes the
		// prompt and the next one takes the settings intent started before it.
		Intent prompt = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(phone.app).getNextStartedActivity().getAction());
		assertEquals(PromptOpenServiceActivity.class.getName(), prompt.getComponent().getClassName());
		// Building the prompt from its captured intent runs its lifecycle, which the two checks
		// that follow rely on.
		Robolectric.buildActivity(PromptOpenServiceActivity.class, prompt).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(App.getInstance().isFullscreen());
	}

	@Test
	public void settingsOpensAccessibilitySettingsWithThePromptAndClearsTheRedDot() {
		// With this flag set for the account, the settings item opens with the red-dot icon, as
		// the first assertion checks.
		PrefsUtils.putBoolean(phone.app, "successPostOnce." + AccountUtils.getAccountId(phone.app), true);
		MainActivity main = openMain();
		assertEquals(R.drawable.drawer_menu_setting_reddot, iconOfSettings(main));
		pick(main, R.id.menu_settings);
		assertAccessibilitySettingsWithPrompt();
		// onResume is rerun on the main screen by hand. Started screens are only recorded, so main
		// never pauses and resumes on its own, and this call is where the icon is expected to lose
		// its red dot.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertEquals(R.drawable.drawer_menu_setting, iconOfSettings(main));
	}

	@Test
	public void settingsWithTheServiceOnNeedsNoConfiguration() {
		serviceOn();
		MainActivity main = openMain();
		pick(main, R.id.menu_settings);
		assertEquals(main.getString(R.string.txt_toast_not_need_config), ShadowToast.getTextOfLatestToast());
		// With the service already on, no intent is started; null means the queue is empty.
		assertEquals(null, shadowOf(phone.app).getNextStartedActivity());
	}

	@Test
	public void fansClubWithTheServiceOffAsksToOpenIt() {
		MainActivity main = openMain();
		pick(main, R.id.menu_fans);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_prompt_open_service_to_join_fans), dialog.getContentView().getText().toString());
		// The positive action leads to the same settings-plus-prompt pair as the settings item.
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		idle();
		assertAccessibilitySettingsWithPrompt();
	}

	@Test
	public void fansClubWithoutWeChatOrConnectionShowsItsToast() {
		serviceOn();
		MainActivity main = openMain();
		// With no host package installed, this first pick shows the not-installed toast.
		pick(main, R.id.menu_fans);
		assertEquals(main.getString(R.string.txt_toast_weixin_not_exist), ShadowToast.getTextOfLatestToast());
		EditActivityTest.install(phone, "com.tencent.mm");
		// Once the host package is installed and the active network is cleared, the same pick
		// takes the no-connection branch.
		shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pick(main, R.id.menu_fans);
		assertEquals(main.getString(R.string.txt_toast_no_data_connection), ShadowToast.getTextOfLatestToast());
		// Neither branch starts the automation or posts an event.
		assertFalse(FeedbackAutomation.isRunning);
		assertTrue(events.posted.isEmpty());
	}

	private ListView openFeedback(Activity main) {
		pick(main, R.id.menu_feedback);
		// pick only starts the feedback screen; one run step makes it phone.current before the
		// list is looked up.
		phone.run(1);
		return (ListView) phone.current.findViewById(R.id.fb_reply_list);
	}

	private void send(String text) {
		((EditText) phone.current.findViewById(R.id.fb_send_content)).setText(text);
		phone.current.findViewById(R.id.fb_send_btn).performClick();
		idle();
	}

	@Test
	public void feedbackKeepsTheUsersReplyAfterTheWelcome() {
		MainActivity main = openMain();
		ListView list = openFeedback(main);
		// Before any user input, the list holds only the welcome entry.
		assertEquals(1, list.getAdapter().getCount());
		send("模板再多一些");
		assertEquals(2, list.getAdapter().getCount());
		clickBack(phone.current);
		assertTrue(phone.current.isFinishing());
		// A developer reply is added straight to the default conversation, outside the screen, so
		// the reopened screen must read it back from the conversation.
		new com.umeng.fb.FeedbackAgent(main).getDefaultConversation().addReply(new com.umeng.fb.f.Reply("好的", "r1", "dev_reply", 1L));
		ListAdapter replies = openFeedback(main).getAdapter();
		assertEquals(3, replies.getCount());
		assertEquals(main.getString(R.string.feedback_welcome_info), ((com.umeng.fb.f.Reply) replies.getItem(0)).content);
		assertEquals("模板再多一些", ((com.umeng.fb.f.Reply) replies.getItem(1)).content);
		// Expected view types of the welcome, the user's reply and the developer's reply, in list
		// order.
		int[] types = {1, 0, 2};
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], replies.getItemViewType(i));
		}
	}

	@Test
	public void anEmptyFeedbackIsNotSent() {
		ListView list = openFeedback(openMain());
		send("");
		// Sending empty text leaves the welcome as the only entry.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aboutShowsTheVersionAndAsksForUpdates() {
		MainActivity main = openMain();
		pick(main, R.id.menu_about);
		phone.run(1);
		Activity about = phone.current;
		assertEquals("1.0正式版", ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());
		about.findViewById(R.id.about_update).performClick();
		idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// Lowering the installed package's versionCode to 0 makes the same click show an
		// AlertDialog instead of the up-to-date toast.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 0;
		about.findViewById(R.id.about_update).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickBack(about);
		assertTrue(about.isFinishing());
	}

	@Test
	public void theToolbarIconOpensTheDrawer() {
		MainActivity main = openMain();
		clickBack(main);
		phone.run(3); // the drawer slides as the frames draw
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
	}
}
