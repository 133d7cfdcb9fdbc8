/*
 * Robolectric tests of PhotoPickerActivity, reached the way a user reaches it: openPicker starts
 * the launcher, taps a suite on MainActivity's visible page and returns the picker that becomes
 * current. The static helpers page, tap, pickTwoThenNext and tapFirstFavourite take the Launcher
 * as a parameter, so code outside this class can drive the same paths. The gallery these tests see
 * holds seven photos in three albums. Grid position 0 is always the camera cell, so photo n of an
 * album sits at position n + 1. Tests cover album loading, selection limits, the camera, the Next
 * rules, replace mode for the editor and an entry from the launcher's service that picks photos
 * before a suite.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.PhotoDirectory;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.fragment.TemplateListFragment;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.view.menu.SubButton;
import com.peldelia.chuachua.view.nine.ImageElementView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Camera;
import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    /** Suite 3 on the main screen's first page, for 2 or 3 photos. */
    private static final int SUITE_3 = 2;
    /**
     * A new Launcher for every test, so each one starts from a fresh app.
     */
    private Launcher phone;

    @Before
    public void setUp() {
        // Unlike MainActivityTest, the cache is not cleared here.
        ContentServer.startOnce();
        phone = new Launcher();
        PrefsUtils.putBoolean(phone.app, "first.run." + AccountUtils.getAccountId(phone.app), true);
    }

    /** From the launcher to the main screen, then a tap on the suite at that place of its page. */
    private PhotoPickerActivity openPicker(int position) {
        phone.start().run(6);
        // Taps the suite's cover on the page in view; the step that follows lets the picker become
        // current.
        tap(page((MainActivity) phone.current), position, R.id.iv_Template);
        phone.run(1);
        return (PhotoPickerActivity) phone.current;
    }

    /** The suites of the main screen's page in view. */
    static RecyclerView page(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // The visible page is the TemplateListFragment whose user-visible hint is set. The
            // method returns null if no such page exists.
            if (page instanceof TemplateListFragment && page.getUserVisibleHint()) {
                return (RecyclerView) page.getView().findViewById(R.id.rvFeed);
            }
        }
        return null;
    }

    private void tap(RecyclerView list, int position, int view) {
        tap(phone, list, position, view);
    }

    static void tap(Launcher phone, RecyclerView list, int position, int view) {
        // Clicks the child view of the bound item, then runs one launcher step so any started
        // activity becomes current.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        phone.run(1);
    }

    /** Selects the first two photos of the grid and taps Next. */
    static List<Photo> pickTwoThenNext(Launcher phone, PhotoPickerActivity picker) {
        // Positions 1 and 2 because position 0 is the camera cell.
        tap(phone, grid(picker), 1, R.id.iv_photo);
        tap(phone, grid(picker), 2, R.id.iv_photo);
        // Copied, so the list compared later is the selection at the moment Next is pressed.
        List<Photo> photos = new ArrayList<>(selected(picker));
        picker.findViewById(R.id.btn_next).performClick();
        phone.run(3);
        return photos;
    }

    /** On the main screen, the favourites tab, and a tap on its first suite. */
    static void tapFirstFavourite(Launcher phone) {
        MainActivity main = (MainActivity) phone.current;
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(0);
        phone.run(1);
        tap(phone, page(main), 0, R.id.iv_Template);
        // Two steps, so the suite's next screen is current when the method returns.
        phone.run(2);
    }

    private static RecyclerView grid(PhotoPickerActivity picker) {
        return (RecyclerView) picker.findViewById(R.id.photo_picker);
    }

    private static List<Photo> selected(PhotoPickerActivity picker) {
        return picker.photoAdapter.getPhotoAdapter().getSelectedPhotos();
    }

    private static String counter(PhotoPickerActivity picker) {
        return ((TextView) picker.findViewById(R.id.tv_selected_num)).getText().toString();
    }

    private static String album(PhotoDirectory dir) {
        // The directory's name, a space and its photo count, for example "Camera 3".
        return dir.getName() + " " + dir.getPhotos().size();
    }

    @Test
    public void albumsLoadWithCoverAndCountAndThePopupSwitchesTheAlbum() {
        PhotoPickerActivity picker = openPicker(SUITE_3);
        List<PhotoDirectory> dirs = picker.photoAdapter.getDirectories();
        assertEquals("所有图片 7", album(dirs.get(0)));
        List<String> albums = new ArrayList<>();
        for (PhotoDirectory dir : dirs) {
            albums.add(album(dir));
            // Every album's cover is its first photo.
            assertEquals(dir.getPhotos().get(0).getPath(), dir.getCoverPath());
        }
        // Sorted, because only the all-photos album's place as the first entry is asserted.
        albums.sort(null);
        assertEquals(Arrays.asList("Camera 3", "Screenshots 2", "WeiXin 2", "所有图片 7"), albums);
        assertEquals(1 + 7, grid(picker).getAdapter().getItemCount()); // the camera cell first

        // The action_camera view opens the album popup, not the camera.
        picker.findViewById(R.id.action_camera).performClick();
        assertTrue(picker.folderPopup.isShowing());
        ListView list = (ListView) picker.folderPopup.getContentView().findViewById(R.id.photo_folder_list_view);
        // The Camera album's index in the list is used as its row, position and id.
        int camera = dirs.indexOf(dirs.stream().filter(d -> "Camera".equals(d.getName())).findFirst().get());
        list.performItemClick(list.getChildAt(camera), camera, camera);
        phone.run(1);
        assertFalse(picker.folderPopup.isShowing());
        // The grid now shows Camera's 3 photos and no camera cell, compared with 1 + 7 for all
        // photos.
        assertEquals(3, grid(picker).getAdapter().getItemCount());
    }

    @Test
    public void selectionFollowsTheSuitesPhotoCounts() {
        PhotoPickerActivity picker = openPicker(SUITE_3);
        // Four taps on a suite that allows at most 3. The fourth is refused with a toast, and the
        // count stays 3.
        for (int position = 1; position <= 4; position++) {
            tap(grid(picker), position, R.id.iv_photo);
        }
        assertEquals("您最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("3", counter(picker));
        RecyclerView strip = (RecyclerView) picker.findViewById(R.id.selected_photos);
        assertEquals(3, strip.getChildCount());

        Photo first = selected(picker).get(0);
        // Tapping an image in the strip removes that photo from the selection.
        tap(strip, 0, R.id.iv_selected_photo);
        assertFalse(selected(picker).contains(first));
        // Tapping the checkbox of the new first strip item also deselects it, leaving 3 - 2 = 1.
        tap(strip, 0, R.id.iv_selected_checkbox);
        assertEquals(1, selected(picker).size());
        assertEquals("1", counter(picker));
        assertEquals(1, strip.getChildCount());
        tap(grid(picker), 3, R.id.iv_photo); // the one left: deselected in the grid
        assertTrue(selected(picker).isEmpty());
    }

    @Test
    public void theCameraShotIsAddedToTheGalleryAndSelected() {
        PhotoPickerActivity picker = openPicker(SUITE_3);
        // Position 0 is the camera cell. The camera activity's result comes back within two
        // launcher steps.
        tap(grid(picker), 0, R.id.iv_photo);
        phone.run(2);
        assertEquals(picker, phone.current);
        String shot = picker.imageCapture.getPhotoPath();
        assertTrue(new File(shot).length() > 0);
        PhotoDirectory all = picker.photoAdapter.getDirectories().get(0);
        // The shot goes to the top of the all-photos album (7 + 1 = 8) and is the only photo
        // selected.
        assertEquals(8, all.getPhotos().size());
        assertEquals(shot, all.getPhotos().get(0).getPath());
        assertEquals(Arrays.asList(new Photo(0, shot)), selected(picker));
        assertEquals("1", counter(picker));
    }

    @Test
    public void withoutACameraTheCameraCellStartsNothing() {
        // Without the camera activity's intent filter, nothing answers the capture intent.
        shadowOf(phone.app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(phone.app, Camera.class));
        PhotoPickerActivity picker = openPicker(SUITE_3);
        tap(grid(picker), 0, R.id.iv_photo);
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        assertEquals(picker, phone.current);
    }

    @Test
    public void nextOpensTheEditorWithTheTemplateForTheCount() {
        List<Photo> photos = pickTwoThenNext(phone, openPicker(SUITE_3));
        assertTrue(phone.current instanceof EditActivity);
        Intent intent = phone.current.getIntent();
        assertEquals(3, ((TemplateSuite) intent.getSerializableExtra("TemplateSuite")).getSuiteId());
        // Two photos for suite 3 give template 302.
        assertEquals(302, ((Template) intent.getSerializableExtra("Template")).getTplId());
        assertEquals(photos, intent.getSerializableExtra("Photos"));
    }

    @Test
    public void nextIsRefusedBelowTheMinimumOrForACountWithoutATemplate() throws CloneNotSupportedException {
        PhotoPickerActivity picker = openPicker(SUITE_3);
        tap(grid(picker), 1, R.id.iv_photo);
        picker.findViewById(R.id.btn_next).performClick();
        assertEquals("请您选够 2 张照片后再进行编辑", ShadowToast.getTextOfLatestToast());

        // The clone carries the changed photo code into a second picker.
        TemplateSuite suite = picker.templateSuite.clone();
        suite.setAppliedImageCode(8); // 4 photos, for which the server has no template of suite 3
        picker.startActivity(new Intent(picker, PhotoPickerActivity.class).putExtra("Template", suite));
        phone.run(1);
        picker = (PhotoPickerActivity) phone.current;
        for (int position = 1; position <= 4; position++) {
            tap(grid(picker), position, R.id.iv_photo);
        }
        picker.findViewById(R.id.btn_next).performClick();
        phone.run(2);
        // Four photos pass the picker's limit, but no template matches, so the picker stays
        // current.
        assertEquals("没有找到对应的模板", ShadowToast.getTextOfLatestToast());
        assertEquals(picker, phone.current);
    }

    @Test
    public void aReplacedPhotoGoesBackIntoTheEditorsElement() {
        pickTwoThenNext(phone, openPicker(SUITE_3));
        EditActivity editor = (EditActivity) phone.current;
        ImageElementView element = find(editor.getWindow().getDecorView(), ImageElementView.class);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (20, 20) with no delay make a tap that opens the element's menu.
        element.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        element.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
        find(editor.getWindow().getDecorView(), SubButton.class).performClick(); // the menu's photo item
        phone.run(2);

        PhotoPickerActivity replace = (PhotoPickerActivity) phone.current;
        // In replace mode, the selected-photos area is hidden.
        assertEquals(View.GONE, replace.findViewById(R.id.selected_photos_show_area).getVisibility());
        // Position 5 is photo 4 of the album. One tap is enough: the picker sets RESULT_OK and
        // returns to the editor.
        tap(grid(replace), 5, R.id.iv_photo);
        Photo chosen = selected(replace).get(0);
        phone.run(2);
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
        assertEquals(editor, phone.current);
        // The editor's element now holds the chosen photo.
        assertEquals(chosen, element.getPhoto());
    }

    @Test
    public void aDoubleTapInReplaceModeReturnsTheFirstPhoto() {
        phone.start().run(6);
        // An empty Photo under replacePhoto starts the picker directly in replace mode.
        phone.current.startActivity(new Intent(phone.app, PhotoPickerActivity.class).putExtra("replacePhoto", new Photo()));
        phone.run(1);
        PhotoPickerActivity replace = (PhotoPickerActivity) phone.current;
        // Grid position 5 holds photo index 4, because the camera cell comes first.
        Photo chosen = replace.photoAdapter.getDirectories().get(0).getPhotos().get(4);
        for (int i = 0; i < 2; i++) { // the second tap comes before the screen closes
            grid(replace).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_photo).performClick();
            // Only 100 ms of looper time between taps, so both taps land before the picker closes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The result carries the photo of the first tap.
        assertEquals(chosen, shadowOf(replace).getResultIntent().getSerializableExtra("Photo"));
    }

    @Test
    public void theMomentsEntryPicksPhotosFirstThenAFavouriteThatFitsThemAndSharesToMoments() {
        phone.start().run(6);
        RecyclerView suites = page((MainActivity) phone.current);
        // Suites 3 and 7 are liked from the first page, at positions 2 and 6.
        tap(suites, SUITE_3, R.id.btnFavorite);
        tap(suites, 6, R.id.btnFavorite); // suite 7, for 9 photos
        phone.start().run(6); // a later start reads the favourites
        // The launcher's service is turned on and the timeline opened. The first overlay is the
        // entry, and clicking it opens the picker.
        phone.enableService().weChat.timeline();
        phone.weChat.overlays().get(0).performClick(); // the entry
        phone.run(1);
        List<Photo> photos = pickTwoThenNext(phone, (PhotoPickerActivity) phone.current);
        // After Next, the photos go to MainActivity instead of the editor.
        assertTrue(phone.current instanceof MainActivity);
        assertEquals(photos, phone.current.getIntent().getSerializableExtra("Photos"));
        List<Integer> favourites = new ArrayList<>();
        for (TemplateSuite suite : TemplateManager.getInstance().getSuites(0)) {
            favourites.add(suite.getSuiteId());
        }
        // Only suite 3 is offered, since suite 7 needs 9 photos and two were picked.
        assertEquals(Arrays.asList(3), favourites);
        tapFirstFavourite(phone);
        EditActivity editor = (EditActivity) phone.current;
        assertEquals(photos, editor.getIntent().getSerializableExtra("Photos"));
        // 3.5 s lets the editor finish loading before the next menu item is clicked.
        EditActivityTest.idle(phone, 3500);
        shadowOf(editor).clickMenuItem(R.id.action_next);
        EditActivityTest.waitFor(phone, editor::isFinishing);
        // When the editor finishes, it starts the timeline share screen with nine streams.
        Intent share = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertEquals(9, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        phone.disableService();
    }

    @Test
    public void anEmptyGalleryShowsTheCameraAndLaterANamelessAlbum() throws IOException {
        // With every external image deleted, only the empty all-photos album remains, and the grid
        // shows just the camera cell.
        phone.app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        PhotoPickerActivity picker = openPicker(SUITE_3);
        assertEquals(1, picker.photoAdapter.getDirectories().size());
        assertEquals(1, grid(picker).getAdapter().getItemCount());

        // An 8 by 8 PNG is saved to external storage, then announced with a media-scanner
        // broadcast.
        File saved = new File(Environment.getExternalStorageDirectory(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picker.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(saved)));
        phone.run(1);
        List<PhotoDirectory> dirs = picker.photoAdapter.getDirectories();
        assertEquals(2, dirs.size());
        // The saved file forms a second album, and that album's name is null.
        assertNull(dirs.get(1).getName());
        assertEquals(2, grid(picker).getAdapter().getItemCount());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type in child order, including the
        // starting view, or null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
