/*
 * Fragment that shows one category's template suites in a two-column staggered grid and opens the
 * editor when a suite is tapped. Suites come from TemplateManager for category id 0, from a
 * CacheCenter entry when one exists, or from a paged HTTP request of 20 suites per page whose
 * reply goes to SuiteListCallback. Its package-private fields are shared with the listener and
 * callback classes of this package, which drive refresh, paging and template loading. A tap either
 * opens the photo picker, or finds the suite's template in the cache or over HTTP and then starts
 * EditActivity.
 */
package com.peldelia.chuachua.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.adapter.OnTemplateClickListener;
import com.peldelia.chuachua.adapter.TemplateAdapter;
import com.peldelia.chuachua.activity.EditActivity;
import com.peldelia.chuachua.activity.PhotoPickerActivity;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.utils.StringFormatter;
import com.peldelia.chuachua.view.LoadingDialog;
import com.peldelia.chuachuautils.http.HttpManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateListFragment extends Fragment implements OnTemplateClickListener {
    /**
     * Its cateId selects the data source and the request parameter; id 0 is the entry that
     * CategoryLoadTask creates itself.
     */
    TemplateCategory category;
    /**
     * Value passed to newInstance and on to TemplateAdapter; 0 turns off swipe refresh and scroll
     * paging.
     */
    private int index;
    private FrameLayout loadingView;
    private TextView emptyView;
    private TemplateAdapter adapter;
    /**
     * Non-cancelable; the callbacks and loadThumbnail dismiss it, each checking first that it is
     * showing.
     */
    LoadingDialog progressDialog;
    /**
     * Suite tapped on the no-photo path; loadTemplate and the callbacks read it when they build
     * the EditActivity intent.
     */
    TemplateSuite suite;
    /**
     * Set from the cache or by TemplateLoadCallback before onTemplateReady runs.
     */
    Template template;
    /**
     * TouchInterceptor added to the grid when reload or loadMore starts a fetch, and removed in
     * finishLoading.
     */
    RecyclerView.OnItemTouchListener touchListener;
    ArrayList<TemplateSuite> suites;
    RecyclerView recyclerView;
    /**
     * Last visible item position per span; ScrollListener fills it and compares only element 0.
     */
    int[] lastVisiblePositions;
    /**
     * Element 0 as it was at the previous onScrolled call.
     */
    int[] previousVisiblePositions;
    StaggeredGridLayoutManager layoutManager;
    boolean loading;
    /**
     * Page index sent to the server; ScrollListener loads more when element 0 of the last visible
     * positions equals page * 20 - 2, for example 18 when page is 1.
     */
    int page;
    SwipeRefreshLayout refreshLayout;

    public TemplateListFragment() {
    }

    /**
     * Arguments go through a Bundle so that onCreate can read category and index back, also when
     * the system recreates the fragment.
     */
    public static TemplateListFragment newInstance(TemplateCategory category, int index) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category",category);
        args.putInt("index",index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        category = (TemplateCategory) args.getSerializable("category");
        index = args.getInt("index");
        loading = false;
        page = 0;
        // Two entries, one per grid span, give ScrollListener a baseline before any scroll has
        // happened.
        lastVisiblePositions = new int[]{4,5};
        previousVisiblePositions = new int[]{4,5};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template, container, false);
        initViews(view);
        setupRefresh();
        // initViews must run first, because setupRefresh and loadInitialData use the views it
        // looks up.
        loadInitialData();
        return view;
    }

    /**
     * Starts suites afresh before fetching (also when no page has arrived yet); the adapter shows
     * the old list until the response arrives.
     */
    final void reload(int page){
        this.loading = true;
        this.suites = new ArrayList<>();
        // Each fetch adds the listener again; finishLoading removes it.
        this.recyclerView.addOnItemTouchListener(touchListener);
        fetchSuites(page);
    }

    private void initViews(View view) {
        // The dialog and the interceptor are created again each time the view is built.
        touchListener = new TouchInterceptor(this);
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setCancelable(false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvFeed);
        if (index != 0) {
            recyclerView.setOnScrollListener(new ScrollListener(this));
        }
        loadingView = (FrameLayout) view.findViewById(R.id.list_loading);
        emptyView = (TextView) view.findViewById(R.id.tv_no_favorite);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the staggered grid move items between the two spans to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
    }

    final void openEditor(TemplateSuite suite, Template template, List<Photo> photos) {
        Intent intent = new Intent(getContext(), EditActivity.class);
        intent.putExtra("TemplateSuite", suite);
        intent.putExtra("Template", template);
        // The cast throws ClassCastException if the list is not Serializable at runtime.
        intent.putExtra("Photos", (Serializable) photos);
        startActivity(intent);
    }

    final void loadMore(int page){
        loading = true;
        // Unlike reload, this leaves suites as it is.
        recyclerView.addOnItemTouchListener(touchListener);
        fetchSuites(page);
    }

    private void fetchSuites(int page) {
        // For example, category 7 and page 2 give categoryId=7, pageIndex=2 and pageSize=20.
        String url = StringFormatter.format("http://api.service.example:8080/v1/clientResource/getTemplateSuitePagination?categoryId=%1$d&pageIndex=%2$d&pageSize=%3$d",
                category.getCateId(), page, 20);
        // The callback receives page so it knows which page the reply belongs to.
        HttpManager.get(url, new SuiteListCallback(this, page));
    }

    private void setupRefresh() {
        if (index != 0) {
            refreshLayout.setColorSchemeResources(R.color.style_color_primary);
            refreshLayout.setOnRefreshListener(new RefreshListener(this));
        } else {
            // Index 0 gets no pull-to-refresh at all.
            refreshLayout.setEnabled(false);
        }
    }

    final void finishLoading() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // adapter is still null until updateAdapter has run; then the suites stay only in the
        // field.
        if (adapter != null) {
            adapter.setTemplates(suites);
            adapter.notifyDataSetChanged();
        }
        loading = false;
        // Removes the interceptor that reload or loadMore added.
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    private void loadInitialData() {
        // Category id 0 uses the suites TemplateManager already holds and sends no request.
        if (category.getCateId() == 0) {
            suites = TemplateManager.getInstance().getSuites(0);
            updateAdapter();
        } else {
            if (suites == null) {
                // The cache key is the category id appended, for example "TemplateSuite7"; the
                // entry is looked up a second time to read its suites.
                if (CacheCenter.getFromMemoryOrDir("TemplateSuite" + category.getCateId()) != null) {
                    suites = ((Collect) CacheCenter.getFromMemoryOrDir("TemplateSuite" + category.getCateId())).getSuites();
                    if (suites != null) {
                        updateAdapter();
                        // Cached suites skip both the loading view and the request.
                        return;
                    }
                }
                // The loading view stays visible until updateAdapter hides it.
                loadingView.setVisibility(View.VISIBLE);
                fetchSuites(0);
            } else {
                // suites is already set when the view is rebuilt for a fragment instance that kept
                // its fields, so the list is shown again without a request.
                updateAdapter();
            }
        }
    }

    final void onTemplateReady() {
        loadThumbnail();
    }

    private void loadThumbnail() {
        // For example, template id 12 gives "12.jpg" in templateDir.
        String fileName = template.getTplId() + ".jpg";
        String path = AppConstants.templateDir + fileName;
        Bitmap bitmap = StorageUtils.getInstance().loadBitmapFromFile(path);
        // The image is missing from disk: download the background to that name;
        // TemplateDownloadCallback then opens the editor.
        if (bitmap == null) {
            HttpManager.download().download(template.getConfig().getBackground(),
                    AppConstants.templateDir, fileName, new TemplateDownloadCallback(this));
        } else {
            // The bitmap only proves the file is present and readable, so it is recycled at once.
            bitmap.recycle();
            Intent intent = new Intent(getActivity(), EditActivity.class);
            intent.putExtra("TemplateSuite", suite);
            intent.putExtra("Template", template);
            startActivity(intent);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void loadTemplate() {
        // The String on the left makes both numbers concatenate as text: suite 35 gives
        // "TEMPLATE350", the 0 being the applied image count. TemplateLoadCallback saves under the
        // same key.
        template = (Template) CacheCenter.getCacheable(AppConstants.templateCacheDir,
                "TEMPLATE" + suite.getSuiteId() + 0);
        if (template != null) {
            onTemplateReady();
        } else {
            String url = StringFormatter.format("http://api.service.example:8080/v1/clientResource/getTemplate?suiteId=%1$d&appliedImageCount=%2$d",
                    suite.getSuiteId(), 0);
            // TemplateLoadCallback caches the reply and continues through onTemplateReady.
            HttpManager.get(url, new TemplateLoadCallback(this));
        }
    }

    public void updateEmptyView() {
        // suites must be non-null here.
        if (suites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards taps that arrive before any suites are loaded.
        if (suites == null || suites.isEmpty()) {
            return;
        }
        Map pattern = new HashMap<>();
        pattern.put("pattern_id", suites.get(position).getSuiteId());
        // In app mode without photos, suites that need images go to the photo picker. Otherwise the
        // editor opens with the photos TemplateManager already holds.
        if (App.getInstance().canUploadStat() && TemplateManager.getInstance().getPhotos() == null) {
            MobclickAgent.onEvent(getActivity(), "app_patternPage_category", suites.get(position).getCategoryId());
            MobclickAgent.onEvent(getActivity(), "app_patternPage_pattern", pattern);
            suite = suites.get(position);
            // Suites with images go to the picker, which receives the suite under the extra name
            // "Template".
            if (suite.getImageCount() != 0) {
                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                intent.putExtra("Template", suite);
                getActivity().startActivity(intent);
            } else {
                loadTemplate();
            }
        } else {
            // The analytics event names depend on canUploadStat; both event names are sent with
            // the same values.
            String prefix = App.getInstance().canUploadStat() ? "app" : "wechat";
            MobclickAgent.onEvent(getActivity(), prefix + "_patternPage_category", suites.get(position).getCategoryId());
            MobclickAgent.onEvent(getActivity(), prefix + "_patternPage_pattern", pattern);
            List<Photo> photos = TemplateManager.getInstance().getPhotos();
            // The key includes the photo count, for example suite 35 with 3 photos gives
            // "TEMPLATE353", so templates for different photo counts are cached separately.
            Template tpl = (Template) CacheCenter.getCacheable(
                    AppConstants.templateCacheDir,
                    "TEMPLATE" + suites.get(position).getSuiteId() + photos.size());
            if (tpl != null) {
                openEditor(suites.get(position), tpl, photos);
            } else {
                String url = StringFormatter.format(
                        "http://api.service.example:8080/v1/clientResource/getTemplate?suiteId=%1$d&appliedImageCount=%2$d",
                        suites.get(position).getSuiteId(),
                        photos.size()
                );
                // The callback keeps position and photos so it can open the editor once the
                // template arrives.
                HttpManager.get(url, new TemplateResponseCallback(
                        this, position, photos));
            }
        }
    }

    public void updateAdapter() {
        // Whichever source supplied suites, this hides the loading view.
        loadingView.setVisibility(View.GONE);
        if (category.getCateId() == 0) {
            if (suites.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // For other categories the empty view only gets a message and is shown; this branch
            // does not hide it when suites are present.
            if (suites.size() == 0) {
                emptyView.setText("\u5f53\u524d\u5206\u7c7b\u6ca1\u6709\u6a21\u677f");
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Each call builds a new adapter over the current suites list, replacing the previous one;
        // finishLoading later updates this adapter.
        adapter = new TemplateAdapter(getActivity(), suites, index);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    public TemplateAdapter getAdapter() {
        return adapter;
    }
}
