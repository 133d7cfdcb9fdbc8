/*
 * Lets the user pick photos from device folders, then either passes them to MainActivity or, for a
 * template suite, loads the matching template and opens EditActivity. onCreate sets the mode from
 * the intent. Template mode takes minimum and maximum counts from the suite, and a "replacePhoto"
 * extra switches to replace mode with a limit of one, where a picked photo is returned at once as
 * the activity result. PhotoPicker holds the grid, selected-strip and folder adapters and calls
 * back into this activity, which keeps the count badge, next button and strip position in step. A
 * template comes from CacheCenter or an HTTP request, and its background image is downloaded
 * before editing when it is not on disk.
 */
package com.peldelia.chuachua.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.PhotoDirectory;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.callback.PhotoActionListener;
import com.peldelia.chuachua.callback.PhotoSelectListener;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.manager.ActivityStack;
import com.peldelia.chuachua.manager.PhotoPicker;
import com.peldelia.chuachua.manager.PhotoPickerListener;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.utils.StringFormatter;
import com.peldelia.chuachua.utils.UpdateChecker;
import com.peldelia.chuachua.utils.image.CameraCapture;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.peldelia.chuachua.view.LoadingDialog;
import com.peldelia.chuachuautils.http.HttpManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PhotoPickerActivity extends BaseActivity implements PhotoPickerListener, PhotoActionListener, PhotoSelectListener {

    /**
     * A full-height list of photo folders, toggled from the menu and closed by its cancel button.
     */
    PopupWindow folderPopup;

    /**
     * Provides the photo grid, selected-strip and folder adapters, and the list of directories.
     */
    PhotoPicker photoAdapter;

    /**
     * Gives the path of a newly taken photo and notifies the gallery about it.
     */
    CameraCapture imageCapture;

    private RecyclerView photoRecycler;

    private LinearLayout selectedPhotosArea;

    private RecyclerView selectedRecycler;

    private TextView tipText;

    private TextView selectedNumText;

    private TextView nextButton;

    private boolean isTemplateMode;

    TemplateSuite templateSuite;

    Template template;

    /**
     * Counts decoded from the suite's image count; the first and last entries become minCount and
     * maxCount.
     */
    private List<Integer> imageCounts;

    /**
     * These defaults of 1 and 9 stay in place outside template mode, and replace mode lowers
     * maxCount to 1.
     */
    private int minCount = 1;

    private int maxCount = 9;

    private Photo replacePhoto;

    private boolean replaceMode = false;

    LoadingDialog loadingDialog;

    private void initAdapters(){
        // This must run after onCreate has fixed maxCount, since the limit is copied into
        // PhotoPicker here. It must also run before setupViews, which reads the adapters.
        photoAdapter = new PhotoPicker(getApplicationContext(), this, this);
        imageCapture = new CameraCapture(getApplicationContext());
        photoAdapter.setMaxCount(maxCount);
    }

    void onNextClick(View view){
        // Outside template mode the selection goes straight to MainActivity as the "Photos" extra,
        // along with an analytics event carrying the photo adapter's item count. In template mode,
        // too few selected photos only shows a toast.
        if(!isTemplateMode){
            HashMap hashMap = new HashMap();
            hashMap.put("photo_counts", this.photoAdapter.getPhotoAdapter().getItemCount());
            MobclickAgent.onEvent(this, "wechat_photoPickerPage_photo", hashMap);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Photos", (Serializable)this.photoAdapter.getPhotoAdapter().getSelectedPhotos());
            startActivity(intent);
        }else if(photoAdapter.getPhotoAdapter().getSelectedPhotos().size() < minCount){
            showToast("请您选够 " + minCount + " 张照片后再进行编辑");
        }
        else{
            // The dialog cannot be cancelled and stays up until loadTemplateAndEdit starts the
            // editor.
            loadingDialog.show();
            List photos = this.photoAdapter.getPhotoAdapter().getSelectedPhotos();
            // Templates are cached per suite and photo count, with the two numbers joined: suite
            // 12 with 3 photos gives the key "TEMPLATE123".
            template = (Template)CacheCenter.getCacheable(AppConstants.templateCacheDir, "TEMPLATE" + this.templateSuite.getSuiteId() +  photos.size());
            if(template != null){
                openEditor(photos);
            }
            else{
                // On a cache miss the template is requested for this suite and count, and
                // TemplateFetchCallback keeps the photos for the next step.
                HttpManager.get(StringFormatter.format("http://api.photoapp.example:8080/v1/clientResource/getTemplate?suiteId=%1$d&appliedImageCount=%2$d", templateSuite.getSuiteId(), photos.size()),
                        new TemplateFetchCallback(this, photos));
            }
        }
    }

    /**
     * Needs template to be set already, either from the cache or by the fetch callback.
     */
    void openEditor(List<Photo> list){
        loadTemplateAndEdit(list);
    }

    private void setupViews(){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.style_edit_window_background));
        titleView.setText(R.string.select_photos);
        titleView.setVisibility(View.VISIBLE);
        toolbarIcon.setVisibility(View.GONE);
        setSupportActionBar(getToolbar());
        photoRecycler = (RecyclerView)findViewById(R.id.photo_picker);
        // A four-column grid; the gap strategy lets items move between spans so that gaps are
        // filled.
        StaggeredGridLayoutManager photoLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        photoLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        photoRecycler.setLayoutManager(photoLayoutManager);
        photoRecycler.setAdapter(photoAdapter.getPhotoAdapter());
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        // The grid shows a camera cell, and clicks on it go to PhotoPickerCameraListener.
        photoAdapter.getPhotoAdapter().setCameraClickListener(new PhotoPickerCameraListener(this));
        photoAdapter.getPhotoAdapter().setListener(this);
        photoAdapter.getPhotoAdapter().setShowCamera(true);
        selectedPhotosArea = (LinearLayout)findViewById(R.id.selected_photos_show_area);
        // Replace mode hides the selected strip and never sets selectedRecycler, so later code
        // checks replaceMode before using it.
        if(replaceMode){
            selectedPhotosArea.setVisibility(View.GONE);
        }
        else{
            selectedPhotosArea.setVisibility(View.VISIBLE);
            selectedRecycler = (RecyclerView)findViewById(R.id.selected_photos);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            selectedRecycler.setLayoutManager(layoutManager);
            selectedRecycler.setAdapter(photoAdapter.getSelectedAdapter());
            selectedRecycler.setItemAnimator(new DefaultItemAnimator());
            photoAdapter.getSelectedAdapter().setListener(this);
        }
        View inflate = getLayoutInflater().inflate(R.layout.popup_select_photo_folder, null);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelFolderClick);
        // Spans the whole content height; being focusable lets it take touches and back presses.
        folderPopup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, App.getInstance().getContentHeight());
        folderPopup.setAnimationStyle(R.style.Popup_Sticker_Animation);
        folderPopup.setOutsideTouchable(false);
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        folderPopup.setFocusable(true);
        ListView listView = (ListView)inflate.findViewById(R.id.photo_folder_list_view);
        listView.setAdapter(photoAdapter.getDirectoryAdapter());
        listView.setOnItemClickListener(new PhotoPickerItemClickListener(this));
        tipText = (TextView)findViewById(R.id.tv_photo_tip);
        selectedNumText = (TextView)findViewById(R.id.tv_selected_num);
        if(photoAdapter.getPhotoAdapter().getSelectedCount() <= 0){
            selectedNumText.setVisibility(View.GONE);
        }
        nextButton = (TextView)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this::onNextClick);
        // Template mode outside replace mode names an exact count or a range; the other modes
        // state only the maximum. Each span runs from the space before a number up to " 张照片哟". For
        // maxCount 4, "请选择 4 张照片哟!" is styled from index 3 to 5, which covers the space and the
        // digit.
        if(!replaceMode && isTemplateMode){
            if(minCount == maxCount){
                String format = "请选择 " + this.maxCount + " 张照片哟!";
                SpannableString spannableString = new SpannableString(format);
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.photo_number_Style), 3, format.indexOf(" 张照片哟"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tipText.setText(spannableString);
            }
            else {
                // For counts 2 to 4, the first span runs from 3 to 至 at index 6, and the second
                // runs from 7 to 9.
                String format = "请选择 " + this.minCount + " 至 " + this.maxCount + " 张照片哟!";
                SpannableString spannableString = new SpannableString(format);
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.photo_number_Style), 3, format.indexOf("至"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.photo_number_Style), format.indexOf("至") + 1, format.indexOf(" 张照片哟"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tipText.setText(spannableString);
            }
        }else {
            // This prefix is five characters long, so the span starts at index 5.
            String format = "请最多选择 " + this.maxCount + " 张照片哟!";
            SpannableString spannableString = new SpannableString(format);
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.photo_number_Style), 5, format.indexOf(" 张照片哟"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tipText.setText(spannableString);
        }
    }

    /**
     * Position may equal the selection size, which scrolls the strip to its end.
     */
    private void scrollToPhoto(int position){
        updateSelectionUi();
        photoAdapter.getSelectedAdapter().notifyDataSetChanged();
        // Replace mode has no strip of selected photos.
        if (!replaceMode) selectedRecycler.getLayoutManager().scrollToPosition(position);
    }

    void onCancelFolderClick(View view){
        folderPopup.dismiss();
    }

    private void loadTemplateAndEdit(List list){
        // The background is looked for at templateDir plus the template id and ".jpg". A missing
        // or unreadable file is downloaded under that name, and EditStartCallback carries the
        // photos on.
        String fileName = template.getTplId() + ".jpg";
        String filePath = AppConstants.templateDir + fileName;
        Bitmap bitmap = StorageUtils.getInstance().loadBitmapFromFile(filePath);
        if(bitmap == null){
            HttpManager.download().download(template.getConfig().getBackground(), AppConstants.templateDir, fileName, new EditStartCallback(this, list));
        }
        else{
            // The bitmap only shows that the file can be loaded, so it is recycled once the editor
            // starts; the intent carries the suite, the template and the photos.
            Intent intent = new Intent(getApplicationContext(), EditActivity.class);
            intent.putExtra("TemplateSuite", templateSuite);
            intent.putExtra("Template", template);
            intent.putExtra("Photos",(Serializable) list);
            startActivity(intent);
            bitmap.recycle();
            // Only this branch closes the loading dialog.
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    private void updateSelectionUi() {
        // With no selection the badge is hidden and the button loses its padding. Otherwise 10dp
        // of right padding leaves room for the badge.
        if (photoAdapter.getPhotoAdapter().getSelectedCount() <= 0) {
            selectedNumText.setVisibility(View.GONE);
            nextButton.setPadding(0, 0, 0, 0);
        } else {
            selectedNumText.setVisibility(View.VISIBLE);
            nextButton.setPadding(0, 0, App.getInstance().dpToPx(10.0f), 0);
        }
        // Adding "" turns the count into text; passing a bare int to setText would be read as a
        // resource id.
        selectedNumText.setText("" + photoAdapter.getPhotoAdapter().getSelectedCount());
        if(!replaceMode){
            // The button looks enabled once the count reaches minCount. Replace mode leaves its
            // background as it is.
            if(photoAdapter.getPhotoAdapter().getSelectedCount() >= minCount){
                nextButton.setBackground(getResources().getDrawable(R.drawable.btn_make_able_selector));
            }
            else{
                nextButton.setBackground(getResources().getDrawable(R.mipmap.btn_make_unable));
            }
        }
    }

    @Override
    public void scrollToPosition(int i) {
        scrollToPhoto(i);
    }

    @Override
    public void onPhotoSelected(Photo photo) {
        // Redraws the whole grid so that selection marks refresh.
        photoAdapter.getPhotoAdapter().notifyDataSetChanged();
        updateSelectionUi();
    }

    @Override
    public boolean onPhotoClick(int index, Photo photo, int selectedCount, View view){
        // The scroll target is the photo's index in the selection, or the selection size when the
        // photo is not selected; with 3 photos selected, an unselected one gives 3.
        int i = this.photoAdapter.getPhotoAdapter().getSelectedPhotos().indexOf(photo);
        if (i == -1)
        {
            i = this.photoAdapter.getPhotoAdapter().getSelectedPhotos().size();
        }
        else
        {
            i = this.photoAdapter.getPhotoAdapter().getSelectedPhotos().indexOf(photo);
        }
        scrollToPhoto(i);
        return false;
    }


    @Override
    public boolean onPhotoLongClick(int index, Photo photo, boolean selected, int selectedCount, View view){
        // In replace mode a long press picks the photo and closes the screen at once. Otherwise it
        // scrolls the strip just as a click does.
        if (this.replaceMode)
        {
            returnPhotoResult(photo);
        }
        else{
            int i = this.photoAdapter.getPhotoAdapter().getSelectedPhotos().indexOf(photo);
            if (i == -1)
            {
                i = this.photoAdapter.getPhotoAdapter().getSelectedPhotos().size();
            }
            else
            {
                i = this.photoAdapter.getPhotoAdapter().getSelectedPhotos().indexOf(photo);
            }

            scrollToPhoto(i);
        }

        return false;
    }

    @Override
    public void removePhoto(Photo photo)
    {
        // Removing a photo also returns it as the result and closes the screen.
        returnPhotoResult(photo);
    }

    /**
     * The photo goes back under "Photo" with RESULT_OK, and the screen finishes.
     */
    public void returnPhotoResult(Photo photo){
        Intent intent = new Intent();
        intent.putExtra("Photo", photo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 1 with RESULT_OK adds the newly saved photo. The gallery is notified, and
        // the photo goes first in the first folder, using the hashCode of its path as id and
        // becoming the cover. With no folders nothing is added.
        if(requestCode == 1 && resultCode == RESULT_OK){
            this.imageCapture.notifyGallery();
            List<PhotoDirectory> dirs = this.photoAdapter.getDirectories();
            if(dirs.size() > 0){
                String photoPath = this.imageCapture.getPhotoPath();
                PhotoDirectory firstDirectory = dirs.get(0);
                firstDirectory.getPhotos().add(0, new Photo(photoPath.hashCode(), photoPath));
                firstDirectory.setCoverPath(photoPath);
                this.photoAdapter.setCurrentPath(photoPath);
                // Replace mode also switches PhotoPicker into remove mode.
                if (this.replaceMode)
                    this.photoAdapter.setRemoveMode(true);
                this.photoAdapter.getPhotoAdapter().notifyDataSetChanged();
                this.photoAdapter.getDirectoryAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside template mode, back finishes every activity in ActivityStack; in template mode
        // only this screen closes.
        if (!isTemplateMode) {
            ActivityStack.getInstance().finishAll();
            return;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // Template mode needs canUploadStat to be true and the "fromMain" extra to be absent or
        // false.
        isTemplateMode = App.getInstance().canUploadStat() && !getIntent().getBooleanExtra("fromMain", false);
        if(isTemplateMode){
            templateSuite = (TemplateSuite)getIntent().getSerializableExtra("Template");
            if(templateSuite != null){
                // For example, [2, 3, 4] gives minCount 2 and maxCount 4. An empty list or a
                // missing suite keeps 1 and 9.
                imageCounts = ImageUtils.getBitPositions(templateSuite.getImageCount());
                if(imageCounts.size() > 0){
                    minCount = ((Integer)imageCounts.get(0)).intValue();
                    maxCount = ((Integer)imageCounts.get(-1 + imageCounts.size())).intValue();
                }
            }
        }
        ActivityStack.getInstance().addActivity(this);
        replacePhoto = (Photo)getIntent().getSerializableExtra("replacePhoto");
        // Replace mode is checked after the template limits, so its maxCount of 1 overrides them.
        // Only plain picking runs the update check.
        if (replacePhoto != null){
            replaceMode = true;
            maxCount = 1;
        }
        else if (!isTemplateMode)
        {
            new UpdateChecker(this).checkUpdate();
        }
        initAdapters();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_camera item toggles the folder popup, and home behaves like the back button.
        if (id == R.id.action_camera) {
            if (this.folderPopup.isShowing()) {
                this.folderPopup.dismiss();
            }
            else if (!isFinishing() && folderPopup != null) {
                folderPopup.showAtLocation(getToolbar(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }else if (id == android.R.id.home) {
            if (!this.isTemplateMode) {
                ActivityStack.getInstance().finishAll();
            }else {
                finish();
            }
        }else{
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause here pairs with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
