/*
 * Runs the template editor: the user places photos into a template pattern, adds filters, stickers
 * and text, then splits the result into pieces and shares them. onCreate reads the intent extras,
 * builds the helpers in initServices and wires the views in initEditViews, then loadTemplateList
 * fetches templates; picking one runs loadTemplateSuite, which refreshes the suite info and
 * reapplies the template. The pattern is first built in applyBackground once onRedEnvelopLoaded
 * arrives. editState drives the bottom buttons, and restoreEditMode is the common reset that
 * collapses panels and ends sticker editing. A share method sets shareTarget and asks
 * PatternSplitter to split patternView; its onPiecesReady callback leads to shareImages, which
 * dispatches on that target.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.peldelia.stat.StatisticsReporter;
import com.peldelia.stat.entity.ActionInfo;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;
import com.peldelia.chuachua.adapter.OnTemplateSelectedListener;
import com.peldelia.chuachua.adapter.TemplateListAdapter;
import com.peldelia.chuachua.bean.ImagePiece;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.bean.chuachua.ImageConfig;
import com.peldelia.chuachua.bean.chuachua.ResourceBean;
import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.listener.TextWatcherAdapter;
import com.peldelia.chuachua.loader.PhotoFilterTask;
import com.peldelia.chuachua.manager.ActivityStack;
import com.peldelia.chuachua.manager.PatternSplitter;
import com.peldelia.chuachua.manager.PieceCallback;
import com.peldelia.chuachua.manager.ResourceManager;
import com.peldelia.chuachua.manager.ResourceView;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.StringFormatter;
import com.peldelia.chuachua.utils.SystemUtils;
import com.peldelia.chuachua.utils.TimeUtils;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.peldelia.chuachua.view.FilterPopupWindow;
import com.peldelia.chuachua.view.LoadingDialog;
import com.peldelia.chuachua.view.MessageLoadingDialog;
import com.peldelia.chuachua.view.nine.ElementMenuView;
import com.peldelia.chuachua.view.nine.ImageElementView;
import com.peldelia.chuachua.view.nine.PatternEditLayout;
import com.peldelia.chuachua.view.nine.PatternEventListener;
import com.peldelia.chuachua.view.nine.PatternView;
import com.peldelia.chuachua.view.nine.TextElementView;
import com.peldelia.chuachua.view.sticker.StickerListener;
import com.peldelia.chuachua.view.sticker.StickerPopupWindow;
import com.peldelia.chuachua.view.sticker.StickerView;
import com.peldelia.chuachua.view.text.TextStickerView;
import com.peldelia.chuachuautils.executor.TaskExecutor;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.peldelia.chuachuautils.http.HttpManager;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.bean.CommonResultListBean;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback target for several collaborators: TemplateListAdapter reports template
 * picks, TemplateSuite reports favorite results, PatternSplitter delivers split pieces,
 * PatternView reports element and edit-layout events, and ResourceManager (as ResourceView)
 * delivers filters, stickers and texts.
 */
public class TemplateEditActivity extends BaseActivity implements View.OnClickListener, OnTemplateSelectedListener, TemplateSuite.CallBack, PieceCallback, PatternEventListener, ResourceView {
	/**
	 * Edit panel state: 1 is set by openPatternEditor, 2 (collapsed) by restoreEditMode,
	 * action_next and the later-run path of initEditViews, and 3 by showFilterPopup. Starting at 3
	 * means the first restoreEditMode does the full collapse, because it only acts when the state
	 * is not 2.
	 */
	private int editState = 3;
	ImageButton likeButton;
	TextView likesCounter;
	private ImageButton patternToggleButton;
	/**
	 * Read from the "TemplateSuite" extra and later swapped for the server copy with the same
	 * suite id in loadTemplateSuite; initEditViews dereferences it, so the extra must be present.
	 */
	TemplateSuite templateSuite;
	Template template;
	/**
	 * Photos from the "Photos" extra, matched to the template's user image slots by index. The
	 * list is edited in place: onElementMoved removes a photo and onActivityResult swaps one, so
	 * the order can drift from the slot order.
	 */
	List<Photo> photos;
	/**
	 * Mirrors redSwitch, which starts checked; it is passed to setTemplate and changeTemplate, and
	 * in shareImages it chooses per-piece background paths over the single combined image.
	 */
	boolean usePatternBackground = true;
	private ResourceManager adapterProvider;
	/**
	 * Set in onElementClicked before the photo picker starts, and in onElementRemoved when a
	 * single element's filter menu opens.
	 */
	private ImageElementView selectedElement;
	/**
	 * From the "Zero" extra. In this mode the filter button works without photos, and showFilter
	 * hands the filter straight to patternView instead of running PhotoFilterTask.
	 */
	private boolean isZeroMode;
	PatternView patternView;
	/**
	 * Taken from patternView only after setTemplate in applyBackground; reapplyTemplate does not
	 * fetch it again.
	 */
	ElementMenuView floatView;
	TextView nameText;
	private PatternEditLayout editLayout;
	SwitchButton redSwitch;

	/**
	 * Builds the non-view helpers. It runs in onCreate before initEditViews, and the dialogs and
	 * adapterProvider must exist before any network or resource callback reaches them.
	 */
	private void initServices() {
		eventTracker = new ActionInfo();
		eventTracker.setChannelId(App.getInstance().getChannelId());
		// The action time is the moment the editor was created; logEvent adds the share start time
		// to the same tracker later.
		eventTracker.setActionTime(TimeUtils.formatTime(System.currentTimeMillis()));
		cachedViews = new ArrayList<View>();
		removedViews = new ArrayList<View>();
		// Both helpers keep this activity as their callback: PatternSplitter calls onPiecesReady,
		// and ResourceManager calls the ResourceView methods such as showFilter and
		// onStickerLoadStart.
		shareHelper = new PatternSplitter(this.getApplicationContext(), this);
		adapterProvider = new ResourceManager(this.getApplicationContext(), this);
		progressDialog = new MessageLoadingDialog(this);
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * Called from onSuccess with increasing true when the server count went up. The counter always
	 * replays its slide-in animation. On an increase the heart spins once, then bounces in scale;
	 * on a decrease only the icon is reset.
	 */
	private void animateLikeCounter(boolean increasing, TextView counter) {
		counter.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_in_likes_counter));
		if (increasing) {
			AnimatorSet animSet = new AnimatorSet();
			ObjectAnimator rotate = ObjectAnimator.ofFloat(this.likeButton, "rotation", new float[] { 0.0F, 360F });
			rotate.setDuration(300L);
			rotate.setInterpolator(accelerateInterpolator);
			ObjectAnimator bounceX = ObjectAnimator.ofFloat(this.likeButton, "scaleX", new float[] { 0.2F, 1.0F });
			bounceX.setDuration(300L);
			bounceX.setInterpolator(overshootInterpolator);
			ObjectAnimator bounceY = ObjectAnimator.ofFloat(this.likeButton, "scaleY", new float[] { 0.2F, 1.0F });
			bounceY.setDuration(300L);
			bounceY.setInterpolator(overshootInterpolator);
			bounceY.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					// The selected heart image is set when the bounce begins, so during the 300 ms
					// spin the button still shows its previous image.
					likeButton.setImageResource(R.mipmap.ic_heart_selected);
				}
			});
			animSet.play(rotate);
			// The bounce pair is chained after the rotation: rotation runs 0 to 300 ms, then
			// scaleX and scaleY run together from 300 to 600 ms with the overshoot curve.
			animSet.play(bounceX).with(bounceY).after(rotate);
			animSet.start();
		} else {
			this.likeButton.setImageResource(R.mipmap.ic_heart_normal);
		}
	}

	/**
	 * First build of the pattern, called from onRedEnvelopLoaded. If the background bitmap for
	 * this template is not cached yet, it is downloaded and the pattern is built in the download
	 * callback; otherwise it is built at once. Both branches use setTemplate, take floatView, load
	 * the photos and then dismiss the progress dialog shown at the start.
	 */
	private void applyBackground() {
		if (this.template == null) return;
		progressDialog.show();
		String url = this.template.getConfig().getBackground();
		// The file is the one the pattern view reads: <tplId>.jpg in the template directory.
		String name = this.template.getTplId() + ".jpg";
		String path = AppConstants.templateDir + name;
		// The cache lookup uses the same path the download writes to (template directory plus
		// name), so a finished download counts as cached on the next call.
		if (CacheCenter.getBitmap(path) == null) {
			HttpManager.download().download(url, AppConstants.templateDir, name, new HttpCallback<String>() {
				public void onResponse(String filePath) {
					patternView.setRedEnvelop(redEnvelop);
					patternView.setTemplate(TemplateEditActivity.this.template, TemplateEditActivity.this.usePatternBackground);
					floatView = TemplateEditActivity.this.patternView.getFloatView();
					if (TemplateEditActivity.this.photos != null) {
						ArrayList<ImageConfig> imageConfigs = TemplateEditActivity.this.template.getConfig().getUserImageConfigs();
						// Slot i receives photo i, and the loop stops at the shorter list. With 3
						// image slots and 5 photos, photos 0 to 2 are shown and 3 and 4 are not;
						// with 5 slots and 2 photos, only the first two slots are filled.
						for (int i = 0; i < imageConfigs.size() && i < TemplateEditActivity.this.photos.size(); i++)
							TemplateEditActivity.this.patternView.loadPhoto(imageConfigs.get(i).getId(), TemplateEditActivity.this.photos.get(i), true);
					}
					if ((progressDialog != null) && (progressDialog.isShowing())) progressDialog.dismiss();
				}

				public void onError(Request request, Exception e) {}
			});
		} else {
			patternView.setRedEnvelop(redEnvelop);
			patternView.setTemplate(this.template, this.usePatternBackground);
			floatView = this.patternView.getFloatView();
			if (photos != null) {
				ArrayList<ImageConfig> imageConfigs = this.template.getConfig().getUserImageConfigs();
				for (int i = 0; i < imageConfigs.size() && i < this.photos.size(); i++)
					this.patternView.loadPhoto(imageConfigs.get(i).getId(), this.photos.get(i), true);
			}
			if ((progressDialog != null) && (progressDialog.isShowing())) progressDialog.dismiss();
		}
	}

	/**
	 * Opens the template list for editing (state 1): it swaps the toggle icon, closes the filter
	 * popup, moves the bottom container and scrolls the edit layout to the top, which undoes the
	 * 75 dp collapse applied by restoreEditMode.
	 */
	private void openPatternEditor() {
		this.patternToggleButton.setImageResource(R.drawable.ds_pattern_but_open_selector);
		filterPopup.dismiss();
		translateView(0.0F, 1.0F, this.bottomLayoutContainer);
		this.editLayout.scrollToPosition(0, 0);
		this.patternView.setEditLayoutShow(true);
		this.editState = 1;
		// The float view is refreshed 300 ms later, after the scroll and layout changes above have
		// been started.
		new Handler().postDelayed(() -> refreshFloatView(), 300L);
	}

	/**
	 * Runs after a template pick. Two independent requests start here: a suite page for the
	 * template's category (page 0, 100 items) that refreshes name, likes and heart, and a
	 * background check that ends in reapplyTemplate. The progress dialog is only dismissed by the
	 * background branch.
	 */
	private void loadTemplateSuite() {
		progressDialog.show();
		HttpManager.get(StringFormatter.format("http://api.service.example:8080/v1/clientResource/getTemplateSuitePagination?categoryId=%1$d&pageIndex=%2$d&pageSize=%3$d", new Object[] { Integer.valueOf(this.template.getCategoryId()), Integer.valueOf(0), Integer.valueOf(100) }), new HttpCallback<CommonResultListBean<TemplateSuite>>() {
			public void onResponse(CommonResultListBean<TemplateSuite> json) {
				List<TemplateSuite> suites = json.getData();
				// There is no break, so if several suites share the id the last one wins; if none
				// match in these 100 entries, the current suite is kept and its fields are
				// redisplayed.
				for (int i = 0; suites != null && i < suites.size(); i++)
					if (suites.get(i).getSuiteId() == TemplateEditActivity.this.templateSuite.getSuiteId()) TemplateEditActivity.this.templateSuite = suites.get(i);
				// The leading space matches the format used in initEditViews and onSuccess.
				TemplateEditActivity.this.nameText.setText(" " + TemplateEditActivity.this.templateSuite.getName());
				TemplateEditActivity.this.likesCounter.setText(" " + TemplateEditActivity.this.templateSuite.getFavorite());
				// Suites with and without images read the same favorite flag.
				if (TemplateEditActivity.this.templateSuite.getImageCount() != 0L) {
					if (TemplateEditActivity.this.templateSuite.isFavorite()) {
						TemplateEditActivity.this.likeButton.setTag(Boolean.valueOf(true));
						TemplateEditActivity.this.likeButton.setImageResource(R.mipmap.ic_heart_selected);
					} else {
						TemplateEditActivity.this.likeButton.setTag(Boolean.valueOf(false));
						TemplateEditActivity.this.likeButton.setImageResource(R.mipmap.ic_heart_normal);
					}

				} else if (TemplateEditActivity.this.templateSuite.isFavorite()) {
					TemplateEditActivity.this.likeButton.setTag(Boolean.valueOf(true));
					TemplateEditActivity.this.likeButton.setImageResource(R.mipmap.ic_heart_selected);
				} else {
					TemplateEditActivity.this.likeButton.setTag(Boolean.valueOf(false));
					TemplateEditActivity.this.likeButton.setImageResource(R.mipmap.ic_heart_normal);
				}
			}

			public void onError(Request request, Exception e) {}
		});
		String url = this.template.getConfig().getBackground();
		String name = this.template.getTplId() + ".jpg";
		String path = AppConstants.templateDir + name;
		// Same cache key as applyBackground; a cached background lets changeTemplate run at once.
		if (CacheCenter.getBitmap(path) == null)
			HttpManager.download().download(url, AppConstants.templateDir, name, new HttpCallback<String>() {
				public void onResponse(String filePath) {
					TemplateEditActivity.this.reapplyTemplate();
					if ((progressDialog != null) && (progressDialog.isShowing())) progressDialog.dismiss();
				}

				public void onError(Request request, Exception e) {}
			});
		else {
			reapplyTemplate();
			if ((progressDialog != null) && (progressDialog.isShowing())) progressDialog.dismiss();
		}
	}

	/**
	 * Posts showFilterPopup to the UI thread, so the ResourceView callbacks can call it from any
	 * thread; the popup opens only if it is not already showing.
	 */
	private void refreshEditAdapter() {
		runOnUiThread(() -> showFilterPopup());
	}

	/**
	 * Moments share: logs the platform, sets shareTarget 0 for shareImages, stamps the pattern
	 * with the name from the name dialog (or the app name when none was entered), then starts the
	 * split. Pieces come back in onPiecesReady.
	 */
	private void shareToMoments() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_platform", "Moments");
		MobclickAgent.onEvent(this, "app_previewPage_category", map);
		this.shareTarget = 0;
		this.patternView.setConcealedImageName(TextUtils.isEmpty(this.concealedImageName) ? getString(R.string.app_name) : this.concealedImageName);
		this.shareHelper.startSplit(this, App.getInstance().canUploadStat(), this.patternView);
	}

	/**
	 * Friend share: target 1 and no hidden name is set; shareImages always sends only the single
	 * combined image for this target.
	 */
	private void shareToWechatFriend() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_platform", "Friend");
		MobclickAgent.onEvent(this, "app_previewPage_category", map);
		this.shareTarget = 1;
		this.shareHelper.startSplit(this, App.getInstance().canUploadStat(), this.patternView);
	}

	/**
	 * Same flow as shareToMoments, with shareTarget 2.
	 */
	private void shareToWeibo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_platform", "Weibo");
		MobclickAgent.onEvent(this, "app_previewPage_category", map);
		this.shareTarget = 2;
		this.patternView.setConcealedImageName(TextUtils.isEmpty(this.concealedImageName) ? getString(R.string.app_name) : this.concealedImageName);
		this.shareHelper.startSplit(this, App.getInstance().canUploadStat(), this.patternView);
	}

	/**
	 * Same flow as shareToMoments, with shareTarget 3.
	 */
	private void shareToQzone() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_platform", "Qzone");
		MobclickAgent.onEvent(this, "app_previewPage_category", map);
		this.shareTarget = 3;
		this.patternView.setConcealedImageName(TextUtils.isEmpty(this.concealedImageName) ? getString(R.string.app_name) : this.concealedImageName);
		this.shareHelper.startSplit(this, App.getInstance().canUploadStat(), this.patternView);
	}

	/**
	 * Builds the animation that brings the editor back from preview; it is only started from the
	 * back paths. The front view grows from 0.8 to full scale, fades from 0.5 to 1, tilts and
	 * returns on rotationX, and slides down from 10% of its height above (frontHeight 1000 gives a
	 * start of -100). bottomLayout moves down by bottomHeight, and clicks on the pattern are
	 * enabled when that finishes.
	 */
	private void startEnterAnimation() {
		ObjectAnimator scaleXB = ObjectAnimator.ofFloat(this.front, "scaleX", new float[] { 0.8F, 1.0F });
		scaleXB.setDuration(350L);
		ObjectAnimator scaleYB = ObjectAnimator.ofFloat(this.front, "scaleY", new float[] { 0.8F, 1.0F });
		scaleYB.setDuration(350L);
		ObjectAnimator alphaB = ObjectAnimator.ofFloat(this.front, "alpha", new float[] { 0.5F, 1.0F });
		alphaB.setDuration(350L);
		ObjectAnimator rotateB = ObjectAnimator.ofFloat(this.front, "rotationX", new float[] { 0.0F, 10.0F });
		rotateB.setDuration(150L);
		ObjectAnimator rotateBackB = ObjectAnimator.ofFloat(this.front, "rotationX", new float[] { 10.0F, 0.0F });
		rotateBackB.setDuration(200L);
		rotateBackB.setStartDelay(150L);
		ObjectAnimator translateB = ObjectAnimator.ofFloat(this.front, "translationY", new float[] { -this.frontHeight * 0.1F, 0.0F });
		translateB.setDuration(350L);
		// Despite its name, this animates translationY, not alpha: 0 to bottomHeight, which moves
		// the bottom bar down by its own height.
		ObjectAnimator alphaBottomInB = ObjectAnimator.ofFloat(this.bottomLayout, "translationY", new float[] { 0.0F, this.bottomHeight });
		alphaBottomInB.setDuration(350L);
		alphaBottomInB.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				TemplateEditActivity.this.patternView.setClickEnable(true);
			}
		});
		this.enterAnimator = new AnimatorSet();
		this.enterAnimator.playTogether(new Animator[] { scaleXB, alphaB, rotateB, rotateBackB, scaleYB, translateB, alphaBottomInB });
		// setDuration on the set applies 350 ms to every child, so both rotationX animators run
		// 350 ms, with the second still starting 150 ms in.
		this.enterAnimator.setDuration(350L);
	}

	private void hideKeyboard() {
		View focus = getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from.
		if (focus != null) ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	private void initFilterPopup() {
		View contentView = LayoutInflater.from(TemplateEditActivity.this).inflate(R.layout.popu_filter, null);
		filterPopup = new FilterPopupWindow(contentView);
		contentView.findViewById(R.id.show_buts_iv).setOnClickListener(v -> onRestoreClick(v));
		editRecyclerView = (RecyclerView) contentView.findViewById(R.id.edit_rv);
		LinearLayoutManager ll = new LinearLayoutManager(TemplateEditActivity.this);
		ll.setOrientation(LinearLayoutManager.HORIZONTAL);
		editRecyclerView.setLayoutManager(ll);
	}

	private void loadTemplateList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.patternRecyclerView.setLayoutManager(layoutManager);
		HttpManager.get(StringFormatter.format("http://api.service.example:8080/v1/clientResource/getTemplateByCategory?categoryId=%1$d&appliedImageCount=%2$d&pageIndex=%3$d&pageSize=%4$d", new Object[] { Integer.valueOf(-1), Integer.valueOf(this.photos == null ? 0 : this.photos.size()), Integer.valueOf(0), Integer.valueOf(20) }), new HttpCallback<CommonResultBean<ArrayList<Template>>>() {
			public void onResponse(CommonResultBean<ArrayList<Template>> json) {
				if (json.getData() != null) setupTemplateList(json.getData());
			}

			public void onError(Request request, Exception e) {}
		});
	}

	/**
	 * Mirror of startEnterAnimation, started by action_next: the front shrinks to 0.8, fades to
	 * 0.5 and slides up by 10% of its height, while bottomLayout returns from bottomHeight to 0.
	 * Pattern clicks are disabled at the end. With no set-wide duration, the tilt runs 0 to 200 ms
	 * and the return runs 200 to 350 ms.
	 */
	private void startExitAnimation() {
		ObjectAnimator scaleXE = ObjectAnimator.ofFloat(this.front, "scaleX", new float[] { 1.0F, 0.8F });
		scaleXE.setDuration(350L);
		ObjectAnimator scaleYE = ObjectAnimator.ofFloat(this.front, "scaleY", new float[] { 1.0F, 0.8F });
		scaleYE.setDuration(350L);
		ObjectAnimator alphaE = ObjectAnimator.ofFloat(this.front, "alpha", new float[] { 1.0F, 0.5F });
		alphaE.setDuration(350L);
		ObjectAnimator rotateE = ObjectAnimator.ofFloat(this.front, "rotationX", new float[] { 0.0F, 10.0F });
		rotateE.setDuration(200L);
		ObjectAnimator rotateBackE = ObjectAnimator.ofFloat(this.front, "rotationX", new float[] { 10.0F, 0.0F });
		rotateBackE.setDuration(150L);
		rotateBackE.setStartDelay(200L);
		ObjectAnimator translateE = ObjectAnimator.ofFloat(this.front, "translationY", new float[] { 0.0F, -0.1F * this.frontHeight });
		translateE.setDuration(350L);
		ObjectAnimator alphaBottomOutE = ObjectAnimator.ofFloat(this.bottomLayout, "translationY", new float[] { this.bottomHeight, 0.0F });
		alphaBottomOutE.setDuration(350L);
		alphaBottomOutE.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				TemplateEditActivity.this.patternView.setClickEnable(false);
			}
		});
		this.exitAnimator = new AnimatorSet();
		this.exitAnimator.playTogether(new Animator[] { scaleXE, rotateE, rotateBackE, translateE, alphaE, scaleYE, alphaBottomOutE });
	}

	/**
	 * Switches the toolbar between edit mode (true) and preview mode (false). shareMenuItem is
	 * only assigned in onCreateOptionsMenu, so this must not run before the menu exists.
	 */
	protected void updateActionTitles(boolean editing) {
		if (editing) {
			titleView.setText(getString(R.string.txt_edit));
			patternToggleButton.setVisibility(View.VISIBLE);
			shareMenuItem.setTitle(getString(R.string.share));
			likeButton.setEnabled(true);
		} else {
			titleView.setText(getString(R.string.share));
			patternToggleButton.setVisibility(View.INVISIBLE);
			shareMenuItem.setTitle("  ");
			likeButton.setEnabled(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_new);
		ActivityStack.getInstance().addActivity(this);
		// The extras must be read before initEditViews, which reads templateSuite. loadTemplateList
		// runs last because it needs patternRecyclerView from initEditViews.
		templateSuite = (TemplateSuite) getIntent().getSerializableExtra("TemplateSuite");
		template = (Template) getIntent().getSerializableExtra("Template");
		photos = (List<Photo>) getIntent().getSerializableExtra("Photos");
		isZeroMode = getIntent().getBooleanExtra("Zero", false);
		// Preference key scoped to the account; it is set to true once a Moments share is started.
		shareKey = "successPostOnce." + AccountUtils.getAccountId(this);
		initServices();
		initEditViews();
		loadTemplateList();
	}

	@Override
	public boolean onBackHandled() {
		hideKeyboard();
		if ((this.editingSticker != null) && (this.editingSticker.getInEdit()))
			this.editingSticker.setInEdit(false);
		else if ((this.editingText != null) && (this.editingText.getInEdit())) {
			this.editingText.setInEdit(false);
		} else {
			return false;
		}
		return true;
	}

	private void onRestoreClick(View v) {
		restoreEditMode();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit, menu);
		// Assumes the share action is the first item in menu_edit; updateActionTitles retitles it.
		this.shareMenuItem = menu.getItem(0);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onBackHandled = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			if (this.isPreviewingResult) {
				this.enterAnimator.start();
				this.updateActionTitles(true);
				this.patternView.setClickEnable(true);
				this.isPreviewingResult = false;
				return onBackHandled;
			}
			finish();
		} else if (id == R.id.action_next) {
			if (filterPopup != null) filterPopup.dismiss();
			editState = 2;
			this.patternView.onMenuHidden();
			this.patternView.setClickEnable(false);
			this.updateActionTitles(false);
			if (App.getInstance().canUploadStat()) {
				this.exitAnimator.start();
				this.isPreviewingResult = true;
			} else if (!SystemUtils.isFastClick()) {
				shareToMoments();
			}
		} else {
			onBackHandled = super.onOptionsItemSelected(item);
		}
		return onBackHandled;
	}

	/**
	 * Wires every view and listener; it reads templateSuite, so the extras must be loaded first.
	 * The like heart starts from the suite's favorite flag, and later runs start with the template
	 * list already collapsed.
	 */
	private void initEditViews() {
		redSwitch = (SwitchButton) findViewById(R.id.checkBox_red);
		// The check is set before the listener is attached, so the initial state does not call
		// onRedSwitchChanged; true matches the default of usePatternBackground.
		redSwitch.setChecked(true);
		redSwitch.setTintColor(getResources().getColor(R.color.style_color_primary));
		redSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onRedSwitchChanged(buttonView, isChecked));
		getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);// 左上角的返回
		getToolbar().setTitle("");
		getToolbar().setBackgroundColor(getResources().getColor(R.color.style_edit_window_background));
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.txt_edit));
		toolbarIcon.setVisibility(View.GONE);
		patternToggleButton = (ImageButton) getToolbar().findViewById(R.id.iv_but);
		patternToggleButton.setVisibility(View.VISIBLE);
		patternToggleButton.setImageResource(R.drawable.ds_pattern_but_close_selector);
		patternToggleButton.setOnClickListener(this);
		setSupportActionBar(getToolbar());
		this.editLayout = ((PatternEditLayout) findViewById(R.id.edit_layout));
		this.editLayout.layoutChildren();
		// Any touch on the edit layout collapses the panels; onTouch returns false so the touch
		// still reaches the children.
		this.editLayout.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
		this.patternRecyclerView = ((RecyclerView) findViewById(R.id.pattern_rv));
		this.patternView = ((PatternView) findViewById(R.id.patternView));
		this.patternView.setOnPatternEditListener(this);
		this.nameText = ((TextView) findViewById(R.id.pattern_name_tv));
		this.nameText.setText(" " + this.templateSuite.getName());
		this.likesCounter = ((TextView) findViewById(R.id.tsLikesCounter));
		this.likesCounter.setText(" " + this.templateSuite.getFavorite());
		this.likeButton = ((ImageButton) findViewById(R.id.btnLike));
		this.likeButton.setOnClickListener(this);
		if (this.templateSuite.getImageCount() != 0L) {
			if (this.templateSuite.isFavorite()) {
				this.likeButton.setTag(Boolean.valueOf(true));
				this.likeButton.setImageResource(R.mipmap.ic_heart_selected);
			} else {
				this.likeButton.setTag(Boolean.valueOf(false));
				this.likeButton.setImageResource(R.mipmap.ic_heart_normal);
			}
		} else if (this.templateSuite.isFavorite()) {
			this.likeButton.setTag(Boolean.valueOf(true));
			this.likeButton.setImageResource(R.mipmap.ic_heart_selected);
		} else {
			this.likeButton.setTag(Boolean.valueOf(false));
			this.likeButton.setImageResource(R.mipmap.ic_heart_normal);
		}

		this.bottomLayoutContainer = ((LinearLayout) findViewById(R.id.bottom_layout));

		this.filterButton = (ImageButton) findViewById(R.id.mFilterRb);
		this.stickerButton = (ImageButton) findViewById(R.id.mStickerRb);
		this.textButton = (ImageButton) findViewById(R.id.mTextRb);

		this.stickerButtonLayout = (LinearLayout) findViewById(R.id.mStickerRb_layout);
		this.stickerButtonLayout.setOnClickListener(this);

		this.textButtonLayout = (LinearLayout) findViewById(R.id.mTextRb_layout);
		this.textButtonLayout.setOnClickListener(this);

		this.filterButtonLayout = (LinearLayout) findViewById(R.id.mFilterRb_layout);
		this.filterButtonLayout.setOnClickListener(this);

		initFilterPopup();
		// Not the first run: start with the template list collapsed
		if (PrefsUtils.getBooleanOrFalse(TemplateEditActivity.this, "first")) {
			// The scroller's final Y and the current scroll are both set to 75 dp, so both hold
			// the collapsed offset.
			this.editLayout.getmScroller().setFinalY(App.getInstance().dpToPx(75f));
			this.editLayout.scrollTo(0, App.getInstance().dpToPx(75f));
			// State 2 here means the first taps on filter, sticker or text load content directly
			// instead of collapsing first.
			this.editState = 2;

			this.bottomLayoutContainer.setVisibility(View.VISIBLE);
		}

		this.front = ((RelativeLayout) findViewById(R.id.front));
		// The listener is not removed, so the front size is captured again after every layout
		// pass.
		this.front.getViewTreeObserver().addOnGlobalLayoutListener(() -> captureFrontSize());
		this.bottomLayout = ((LinearLayout) findViewById(R.id.bottom));
		// Also left registered: each global layout of the bottom bar rebuilds both animator sets
		// from the current bottomHeight without starting either.
		this.bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> startLayoutAnimation());

		this.shareMomentLayout = ((LinearLayout) findViewById(R.id.share_moment_ll));
		this.shareWechatLayout = ((LinearLayout) findViewById(R.id.share_wechat_friend_ll));
		this.shareWeiboLayout = ((LinearLayout) findViewById(R.id.share_weibo_ll));
		this.shareQzoneLayout = ((LinearLayout) findViewById(R.id.share_qzone_ll));
		this.shareMomentLayout.setOnClickListener(this);
		this.shareWechatLayout.setOnClickListener(this);
		this.shareWeiboLayout.setOnClickListener(this);
		this.shareQzoneLayout.setOnClickListener(this);
	}

	/**
	 * Reads frontHeight as left by captureFrontSize; while that is still 0, the front's slide
	 * range is 0.
	 */
	final void startLayoutAnimation() {
		this.bottomHeight = this.bottomLayout.getMeasuredHeight();
		startExitAnimation();
		startEnterAnimation();
	}

	/**
	 * Shows the fetched templates with this activity as the pick listener. On the very first run
	 * the "first" flag is stored and the list is collapsed 2 seconds later; initEditViews then
	 * starts later runs already collapsed.
	 */
	private void setupTemplateList(ArrayList<Template> templateList) {
		this.templateAdapter = new TemplateListAdapter(TemplateEditActivity.this, templateList);
		this.patternRecyclerView.setAdapter(this.templateAdapter);
		this.templateAdapter.setListener(TemplateEditActivity.this);
		// First run: show the template list, then collapse it after a delay
		if (!PrefsUtils.getBooleanOrFalse(TemplateEditActivity.this, "first")) {
			PrefsUtils.putBoolean(TemplateEditActivity.this, "first", true);
			new Handler().postDelayed(() -> resetEditMode(), 2000L);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A sticker popup still open when the activity returns to the foreground is closed.
		if (this.stickerPopup != null) this.stickerPopup.dismiss();
	}

	/**
	 * Rebuilds the pattern for a newly picked template using changeTemplate. Photos are
	 * redistributed by index, as in applyBackground; floatView and the dialogs are not touched
	 * here.
	 */
	final void reapplyTemplate() {
		if (this.template == null) return;
		this.patternView.setRedEnvelop(this.redEnvelop);
		this.patternView.changeTemplate(this.template, this.usePatternBackground);
		if (this.photos != null) {
			ArrayList<ImageConfig> imageConfigs = this.template.getConfig().getUserImageConfigs();
			for (int i = 0; i < imageConfigs.size() && i < this.photos.size(); i++)
				this.patternView.loadPhoto(imageConfigs.get(i).getId(), this.photos.get(i), true);
		}
	}

	public void addTextToPattern(TextStickerView stickerView) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.patternView.addTextSticker(stickerView, params);
	}

	/**
	 * Keeps one image sticker in edit mode at a time by clearing the previous one first.
	 */
	private void setEditingSticker(StickerView imageView) {
		if (this.editingSticker != null) this.editingSticker.setInEdit(false);
		this.editingSticker = imageView;
		imageView.setInEdit(true);
	}

	/**
	 * Same rule for text stickers; starting text editing also closes the filter popup.
	 */
	private void setActiveText(TextStickerView textView) {
		if (this.editingText != null) this.editingText.setInEdit(false);
		this.editingText = textView;
		textView.setInEdit(true);
		if (filterPopup != null) filterPopup.dismiss();
	}

	final void resetEditMode() {
		restoreEditMode();
	}

	/**
	 * Reached through showLoading. true puts the shape adapter into the filter popup's list and
	 * opens it; false creates a new bottom popup holding a 5-column staggered grid of stickers.
	 * Each false call replaces stickerPopup with a fresh window.
	 */
	final void toggleStickerPanel(boolean primary) {
		if (primary) {
			this.editRecyclerView.setAdapter(this.adapterProvider.getShapeAdapter());
			refreshEditAdapter();
			this.patternView.setEditLayoutShow(true);

		} else {
			View contentView = getLayoutInflater().inflate(R.layout.popup_select_sticker, null);
			this.stickerPopup = new StickerPopupWindow(contentView);
			this.stickerPopup.showAtLocation(this.editLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			this.stickerRecyclerView = ((RecyclerView) contentView.findViewById(R.id.sticker_gridView));
			StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
			manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
			this.stickerRecyclerView.setLayoutManager(manager);
			this.stickerRecyclerView.setAdapter(this.adapterProvider.getStickerAdapter());
		}
	}

	@Override
	public void onClick(View v) {
		// While the float view's menu is open, any tap only closes that menu and does nothing
		// else.
		if (this.patternView.getFloatView() != null && this.patternView.getFloatView().isMenuShowing()) {
			this.patternView.getFloatView().dismissMenu();
			return;
		}
		switch (v.getId()) {
			case R.id.btnLike:
				// The tag is always set as a Boolean in initEditViews and in loadTemplateSuite, so
				// this cast relies on one of them having run first.
				if (!((Boolean) this.likeButton.getTag())) {
					if (this.templateSuite.getImageCount() != 0L)
						this.templateSuite.favorite(true, TemplateEditActivity.this, 0);
					else this.templateSuite.favorite(true, TemplateEditActivity.this, 0);
				} else if (this.templateSuite.getImageCount() != 0L)
					this.templateSuite.favorite(false, TemplateEditActivity.this, 0);
				else this.templateSuite.favorite(false, TemplateEditActivity.this, 0);
				break;
			case R.id.mFilterRb_layout:
				// && binds tighter than ||, so filters are allowed when the photo list is
				// non-empty or when in zero mode; a null list with isZeroMode true still passes.
				if (this.photos != null && this.photos.size() != 0 || this.isZeroMode) {
					if (App.getInstance().canUploadStat()) MobclickAgent.onEvent(this, "app_editPage_filter_btn");
					else MobclickAgent.onEvent(this, "wechat_editPage_filter_btn");
					// When collapsed (state 2) the tap loads filters, which arrive in
					// onFilterLoadStart; in any other state the first tap only collapses the
					// panels.
					if (this.editState == 2) this.adapterProvider.loadFilters();
					else restoreEditMode();
				} else showToast(getString(R.string.no_photos));
				break;
			case R.id.mStickerRb_layout:
				if (App.getInstance().canUploadStat()) MobclickAgent.onEvent(this, "app_editPage_sticker_btn");
				else MobclickAgent.onEvent(this, "wechat_editPage_sticker_btn");
				// Sticker load results come back through onStickerLoadStart and onStickersUpdated.
				if (this.editState == 2) this.adapterProvider.loadStickerCategories();
				else restoreEditMode();
				break;
			case R.id.mTextRb_layout:
				// Text load results come back through onTextLoadStart.
				if (this.editState == 2) this.adapterProvider.loadTexts();
				else restoreEditMode();
				break;
			case R.id.share_moment_ll:
				showShareOrNameDialog(R.id.share_moment_ll);
				break;
			case R.id.share_wechat_friend_ll:
				// Friend share skips the name dialog and goes straight to sharing.
				if (!SystemUtils.isFastClick()) shareToWechatFriend();
				break;
			case R.id.share_weibo_ll:
				showShareOrNameDialog(R.id.share_weibo_ll);
				break;
			case R.id.share_qzone_ll:
				showShareOrNameDialog(R.id.share_qzone_ll);
				break;
			case R.id.iv_but:
				if (App.getInstance().canUploadStat()) MobclickAgent.onEvent(this, "app_editPage_pattern_btn");
				else MobclickAgent.onEvent(this, "wechat_editPage_pattern_btn");
				// Toggles between the open template list (state 1) and the collapsed panels.
				if (this.editState != 1) openPatternEditor();
				else restoreEditMode();
				break;
		}
	}

	/**
	 * When the red envelop is enabled, a name of up to 4 characters is asked for first and
	 * onNameInput continues the share; otherwise the share starts at once. A Moments share also
	 * stores the shareKey flag.
	 */
	private void showShareOrNameDialog(int id) {
		// With an active red envelop, ask for a name before sharing
		if ((redEnvelop != null) && (redEnvelop.isEnable())) new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title("请输入您的名字用于祝福").inputType(8289).inputRange(0, 4).positiveText(R.string.complete).input(R.string.app_name, R.string.app_name, false, (dialog, input) -> onNameInput(id, dialog, input)).show();
		else
			switch (id) {
				case R.id.share_moment_ll:
					if (!SystemUtils.isFastClick()) {
						PrefsUtils.putBoolean(this, this.shareKey, true);
						shareToMoments();
					}
					break;
				case R.id.share_weibo_ll:
					if (!SystemUtils.isFastClick()) shareToWeibo();
					break;
				case R.id.share_qzone_ll:
					if (!SystemUtils.isFastClick()) shareToQzone();
					break;
			}
	}

	/**
	 * Stores the typed name as concealedImageName, which the share methods stamp on the pattern;
	 * the value stays for later shares in this activity.
	 */
	private void onNameInput(int id, com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
		this.concealedImageName = input.toString();
		switch (id) {
			case R.id.share_moment_ll:
				if (!SystemUtils.isFastClick()) {
					PrefsUtils.putBoolean(this, this.shareKey, true);
					shareToMoments();
				}
				break;
			case R.id.share_weibo_ll:
				if (!SystemUtils.isFastClick()) shareToWeibo();
				break;
			case R.id.share_qzone_ll:
				if (!SystemUtils.isFastClick()) shareToQzone();
				break;
		}
	}

	/**
	 * Runs 700 ms after a collapse in restoreEditMode.
	 */
	final void hideBottomLayout() {
		this.bottomLayoutContainer.setVisibility(View.GONE);
	}

	/**
	 * Common reset, called from touches, dialogs, button taps and pattern events. It always shows
	 * the bottom container, resets the toggle icon, closes the float menu and takes stickers and
	 * text out of edit mode. The collapse below only happens when editState is not already 2, so
	 * repeat calls do little.
	 */
	public void restoreEditMode() {
		this.bottomLayoutContainer.setVisibility(View.VISIBLE);
		this.patternToggleButton.setImageResource(R.drawable.ds_pattern_but_close_selector);
		if ((this.floatView != null) && (this.floatView.isMenuShowing())) this.floatView.dismissMenu();
		if (this.editingSticker != null) this.editingSticker.setInEdit(false);
		if (this.editingText != null) this.editingText.setInEdit(false);
		if (this.editState != 2) {
			this.filterPopup.dismiss();
			translateView(1.0F, 0.0F, this.bottomLayoutContainer);
			// The 75 dp collapsed offset must match the one applied on later runs in initEditViews, or
			// the two paths leave the panel at different heights.
			this.editLayout.scrollToPosition(0, App.getInstance().dpToPx(75.0F));
			new Handler().postDelayed(() -> hideBottomLayout(), 700L);
			this.editState = 2;
			this.patternView.setEditLayoutShow(false);
			// A single element picked in onElementRemoved has its menu closed and its selection
			// cleared here.
			if (this.hasSelectedElement) {
				this.patternView.onMenuHidden();
				this.hasSelectedElement = false;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the startActivityForResult call in onElementClicked.
		// selectedElement is set there before that activity starts.
		if ((data != null) && (data.getExtras().get("Photo") != null) && (requestCode == 100))
		{
			// The slot now holds a photo, so its add button is hidden.
			selectedElement.setAddButtonVisible(false);
			Photo photo = (Photo) data.getExtras().get("Photo");
			// The replaced photo is dropped from the list first; List.remove removes the first
			// element equal to it.
			if (selectedElement.getPhoto() != null && photos != null) {
				photos.remove(selectedElement.getPhoto());
			}
			this.patternView.loadPhoto(selectedElement.getId(), photo, true);
			// The new photo is appended to the end of the list, after the old one
			// was removed. Because slots are filled by index, a later reapplyTemplate can
			// map it to a different slot.
			if (this.photos != null) this.photos.add(photo);
		}
	}

	private ActionInfo eventTracker;
	private long frontWidth;
	/**
	 * Used for the 10% vertical slide in both animations; set by captureFrontSize.
	 */
	private long frontHeight;
	/**
	 * Set by startLayoutAnimation from the bottom bar's measured height; it is the distance the
	 * bottom bar moves.
	 */
	private long bottomHeight;

	@Override
	public void onEditShown() {
		restoreEditMode();
	}

	@Override
	public void showFilter(Filter filter) {
		if (this.isZeroMode) {
			this.patternView.setmCurrentFilter(filter);
			return;
		}
		this.loadingDialog.show();
		HashMap<Integer, ImageElementView> elementViews;
		if ((this.hasSelectedElement) && (this.selectedElement != null)) {
			// The single-entry map uses the element's id as its key, in the same shape
			// getElementViews returns.
			elementViews = new HashMap<Integer, ImageElementView>();
			elementViews.put(this.selectedElement.getId(), this.selectedElement);
		} else elementViews = this.patternView.getElementViews();
		TaskExecutor.getInstance().execute(new PhotoFilterTask(this, elementViews, filter, images -> dismissProgress(images, filter)));
	}

	@Override
	public void onRedEnvelopLoaded(ResourceBean envelop) {
		super.onRedEnvelopLoaded(envelop);
		applyBackground();
	}

	/**
	 * Adds a sticker or text sticker. The popup is closed, then loadSticker supplies the bitmap,
	 * after which the view is added to the pattern and made the one in edit. Image stickers are
	 * bounded by the pattern point rectangle, and text stickers are sized to patternView's first
	 * child, so that child must exist.
	 */
	public void onStickerSelected(StickerConfig stickerConfig, final boolean isText) {
		Map map = new HashMap();
		map.put("sticker_id", stickerConfig.getId());
		if (App.getInstance().canUploadStat()) MobclickAgent.onEvent(this, "app_editPage_sticker", map);
		else MobclickAgent.onEvent(this, "wechat_editPage_sticker", map);
		if (this.stickerPopup != null) this.stickerPopup.dismiss();
		if (!isText) {
			final StickerView stickerView = new StickerView(this);
			stickerView.setRect(this.patternView.getPatternPoint());
			loadSticker(stickerConfig, new OnStickerLoadListener() {
				public void onLoaded(Bitmap bitmap) {
					stickerView.setBitmap(bitmap);
					stickerView.setOperationListener(new StickerListener() {
						public void onSelect(StickerView view) {
							setEditingSticker(view);
						}

						public void onDelete() {
							patternView.removeStickerView(stickerView);
						}

						public void onBringToFront(StickerView view) {}
					});
					patternView.addStickerView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					setEditingSticker(stickerView);
				}
			});
		} else {
			final TextStickerView textStickerView = new TextStickerView(this);
			textStickerView.setStickerConfig(stickerConfig);
			textStickerView.setContainerSize(this.patternView.getChildAt(0).getWidth(), this.patternView.getChildAt(0).getHeight());
			loadSticker(stickerConfig, new OnStickerLoadListener() {
				public void onLoaded(Bitmap bitmap) {
					textStickerView.setBitmap(bitmap);
					textStickerView.setOperationListener(new TextStickerView.OperationListener() {
						public void onEdit(TextStickerView view) {
							showTextEditDialog(view);
						}

						public void onSelected(TextStickerView view) {
							setActiveText(view);
						}
					});
					addTextToPattern(textStickerView);
					setActiveText(textStickerView);
				}
			});
		}
		// restoreEditMode takes every sticker out of edit, so the current sticker and text sticker
		// are put back in edit on the next two lines.
		restoreEditMode();
		if (editingSticker != null) editingSticker.setInEdit(true);
		if (this.editingText != null) editingText.setInEdit(true);
	}

	@Override
	public void onTemplateSelected(Template selectedTemplate) {
		if (selectedTemplate != null) this.template = selectedTemplate;
		loadTemplateSuite();
	}

	@Override
	public void onError() {}

	private AnimatorSet exitAnimator;
	private AnimatorSet enterAnimator;
	private boolean isPreviewingResult;
	private LinearLayout shareMomentLayout, shareWechatLayout, shareWeiboLayout, shareQzoneLayout;
	private MenuItem shareMenuItem;

	/**
	 * Interpolators shared by every instance; the overshoot tension is 4.0 for the like bounce.
	 */
	static
	{
		accelerateInterpolator = new AccelerateInterpolator();
		overshootInterpolator = new OvershootInterpolator(4.0F);
	}

	/**
	 * concealedImageName is empty until the name dialog fills it; the share methods then fall back
	 * to the app name.
	 */
	private String shareKey, concealedImageName;
	private RecyclerView editRecyclerView, patternRecyclerView;
	private LinearLayout bottomLayoutContainer, stickerButtonLayout, filterButtonLayout, textButtonLayout;
	LinearLayout bottomLayout;
	private TemplateListAdapter templateAdapter;
	private ImageButton filterButton, stickerButton, textButton;
	private FilterPopupWindow filterPopup;
	private PopupWindow stickerPopup;
	private RecyclerView stickerRecyclerView;
	private RelativeLayout front;
	ArrayList<View> cachedViews;
	ArrayList<View> removedViews;
	private static final AccelerateInterpolator accelerateInterpolator;
	private static final OvershootInterpolator overshootInterpolator;
	StickerView editingSticker;
	TextStickerView editingText;
	/**
	 * True while a single element is chosen for filtering; set in onElementRemoved and cleared in
	 * restoreEditMode.
	 */
	private boolean hasSelectedElement;
	private PatternSplitter shareHelper;
	/**
	 * Share target set by the share methods and read by shareImages: 0 Moments, 1 friend, 2
	 * shareToWeibo, 3 shareToQzone.
	 */
	private int shareTarget;
	/**
	 * progressDialog covers template loading and showProgress messages, while loadingDialog covers
	 * filter processing in showFilter.
	 */
	private MessageLoadingDialog progressDialog;
	private LoadingDialog loadingDialog;
	/**
	 * The most recent text input dialog; each edit dialog replaces it, and onBackPressed dismisses
	 * it.
	 */
	private Dialog inputDialog;

	/**
	 * Records the share start time and the target number as a string (target 2 becomes "2"), then
	 * reports the shared tracker, whose action time was set in initServices.
	 */
	private void logEvent(int target) {
		this.eventTracker.setMainShareStartTime(TimeUtils.formatTime(System.currentTimeMillis()));
		this.eventTracker.setMainSharePlatform("" + target);
		StatisticsReporter.report(this.eventTracker);
	}

	/**
	 * Runs on every global layout of the front view; only frontHeight is read by the animations.
	 */
	final void captureFrontSize() {
		this.frontWidth = this.front.getMeasuredWidth();
		this.frontHeight = this.front.getMeasuredHeight();
	}

	@Override
	public void onElementClicked(ImageElementView mEditableView) {
		if (App.getInstance().canUploadStat()) MobclickAgent.onEvent(this, "app_editPage_replacePhoto");
		else MobclickAgent.onEvent(this, "wechat_editPage_replacePhoto");
		this.selectedElement = mEditableView;
		Intent mIntent = new Intent(this, PhotoPickerActivity.class);
		mIntent.putExtra("replacePhoto", mEditableView.getPhoto() == null ? new Photo() : mEditableView.getPhoto());
		startActivityForResult(mIntent, 100);
	}

	@Override
	public void onSuccess(TemplateSuite targetObj, int json) {
		if (targetObj.getFavorite() > this.templateSuite.getFavorite()) {
			animateLikeCounter(true, this.likesCounter);
			this.likeButton.setTag(Boolean.valueOf(true));
		}
		if (targetObj.getFavorite() < this.templateSuite.getFavorite()) {
			animateLikeCounter(false, this.likesCounter);
			this.likeButton.setTag(Boolean.valueOf(false));
		}

		this.templateSuite.setFavorite(targetObj.getFavorite());
		this.likesCounter.setText(" " + targetObj.getFavorite());
		// The updated suite is stored in TemplateManager, whatever its imageCount.
		if (this.templateSuite.getImageCount() != 0L)
			TemplateManager.getInstance().onSuiteChanged(this.templateSuite);
		else
			TemplateManager.getInstance().onSuiteChanged(this.templateSuite);
	}

	@Override
	public void onElementMoved(ImageElementView mEditableView) {
		if (App.getInstance().canUploadStat()) MobclickAgent.onEvent(this, "app_editPage_removePhoto");
		else MobclickAgent.onEvent(this, "wechat_editPage_removePhoto");
		if (this.photos != null) this.photos.remove(mEditableView.getPhoto());
		mEditableView.setPhoto(null);
	}

	@Override
	public void onPiecesReady(List<ImagePiece> imagePieces) {
		String newImagePath = this.shareHelper.getImagePath();
		shareImages(imagePieces, newImagePath);
	}

	/**
	 * Builds two path arrays from the pieces, with empty arrays when the list is null. Each
	 * background path falls back to the piece's origin path when empty: a piece with background ""
	 * and origin "a" gives background "a". After logging, targets 0, 2 and 3 send the background
	 * paths when usePatternBackground is on and the single combined image otherwise; target 1
	 * always sends the combined image.
	 */
	public void shareImages(List<ImagePiece> imagePieces, String newImagePath) {
		String[] paths;
		String[] backgroundPaths;
		if (imagePieces == null) {
			paths = new String[0];
			backgroundPaths = new String[0];
		} else {
			paths = new String[imagePieces.size()];
			backgroundPaths = new String[imagePieces.size()];
		}

		for (int index = 0; index < paths.length; ++index) {
			paths[index] = imagePieces.get(index).originBitmapPath;
			if (!TextUtils.isEmpty(imagePieces.get(index).backgroundBitmapPath)) {
				backgroundPaths[index] = imagePieces.get(index).backgroundBitmapPath;
			} else {
				backgroundPaths[index] = imagePieces.get(index).originBitmapPath;
			}
		}
		logEvent(this.shareTarget);
		switch (this.shareTarget) {
			case 0: {
				if (usePatternBackground) {
					ImageUtils.shareToWechat(this, backgroundPaths);
				} else {
					ImageUtils.shareToWechat(this, new String[]{newImagePath});
				}
				break;
			}
			case 1: {
				ImageUtils.shareToWechatFriend(this, new String[]{newImagePath});
				break;
			}
			case 2: {
				if (usePatternBackground) {
					ImageUtils.shareToWeibo(this, backgroundPaths);
				} else {
					ImageUtils.shareToWeibo(this, new String[]{newImagePath});
				}
				break;
			}
			case 3: {
				if (usePatternBackground) {
					ImageUtils.shareToQzone(this, backgroundPaths);
				} else {
					ImageUtils.shareToQzone(this, new String[]{newImagePath});
				}
				break;
			}
		}
	}

	@Override
	public void onStickerLoadStart() {
		showLoading(true);
	}

	@Override
	public void onStickersUpdated() {
		showLoading(false);
	}

	@Override
	public void onShapeLoadStart() {}

	@Override
	public void showSticker(StickerConfig stickerConfig) {
		onStickerSelected(stickerConfig, false);
	}

	@Override
	public void showText(StickerConfig stickerConfig) {
		onStickerSelected(stickerConfig, true);
	}

	@Override
	public boolean isEditShowing() {
		return onBackHandled();
	}

	public void showLoading(boolean b) {
		// Runs toggleStickerPanel on the UI thread; true and false select its two branches.
		runOnUiThread(() -> toggleStickerPanel(b));
	}

	@Override
	public void showProgress(boolean show, String msg) {
		if (show) {
			progressDialog.setMessage(msg);
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onEditHidden() {
		if (this.filterPopup != null) this.filterPopup.dismiss();
		hideKeyboard();
		restoreEditMode();
	}

	@Override
	public void onElementRemoved(ImageElementView mEditableView) {
		hasSelectedElement = true;
		selectedElement = mEditableView;
		adapterProvider.loadFilters();
		this.patternView.onMenuShown(mEditableView);
	}

	@Override
	public void onTextClicked(TextElementView textElement) {
		showElementEditDialog(textElement);
	}

	@Override
	public void onTextLoadStart() {
		this.editRecyclerView.setAdapter(this.adapterProvider.getTextAdapter());
		refreshEditAdapter();
		this.patternView.setEditLayoutShow(true);
	}

	// Adds and removes a view to force the float view to lay out again
	final void refreshFloatView() {
		// Nothing to refresh before applyBackground has taken the float view.
		if (this.floatView == null) return;
		View view = new View(this);
		this.floatView.addView(view);
		this.floatView.removeView(view);
	}

	/**
	 * toggleSoftInput shows the keyboard when it is hidden and hides it when shown; it is
	 * scheduled 100 ms after the element text dialog appears.
	 */
	final void toggleSoftKeyboardPreview() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Opening the popup is what moves editState to 3; if the popup is already showing, the state
	 * is left as it is.
	 */
	final void showFilterPopup() {
		if (!this.filterPopup.isShowing()) {
			this.filterPopup.showAtLocation(this.editLayout, Gravity.BOTTOM, 0, 0);
			this.editState = 3;
		}
	}

	/**
	 * Same toggle, scheduled after the text sticker dialog opens.
	 */
	final void toggleSoftKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Expects each processed view to carry its new bitmap in its tag; views with a null tag keep
	 * their bitmap and filter. The loading dialog is closed either way.
	 */
	final void dismissProgress(HashMap<Integer, ImageElementView> images, Filter filter) {
		for (ImageElementView view : images.values())
			if (view.getTag() != null) {
				view.setBitmap((Bitmap) view.getTag(), false);
				view.setmCurrentFilter(filter);
			}
		this.loadingDialog.dismiss();
	}

	/**
	 * Writes the typed text into the element's title, redraws it, closes the dialog and collapses
	 * the panels.
	 */
	private void confirmElementText(TextElementView currentText, EditText editText, View view) {
		currentText.getElement().setTitle(editText.getText().toString());
		currentText.invalidate();
		this.inputDialog.dismiss();
		restoreEditMode();
	}

	@Override
	public void onBackPressed() {
		if (this.inputDialog != null) this.inputDialog.dismiss();
		if (this.isPreviewingResult) {
			this.enterAnimator.start();
			this.updateActionTitles(true);
			this.patternView.setClickEnable(true);
			this.isPreviewingResult = false;
		} else super.onBackPressed();
	}

	/**
	 * Opens a full-width bottom input bar, 50 dp high, for a text sticker. It is prefilled with
	 * the current title and the cursor is placed at the end. TextWatcherAdapter watches the input
	 * for the send button and the sticker, closing the dialog hides the keyboard, and the keyboard
	 * is toggled 100 ms after showing.
	 */
	private void showTextEditDialog(final TextStickerView stickerView) {
		this.restoreEditMode();
		this.inputDialog = new Dialog(this, R.style.new_circle_progress);
		this.inputDialog.requestWindowFeature(1);
		this.inputDialog.setContentView(R.layout.input_layout);
		this.inputDialog.setCanceledOnTouchOutside(true);
		Window window = this.inputDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = -1;
		layoutParams.height = App.getInstance().dpToPx(50.0F);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);
		this.inputDialog.show();
		final EditText editText = (EditText) this.inputDialog.findViewById(R.id.fb_send_content);
		editText.setText(stickerView.getTextConfig().getTitle());
		editText.setSelection(editText.getText().length());
		Button sendButton = (Button) this.inputDialog.findViewById(R.id.fb_send_btn);
		sendButton.setOnClickListener(view -> onTextEditConfirm(stickerView, editText, view));
		editText.addTextChangedListener(new TextWatcherAdapter(getApplicationContext(), sendButton, editText, stickerView));
		this.inputDialog.setOnDismissListener(dialog -> onInputDialogDismiss(dialog));
		new Handler().postDelayed(() -> toggleSoftKeyboard(), 100L);
	}

	/**
	 * Same input bar for a text element of the pattern; confirming writes the element's title
	 * instead of sticker text.
	 */
	private void showElementEditDialog(final TextElementView currentText) {
		this.restoreEditMode();
		this.inputDialog = new Dialog(this, R.style.new_circle_progress);
		this.inputDialog.requestWindowFeature(1);
		this.inputDialog.setContentView(R.layout.input_layout);
		this.inputDialog.setCanceledOnTouchOutside(true);
		Window window = this.inputDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = -1;
		layoutParams.height = App.getInstance().dpToPx(50.0F);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);
		this.inputDialog.show();
		final EditText editText = (EditText) this.inputDialog.findViewById(R.id.fb_send_content);
		editText.setText(currentText.getElement().getTitle());
		editText.setSelection(editText.getText().length());
		Button sendButton = (Button) this.inputDialog.findViewById(R.id.fb_send_btn);
		sendButton.setOnClickListener(view -> confirmElementText(currentText, editText, view));
		editText.addTextChangedListener(new TextWatcherAdapter(getApplicationContext(), sendButton, editText, currentText));
		this.inputDialog.setOnDismissListener(dialog -> onElementDialogDismiss(dialog));
		new Handler().postDelayed(() -> toggleSoftKeyboardPreview(), 100L);
	}

	private void onInputDialogDismiss(DialogInterface dialog) {
		hideKeyboard();
	}

	private void onElementDialogDismiss(DialogInterface dialog) {
		hideKeyboard();
	}

	/**
	 * Applies the typed text to the sticker, closes the dialog and collapses the panels.
	 */
	private void onTextEditConfirm(TextStickerView stickerView, EditText editText, View view) {
		stickerView.setText(editText.getText().toString());
		this.inputDialog.dismiss();
		restoreEditMode();
	}

	@Override
	public void onLoadStart() {
		this.editRecyclerView.stopScroll();
	}

	private boolean onTouch(View v, MotionEvent event) {
		restoreEditMode();
		return false;
	}

	private void onRedSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes both what the pattern shows now and which paths shareImages sends later.
		this.usePatternBackground = isChecked;
		this.patternView.setShowBackground(this.usePatternBackground);
	}

	@Override
	public void onFilterLoadStart() {
		if ((this.hasSelectedElement) && (this.selectedElement != null)) {
			this.adapterProvider.getFilterAdapter().setCurrentFilter(this.selectedElement.getmCurrentFilter());
		}
		this.editRecyclerView.setAdapter(this.adapterProvider.getFilterAdapter());
		refreshEditAdapter();
		this.patternView.setEditLayoutShow(true);
	}
}
