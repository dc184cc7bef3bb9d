/*
 * Drives the app under Robolectric. Each test writes small PDF files into the shadowed external
 * storage, starts activities through the helpers, then checks the names the RecyclerView shows
 * along with toasts, dialogs, intents, preferences and database rows. phone() makes AsyncTasks run
 * inline, so a scan finishes inside setup unless a test swaps the executor. start() grants storage
 * permission and idles the main looper, and names() idles again before reading, so the screen has
 * settled before any assertion.
 */
package com.calnovan.pdfreader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.pdfreader.DatabseHelper.DatabaseHandler;
import com.calnovan.pdfreader.activity.FavoritesActivity;
import com.calnovan.pdfreader.activity.MainActivity;
import com.calnovan.pdfreader.activity.RecentActivity;
import com.calnovan.pdfreader.activity.SettingsActivity;
import com.calnovan.pdfreader.activity.SimpleReaderNew;
import com.calnovan.pdfreader.helper.PreferenceApp;
import com.calnovan.pdfreader.model.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

    /**
     * This is the Application Robolectric built for the test. shadowOf(app) grants permissions on
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // The phone: the public folders (Download) lie in external storage, and AsyncTasks run in turn.
    @Before
    public void phone() {
        // Points the public folders at the external storage root, so Download resolves to a folder
        // that pdf() can write into.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Runnable::run executes each task on the calling thread, so an AsyncTask's work ends
        // before execute returns. Tests that need to hold or thread that work override the
        // executor again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // A PDF file in external storage, modified minutesAgo
    private File pdf(String path, int minutesAgo) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is only a minimal header and end marker. The tests rely on the .pdf
            // name, the folder and the modification time.
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }
        // minutesAgo times 60000 gives milliseconds, so 3 becomes 180000, three minutes before
        // now. The L keeps the product a long.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted UI updates and AsyncTask
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // With the permission granted before the build, MainActivity is expected to scan at once
        // instead of asking, as the first test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, resume and being visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private MainActivity start() {
        return start(MainActivity.class, null);
    }

    private static RecyclerView list(Activity activity) {
        // MainActivity has its own recyclerview id. The other screens set their view as the single
        // child of the content frame.
        return activity instanceof MainActivity ? (RecyclerView) activity.findViewById(R.id.recyclerview)
                : (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // The document names that the screen shows, in order
    private static List<String> names(Activity activity) {
        // Idles first so a pending adapter change is laid out. Only attached children are read, so
        // on a long list this covers the visible items, not every document.
        idle();
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /**
     * Searches the view tree depth first for a TextView with exactly this text, which also finds
     * Snackbar and Toast texts attached to the window.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void choose(MainActivity activity, int id) {
        // Runs the toolbar item's action as if it were tapped. Flag 0 asks for no extra behaviour.
        menu(activity).performIdentifierAction(id, 0);
    }

    private static void drawer(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private static Intent next(Activity activity) {
        // Each call removes the next started intent, so two calls return two different starts, or
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    // Taps the document at index and starts the reader as the system would
    private SimpleReaderNew open(Activity activity, int index) {
        // The reader is started with the very intent the click recorded, so it receives the same
        // obj extra.
        list(activity).getChildAt(index).performClick();
        return start(SimpleReaderNew.class, next(activity));
    }

    @Test
    public void startAsksForStorageThenListsEveryPdfAndLaterReadsTheDatabase() throws Exception {
        // The files are at the root, in Download and two folders deep, modified 1, 2 and 3 minutes
        // ago. The expected order top, Report, inner is newest first, and Report.PDF shows that
        // the extension match ignores case.
        pdf("top.pdf", 1);
        pdf("Download/Report.PDF", 2);
        pdf("books/deep/inner.pdf", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // 101 is Constant.EXTERNAL_PERMISSION. Without the grant nothing is scanned, so the list
        // is empty.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, list(activity).getChildCount());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the scan runs, and the default layout is a three-column grid.
        assertEquals(Arrays.asList("top.pdf", "Report.PDF", "inner.pdf"), names(activity));
        assertEquals(3, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertTrue(shows(activity.getWindow().getDecorView(), "File list updated"));

        // A file added after the first scan does not show on a new start, because later starts
        // list the database rows instead of scanning.
        pdf("later.pdf", 0);
        assertEquals(Arrays.asList("top.pdf", "Report.PDF", "inner.pdf"), names(start()));
    }

    @Test
    public void licenceRefusalAtStartIsToastedFromTheUiThread() throws Exception {
        // A real thread runs the start-up task, so the refusal toast must come through the main
        // looper, which idle() drains after the thread ends.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(MainActivity.class).setup();
        background.shutdown();
        // Waits up to 10 seconds for the queued task to finish.
        background.awaitTermination(10, TimeUnit.SECONDS);
        idle();
        assertEquals("This license key is not valid.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshAddsNewDownloadsInTheChosenOrder() throws Exception {
        // b and c exist at the first scan. a is added to Download and d to a subfolder of Download
        // afterwards. The refresh is expected to add a only, and sorting by name gives a, b, c.
        pdf("Download/b.pdf", 1);
        pdf("c.pdf", 2);
        new PreferenceApp(app).setValue("sort_by", "name");
        MainActivity activity = start();
        pdf("Download/a.pdf", 3);
        pdf("Download/sub/d.pdf", 0);
        // Reads the private mListener field to call onRefresh directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        assertEquals(Arrays.asList("a.pdf", "b.pdf", "c.pdf"), names(activity));
    }

    @Test
    public void actionBarSearchShowsMatchesAndClosingShowsAllRescanningAnEmptyDatabase() throws Exception {
        MainActivity activity = start();
        pdf("a.pdf", 1);
        pdf("Report.pdf", 2);
        List<Runnable> background = new ArrayList<>();
        // Tasks are collected instead of run, so the rescan waits until the test runs the first
        // one itself.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MenuItem search = menu(activity).findItem(R.id.action_search);
        // Expanding then collapsing the search over an empty database starts a rescan, which is
        // expected to run off the UI thread.
        search.expandActionView();
        search.collapseActionView();
        // The rescan waits for the background thread: the UI thread walks no storage.
        assertTrue(new DatabaseHandler(app, "document").getAllContacts().isEmpty());
        background.get(0).run();
        assertEquals(Arrays.asList("a.pdf", "Report.pdf"), names(activity));

        // Matching ignores case, so REP finds Report.pdf. Passing true submits the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("REP", true);
        assertEquals(Arrays.asList("Report.pdf"), names(activity));
        search.collapseActionView();
        assertEquals(Arrays.asList("a.pdf", "Report.pdf"), names(activity));
    }

    @Test
    public void searchPanelBackArrowHidesItAndShowsMatches() throws Exception {
        pdf("a.pdf", 1);
        pdf("Report.pdf", 2);
        // The in-layout search panel filters when its back arrow is clicked, and the click also
        // hides the panel.
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.search_text)).setText("port");
        activity.findViewById(R.id.search_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_search).getVisibility());
        assertEquals(Arrays.asList("Report.pdf"), names(activity));
    }

    @Test
    public void sortByNameOrDateIsKeptAcrossStarts() throws Exception {
        // b is the oldest and c the newest. Sorting by date lists the newest first, and each
        // choice survives a new start through the stored preference.
        pdf("b.pdf", 3);
        pdf("a.pdf", 2);
        pdf("c.pdf", 1);
        MainActivity activity = start();
        choose(activity, R.id.sort_by_name);
        assertEquals(Arrays.asList("a.pdf", "b.pdf", "c.pdf"), names(activity));
        assertEquals(Arrays.asList("a.pdf", "b.pdf", "c.pdf"), names(start()));
        choose(activity, R.id.sort_by_date);
        assertEquals(Arrays.asList("c.pdf", "a.pdf", "b.pdf"), names(activity));
        assertEquals(Arrays.asList("c.pdf", "a.pdf", "b.pdf"), names(start()));
    }

    @Test
    public void viewTypeIsKeptAcrossStartsWithItsCheckedItem() throws Exception {
        pdf("a.pdf", 1);
        MainActivity activity = start();
        // list_item replaces the grid with a plain LinearLayoutManager.
        choose(activity, R.id.list_item);
        assertFalse(list(activity).getLayoutManager() instanceof GridLayoutManager);
        choose(activity, R.id.column_two_item);
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());

        MainActivity again = start();
        assertEquals(2, ((GridLayoutManager) list(again).getLayoutManager()).getSpanCount());
        // The new start also restores which view-type item is checked in the toolbar menu.
        assertTrue(menu(again).findItem(R.id.column_two_item).isChecked());
        assertFalse(menu(again).findItem(R.id.column_three_item).isChecked());
    }

    @Test
    public void fastScrollerMovesTheListToTheSamePlace() throws Exception {
        // Forty files, doc0 to doc39, each one a minute older than the one before.
        for (int i = 0; i < 40; i++) {
            pdf("doc" + i + ".pdf", i);
        }
        new PreferenceApp(app).setValue("view_type", "list");
        MainActivity activity = start();
        View bar = activity.findViewById(R.id.fastscroll);
        // A touch at the bar's bottom row gives fraction (height - 1) / height. round(fraction *
        // 39) is 39 once the bar is at least 78 pixels tall, so the last item scrolls into view.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
        idle();
        assertEquals(39, ((LinearLayoutManager) list(activity).getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void drawerRestartsComingSoonRateAndShare() {
        MainActivity activity = start();
        // All documents restarts the main screen: the activity finishes and MainActivity is
        // started again.
        drawer(activity, R.id.nav_all_documents);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());

        drawer(activity, R.id.go_pro);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());

        drawer(activity, R.id.nav_rate_us);
        // Rate us opens the store page for the app's own package.
        assertEquals(Uri.parse("market://details?id=com.calnovan.pdfreader"), next(activity).getData());
        drawer(activity, R.id.nav_share);
        // Share starts a chooser, and the text to share sits inside its EXTRA_INTENT.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey try this application, "));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        // The drawer closes with an animation. Robolectric's clock moves on during the sleep, so
        // computeScroll can finish the slide before the check.
        SystemClock.sleep(1000);
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first Back only closes the drawer, with no exit dialog yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onBackPressed();
        // The positive answer sends the user to the home screen, and the negative one opens the
        // store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(next(activity).hasCategory(Intent.CATEGORY_HOME));
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("market", next(activity).getData().getScheme());
    }

    @Test
    public void floatingButtonShowsASnackbar() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        idle();
        // This text comes from the Snackbar the floating button shows.
        assertTrue(shows(activity.getWindow().getDecorView(), "Replace with your own action"));
    }

    @Test
    public void thumbnailHintShowsAfterTheFirstScanOnly() throws Exception {
        pdf("a.pdf", 1);
        start();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        // The first scan shows a dialog pointing to the thumbnail setting.
        assertEquals("Go to the settings to view thumbnails", shadowOf(hint).getMessage().toString());

        ShadowAlertDialog.reset();
        // The rows are deleted but the preferences stay, so the next start rescans an empty table
        // without showing the hint again.
        new DatabaseHandler(app, "document").deleteAll();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapOpensTheReaderWhichTellsTheLicenceIsRefusedAndMarksRecent() throws Exception {
        pdf("a.pdf", 1);
        // Under Robolectric PlugPDF refuses the licence, so the reader shows the refusal text. The
        // recent mark is still saved, because it is written before the page.
        SimpleReaderNew reader = open(start(), 0);
        assertEquals("a.pdf", reader.getTitle().toString());
        assertTrue(shows(reader.getWindow().getDecorView(), "This license key is not valid."));
        assertEquals(1, new DatabaseHandler(app, "document").getAllContacts().get(0).getRecent());
    }

    @Test
    public void recentListsOpenedDocumentsLatestFirst() throws Exception {
        pdf("a.pdf", 1);
        pdf("b.pdf", 2);
        pdf("c.pdf", 3);
        MainActivity activity = start();
        // b (index 1) is opened first, then a. The 1100 ms sleep puts the two openings in
        // different seconds, since date_opened only keeps whole seconds and equal times would
        // compare equal.
        open(activity, 1);
        Thread.sleep(1100);
        open(activity, 0);
        drawer(activity, R.id.nav_recent);
        // The Recent drawer item's intent is replayed into RecentActivity, which lists a, the
        // later opening, before b.
        assertEquals(Arrays.asList("a.pdf", "b.pdf"), names(start(RecentActivity.class, next(activity))));
    }

    @Test
    public void longPressMarksAndUnmarksFavorites() throws Exception {
        pdf("a.pdf", 1);
        pdf("b.pdf", 2);
        MainActivity activity = start();
        // Index 1 is b.pdf, the older file in the date-sorted grid.
        list(activity).getChildAt(1).performLongClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        drawer(activity, R.id.nav_favorites);
        FavoritesActivity favorites = start(FavoritesActivity.class, next(activity));
        assertEquals(Arrays.asList("b.pdf"), names(favorites));

        // Unmarking from the favourites screen saves at once. A fresh FavoritesActivity reloads
        // from the database and shows none.
        list(favorites).getChildAt(0).performLongClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, names(start(FavoritesActivity.class, null)).size());
    }

    @Test
    public void fileExplorerGivesThePickedFileToTheReader() throws Exception {
        File picked = pdf("elsewhere/picked.pdf", 1);
        MainActivity activity = start();
        drawer(activity, R.id.nav_file_explorer);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The file explorer asks for a result with request code 7 and the PDF MIME type.
        assertEquals(7, request.requestCode);
        assertEquals("application/pdf", request.intent.getType());

        // The picked file comes back as a file Uri. The test expects MainActivity to turn it into
        // a path and open the reader with a Document carrying that path.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent reader = next(activity);
        assertEquals(SimpleReaderNew.class.getName(), reader.getComponent().getClassName());
        assertEquals(picked.getPath(), ((Document) reader.getSerializableExtra("obj")).getPath());
    }

    @Test
    public void settingsKeepsShowThumbnailsAndBackStartsTheMainScreen() {
        MainActivity activity = start();
        drawer(activity, R.id.nav_settings);
        // Opening settings finishes the main screen, which is why Back in SettingsActivity starts
        // MainActivity again.
        assertTrue(activity.isFinishing());
        SettingsActivity settings = start(SettingsActivity.class, next(activity));
        ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The click on the switch, the content's only child, turned it from off to on, and that
        // change was saved.
        assertTrue(new PreferenceApp(app).getBooleanValue("show_thumbnails"));

        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void gridShowsCachedThumbnailsElsePlaceholders() throws Exception {
        pdf("a.pdf", 1);
        pdf("b.pdf", 2);
        new PreferenceApp(app).setBooleanValue("show_thumbnails", true);
        // The files directory path plus ".a.pdf.jpg" is the path the adapter builds for a.pdf, so
        // only a has a cached image.
        try (FileOutputStream out = new FileOutputStream(app.getFilesDir() + ".a.pdf.jpg")) {
            // An 8 by 8 JPEG is enough for BitmapFactory to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MainActivity activity = start();
        // Drawables loaded from one resource share a ConstantState, so comparing states tells the
        // placeholder apart from a decoded bitmap.
        Object placeholder = activity.getDrawable(R.drawable.pdf_placeholder).getConstantState();
        assertNotEquals(placeholder, thumbnail(activity, 0));
        assertEquals(placeholder, thumbnail(activity, 1));
    }

    private static Object thumbnail(Activity activity, int index) {
        return ((ImageView) list(activity).getChildAt(index).findViewById(R.id.iv_thumbnail)).getDrawable().getConstantState();
    }
}
