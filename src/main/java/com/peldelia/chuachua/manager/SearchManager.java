package com.peldelia.chuachua.manager;

import android.content.Context;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.Toast;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.google.gson.Gson;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.adapter.SearchPhotoAdapter;
import com.peldelia.chuachua.bean.Java500PXBean;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.StringFormatter;
import com.peldelia.chuachuautils.bean.CommonResultListBean;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.peldelia.chuachuautils.http.HttpManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches pictures on the image server by keyword, a page at a time (pages count from 1), and
 * keeps every keyword searched in the history (pref "history_strs", a JSON array, oldest first).
 */
public class SearchManager {
    static final String SEARCH_URL = "http://api.photoapp.example:8080/v1/search/searchPhotos?keyword=%1$s&pageIndex=%2$d&pageSize=%3$d";
    static final String HOT_TAG_URL = "http://api.photoapp.example:8080/v1/search/getHotTags";
    static final int PAGE_SIZE = 10;
    private static final String HISTORY_KEY = "history_strs";
    private static SearchManager instance;

    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private AutoLabelUI historyLabels;
    private SearchPhotoAdapter adapter;
    private int page = 1;
    private String keyword;

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setHistoryLabelView(AutoLabelUI labels, Context context) {
        historyLabels = labels;
        for (String history : getHistory(context)) {
            labels.addLabel(history, history);
        }
    }

    public void setHotTagLabelView(final AutoLabelUI labels) {
        HttpManager.get(HOT_TAG_URL, new HttpCallback<CommonResultListBean<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CommonResultListBean<String> result) {
                if (result.getData() != null) {
                    for (String tag : result.getData()) {
                        labels.addLabel(tag, tag);
                    }
                }
            }
        });
    }

    /**
     * The results grid belongs to this context's screen, so it starts empty.
     */
    public void setContext(Context context) {
        this.context = context;
        adapter = new SearchPhotoAdapter(context);
    }

    public SearchPhotoAdapter getAdapter() {
        return adapter;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        List<String> history = getHistory(context);
        if (!TextUtils.isEmpty(keyword.trim()) && !history.contains(keyword)) {
            history.add(keyword);
            PrefsUtils.putString(context, HISTORY_KEY, new Gson().toJson(history));
            historyLabels.addLabel(keyword, keyword);
        }
        load();
    }

    /**
     * The next page of the last search.
     */
    public void loadMore() {
        if (keyword != null) {
            load();
        }
    }

    public void removeHistory(Context context, int position) {
        List<String> history = getHistory(context);
        history.remove(position);
        PrefsUtils.putString(context, HISTORY_KEY, new Gson().toJson(history));
    }

    private static List<String> getHistory(Context context) {
        String saved = PrefsUtils.getString(context, HISTORY_KEY);
        List<String> history = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            history.addAll(Arrays.asList(new Gson().fromJson(saved, String[].class)));
        }
        return history;
    }

    private void load() {
        final int asked = page;
        String url = StringFormatter.format(SEARCH_URL, Uri.encode(keyword), asked, PAGE_SIZE);
        HttpManager.get(url, new HttpCallback<String>() {
            @Override
            public void onError(Request r, Exception e) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, R.string.txt_no_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String body) {
                refreshLayout.setRefreshing(false);
                List<Java500PXBean> photos = Java500PXBean.initData(body);
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                if (asked == 1 && photos.isEmpty()) {
                    Toast.makeText(context, "没有找到相关的图片", Toast.LENGTH_SHORT).show();
                }
                adapter.setPhotos(photos, asked > 1);
                if (!photos.isEmpty()) {
                    page = asked + 1;
                }
            }
        });
    }
}
