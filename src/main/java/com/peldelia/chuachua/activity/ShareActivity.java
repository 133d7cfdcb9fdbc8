/*
 * Shows the share preview: onCreate reads a statistics record and two path arrays from the
 * launching intent, then initShareViews sets up the toolbar, a three-column grid of previews and
 * the share rows. Each share click logs an analytics event, calls the matching share helper with
 * the moments paths, and only when the helper returns true stamps and reports the record.
 */
package com.peldelia.chuachua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.peldelia.stat.StatisticsReporter;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;
import com.peldelia.chuachua.utils.TimeUtils;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity {

	private com.peldelia.stat.entity.ActionInfo statisticsInfo;
	String previewPaths[];
	private String[] sendMomentsPaths;
	private LinearLayout momentsShareLayout;
	private LinearLayout weiboShareLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// All three values come from the intent's extras, so the activity must be started with
		// extras; without them getExtras returns null and onCreate fails.
		statisticsInfo = (com.peldelia.stat.entity.ActionInfo) getIntent()
				.getExtras().getSerializable(
						"statisticsActionInfoBean");
		previewPaths = getIntent().getExtras().getStringArray("previewPaths");
		sendMomentsPaths = getIntent().getExtras().getStringArray(
				"sendMomentsPaths");
		initShareViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Home and the main-menu item both return true as handled; the main item also starts
		// MainActivity before closing, and any other id goes to the base class.
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.action_main) {
			startActivity(new Intent(getApplicationContext(),
					MainActivity.class));
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void initShareViews() {
		getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
		getToolbar().setBackgroundColor(getResources().getColor(
				R.color.style_edit_window_background));
		titleView.setText(R.string.txt_preview);
		titleView.setVisibility(View.VISIBLE);
		toolbarIcon.setVisibility(View.GONE);
		setSupportActionBar(getToolbar());

		RecyclerView previewIV = (RecyclerView) findViewById(R.id.preview_iv);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		previewIV.setLayoutManager(layoutManager);
		ShareImageAdapter imageAdapter = new ShareImageAdapter(ShareActivity.this);
		previewIV.setAdapter(imageAdapter);

		momentsShareLayout = (LinearLayout) findViewById(R.id.share_moment_ll);
		// With the stat switch off, the moments row is hidden and gets no listener; the weibo row
		// is wired either way.
		if (App.getInstance().isStatEnabled()) {
			momentsShareLayout.setOnClickListener(ShareItemClickListener.create(this));
		} else {
			momentsShareLayout.setVisibility(View.GONE);
		}
		weiboShareLayout = (LinearLayout) findViewById(R.id.share_weibo_ll);
		weiboShareLayout.setOnClickListener(ShareButtonClickListener.create(this));
	}

	private void recordShare(int platform) {
		// The platform is stored as a string code, 1 for Weibo and 0 for Moments in this class,
		// next to the formatted current time.
		statisticsInfo.setMainShareStartTime(TimeUtils
				.formatTime(System
						.currentTimeMillis()));
		statisticsInfo
				.setMainSharePlatform("" + platform);
		StatisticsReporter.report(statisticsInfo);
	}

	void shareToWeibo(View view) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_platform", "Weibo");
		MobclickAgent.onEvent(
			ShareActivity.this, "app_previewPage_category", map);
		// The analytics event is sent on every click, whereas the statistics report waits for the
		// helper to return true.
		if (ImageUtils.shareToWeibo(ShareActivity.this, sendMomentsPaths)) {
			recordShare(1);
		}
	}

	void shareToMoments(View view) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_platform", "Moments");
		MobclickAgent.onEvent(
			ShareActivity.this, "app_previewPage_category", map);
		if (ImageUtils.shareToWechat(ShareActivity.this, sendMomentsPaths)) {
			recordShare(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent can track this page's session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
