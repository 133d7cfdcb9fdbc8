/*
 * Runs the collage editing screen. It takes a template suite, a template and the user's photos
 * from the launching intent, lays the photos into the template's image slots, and lets the user
 * switch templates, replace or remove photos, apply filters, add stickers and like the suite. The
 * editState field drives a small state machine: 1 means the pattern editor is open, 2 means at
 * rest with the bottom bar shown, 3 means the filter popup is shown. It decides whether each
 * toolbar button opens its panel or collapses back to rest through resetEditState. Network,
 * resource and splitting work is started here and finished in this activity's callback methods,
 * and the split result opens the share screen. Analytics events go out under one of two event-name
 * prefixes, chosen by App.canUploadStat.
 */
package com.peldelia.chuachua.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;
import com.peldelia.chuachua.adapter.OnTemplateSelectedListener;
import com.peldelia.chuachua.adapter.TemplateListAdapter;
import com.peldelia.chuachua.bean.ImagePiece;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.bean.chuachua.ImageConfig;
import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.manager.ActivityStack;
import com.peldelia.chuachua.manager.PatternSplitter;
import com.peldelia.chuachua.manager.PieceCallback;
import com.peldelia.chuachua.manager.ResourceManager;
import com.peldelia.chuachua.manager.ResourceView;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.loader.PhotoFilterTask;
import com.peldelia.chuachua.utils.AssetLoader;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.StringFormatter;
import com.peldelia.chuachua.utils.TimeUtils;
import com.peldelia.chuachua.view.FilterPopupWindow;
import com.peldelia.chuachua.view.LoadingDialog;
import com.peldelia.chuachua.view.MessageLoadingDialog;
import com.peldelia.chuachua.view.nine.ElementMenuView;
import com.peldelia.chuachua.view.nine.ImageElementView;
import com.peldelia.chuachua.view.nine.PatternEditLayout;
import com.peldelia.chuachua.view.nine.PatternEventListener;
import com.peldelia.chuachua.view.nine.PatternView;
import com.peldelia.chuachua.view.nine.TextElementView;
import com.peldelia.chuachua.view.sticker.StickerPopupWindow;
import com.peldelia.chuachua.view.sticker.StickerView;
import com.peldelia.chuachuautils.executor.TaskExecutor;
import com.peldelia.chuachuautils.http.HttpManager;
import com.peldelia.stat.entity.ActionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditActivity extends BaseActivity implements View.OnClickListener,
    OnTemplateSelectedListener,
    TemplateSuite.CallBack,
    ResourceView,
    PieceCallback,
    PatternEventListener {

  PatternView patternView;
  TemplateSuite suite;
  Template template;
  /**
   * Starting at 3 rather than 2 means the first resetEditState runs its full collapse branch.
   * initEditViews sets it to 2 directly when the "first" pref is already set.
   */
  private int editState = 3;
  private PatternEditLayout scrollerLayout;
  private PatternSplitter pieceMaker;
  private List<Photo> photos;
  private ImageButton butPattern;
  private RecyclerView thumb_rv;
  private RecyclerView mEditRv;
  /**
   * The image element last tapped for replacement, or whose menu was opened. onActivityResult and
   * the single-photo filter path in showFilter both act on it.
   */
  private ImageElementView selectedPhoto;
  private ActionInfo statisticsInfo;
  private FilterPopupWindow mEditPW;
  private LinearLayout mEditLayout;
  private ImageButton mFilterRb;
  private ImageButton mStickerRb;
  private ImageButton mTextRb;
  TextView likesCounter;
  ImageButton like;
  /**
   * Shared by every like animation. The overshoot interpolator's tension of 4 gives the heart its
   * bounce.
   */
  private static final AccelerateInterpolator accelerateInterpolator =
    new AccelerateInterpolator();
  private static final OvershootInterpolator overshootInterpolator =
    new OvershootInterpolator(4);
  private PopupWindow selectStickerPopupWindow;
  private ResourceManager resourceManager;
  private RecyclerView mStickerRv;
  TextView mLabel;
  StickerView currentStickerView;
  /**
   * Every sticker added in showSticker, kept in the order it was added.
   */
  ArrayList<View> stickerViews;
  ElementMenuView floatView;
  private MessageLoadingDialog progressDialog;
  /**
   * Set by onElementRemoved so the next showFilter processes only selectedPhoto. It is cleared
   * when resetEditState collapses the panel and calls onMenuHidden.
   */
  private boolean pendingRefresh;
  LoadingDialog loadingDialog;
  private TemplateListAdapter adapter;

  /**
   * Any touch on the scroll layout collapses editing. Returning false leaves the event unconsumed,
   * so the layout still handles the touch itself.
   */
  boolean onEditTouch(View v, MotionEvent event) {
    resetEditState();
    return false;
  }

  void onViewTap(View v) {
    resetEditState();
  }

  /**
   * Keeps at most one sticker in edit mode by switching the previous one off before switching the
   * new one on. stickerView must not be null.
   */
  private void setCurrentStickerView(StickerView stickerView) {
    if (currentStickerView != null) {
      currentStickerView.setInEdit(false);
    }
    currentStickerView = stickerView;
    currentStickerView.setInEdit(true);
  }


  /**
   * Binds the fetched templates to the thumbnail strip, with this activity as selection listener.
   * On the very first showing the "first" pref is written and EditRefreshRunnable is posted for
   * 2000 ms later. On later launches initEditViews sees the pref already set and starts scrolled
   * to rest.
   */
  void showTemplates(ArrayList<Template> templates) {
    adapter = new TemplateListAdapter(this, templates);
    thumb_rv.setAdapter(adapter);
    adapter.setListener(this);
    if(!PrefsUtils.getBooleanOrFalse(this,"first")){
      PrefsUtils.putBoolean(this,"first",true);
      new Handler().postDelayed(EditRefreshRunnable.create(this),2000);
    }
  }

  /**
   * The counter always slides in. When liked, the heart spins from 0 to 360 degrees over 300 ms,
   * then scales X and Y together from 0.2 to 1 over another 300 ms, about 600 ms in all.
   * HeartAnimatorListener sits on the Y scale, which ends with the X scale. When unliked, the
   * normal icon is set at once and the heart is not animated.
   */
  private void animateLikes(boolean liked, TextView tv) {
    Animation animSlideUp =
      AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_likes_counter);
    tv.startAnimation(animSlideUp);
    if (liked) {
      AnimatorSet animatorSet = new AnimatorSet();
      ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(like, "rotation", 0f, 360f);
      rotationAnim.setDuration(300);
      rotationAnim.setInterpolator(accelerateInterpolator);
      ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(like, "scaleX", 0.2f, 1f);
      bounceAnimX.setDuration(300);
      bounceAnimX.setInterpolator(overshootInterpolator);
      ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(like, "scaleY", 0.2f, 1f);
      bounceAnimY.setDuration(300);
      bounceAnimY.setInterpolator(overshootInterpolator);
      bounceAnimY.addListener(new HeartAnimatorListener(this));

      animatorSet.play(rotationAnim);
      animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);

      animatorSet.start();
    } else {
      like.setImageResource(R.mipmap.ic_heart_normal);
    }
  }

  /**
   * Must run before initEditViews and fetchTemplates, which rely on these helpers.
   */
  private void initHelpers() {
    // The action time is stamped once, when the screen is created. This info object is later
    // handed to the share screen in onPiecesReady.
    statisticsInfo = new ActionInfo();
    statisticsInfo.setChannelId(App.getInstance().getChannelId());
    statisticsInfo.setActionTime(TimeUtils.formatTime(System.currentTimeMillis()));
    stickerViews = new ArrayList<>();
    // Both helpers are given this activity as their callback, which implements PieceCallback and
    // ResourceView.
    pieceMaker = new PatternSplitter(getApplicationContext(), this);
    resourceManager = new ResourceManager(getApplicationContext(), this);
  }

  private void initEditViews() {
    getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
    getToolbar().setTitle("");
    getToolbar().setBackgroundColor(getResources().getColor(R.color.style_edit_window_background));
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(getString(R.string.txt_edit));
    toolbarIcon.setVisibility(View.GONE);
    // The toolbar's extra button toggles the pattern editor. It starts with the closed icon,
    // matching the rest state.
    butPattern = (ImageButton) getToolbar().findViewById(R.id.iv_but);
    butPattern.setVisibility(View.VISIBLE);
    butPattern.setImageResource(R.drawable.ds_pattern_but_close_selector);
    butPattern.setOnClickListener(this);
    setSupportActionBar(getToolbar());
    scrollerLayout = (PatternEditLayout) findViewById(R.id.edit_layout);
    scrollerLayout.layoutChildren();
    scrollerLayout.setOnTouchListener(this::onEditTouch);
    thumb_rv = (RecyclerView) findViewById(R.id.pattern_rv);
    patternView = (PatternView) findViewById(R.id.patternView);
    patternView.setOnPatternEditListener(this);
    mLabel = (TextView) findViewById(R.id.pattern_name_tv);
    mLabel.setText(" " + suite.getName());

    likesCounter = (TextView) findViewById(R.id.tsLikesCounter);
    likesCounter.setText(" " + suite.getFavorite());
    like = (ImageButton) findViewById(R.id.btnLike);
    like.setOnClickListener(this);
    if (suite.isFavorite()) {
      // The button's tag holds the liked state as a Boolean. onClick casts it to boolean, so it
      // must be set before any click; onSuccess updates it.
      like.setTag(true);
      like.setImageResource(R.mipmap.ic_heart_selected);
    } else {
      like.setTag(false);
      like.setImageResource(R.mipmap.ic_heart_normal);
    }

    mFilterRb = (ImageButton) findViewById(R.id.mFilterRb);
    mStickerRb = (ImageButton) findViewById(R.id.mStickerRb);
    mTextRb = (ImageButton) findViewById(R.id.mTextRb);

    mFilterRb.setOnClickListener(this);
    mStickerRb.setOnClickListener(this);
    mTextRb.setOnClickListener(this);
    progressDialog = new MessageLoadingDialog(this);
    progressDialog.setCancelable(false);
    mEditLayout = (LinearLayout) findViewById(R.id.bottom_layout);
    initFilterPopup();


    // On launches after the pref is set, the screen starts at rest: scrolled 75 dp, bottom bar
    // visible, editState 2. On the first launch this is skipped and editState stays 3.
    if(PrefsUtils.getBooleanOrFalse(this,"first")) {
      scrollerLayout.getmScroller().setFinalY(App.getInstance().dpToPx(75));
      scrollerLayout.scrollTo(0, App.getInstance().dpToPx(75));
      editState = 2;
      mEditLayout.setVisibility(View.VISIBLE);
    }

  }

  /**
   * The filter popup view is built once here and reused. Its list later gets either the filter
   * adapter or the shape adapter, in onFilterLoadStart or onStickerLoadStart. The button inside it
   * collapses editing through onViewTap.
   */
  private void initFilterPopup() {
    final View editMenu = LayoutInflater.from(this).inflate(R.layout.popu_filter, null);
    mEditPW = new FilterPopupWindow(editMenu);
    editMenu.findViewById(R.id.show_buts_iv)
      .setOnClickListener(this::onViewTap);
    mEditRv = (RecyclerView) editMenu.findViewById(R.id.edit_rv);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mEditRv.setLayoutManager(layoutManager);
  }

  private void fetchTemplates() {
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    thumb_rv.setLayoutManager(mLayoutManager);
    // Asks for templates that fit the number of photos passed in (0 when none were passed):
    // category -1, first page, 20 per page. TemplateListCallback receives the response.
    String url = StringFormatter.format(
      "http://api.service.example:8080/v1/clientResource/getTemplateByCategory?categoryId=%1$d&appliedImageCount=%2$d&pageIndex=%3$d&pageSize=%4$d",
      -1,  //分类id
      photos == null ? 0 : photos.size(),  //获取指定多少张图的模板
      0, //分页参数:页码
      20); //分页参数:每页大小
    HttpManager.get(url, new TemplateListCallback(this));
  }

  /**
   * Pairs the i-th user image slot with the i-th photo. Slots beyond the last photo stay empty.
   */
  private void loadUserImages() {
    // floatView is read only after changeTemplate has run. The loop stops at the shorter list, so
    // 3 slots with 5 photos load photos 0, 1 and 2.
    if (template != null) {
      patternView.changeTemplate(template, true);
      floatView = patternView.getFloatView();
      if (photos != null) {
        ArrayList<ImageConfig> icList = template.getConfig().getUserImageConfigs();
        for (int i = 0; i < icList.size() && i < photos.size(); i++) {
          patternView.loadPhoto(icList.get(i).getId(), photos.get(i), true);
        }
      }
    }
  }

  /**
   * Completion handler for a filter run over all elements. Each element whose tag is non-null is
   * given that tag as its bitmap (second argument false) and redrawn. Tags must therefore be
   * Bitmaps or null, or the cast throws. The dialog then closes and the 20-second timeout is
   * removed so it never fires.
   */
  final void cancelPendingFilterAlt(Handler handler, Runnable runnable, HashMap images) {
    for (Object id : images.keySet()) {
      if (((ImageElementView) images.get(id)).getTag() != null) {
        ((ImageElementView) images.get(id)).setBitmap((Bitmap) ((ImageElementView) images.get(id)).getTag(),
          false);
        ((ImageElementView) images.get(id)).invalidate();
      }
    }
    loadingDialog.dismiss();
    handler.removeCallbacks(runnable);
  }

  /**
   * Runs the same restore, dismiss and timeout-removal steps for the single-element run started
   * while pendingRefresh is set.
   */
  void cancelPendingFilter(Handler handler, final Runnable runnable, HashMap images) {
    for (Object id : images.keySet()) {
      if (((ImageElementView) images.get(id)).getTag() != null) {
        ((ImageElementView) images.get(id)).setBitmap((Bitmap) ((ImageElementView) images.get(id)).getTag(),
          false);
        ((ImageElementView) images.get(id)).invalidate();
      }
    }
    loadingDialog.dismiss();
    handler.removeCallbacks(runnable);
  }

  /**
   * Closes the filter popup, animates the bottom layout with translateView from 0f to 1f (the
   * reverse of resetEditState), scrolls to the top, and runs EditDelayedRunnable 300 ms later.
   * State 1 makes the next pattern-button press collapse instead.
   */
  private void openPatternEditor() {

    butPattern.setImageResource(R.drawable.ds_pattern_but_open_selector);

    mEditPW.dismiss();
    translateView(0f, 1f, mEditLayout);
    scrollerLayout.scrollToPosition(0, 0);
    patternView.setEditLayoutShow(true);
    editState = 1;
    new Handler().postDelayed(EditDelayedRunnable.create(this), 300);
  }

  /**
   * The popup is anchored at the bottom of the scroll layout. State 3 makes the next filter,
   * sticker or text press collapse instead of loading again.
   */
  private void showFilterPopup() {
    mEditPW.showAtLocation(scrollerLayout, Gravity.BOTTOM, 0, 0);
    editState = 3;
  }

  /**
   * Inflates a new popup and view on every call. The grid has 5 columns, and its adapter comes
   * from the resource manager.
   */
  final void showStickerPopup() {
    View editMenu = getLayoutInflater().inflate(R.layout.popup_select_sticker, null);
    selectStickerPopupWindow = new StickerPopupWindow(editMenu);
    selectStickerPopupWindow.showAtLocation(scrollerLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    this.mStickerRv = (RecyclerView) editMenu.findViewById(R.id.sticker_gridView);
    StaggeredGridLayoutManager stickerLayoutManager = new StaggeredGridLayoutManager(5,
      StaggeredGridLayoutManager.VERTICAL);
    stickerLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
    mStickerRv.setLayoutManager(stickerLayoutManager);
    mStickerRv.setAdapter(resourceManager.getStickerAdapter());
  }

  final void resetToolbar() {
    resetEditState();
  }

  /**
   * Adding and at once removing a throwaway child makes the float view request a new layout, with
   * its children left unchanged.
   */
  final void refreshFloatView() {
    View v = new View(this);
    floatView.addView(v);
    floatView.removeView(v);
  }

  final void hideBottomLayout() {
    mEditLayout.setVisibility(View.GONE);
  }

  /**
   * The shared collapse path. The first part always runs: bottom bar shown, pattern icon set to
   * closed, float menu and sticker edit dismissed. The rest runs only when not already at rest
   * (editState != 2): popup closed, bottom layout animated from 1f to 0f, scroll set to 75 dp,
   * EditPostRunnable posted for 700 ms later, and any pending single-photo refresh finished
   * through onMenuHidden. A second call in a row skips the animation.
   */
  public void resetEditState() {
    mEditLayout.setVisibility(View.VISIBLE);
    butPattern.setImageResource(R.drawable.ds_pattern_but_close_selector);
    if (floatView != null && floatView.isMenuShowing()) {
      floatView.dismissMenu();
    }
    if (currentStickerView != null) {
      currentStickerView.setInEdit(false);
    }
    if (editState != 2) {
      mEditPW.dismiss();
      translateView(1f, 0f, mEditLayout);
      scrollerLayout.scrollToPosition(0, App.getInstance().dpToPx(75));
      new Handler().postDelayed(EditPostRunnable.create(this), 700);
      editState = 2;
      patternView.setEditLayoutShow(false);
      if (pendingRefresh) {
        patternView.onMenuHidden();
        pendingRefresh = false;
      }
    }
  }

  /**
   * The timeout is posted before any work starts, and the completion handlers remove it. If no
   * handler runs within 20000 ms, EditTimeoutRunnable runs instead. Because the dialog is not
   * cancelable, the user cannot close it with back.
   */
  @Override public void showFilter(Filter data) {
    //设置超时检查
    EditTimeoutRunnable runnable_for_loading = new EditTimeoutRunnable(this);
    Handler handler = new Handler();
    handler.postDelayed(runnable_for_loading, 20000);
    loadingDialog = new LoadingDialog(this);
    loadingDialog.setCancelable(false);
    loadingDialog.show();
    // In refresh mode a one-entry map keyed by the selected view's id is filtered. Otherwise every
    // element view from the pattern view is filtered, and no task starts when that map is null.
    if (pendingRefresh && (selectedPhoto != null)) {
      //刷新图片状态下只处理上一次选中的图片，并不刷新所有图片
      HashMap<Integer, ImageElementView> elementViews = new HashMap<>();
      elementViews.put(selectedPhoto.getId(), selectedPhoto);
      TaskExecutor.getInstance()
        .execute(new PhotoFilterTask(this, elementViews, data,
          images -> cancelPendingFilter(handler, runnable_for_loading, images)));
    } else {
      //其他情况正常处理流程
      final HashMap<Integer, ImageElementView> elementViews = patternView.getElementViews();
      if (elementViews != null) {
        TaskExecutor.getInstance().execute(
          new PhotoFilterTask(this, elementViews, data,
            images -> cancelPendingFilterAlt(handler, runnable_for_loading, images)));
      }
    }
  }

  /**
   * The sticker popup is closed before the asset loads, so a missing bitmap closes it without
   * adding anything. A loaded sticker fills the pattern area (match-parent size, rect from
   * getPatternPoint), is recorded in stickerViews and becomes the one in edit.
   */
  @Override public void showSticker(StickerConfig sticekr) {
    Map map = new HashMap();
    map.put("sticker_id", sticekr.getId());
    if (App.getInstance().canUploadStat()) {
      MobclickAgent.onEvent(this, "app_editPage_sticker", map);
    } else {
      MobclickAgent.onEvent(this, "wechat_editPage_sticker", map);
    }
    selectStickerPopupWindow.dismiss();
    StickerView stickerView = new StickerView(this);
    stickerView.setRect(patternView.getPatternPoint());
    Bitmap bitmap = AssetLoader.loadAssetBitmap(this, sticekr.getUrl());
    if (bitmap != null) {
      stickerView.setBitmap(bitmap);
      stickerView.setOperationListener(new EditItemListener(this, stickerView));
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      patternView.addStickerView(stickerView, layoutParams);
      stickerViews.add(stickerView);
      setCurrentStickerView(stickerView);
    }
  }

  /**
   * A null argument keeps the current template, so this.template must already be set. The
   * category's suite list is requested (first page, 100 entries). The photos are laid into the
   * template at once, without waiting for that response.
   */
  @Override public void onTemplateSelected(Template template) {
    if (template != null) {
      this.template = template;
    }
    String url = StringFormatter.format(
      "http://api.service.example:8080/v1/clientResource/getTemplateSuitePagination?categoryId=%1$d&pageIndex=%2$d&pageSize=%3$d",
      this.template.getCategoryId(),  //分类id
      0, //分页参数:页码
      100);//分页参数:每页大小
    HttpManager.get(url, new SuiteFavoriteCallback(this));
    loadUserImages();
  }

  /**
   * onActivityResult swaps the photo in the list for the replacement (request code 100); a
   * cancelled pick keeps it.
   */
  @Override public void onElementClicked(ImageElementView iv) {
    if (App.getInstance().canUploadStat()){
      MobclickAgent.onEvent(this, "app_editPage_replacePhoto");
    }else {
      MobclickAgent.onEvent(this, "wechat_editPage_replacePhoto");
    }
    // Remembered so onActivityResult knows which slot to fill. An empty slot sends a blank Photo,
    // so the picker always receives the extra.
    selectedPhoto = iv;
    Intent intent = new Intent(this, PhotoPickerActivity.class);
    intent.putExtra("replacePhoto", iv.getPhoto() == null ? new Photo() : iv.getPhoto());
    startActivityForResult(intent, 100);
  }

  @Override public void onTextClicked(TextElementView tv) {
  }

  /**
   * For each piece, the preview uses the original image. The path for sending uses the background
   * image when its path is non-empty and the original otherwise; a piece with an empty background
   * path sends its original. Both arrays keep the pieces' order.
   */
  @Override public void onPiecesReady(List<ImagePiece> pieces) {
    Intent intent = new Intent(EditActivity.this, ShareActivity.class);

    String[] previewPaths = new String[pieces.size()];
    String[] sendMomentsPaths = new String[pieces.size()];

    for (int i = 0; i < previewPaths.length; i++) {
      previewPaths[i] = pieces.get(i).originBitmapPath;
      if (TextUtils.isEmpty(pieces.get(i).backgroundBitmapPath)) {
        sendMomentsPaths[i] = pieces.get(i).originBitmapPath;
      } else {
        sendMomentsPaths[i] = pieces.get(i).backgroundBitmapPath;
      }
    }
    intent.putExtra("previewPaths", previewPaths);
    intent.putExtra("sendMomentsPaths", sendMomentsPaths);
    intent.putExtra("statisticsActionInfoBean", statisticsInfo);
    startActivity(intent);
  }

  /**
   * The message text is applied only when showing; hiding ignores it.
   */
  @Override public void showProgress(boolean show,String procgressTxt) {
    if (show) {
      progressDialog.setMessage(procgressTxt);
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }

  @Override public void onError() {

  }

  @Override public void onEditHidden() {
    resetEditState();
  }

  /**
   * Clears the element's photo and drops it from the photo list. A later filter press checks that
   * list and does nothing once it is empty.
   */
  @Override public void onElementMoved(ImageElementView imageElementView) {
    if (App.getInstance().canUploadStat()){
      MobclickAgent.onEvent(this, "app_editPage_removePhoto");
    }else {
      MobclickAgent.onEvent(this, "wechat_editPage_removePhoto");
    }
    if (photos != null) photos.remove(imageElementView.getPhoto());
    imageElementView.setPhoto(null);
  }

  @Override public void onEditShown() {
    if (mEditPW != null) {
      mEditPW.dismiss();
    }
    if (currentStickerView != null) {
      currentStickerView.setInEdit(false);
    }
    resetEditState();
  }

  /**
   * Marks a single-photo refresh as pending before loading filters, so the next showFilter
   * processes only this element.
   */
  @Override public void onElementRemoved(ImageElementView iv) {
    pendingRefresh = true;
    selectedPhoto = iv;
    resourceManager.loadFilters();
    patternView.onMenuShown(iv);
  }

  /**
   * Acts on the query: a sticker in edit mode is switched off and true is returned. Otherwise the
   * method returns false and changes nothing.
   */
  @Override public boolean isEditShowing() {
    if (currentStickerView != null && currentStickerView.getInEdit()) {
      currentStickerView.setInEdit(false);
      return true;
    }
    return false;
  }

  @Override public void onLoadStart() {
    // Stops any fling in the shared popup list before its adapter is swapped.
    mEditRv.stopScroll();
  }

  @Override public void onFilterLoadStart() {
    mEditRv.setAdapter(resourceManager.getFilterAdapter());
    showFilterPopup();
    patternView.setEditLayoutShow(true);
  }

  @Override public void onStickerLoadStart() {
    // Fills the shared popup list with the resource manager's shape adapter and opens it, as
    // onFilterLoadStart does with filters.
    mEditRv.setAdapter(resourceManager.getShapeAdapter());
    showFilterPopup();
    patternView.setEditLayoutShow(true);
  }

  @Override public void onShapeLoadStart() {

  }

  @Override public void onStickersUpdated() {
    // runOnUiThread makes the runnable execute on the main thread, whichever thread reports the
    // update.
    runOnUiThread(EditTabRunnable.create(this));
  }


  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick returns no data or no "Photo" extra, so nothing changes.
    if (data == null || data.getExtras().get("Photo") == null) {
      return;
    }
    // selectedPhoto must have been set by onElementClicked. The old photo is removed and the new
    // one appended at the end, so the list order can then differ from the slot order.
    if (requestCode == 100) {
      selectedPhoto.setAddButtonVisible(false);
      Photo photo = (Photo) data.getExtras().get("Photo");
      if (photos != null) photos.remove(selectedPhoto.getPhoto());
      patternView.loadPhoto(selectedPhoto.getId(), photo, true);
      if (photos != null) photos.add(photo);
    }
  }

  @Override public void onClick(View v) {
    // While the float menu is open, any click only closes it and the button's own action is
    // skipped.
    if ((patternView.getFloatView() != null) && (patternView.getFloatView().isMenuShowing())) {
      patternView.getFloatView().dismissMenu();
      return;
    }

    switch (v.getId()) {
      case R.id.mFilterRb:
        // Filtering needs at least one photo. With none, the press does nothing and sends no
        // event.
        if (photos == null || photos.size() == 0) {
          break;
        }
        if (App.getInstance().canUploadStat()){
          MobclickAgent.onEvent(this, "app_editPage_filter_btn");
        }else {
          MobclickAgent.onEvent(this, "wechat_editPage_filter_btn");
        }
        // At rest the press loads that panel's resources; from any other state it only collapses.
        if (editState == 2) {
          resourceManager.loadFilters();
        } else {
          resetEditState();
        }
        break;
      case R.id.mStickerRb:
        if (App.getInstance().canUploadStat()){
          MobclickAgent.onEvent(this, "app_editPage_sticker_btn");
        }else {
          MobclickAgent.onEvent(this, "wechat_editPage_sticker_btn");
        }
        if (editState == 2) {
          resourceManager.loadStickerCategories();
        } else {
          resetEditState();
        }
        break;
      case R.id.mTextRb:
        if (editState == 2) {
          showToast(getString(R.string.txt_no_function));
        } else {
          resetEditState();
        }
        break;
      case R.id.btnLike:
        // Sends the opposite of the tag's liked state, with this activity as callback. The tag and
        // counter change only later, in onSuccess.
        if ((boolean) like.getTag()) {
          suite.favorite(false, this, 0);
        } else {
          suite.favorite(true, this, 0);
        }
        break;
      case R.id.iv_but:
        if (App.getInstance().canUploadStat()){
           MobclickAgent.onEvent(this, "app_editPage_pattern_btn");
        }else {
          MobclickAgent.onEvent(this, "wechat_editPage_pattern_btn");
        }
        // Toggles between the pattern editor (state 1) and rest.
        if (editState == 1) {
          resetEditState();
        } else {
          openPatternEditor();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Intent extras must be read before initEditViews, which uses suite. initEditViews must precede
   * fetchTemplates and loadUserImages, which use its views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_new);
    ActivityStack.getInstance().addActivity(this);
    suite = (TemplateSuite) getIntent().getSerializableExtra("TemplateSuite");
    template = (Template) getIntent().getSerializableExtra("Template");
    // The photo list may be absent; every later read of photos checks for null.
    photos = (List<Photo>) getIntent().getSerializableExtra("Photos");

    initHelpers();
    initEditViews();
    fetchTemplates();
    loadUserImages();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_edit, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }

    if (id == R.id.action_next) {
      // Splits the pattern view, passing this activity as the PieceCallback whose onPiecesReady
      // opens the share screen.
      pieceMaker.startSplit(this, App.getInstance().canUploadStat(), patternView);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    // A sticker popup left open when the activity paused is closed on return.
    if (selectStickerPopupWindow != null) {
      selectStickerPopupWindow.dismiss();
    }

  }

  @Override public void onSuccess(TemplateSuite data, int id) {
    // Compares the returned count with the local one. Higher means a like was applied (animate,
    // tag true), lower means one was removed (tag false), and equal leaves the tag as it was. For
    // example, 5 locally and 6 returned spins the heart. The local suite then takes the new count,
    // the label shows it, and TemplateManager is told. The id argument is not read.
    if (data.getFavorite() > suite.getFavorite()) {
      animateLikes(true, likesCounter);
      like.setTag(true);
    }
    if (data.getFavorite() < suite.getFavorite()) {
      animateLikes(false, likesCounter);
      like.setTag(false);
    }

    suite.setFavorite(data.getFavorite());
    likesCounter.setText(" " + data.getFavorite());
    TemplateManager.getInstance().onSuiteChanged(suite);
  }



}
