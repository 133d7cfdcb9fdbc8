/*
 * Holds shared state for the template screens: categories, one suite list per category, a
 * photo-filtered copy of those lists, and the pager and category adapters. loadSuites fills
 * suiteLists from cache, with page 0 from the collected suites and each later page from its
 * category's cached suites. setPhotos clones these into suiteBackup and drops suites that do not
 * take that many photos; getSuites returns whichever applies. onSuiteChanged and refreshAdjacent
 * push cached suites into pager fragments. categories must be filled, and init and
 * createCategoryAdapter called, before the methods that use them.
 */
package com.peldelia.chuachua.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.peldelia.chuachua.adapter.TemplateCategoryAdapter;
import com.peldelia.chuachua.adapter.TemplatePagerAdapter;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.fragment.TemplateListFragment;

import java.util.ArrayList;
import java.util.List;

public class TemplateManager {
    private static TemplateManager instance=null;
    private Context context;
    private TemplatePagerAdapter pagerAdapter;
    private TemplateCategoryAdapter categoryAdapter;
    private TemplateListener listener;
    private boolean hasNewCategory;
    /**
     * Selection seen by the last saveCategories call, used to tell whether the selection moved.
     */
    int lastSelectedPosition=0;
    private ArrayList<TemplateCategory> categories=new ArrayList<>();
    public static TemplateManager getInstance(){
        if(instance==null){
            instance=new TemplateManager();
        }
        return instance;
    }
    private  List<Photo> photos;
    private ArrayList<ArrayList<TemplateSuite>> suiteLists=new ArrayList<>();
    /**
     * Right after loadSuites it holds the same list objects as suiteLists; backupSuites swaps in
     * cloned lists before any filtering.
     */
    private ArrayList<ArrayList<TemplateSuite>> suiteBackup=new ArrayList<>();
    private List<Integer> pageTypes=new ArrayList<>();
    private TemplateManager(){
        pageTypes.add(0);
        pageTypes.add(1);
        hasNewCategory=false;
    }
    public ArrayList<ArrayList<TemplateSuite>> getSuiteLists() {
        return suiteLists;
    }
    // checks whether the given bit (counted from the right, 1-based) of the lowest 9 bits is set
    private boolean isBitSet(long i, int bit) {
        String src = Long.toBinaryString(i);

        // Example: i = 5 gives "101"; bit 1 reads index 2 and is set, bit 2 reads index 1 and is
        // clear, bit 4 gives shiftTime -1 and false. Only the low 9 bits are kept, so any bit
        // above 9 is false; bit must be 1 or more.
        src = src.substring(src.length() - (src.length() < 9 ? src.length() : 9));

        int shiftTime=src.length()-bit;
        return shiftTime >= 0 && "1".equals(src.substring(shiftTime, shiftTime+1));
    }


    public List<Integer> getPageTypes() {
        return pageTypes;
    }
    /**
     * Fresh lists of clones let setPhotos remove items without touching suiteLists; a suite whose
     * clone throws is left out of the backup.
     */
    private void backupSuites(){
        suiteBackup.clear();
        for(int k=0;k<suiteLists.size();k++){
            ArrayList<TemplateSuite> list=new ArrayList<>();
            for(int i=0;i<suiteLists.get(k).size();i++){
                try {
                    list.add(suiteLists.get(k).get(i).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            suiteBackup.add(list);
        }
    }
    public TemplateCategoryAdapter createCategoryAdapter(RecyclerView recyclerView){
        categoryAdapter=new TemplateCategoryAdapter(recyclerView,categories);
        return categoryAdapter;
    }




    public ArrayList<TemplateSuite> getSuites(int selectedCategory){
        // Without photos the full lists; with them the backup filtered by photo count. Both must
        // already hold selectedCategory.
        return photos==null?suiteLists.get(selectedCategory):suiteBackup.get(selectedCategory);
    }
    /**
     * Must run before anything that reaches pagerAdapter, such as onSuiteChanged or
     * refreshAdjacent.
     */
    public void init(Context context,FragmentManager fm){
        this.context=context;
        pagerAdapter=new TemplatePagerAdapter(fm);
    }



    public void onSuiteChanged(TemplateSuite suite){
        // Pages 0 and 1 are refreshed whatever the suite's category; each fragment is cast to
        // TemplateListFragment and its adapter may still be null.
        if(((TemplateListFragment)getInstance().getPagerAdapter().getFragment(0)).getAdapter()!=null){
            ((TemplateListFragment)getInstance().getPagerAdapter().getFragment(0)).getAdapter().notifyDataSetChanged();
        }

        if(((TemplateListFragment)getInstance().getPagerAdapter().getFragment(1)).getAdapter()!=null){
            ((TemplateListFragment)getInstance().getPagerAdapter().getFragment(1)).getAdapter().notifyDataSetChanged();
        }
        if(CacheCenter.getFromMemoryOrDir("TemplateSuite1")!=null){
            ArrayList<TemplateSuite> collect= ((Collect)CacheCenter.getFromMemoryOrDir("TemplateSuite1")).getSuites();
            if(collect!=null&&((TemplateListFragment)getInstance().getPagerAdapter().getFragment(1)).getAdapter()!=null){
                ((TemplateListFragment)getInstance().getPagerAdapter().getFragment(1)).getAdapter().setTemplates(collect);
            }
            if(((TemplateListFragment)getInstance().getPagerAdapter().getFragment(1)).getAdapter()!=null){
                ((TemplateListFragment)getInstance().getPagerAdapter().getFragment(1)).getAdapter().notifyDataSetChanged();
            }

        }
        // Page index equals category index: a suite with category id 7 at index 3 reloads page 3
        // from cache key TemplateSuite7. The loop stops at the first match that has a cached
        // entry.
        for (TemplateCategory category :getInstance().getCategories()) {
            if(category.getCateId()==suite.getCategoryId()){
                int pos=getInstance().getCategories().indexOf(category);
                if(CacheCenter.getFromMemoryOrDir("TemplateSuite"+suite.getCategoryId())!=null){
                    ArrayList<TemplateSuite> templateSuites= ((Collect)CacheCenter.getFromMemoryOrDir("TemplateSuite"+suite.getCategoryId())).getSuites();
                    if(((TemplateListFragment)getInstance().getPagerAdapter().getFragment(pos)).getAdapter()!=null){
                        if(templateSuites!=null){
                            ((TemplateListFragment)getInstance().getPagerAdapter().getFragment(pos)).getAdapter().setTemplates(templateSuites);
                        }
                        ((TemplateListFragment)getInstance().getPagerAdapter().getFragment(pos)).getAdapter().notifyDataSetChanged();
                    }
                    break;
                }

            }
        }


    }

    public void setListener(TemplateListener listener) {
        this.listener = listener;
    }

    public void setPhotos(List<Photo> photos) {
        // Null or empty input drops the photos and keeps the previous backup.
        if(photos==null||photos.size()==0){
            this.photos=null;
            return;
        }
        this.photos=photos;
        backupSuites();
        for (int k=0;k<suiteBackup.size();k++) {
              for(int i=0;i<suiteBackup.get(k).size();i++){
                  // With 4 photos a suite whose image count is 8 (1000) has bit 4 set and stays,
                  // while 7 (111) is dropped; with 10 or more photos every suite is dropped.
                  if(!isBitSet(suiteBackup.get(k).get(i).getImageCount(), photos.size())){
                      suiteBackup.get(k).remove(i);
                      // Stepping back after a removal keeps the suite that moved into index i from
                      // being skipped.
                      i--;
                  }
              }
        }
    }

    public void setHasNewCategory(boolean hasNewCategory) {
        this.hasNewCategory = hasNewCategory;
    }

    /**
     * setListener must have been called; goPrevious and goNext only forward.
     */
    public void goPrevious() {
        listener.onPrevious();
    }
    /**
     * For any pos but 1, page 1 first reloads from the suites cached under TemplateSuite1.
     */
    public void refreshAdjacent(int pos){
        if(pos!=1){

            if(CacheCenter.getFromMemoryOrDir("TemplateSuite1")!=null){
                ArrayList<TemplateSuite> collect= ((Collect)CacheCenter.getFromMemoryOrDir("TemplateSuite1")).getSuites();
                if(collect!=null&&((TemplateListFragment)getPagerAdapter().getFragment(1)).getAdapter()!=null){
                    ((TemplateListFragment)getPagerAdapter().getFragment(1)).getAdapter().setTemplates(collect);
                }
                if(((TemplateListFragment)getPagerAdapter().getFragment(1)).getAdapter()!=null){
                    ((TemplateListFragment)getPagerAdapter().getFragment(1)).getAdapter().notifyDataSetChanged();
                }

            }

        }
        // At pos 0 only page 1 is notified, and page 0's empty view is updated only when page 1's
        // adapter exists.
        if(pos==0){
            if(((TemplateListFragment)getPagerAdapter().getFragment(pos+1)).getAdapter()!=null){
                ((TemplateListFragment)getPagerAdapter().getFragment(pos+1)).getAdapter().notifyDataSetChanged();
                ((TemplateListFragment)getPagerAdapter().getFragment(0)).updateEmptyView();
            }
        }else{
            if(((TemplateListFragment)getPagerAdapter().getFragment(pos-1)).getAdapter()!=null){
                ((TemplateListFragment)getPagerAdapter().getFragment(pos-1)).getAdapter().notifyDataSetChanged();
            }
            // For pos 3 of 5 categories pages 2 and 4 are notified; at the last index the page
            // after is skipped.
            if(pos+1<getCategories().size()&&((TemplateListFragment)getPagerAdapter().getFragment(pos+1)).getAdapter()!=null){
                ((TemplateListFragment)getPagerAdapter().getFragment(pos+1)).getAdapter().notifyDataSetChanged();
            }
            ((TemplateListFragment)getPagerAdapter().getFragment(0)).updateEmptyView();
        }


    }
    public void goNext() {
        listener.onNext();
    }

    public boolean hasNewCategory() {
        return hasNewCategory;
    }

    /**
     * Index 0 holds the suites cached under Collect, or an empty list, and index k from 1 the
     * suites cached for categories.get(k), so both lists line up with categories.
     */
    public void loadSuites(){

        suiteLists.clear();
        suiteBackup.clear();

        if(CacheCenter.loadFromDefaultDir("Collect")!=null){
            suiteLists.add(((Collect)CacheCenter.loadFromDefaultDir("Collect")).getSuites());
            suiteBackup.add(((Collect)CacheCenter.loadFromDefaultDir("Collect")).getSuites());
        }else{
            ArrayList<TemplateSuite> collect=new ArrayList<>();
            suiteLists.add(collect);
            suiteBackup.add(collect);
        }


        // Page 0 is the collection, so the loop starts at 1; with one category or none only the
        // collection page is built.
        for(int k=1;k<getInstance().getCategories().size();k++){
            if(CacheCenter.getFromMemoryOrDir("TemplateSuite"+categories.get(k).getCateId())!=null){
                ArrayList<TemplateSuite> templateSuites= ((Collect)CacheCenter.getFromMemoryOrDir("TemplateSuite"+categories.get(k).getCateId())).getSuites();
                // Both lists get this same object, which is why backupSuites clones before
                // setPhotos filters.
                suiteLists.add(templateSuites);
                suiteBackup.add(templateSuites);

            }else{
                ArrayList<TemplateSuite> templateSuites=new ArrayList<>();
                suiteLists.add(templateSuites);
                suiteBackup.add(templateSuites);
            }

        }
    }

    public TemplateCategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }
    public TemplatePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ArrayList<TemplateCategory> getCategories() {
        return categories;
    }
    /**
     * Saves categories under Categories for cacheDuration, then returns the selected position if
     * it moved since the last call, else 0. Example: last 0, now 2 returns 2, a repeat call
     * returns 0, and a move back to 0 also returns 0. Needs createCategoryAdapter first.
     */
    public int saveCategories(){
        Collect collect=new Collect();
        collect.setCategories(categories);
        CacheCenter.saveToMemoryAndDefaultDir("Categories",collect, AppConstants.cacheDuration);
        int changedPosition=0;
        if(categoryAdapter.getSelectedPosition()!=lastSelectedPosition){
            changedPosition=categoryAdapter.getSelectedPosition();
            lastSelectedPosition=changedPosition;
        }


        return changedPosition;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
