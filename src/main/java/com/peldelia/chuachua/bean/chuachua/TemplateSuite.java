package com.peldelia.chuachua.bean.chuachua;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.bean.Cacheable;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.StringFormatter;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.peldelia.chuachuautils.http.HttpManager;

import java.util.ArrayList;

/**
 * Describes a template suite parsed from JSON with Gson and keeps the user's favorites in step
 * with the server and the local caches. favorite() sends the like or unlike request, and its
 * success handler starts a thread that runs syncCaches with the suite the server returned.
 * syncCaches adds or removes that suite in the cached "Collect" list and in TemplateManager's
 * suite list 0. It then copies the suite's favorite count into the "TemplateSuite1" cache and into
 * the cache for its own category, and posts CallBack.onSuccess to the main thread. isFavorite
 * reads the same "Collect" cache by suiteId.
 */
public class TemplateSuite extends Cacheable implements Cloneable {
    /**
     * Bit field read by isContain. getImageCount and setImageCount read and write this same field
     * under another name.
     */
    private long appliedImageCode;
    private int categoryId;
    private String cover;
    private long createTime;
    private String creator;
    private String description;
    private boolean enable;
    /**
     * Count that syncCaches copies from the server's response into matching cached suites. It is
     * separate from isFavorite, which checks membership in the Collect cache.
     */
    private int favorite;
    private int likes;
    private String name;
    private boolean recommend;
    private int suiteId;
    private ArrayList<String> tags;
    private long updateTime;
    private String updater;

    /**
     * These are the results of favorite(). syncCaches posts onSuccess to the main looper, and
     * onError is called straight from the HTTP error callback. Unliking with no cached Collect
     * calls neither.
     */
    public interface CallBack {
        void onError();

        void onSuccess(TemplateSuite templateSuite, int position);
    }

    /**
     * Returns null, not an empty list, when json is null or empty. Gson fills fields by matching
     * JSON keys to field names.
     */
    public static ArrayList<TemplateSuite> initData(String json) {
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<TemplateSuite>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Equality is by name alone, and ArrayList.remove in syncCaches relies on it to find the entry
     * to drop. A null argument, a non-TemplateSuite or a list entry with a null name throws.
     */
    @Override
    public boolean equals(Object o) {
        return ((TemplateSuite) o).getName().equals(this.name);
    }

    @Override
    public TemplateSuite clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, so the clone shares the tags list with the
        // original. The three assignments set values it has already copied.
        TemplateSuite templateSuite = (TemplateSuite) super.clone();
        templateSuite.suiteId = suiteId;
        templateSuite.name = name;
        templateSuite.cover = cover;
        return templateSuite;
    }

    /**
     * Called from the thread started in favorite's onResponse. Liking adds with no duplicate
     * check, so two likes without an unlike leave two entries, and an unlike removes only the
     * first entry whose name matches.
     */
    final void syncCaches(boolean like, TemplateSuite templateSuite, int position, CallBack callBack) {
        Collect collect = (Collect) CacheCenter.loadFromDefaultDir("Collect");
        if (like) {
            // 我的收藏->收藏缓存
            if (collect == null) {
                // A first like creates an empty Collect; its suites list already exists, so the
                // add below has a list to add to.
                collect = new Collect();
            }
            // The suite list TemplateManager returns for 0 is edited in place, in the same
            // direction as the Collect cache.
            TemplateManager.getInstance().getSuites(0).add(templateSuite);
            collect.getSuites().add(templateSuite);
            CacheCenter.saveToMemoryAndDefaultDir("Collect", collect, -1L);
        } else {
            // 我的收藏->收藏缓存
            if (collect == null) {
                // Returning here also skips the count sync below, so the suite caches keep their
                // old favorite counts.
                return;
            }
            TemplateManager.getInstance().getSuites(0).remove(templateSuite);
            collect.getSuites().remove(templateSuite);
            CacheCenter.saveToMemoryAndDefaultDir("Collect", collect, -1L);
        }
        // Only the first suite with the same suiteId gets the server's favorite count. The list is
        // then wrapped in a new Collect and saved back; if no suiteId matches, nothing is saved.
        if (CacheCenter.getFromMemoryOrDir("TemplateSuite1") != null) {
            // 同步套装缓存中的收藏数
            ArrayList<TemplateSuite> alls = ((Collect) CacheCenter.getFromMemoryOrDir("TemplateSuite1")).getSuites();
            for (TemplateSuite value : alls) {
                if (value.getSuiteId() == templateSuite.getSuiteId()) {
                    value.setFavorite(templateSuite.getFavorite());
                    Collect collect1 = new Collect();
                    collect1.setSuites(alls);
                    CacheCenter.saveToMemoryAndDefaultDir("TemplateSuite1", collect1, -1L);
                    break;
                }
            }
        }
        // Category 1 is skipped because its key, "TemplateSuite" + 1, is the "TemplateSuite1"
        // cache already synced above. Example: a suite with categoryId 3 also updates
        // "TemplateSuite3".
        if (templateSuite.getCategoryId() != 1 && CacheCenter.getFromMemoryOrDir("TemplateSuite" + templateSuite.getCategoryId()) != null) {
            // 同步分类缓存中的收藏数
            ArrayList<TemplateSuite> allsTwo = ((Collect) CacheCenter.getFromMemoryOrDir("TemplateSuite" + templateSuite.getCategoryId())).getSuites();
            for (TemplateSuite templateSuites : allsTwo) {
                if (templateSuites.getSuiteId() == templateSuite.getSuiteId()) {
                    templateSuites.setFavorite(templateSuite.getFavorite());
                    Collect collect1 = new Collect();
                    collect1.setSuites(allsTwo);
                    CacheCenter.saveToMemoryAndDefaultDir("TemplateSuite" + templateSuite.getCategoryId(), collect1, -1L);
                    // Returning here means the closing log call runs only on the fall-through
                    // path.
                    new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(templateSuite, position));
                    return;
                }
            }
        }
        // This is reached when the category cache is absent, holds no matching suite, or the
        // category is 1; that category's cache is left as it is.
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(templateSuite, position));
        Log.e("dev", String.valueOf(((Collect) CacheCenter.getFromMemoryOrDir("Collect")).getSuites().size()));
    }

    public void favorite(final boolean like, final CallBack callBack, final int position) {
        // plusOrMinus is 1 for like and -1 for unlike, and updateType is fixed at 2. Example:
        // liking suiteId 15 sends suiteId=15&updateType=2&plusOrMinus=1. position is only carried
        // through to onSuccess.
        HttpManager.get(StringFormatter.format("http://api.templates.example:8080/v1/clientResource/updateLikesOrFavoriteNum?suiteId=%1$d&updateType=%2$d&plusOrMinus=%3$d", this.suiteId, 2, !like ? -1 : 1), new HttpCallback<CommonResultBean<TemplateSuite>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("Collect", "onError");
                callBack.onError();
            }

            @Override
            public void onResponse(final CommonResultBean<TemplateSuite> commonResultBean) {
                // syncCaches touches the cache directories, so the response is handled on a new
                // thread instead of in the HTTP callback.
                new Thread() {
                    @Override
                    public void run() {
                        // Syncs the suite from the server's response rather than this object, so
                        // the caches receive the server's favorite count. Removal still finds the
                        // cached entry because equals compares names.
                        TemplateSuite.this.syncCaches(like, commonResultBean.getData(), position, callBack);
                    }
                }.start();
            }
        });
    }

    public long getAppliedImageCode() {
        return this.appliedImageCode;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getCover() {
        return this.cover;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getDescription() {
        return this.description;
    }

    public int getFavorite() {
        return this.favorite;
    }

    public long getImageCount() {
        return this.appliedImageCode;
    }

    public int getLikes() {
        return this.likes;
    }

    public String getName() {
        return this.name;
    }

    public int getSuiteId() {
        return this.suiteId;
    }

    public ArrayList<String> getTags() {
        return this.tags;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdater() {
        return this.updater;
    }

    @Override
    public int hashCode() {
        // Hashes the name to match equals; a null name throws NullPointerException.
        return this.name.hashCode();
    }

    // 检查 appliedImageCode 低 9 位中从右数第 index 位是否为 1
    public boolean isContain(int index) {
        String binaryString = Long.toBinaryString(this.appliedImageCode);
        // Keeps at most the last nine binary digits. Example: appliedImageCode 5 gives "101",
        // which is shorter than nine and kept whole.
        binaryString = binaryString.substring(binaryString.length() - (binaryString.length() < 9 ? binaryString.length() : 9));
        // Reading from the right: for "101", index 1 reads "1" and gives true, index 2 reads "0"
        // and gives false, and index 4 exceeds the length 3 and gives false. Any index above 9
        // gives false, and index 0 makes substring start past the last character and throws
        // StringIndexOutOfBoundsException.
        if (binaryString.length() < index || !"1".equals(binaryString.substring(binaryString.length() - index, (binaryString.length() - index) + 1))) {
            return false;
        }
        Log.e("name", this.name);
        return true;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isFavorite() {
        // Matches by suiteId against the cached Collect, unlike equals, which compares names. With
        // no cached Collect the result is false.
        Cacheable fromCacheOrFromDir = CacheCenter.getFromMemoryOrDir("Collect");
        if (fromCacheOrFromDir != null) {
            Collect collect = (Collect) fromCacheOrFromDir;
            for (int i = 0; i < collect.getSuites().size(); i++) {
                if (collect.getSuites().get(i).getSuiteId() == this.suiteId) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public boolean isRecommend() {
        return this.recommend;
    }

    public void setAppliedImageCode(long appliedImageCode) {
        this.appliedImageCode = appliedImageCode;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setImageCount(long appliedImageCode) {
        this.appliedImageCode = appliedImageCode;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setSuiteId(int suiteId) {
        this.suiteId = suiteId;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }
}
