/*
 * Exercises SearchActivity against the stubbed content server. Tests open the screen with
 * Robolectric, type a keyword and fire the keyboard's search action. They then run the launcher's
 * clock until the result list holds the expected count and the refresh spinner has stopped. Every
 * helper acts on the screen most recently opened, which is held in the search field. Selection
 * goes through the PhotoSelectionManager singleton, which setUp clears. The tests cover history
 * labels kept in prefs, hot tags from the server, the large preview and its selector, replace
 * mode, saving to the gallery and back navigation.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.NetWorkPhoto;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.manager.PhotoSelectionManager;
import com.peldelia.chuachua.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Launcher phone;
    /**
     * Reassigned by every call to open. After a second open, the helpers no longer reach the first
     * screen.
     */
    private SearchActivity search;

    @Before
    public void setUp() {
        ContentServer.startOnce();
        phone = new Launcher();
        // The selection is process-wide, so photos picked in one test would otherwise count toward
        // the nine-photo limit in the next.
        selected().clear();
    }

    private SearchActivity open(boolean replace) {
        // The mIsReplacePhotoAction extra changes the selector's behaviour. It stops adding to the
        // shared selection and instead downloads the large picture and returns it as the activity
        // result.
        Intent intent = new Intent(phone.app, SearchActivity.class).putExtra("mIsReplacePhotoAction", replace);
        // setup runs create, start and resume, so the views exist before any findViewById call.
        return search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private RecyclerView results() {
        return (RecyclerView) search.findViewById(R.id.search_recycle);
    }

    private AutoLabelUI labels(int id) {
        return (AutoLabelUI) search.findViewById(id);
    }

    /** Types the keyword and presses the keyboard's search key; waits for that many results. */
    private void type(String keyword, int found) {
        search.searchInput.setText(keyword);
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is asynchronous, so this returns only once the expected count is showing.
        showing(found);
    }

    /** Lets the app's clock pass (a layout pass holds back what the network threads post) until done. */
    private void waitFor(BooleanSupplier done) {
        // At most 30 single runs. If the condition never holds, the final assert fails with "timed
        // out" instead of looping forever.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            phone.run(1);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void showing(int found) {
        // Both checks are needed: the count can already match the earlier result set while a new
        // request is still refreshing.
        waitFor(() -> results().getAdapter().getItemCount() == found && !search.swipeRefresh.isRefreshing());
        // One more tick lets the list lay out the new rows before a test looks up their view
        // holders.
        phone.run(1);
    }

    /** Part 0 of a label is its text, part 1 its "x". */
    private View label(int id, int index, int part) {
        return ((ViewGroup) labels(id).getChildAt(index)).getChildAt(part);
    }

    private View result(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so tests use
        // only the first rows of a page.
        return results().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_search_photo);
    }

    private void preview(int position) {
        result(position).performClick();
        // The large picture loads over the network, so the layout turns visible only after some
        // ticks.
        waitFor(() -> search.largePhotoLayout.getVisibility() == View.VISIBLE);
    }

    private List<Photo> selected() {
        return PhotoSelectionManager.getInstance().getSelection().getPhotos();
    }

    private int selectorIcon() {
        ImageView selector = (ImageView) search.findViewById(R.id.iv_picture_selecter);
        // Tells the selected and unselected icons apart by the resource the drawable was created
        // from.
        return shadowOf(selector.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theSearchKeyShowsResultsTheNextPageWhenScrolledToTheEndAndPullRefreshes() {
        open(false);
        // The first page holds 10 results. Scrolling far past the end loads the next page and adds
        // 2, for 12. A pull refresh then reloads only the first page, back to 10.
        type("猫", 10);
        assertEquals(View.GONE, search.hotSearchLayout.getVisibility());
        results().scrollBy(0, 100000);
        showing(12);
        // The spinner is set on first, as the pull gesture does, and showing waits for it to be
        // cleared.
        search.swipeRefresh.setRefreshing(true);
        search.onRefresh();
        showing(10);
    }

    @Test
    public void aSearchWithNoResultsShowsItsText() {
        open(false);
        type("猫", 10);
        // With 10 results already showing, this search must empty the list to 0 and show the
        // no-results toast.
        type("恐龙", 0);
        assertEquals("没有找到相关的图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        open(false);
        // Spaces only: the hot-search layout must stay visible and no history label is added.
        search.searchInput.setText("  ");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.run(1);
        assertEquals(View.VISIBLE, search.hotSearchLayout.getVisibility());
        assertEquals(0, labels(R.id.label_view).getChildCount());
    }

    @Test
    public void searchesAreKeptAsHistoryLabelsThatSearchAgainAndCanBeRemoved() {
        open(false);
        type("猫", 10);
        type("花", 6);
        // History is kept in prefs as a JSON array in search order.
        assertEquals("[\"猫\",\"花\"]", PrefsUtils.getString(phone.app, "history_strs"));
        // Reopening reads the history back into labels, and the helpers now point at this second
        // screen.
        open(false);
        assertEquals(2, labels(R.id.label_view).getChildCount());
        // Tapping a label's text puts its keyword back into the field and searches it again.
        label(R.id.label_view, 0, 0).performClick();
        assertEquals("猫", search.searchInput.getText().toString());
        showing(10);
        // Tapping the "x" drops that label and rewrites the JSON without it, leaving one entry.
        label(R.id.label_view, 0, 1).performClick();
        assertEquals(1, labels(R.id.label_view).getChildCount());
        assertEquals("[\"花\"]", PrefsUtils.getString(phone.app, "history_strs"));
        search.findViewById(R.id.ll_delete_all_history).performClick();
        assertEquals(0, labels(R.id.label_view).getChildCount());
        // Clearing everything leaves an empty string in prefs, not an empty JSON array.
        assertEquals("", PrefsUtils.getString(phone.app, "history_strs"));
        // A second clear, with nothing left, only shows a toast.
        search.findViewById(R.id.ll_delete_all_history).performClick();
        assertEquals("没有的历史记录了···", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotTagsComeFromTheServerAndATagSearches() {
        open(false);
        // Hot tags arrive from the server after start, so the test waits until all 4 labels exist.
        waitFor(() -> labels(R.id.label_view_hotTag).getChildCount() == 4);
        TextView tag = (TextView) label(R.id.label_view_hotTag, 3, 0);
        assertEquals("宠物", tag.getText().toString());
        tag.performClick();
        showing(10);
        assertEquals("宠物", search.searchInput.getText().toString());
    }

    @Test
    public void aResultOpensTheLargePreviewAndIsSelectedAndUnselected() {
        open(false);
        type("海", 5);
        preview(1);
        // A fresh preview shows the cancel icon. The first tap selects the photo as a NetWorkPhoto
        // carrying the small picture's path and swaps the icon. The second tap removes it.
        assertEquals(R.mipmap.ic_search_select_cancel, selectorIcon());
        search.findViewById(R.id.iv_picture_selecter).performClick();
        assertEquals("http://api.photoapp.example:8080/img/search/s_19.png", ((NetWorkPhoto) selected().get(0)).getSmallPhotoPath());
        assertEquals(R.mipmap.ic_search_select, selectorIcon());
        search.findViewById(R.id.iv_picture_selecter).performClick();
        assertTrue(selected().isEmpty());
        search.findViewById(R.id.ll_back).performClick();
        assertEquals(View.GONE, search.largePhotoLayout.getVisibility());
    }

    @Test
    public void noMoreThanNinePhotosAreSelected() {
        open(false);
        type("海", 5);
        // Fills the selection to the limit of 9 with local photos before previewing.
        for (int i = 0; i < 9; i++) {
            selected().add(new Photo(i, "p" + i));
        }
        preview(0);
        // A tenth pick is refused with a toast, and the size stays at 9.
        search.findViewById(R.id.iv_picture_selecter).performClick();
        assertEquals("您最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, selected().size());
    }

    @Test
    public void inReplaceModeTheLargePictureIsDownloadedAndReturnedAsAPhoto() throws Exception {
        open(true);
        type("海", 5);
        preview(2);
        search.findViewById(R.id.iv_picture_selecter).performClick();
        // In replace mode the activity finishes once the download is done. The result's Photo must
        // point under AppConstants.photoDir, to a file identical byte for byte to the server's
        // large image.
        waitFor(search::isFinishing);
        Photo photo = (Photo) shadowOf(search).getResultIntent().getSerializableExtra("Photo");
        assertTrue(photo.getPath().startsWith(AppConstants.photoDir));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/img/search/l_20.png")), Files.readAllBytes(Paths.get(photo.getPath())));
    }

    @Test
    public void longPressSavesTheLargePictureToTheGallery() throws Exception {
        open(false);
        type("海", 5);
        // A long press opens a popup. Its save button dismisses it and downloads the large picture
        // into the public Pictures directory under the server's file name.
        result(0).performLongClick();
        PopupWindow popup = shadowOf(phone.app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_save_local).performClick();
        assertFalse(popup.isShowing());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "l_18.png");
        // The toast marks the end of the download, so the file is read only after it appears.
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/img/search/l_18.png")), Files.readAllBytes(saved.toPath()));
        // In the media store, as the picker's gallery lists it.
        Cursor gallery = phone.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=? and " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{saved.getAbsolutePath(), "image/png"}, null);
        // Exactly one row is expected: the save inserts one entry with that path and the PNG type.
        assertEquals(1, gallery.getCount());
    }

    @Test
    public void backClosesThisScreenOrEveryScreenWhenNotLaunchedAsTheApp() {
        // Two screens are stacked. With the default flag, back finishes only the top one.
        SearchActivity below = open(false);
        open(false).onBackPressed();
        assertTrue(search.isFinishing());
        assertFalse(below.isFinishing());
        // With canUploadStat false, back on a new top screen must also finish the one below.
        App.getInstance().setCanUploadStat(false);
        open(false).onBackPressed();
        assertTrue(search.isFinishing());
        assertTrue(below.isFinishing());
    }
}
