package com.peldelia.chuachua.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dpizarro.autolabel.library.AutoLabelUI;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.adapter.SearchPhotoAdapter.PhotoActionListener;
import com.peldelia.chuachua.adapter.SearchPhotoAdapter.PhotoLoadListener;
import com.peldelia.chuachua.bean.Java500PXBean;
import com.peldelia.chuachua.bean.NetWorkPhoto;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.manager.ActivityStack;
import com.peldelia.chuachua.manager.PhotoSelectionManager;
import com.peldelia.chuachua.manager.SearchManager;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.ThumbnailTransformation;
import com.peldelia.chuachua.view.LoadingDialog;
import com.peldelia.chuachuautils.http.HttpManager;

/**
 * Search photos online.<br/>
 * Select photos as you wanted.
 */
public class SearchActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, PhotoLoadListener, PhotoActionListener {
    /**
     * Views are looked up in initViews, so none of them can be used before onCreate has called
     * setContentView and initViews.
     */
    EditText searchInput;
    private RecyclerView resultRecycler;
    StaggeredGridLayoutManager layoutManager;
    private AutoLabelUI historyLabels;
    private AutoLabelUI hotTagLabels;
    LinearLayout hotSearchLayout;
    LinearLayout searchResultLayout;
    private LinearLayout deleteAllLayout;
    private TextView backText;
    ImageView clearSearchIcon;
    private boolean launchedFromMain;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout largePhotoLayout;
    private LinearLayout backLayout;
    private ImageView pictureSelecter;
    private ImageView largePlayIcon;
    private ImageView thumbnailView;

    LoadingDialog loadingDialog;
    Context context = this;
    int pageIndex = 0;
    /**
     * This is set by showPhotoDetail. The selector button on the large-photo overlay acts on this
     * photo.
     */
    NetWorkPhoto currentPhoto = null;
    /**
     * This comes from the "mIsReplacePhotoAction" intent extra and defaults to false. When true,
     * tapping the selector downloads the large photo instead of adding it to the selection.
     */
    private boolean isReplaceAction = false;

    /**
     * This must run after setContentView, and before bindData, which hands these views to
     * SearchManager.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        largePhotoLayout = (RelativeLayout) findViewById(R.id.ll_large_photo);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        pictureSelecter = (ImageView) findViewById(R.id.iv_picture_selecter);
        largePlayIcon = (ImageView) findViewById(R.id.iv_photo_large_play);
        thumbnailView = (ImageView) findViewById(R.id.photo_thumbnail);
        backLayout.setOnClickListener(this);
        pictureSelecter.setOnClickListener(this);

        hotSearchLayout = (LinearLayout) findViewById(R.id.ll_hotSearch);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        deleteAllLayout = (LinearLayout) findViewById(R.id.ll_delete_all_history);
        backText = (TextView) findViewById(R.id.tv_back);
        clearSearchIcon = (ImageView) findViewById(R.id.iv_clear_search);
        clearSearchIcon.setOnClickListener(this);
        backText.setOnClickListener(this);
        backText.setOnClickListener(this);
        deleteAllLayout.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.et_search_input);
        historyLabels = (AutoLabelUI) findViewById(R.id.label_view);
        hotTagLabels = (AutoLabelUI) findViewById(R.id.label_view_hotTag);

        resultRecycler = (RecyclerView) findViewById(R.id.search_recycle);
        // The results show in two vertical staggered columns.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.setItemAnimator(new DefaultItemAnimator());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        // This converts 24dp to pixels for the end offset of the refresh spinner. For example, at
        // density 3.0 it gives 72 px.
        int googleMetarialPictureOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        swipeRefresh.setProgressViewOffset(false, 0, googleMetarialPictureOffset);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. For any other action this returns
                // false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = searchInput.getText().toString();
                    // A query that is empty or only whitespace starts no search. The text that is
                    // searched is not trimmed.
                    if (!TextUtils.isEmpty(searchStr.trim())) {
                        hideHotSearch();
                        // The page is reset before searching, so every new query starts from the
                        // first page.
                        SearchManager.getInstance().setPage(1);
                        SearchManager.getInstance().search(searchStr);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is made INVISIBLE rather than GONE, so the input keeps its width while
                // the icon is hidden.
                CharSequence text = searchInput.getText();
                if (text.length() > 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    clearSearchIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        historyLabels.setOnRemoveLabelListener(new SearchHistoryRemoveListener(this));
    }

    /**
     * The photo must be a NetWorkPhoto, or the cast throws. The file name is the hashCode of the
     * large-photo URL plus ".jpg", so the same URL always maps to the same file. The name can be
     * negative, as in "-1234.jpg". This method shows the loading dialog but does not dismiss it.
     */
    private void downloadLargePhoto(final Photo photo) {
        loadingDialog.show();
        HttpManager.download().downloadWithTag(((NetWorkPhoto) photo).getLargePhotoPath(),
                AppConstants.photoDir, ((NetWorkPhoto) photo).getLargePhotoPath().hashCode() + ".jpg",
                new SearchPhotoDownloadListener(this, photo), null);
    }

    /**
     * SearchManager is a singleton and keeps the refresh layout, label views and context from this
     * activity. Its adapter's callbacks come back here.
     */
    private void bindData() {
        SearchManager.getInstance().setRefreshLayout(swipeRefresh);
        SearchManager.getInstance().setHistoryLabelView(historyLabels, context);
        SearchManager.getInstance().setHotTagLabelView(hotTagLabels);
        historyLabels.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClick(TextView textView, Object o, int i) {
                // Label data is cast to String, so labels must be added with String data.
                String history = (String) o;
                searchInput.setText(history);
                hideHotSearch();
                SearchManager.getInstance().setPage(1);
                SearchManager.getInstance().search((String) o);
            }
        });

        hotTagLabels.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClick(TextView textView, Object o, int i) {
                String history = (String) o;
                searchInput.setText(history);
                hideHotSearch();
                SearchManager.getInstance().setPage(1);
                SearchManager.getInstance().search((String) o);
            }
        });

        // The context is set before the adapter is attached and given its listeners.
        SearchManager.getInstance().setContext(context);
        resultRecycler.setAdapter(SearchManager.getInstance().getAdapter());
        SearchManager.getInstance().getAdapter().setPhotoLoadListener((PhotoLoadListener) this);
        SearchManager.getInstance().getAdapter().setPhotoActionListener((PhotoActionListener) this);
        resultRecycler.addOnScrollListener(new SearchScrollListener(this));
    }

    final void hideHotSearch() {
        hotSearchLayout.setVisibility(View.GONE);
    }

    /**
     * This records the photo for the selector button and sets the button's icon from the current
     * selection state. It then loads the small image into the thumbnail and the large image into
     * the main view. The loading dialog is shown here and is not dismissed in this method.
     */
    @Override
    public void showPhotoDetail(Java500PXBean bean) {
        loadingDialog.show();
        currentPhoto = PhotoSelectionManager.getInstance().toNetWorkPhoto(bean);
        if (PhotoSelectionManager.getInstance().isSelected(bean)) {
            pictureSelecter.setImageResource(R.mipmap.ic_search_select);
        } else {
            pictureSelecter.setImageResource(R.mipmap.ic_search_select_cancel);
        }
        Glide.with(context)
                .load(bean.getPhotoSmall())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new ThumbnailTransformation(context)})
                .placeholder(R.drawable.loading_background)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(thumbnailView);

        Glide.with(context)
                .load(bean.getphotoLarge())
                .dontAnimate()
                .thumbnail(1.0f)
                .placeholder(R.drawable.loading_background)
                .error(R.drawable.ic_broken_image_black_48dp)
                .listener(new SearchLargePhotoListener(this))
                .into(largePlayIcon);
    }

    @Override
    public void showSavePopup(final Java500PXBean bean) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popu_savephoto_local, null);
        // The popup is full width, 140dp high, and anchored at the bottom of rl_search_main.
        final PopupWindow popupWindow =
                new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                        App.getInstance().dpToPx(140.0F));
        // Being focusable lets the popup take key events while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setAnimationStyle(R.style.savephoto_popup_style);
        popupWindow.showAtLocation((View) findViewById(R.id.rl_search_main), Gravity.BOTTOM, 0, 0);
        Button localBtn = (Button) popupView.findViewById(R.id.btn_save_local);
        Button cancelBtn = (Button) popupView.findViewById(R.id.btn_cancel);
        localBtn.setOnClickListener(new SearchSaveLocalListener(this, popupWindow, bean));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * When this activity was not launched from main, every activity registered with
     * ActivityStack is finished, not just this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!launchedFromMain) {
            ActivityStack.getInstance().finishAll();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_search:
                // Clearing the text also fires the text watcher, which hides the icon as well.
                searchInput.setText("");
                clearSearchIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_delete_all_history:
                // With no history labels, only the toast is shown and the stored history is left
                // untouched.
                if (historyLabels.getChildCount() == 0) {
                    Toast.makeText(context, "没有的历史记录了···", Toast.LENGTH_SHORT).show();
                    return;
                }
                historyLabels.a();
                // The label views and the persisted "history_strs" value are cleared together so
                // they stay in step.
                PrefsUtils.putString(context, "history_strs", "");
                break;
            case R.id.ll_back:
                // Hiding the overlay leaves currentPhoto and the selection as they are.
                largePhotoLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_picture_selecter:
                // There are four cases. Selected in normal mode deselects the photo. Selected in
                // replace mode shows a toast. Unselected in replace mode downloads the photo.
                // Unselected in normal mode adds it if the cap allows.
                if (PhotoSelectionManager.getInstance().getSelection().contains(currentPhoto)) {
                    if (!isReplaceAction) {
                        PhotoSelectionManager.getInstance().removePhoto(currentPhoto);
                        pictureSelecter.setImageResource(R.mipmap.ic_search_select_cancel);
                    } else {
                        Toast.makeText(context, "您已选择此图片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isReplaceAction) {
                        downloadLargePhoto(currentPhoto);
                        pictureSelecter.setImageResource(R.mipmap.ic_search_select);
                    } else {
                        // Adding is blocked once the size reaches the maximum. For example, with a
                        // maximum of 9 and 9 photos already chosen, a toast is shown and nothing
                        // is added.
                        if (PhotoSelectionManager.getInstance().getSelection().getPhotos().size() ==
                                PhotoSelectionManager.getInstance().getMaxCount()) {
                            Toast.makeText(context,
                                    "您最多只能选择" + PhotoSelectionManager.getInstance().getMaxCount() + "张图片",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PhotoSelectionManager.getInstance().getSelection().getPhotos().add(currentPhoto);
                        pictureSelecter.setImageResource(R.mipmap.ic_search_select);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // This flag is read once per creation and later decides between finish and finishAll.
        launchedFromMain = App.getInstance().canUploadStat();
        ActivityStack.getInstance().addActivity(this);
        Intent intent = getIntent();
        // Without an intent, isReplaceAction stays false, so the normal selection mode applies.
        if (intent != null) {
            isReplaceAction = intent.getBooleanExtra("mIsReplacePhotoAction", false);
        }
        // Views must exist before bindData passes them to SearchManager.
        initViews();
        bindData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            if (!launchedFromMain) {
                ActivityStack.getInstance().finishAll();
            } else {
                finish();
            }
            return true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Pull-to-refresh re-runs the current input from page 1. Unlike the keyboard action, it does
     * not skip empty text here.
     */
    @Override
    public void onRefresh() {
        SearchManager.getInstance().setPage(1);
        SearchManager.getInstance().search(searchInput.getText().toString());
    }
}
