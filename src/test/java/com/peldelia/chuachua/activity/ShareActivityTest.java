/*
 * Tests ShareActivity as reached from the editor. A one-photo template is split into nine pieces,
 * whose paths arrive in the sendMomentsPaths extra. The tests check the 3-column preview, the
 * Moments and Weibo share intents, the not-installed toasts, the setting that hides Moments, and
 * the menu's way back to MainActivity. EditActivityTest's static helpers build the editor, let it
 * idle and install packages on the launcher. Each share is expected to record an ActionInfo in the
 * stat module's store, which tearDown clears.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.stat.dao.ActionInfoManager;
import com.peldelia.stat.entity.ActionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	private Launcher phone;
	private ShareActivity share;
	/**
	 * Paths of the nine pieces as handed to the share screen. The share intents must carry the
	 * same paths in the same order.
	 */
	private String[] pieces;

	@Before
	public void setUp() {
		ContentServer.startOnce();
		phone = new Launcher();
	}

	/** The stat module's action table is held by a static helper, which outlives the test. */
	@After
	public void tearDown() {
		ActionInfoManager.getInstance(phone.app).clearActions();
	}

	/** The editor splits a one-photo template, and its Next opens the share screen. */
	private void openFromTheEditor(boolean statEnabled) {
		EditActivity edit = EditActivityTest.open(phone, EditActivityTest.template(1, 1), "cover_1.png");
		// Lets the editor finish loading and splitting the template before Next is pressed.
		EditActivityTest.idle(phone, 2000);
		App.getInstance().setStatEnabled(statEnabled); // the client setting's openShareMoments
		EditActivityTest.next(phone, edit);
		share = (ShareActivity) phone.current;
		pieces = share.getIntent().getStringArrayExtra("sendMomentsPaths");
		// Empties the queue of started activities, so getNextStartedActivity later returns only
		// what a share tap starts.
		shadowOf(phone.app).clearNextStartedActivities();
	}

	private static List<String> paths(Intent intent) {
		List<String> paths = new ArrayList<>();
		// EXTRA_STREAM holds Uris, and only their paths are compared with the pieces.
		for (Object uri : intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)) paths.add(((Uri) uri).getPath());
		return paths;
	}

	private static String platform(ActionInfo action) {
		// Reads the field by its JSON name through Gson's tree. The tests expect "0" for the
		// Moments share and "1" for the Weibo share.
		return new Gson().toJsonTree(action).getAsJsonObject().get("mainSharePlatform").getAsString();
	}

	@Test
	public void previewShowsTheNinePiecesAndMomentsSharesThemToWeChat() {
		openFromTheEditor(true);
		RecyclerView preview = (RecyclerView) share.findViewById(R.id.preview_iv);
		// Nine pieces in 3 columns make a 3-by-3 grid.
		assertEquals(9, preview.getAdapter().getItemCount());
		assertEquals(3, ((GridLayoutManager) preview.getLayoutManager()).getSpanCount());
		// Installing the package makes the tap start its timeline share instead of showing the
		// not-installed toast.
		EditActivityTest.install(phone, "com.tencent.mm");
		View moments = share.findViewById(R.id.share_moment_ll);
		assertEquals(View.VISIBLE, moments.getVisibility());
		moments.performClick();
		Intent wechat = shadowOf(phone.app).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", wechat.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, wechat.getAction());
		assertEquals(Arrays.asList(pieces), paths(wechat));
		List<ActionInfo> actions = ActionInfoManager.getInstance(phone.app).getAll();
		// The newest recorded action must name platform "0".
		assertEquals("0", platform(actions.get(actions.size() - 1)));
	}

	@Test
	public void weiboGetsItsOwnShareAndAnAbsentAppItsToast() {
		openFromTheEditor(true);
		// Neither package is installed yet, so each tap only shows its toast and starts nothing.
		share.findViewById(R.id.share_moment_ll).performClick();
		assertEquals("你尚未安装微信哦", ShadowToast.getTextOfLatestToast());
		View weibo = share.findViewById(R.id.share_weibo_ll);
		weibo.performClick();
		assertEquals("你尚未安装新浪微博哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(phone.app).getNextStartedActivity());
		// Counts the actions before the successful share, so exactly one more must appear, at
		// index recorded, with platform "1".
		int recorded = ActionInfoManager.getInstance(phone.app).getAll().size();
		EditActivityTest.install(phone, "com.sina.weibo");
		weibo.performClick();
		Intent intent = shadowOf(phone.app).getNextStartedActivity();
		assertEquals("com.sina.weibo", intent.getPackage());
		assertEquals(Arrays.asList(pieces), paths(intent));
		List<ActionInfo> actions = ActionInfoManager.getInstance(phone.app).getAll();
		assertEquals(recorded + 1, actions.size());
		assertEquals("1", platform(actions.get(recorded)));
	}

	@Test
	public void momentsIsHiddenWhenTheSettingTurnsItOff() {
		openFromTheEditor(false);
		// With the stat setting off, the Moments option is gone.
		assertEquals(View.GONE, share.findViewById(R.id.share_moment_ll).getVisibility());
	}

	@Test
	public void theMenuReturnsToTheMainScreen() {
		openFromTheEditor(true);
		shadowOf(share).clickMenuItem(R.id.action_main);
		assertTrue(share.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
		// The pieces' files must still exist after leaving for the main screen.
		assertTrue(new File(pieces[0]).exists());
	}
}
