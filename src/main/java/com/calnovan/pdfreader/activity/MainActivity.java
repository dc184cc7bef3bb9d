/*
 * Keeps a list of the PDF files on external storage in a local database and shows it as a list or
 * a grid of one to three columns, in name or newest-first order taken from stored preferences. On
 * start it initialises PlugPDF, may cache thumbnails, and runs a scan task that either reloads the
 * saved rows or, when the database is empty, walks the whole external storage tree and stores
 * every PDF found. The shared documents field is the current list: the scan, search, sort and
 * refresh paths replace it or add to it, and display() sorts what it is given and rebuilds the
 * RecyclerView adapter on the UI thread. The options menu, the search bar and the drawer items
 * change preferences and then redisplay, and the drawer also opens other screens and the system
 * file picker.
 */
package com.calnovan.pdfreader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.pdfreader.DatabseHelper.DatabaseHandler;
import com.calnovan.pdfreader.R;
import com.calnovan.pdfreader.adapter.AlldocumentsAdapter;
import com.calnovan.pdfreader.helper.Constant;
import com.calnovan.pdfreader.helper.MarshMallowUtils;
import com.calnovan.pdfreader.helper.PreferenceApp;
import com.calnovan.pdfreader.helper.Utils;
import com.calnovan.pdfreader.model.Document;
import com.calnovan.pdfreader.ui.FastScroller;
import com.epapyrus.plugpdf.core.PlugPDF;
import com.epapyrus.plugpdf.core.PlugPDFException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import in.gauriinfotech.commons.Commons;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The list being shown or worked on; it is reassigned by searchData, onOptionsItemSelected,
     * checkForNewFiles and ScanFiles, and added to by getFiles, including from ScanFiles'
     * background thread.
     */
    List<Document> documents = new ArrayList<Document>();
    RecyclerView recyclerView;
    AlldocumentsAdapter adapter;
    PreferenceApp pref;
    ProgressBar progressBar;
    TextView tv_loading;
    DatabaseHandler db;
    FrameLayout frameLayout;
    Utils utils;
    RelativeLayout rl_search;
    ImageView search_back;
    EditText search_text;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView search_cancel;
    /**
     * Set in onCreateOptionsMenu; onOptionsItemSelected reads the view-type item from it, so it
     * must be set before any menu item is chosen.
     */
    private Menu menuThis;
    FastScroller fastscroll;
    /**
     * Both flags are set only in ScanFiles, when the storage state reports the media as mounted;
     * nothing in this class reads them.
     */
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    /**
     * Held in a field so the load listener in showAd can call show() on the same object once it
     * has loaded; each showAd call replaces it.
     */
    private InterstitialAd interstitialAd;


    /**
     * Binds the views, then wires refresh, drawer and search handlers, and finally starts the
     * background tasks in the order PlugPDF init, optional thumbnail caching, then the storage
     * scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check; below it the default
        // status bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progressbar);
        tv_loading = findViewById(R.id.tv_loading);
        recyclerView = findViewById(R.id.recyclerview);
        frameLayout = findViewById(R.id.framelayout);
        rl_search = findViewById(R.id.rl_search);
        search_back = findViewById(R.id.search_back);
        search_cancel = findViewById(R.id.ivsearch_cancel);
        search_text = findViewById(R.id.search_text);
        fastscroll = findViewById(R.id.fastscroll);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        db = new DatabaseHandler(getApplicationContext(), "document");
        utils = new Utils(getApplicationContext());

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);


        // A pull-to-refresh scans only the public Downloads folder, on the UI thread, and merges
        // any file whose name is not yet stored; the spinner is turned off as soon as that
        // returns.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                final File downloadspath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                List<Document> newList = utils.getFiles(downloadspath);

                checkForNewFiles(newList);

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        pref = new PreferenceApp(getApplicationContext());

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // While the drawer is open the status bar is made transparent so the drawer shows under
        // it, and closing it puts back the primary colour set at the top of onCreate.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();

                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();

                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The back arrow of the custom search bar hides the bar, filters the list by whatever text
        // it holds and then hides the keyboard.
        search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rl_search.setVisibility(View.GONE);
                searchData(search_text.getText().toString());
                hideKeyboard();
            }
        });

        // The fast scroller follows the RecyclerView vertically, whichever layout manager
        // display() later gives it.
        fastscroll.setRecyclerView(recyclerView, LinearLayoutManager.VERTICAL);

        new InitPlugPDF().execute();
        // AsyncTask runs its tasks in turn, so the scan shows the thumbnails cached before it.
        if (pref.getBooleanValue("show_thumbnails")) {
            new StoreThumbnail().execute();
        }

        // The scan starts here only if isExternalPermission returns true; otherwise it starts from
        // onRequestPermissionsResult once the permission request returns.
        if (isExternalPermission()) {
            new ScanFiles().execute();
        }

    }

    /**
     * Reloads every row from the database into documents, keeps those whose name contains the text
     * regardless of case, and shows only those in the saved order. For example, "rep" matches
     * "Report.pdf" and "myreport.pdf"; an empty text matches every row.
     */
    private void searchData(String search_text) {
        List<Document> searchList = new ArrayList<>();
        documents = db.getAllContacts();

        for (Document document : documents) {

            if (document.getName().toLowerCase().contains(search_text.toLowerCase())) {
                searchList.add(document);
            }
        }

        display(searchList);
    }

    /**
     * Uses the search field's window token, so the keyboard is hidden for the window holding that
     * field whichever view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
        }
    }

    /**
     * Passes Constant.EXTERNAL_PERMISSION as the request code; onRequestPermissionsResult switches
     * on that same code to start the scan.
     */
    public boolean isExternalPermission() {

        return MarshMallowUtils.checkMissingPermission(this, Constant.EXTERNAL_PERMISSION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Any other request code is ignored here after the call to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The scan starts for the storage permission's request code whatever grantResults holds.
            case Constant.EXTERNAL_PERMISSION:
                new ScanFiles().execute();
                break;
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it show the leave-app
     * dialog instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showdialog();
        }
    }

    /**
     * Restores the view-type icon and check mark from the saved view_type, and hooks the
     * action-bar SearchView so a submitted query filters the list.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        menuThis = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem viewMenu = menuThis.findItem(R.id.action_change_view);
        MenuItem viewMenuList = menuThis.findItem(R.id.list_item);
        MenuItem viewMenu1 = menuThis.findItem(R.id.column_one_item);
        MenuItem viewMenu2 = menuThis.findItem(R.id.column_two_item);
        MenuItem viewMenu3 = menuThis.findItem(R.id.column_three_item);
        // The values "list", "1", "2" and "3" are the same ones onOptionsItemSelected saves and
        // display() reads.
        String selected = pref.getValue("view_type");

        if (!TextUtils.isEmpty(selected)) {
            if (selected.equalsIgnoreCase("list")) {
                viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_list_black_24dp));
                viewMenuList.setChecked(true);
            } else if (selected.equalsIgnoreCase("1")) {
                viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_module_black_24dp));
                viewMenu1.setChecked(true);
            } else if (selected.equalsIgnoreCase("2")) {
                viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_module_black_24dp));
                viewMenu2.setChecked(true);
            } else if (selected.equalsIgnoreCase("3")) {
                viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_module_black_24dp));
                viewMenu3.setChecked(true);
            }
        } else {
            // With no saved view type the menu shows three columns checked, matching the
            // three-column grid display() uses by default.
            viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_module_black_24dp));
            viewMenu3.setChecked(true);
        }


        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The SearchView is read from the search item's action view and given the searchable info
        // for this activity.
        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Expansion is always allowed; collapse is where the full list comes back, as the existing
        // comment inside explains.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search reloads the full list from the database. If the database is
                // empty, ScanFiles rescans external storage in the background and shows what it finds.
                List<Document> docs = db.getAllContacts();

                if (docs.size() > 0) {
                    display(docs);
                } else {
                    new ScanFiles().execute();
                }

                return true;
            }
        });

        // Filtering happens only when a query is submitted; returning false from both callbacks
        // leaves the SearchView's default handling in place, and typing alone changes nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchData(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Writes first_launch as true before showing, so ScanFiles shows this hint only once even if
     * the dialog is dismissed; the OK button does nothing but close it.
     */
    private void showThumbnailDialog() {
        pref.setBooleanValue("first_launch", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Thumbnails");
        builder.setMessage("Go to the settings to view thumbnails");

        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        AlertDialog dialog = builder.create();

        dialog.show();
    }


    /**
     * Sort choices save sort_by and reload every row from the database; view choices save
     * view_type, check the item and redisplay the current documents list without reloading it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // menuThis comes from onCreateOptionsMenu, so this lookup needs the menu to have been
        // created first.
        MenuItem viewMenu = menuThis.findItem(R.id.action_change_view);
        String type = pref.getValue("view_type");

        if (id == R.id.sort_by_name) {
            pref.setValue("sort_by", "name");
            List<Document> allDocs = db.getAllContacts();
            documents = sortbyName(allDocs);
            display(documents);
        } else if (id == R.id.sort_by_date) {
            pref.setValue("sort_by", "date");
            List<Document> allDocs = db.getAllContacts();
            documents = sortbyDateAdded(allDocs);
            display(documents);
        } else if (id == R.id.list_item) {
            pref.setValue("view_type", "list");
            item.setChecked(true);
            display(documents);
            viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_list_black_24dp));
        } else if (id == R.id.column_one_item) {
            pref.setValue("view_type", "1");
            item.setChecked(true);
            display(documents);
            viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_module_black_24dp));
        } else if (id == R.id.column_two_item) {
            pref.setValue("view_type", "2");
            item.setChecked(true);
            display(documents);
            viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_module_black_24dp));
        } else if (id == R.id.column_three_item) {
            pref.setValue("view_type", "3");
            item.setChecked(true);
            display(documents);
            viewMenu.setIcon(getResources().getDrawable(R.drawable.ic_view_module_black_24dp));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sorts the given list in place and returns the same object. String.compareTo orders by
     * character code, so "Zeta.pdf" comes before "alpha.pdf" because upper-case letters have lower
     * codes.
     */
    private List<Document> sortbyName(final List<Document> list) {
        Collections.sort(list, new Comparator<Document>() {
            @Override
            public int compare(Document l, Document r) {
                return l.getName().compareTo(r.getName());
            }
        });
        return list;
    }

    // Newest first
    private List<Document> sortbyDateAdded(final List<Document> list) {
        // Sorts in place and returns the same list. Dates are parsed in the "MM/dd/yyyy HH:mm:ss"
        // pattern getFiles writes; if either string fails to parse, both dates keep their initial
        // value of the current time.
        Collections.sort(list, new Comparator<Document>() {
            @Override
            public int compare(Document l, Document r) {
                Date datel = new Date();
                Date dater = new Date();
                SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
                try {
                    datel = parser.parse(l.getDate());
                    dater = parser.parse(r.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Comparing right to left reverses the natural order of Date, so the later date
                // sorts first.
                return dater.compareTo(datel);
            }
        });
        return list;
    }


    /**
     * Walks dir depth-first, calling itself on each subdirectory, and for every file whose name
     * ends in .pdf writes one row to the database and appends an equal Document to documents. It
     * is synchronized on the activity so two walks cannot add to the shared list at once.
     */
    public synchronized void getFiles(File dir) {

        String filetype, size, name, path;
        // These are never changed, so every Document built here gets id 1 and the value 0 in both
        // places id2 is passed.
        int id1 = 1, id2 = 0;
        long lastmodified;
        // listFiles returns null for a path that cannot be listed, so such a directory is skipped
        // without entries.
        File[] listFile = dir.listFiles();

        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getFiles(listFile[i]);
                } else {

                    // The match ignores case, so a file named "Report.PDF" is picked up too.
                    if (listFile[i].getName().toLowerCase().endsWith(".pdf")) {

                        name = listFile[i].getAbsoluteFile().getName();
                        path = listFile[i].getAbsoluteFile().getAbsolutePath();
                        size = String.valueOf(listFile[i].getAbsoluteFile().length());
                        // Takes the text after the last dot in lower case; for "Report.PDF" the
                        // substring is ".PDF", lower-cased to ".pdf", and dropping the dot leaves
                        // "pdf".
                        filetype = name.substring(name.lastIndexOf(".")).toLowerCase().substring(1);
                        lastmodified = listFile[i].getAbsoluteFile().lastModified();

                        // The same pattern as sortbyDateAdded's parser; the file's last-modified
                        // time is formatted with it and passed in two places of the Document.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                        // This test is case-sensitive, so "a.pdf" takes this branch while
                        // "Report.PDF" takes the else branch, which builds the same Document but
                        // catches and prints any exception.
                        if (listFile[i].getName().endsWith(".pdf")) {
                            db.addContact(new Document(id1, name, path, size, filetype, null, sdf.format(lastmodified), id2, id2, "1", sdf.format(lastmodified)));
                            documents.add(new Document(id1, name, path, size, filetype, null, sdf.format(lastmodified), id2, id2, "1", sdf.format(lastmodified)));

                        } else {
                            try {
                                db.addContact(new Document(id1, name, path, size, filetype, null, sdf.format(lastmodified), id2, id2, "1", sdf.format(lastmodified)));
                                documents.add(new Document(id1, name, path, size, filetype, null, sdf.format(lastmodified), id2, id2, "1", sdf.format(lastmodified)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }

    //Display items in the selected view type
    private void display(List<Document> list) {
        // Sorts the list in place by the saved sort_by, with date order for anything other than
        // "name", then builds a new adapter for the saved view type.
        String view = pref.getValue("view_type");
        List<Document> list1;

        if (pref.getValue("sort_by").equals("name")) {
            list1 = sortbyName(list);
        } else if (pref.getValue("sort_by").equals("date")) {
            list1 = sortbyDateAdded(list);
        } else {
            list1 = sortbyDateAdded(list);
        }

        // An empty view_type means a three-column grid. A non-empty value other than "list", "1",
        // "2" or "3" matches no branch, so the adapter and layout stay as they were.
        if (!TextUtils.isEmpty(view)) {
            if (view.equalsIgnoreCase("list")) {
                adapter = new AlldocumentsAdapter(this, list1, true, 0);
                // display() is also called from ScanFiles' background thread, so the adapter and
                // layout manager are attached through runOnUiThread; on the UI thread the runnable
                // runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        runLayoutAnimation(recyclerView);
                    }
                });
            } else if (view.equalsIgnoreCase("1")) {
                adapter = new AlldocumentsAdapter(this, list1, false, 1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        runLayoutAnimation(recyclerView);
                    }
                });
            } else if (view.equalsIgnoreCase("2")) {
                adapter = new AlldocumentsAdapter(this, list1, false, 2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                        runLayoutAnimation(recyclerView);
                    }
                });
            } else if (view.equalsIgnoreCase("3")) {
                adapter = new AlldocumentsAdapter(this, list1, false, 3);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                        runLayoutAnimation(recyclerView);
                    }
                });
            }
        } else {
            adapter = new AlldocumentsAdapter(this, list1, false, 3);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                    runLayoutAnimation(recyclerView);
                }
            });
        }
    }

    /**
     * Request code 7 is the one the file-explorer drawer item passes to startActivityForResult. A
     * picked file is turned into a filesystem path and opened in SimpleReaderNew as a Document
     * that carries only that path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    Utils.getPath(getApplicationContext(), uri);
                    String fullPath = Commons.getPath(uri, this);

                    Document doc = new Document();
                    doc.setPath(fullPath);

                    Intent i = new Intent(this, SimpleReaderNew.class);
                    // putExtra with a Document needs it to be Serializable or Parcelable; the
                    // reader receives it under the key "obj".
                    i.putExtra("obj", doc);
                    startActivity(i);
                }
                break;
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer choice acts, then the drawer is closed at the end whichever item was chosen.
        if (id == R.id.nav_recent) {
            startActivity(new Intent(getApplicationContext(), RecentActivity.class));
            utils.SlideEnter(this);
        } else if (id == R.id.nav_favorites) {
            startActivity(new Intent(getApplicationContext(), FavoritesActivity.class));
            utils.SlideEnter(this);
        } else if (id == R.id.nav_all_documents) {
            // Finishing and starting a new MainActivity reruns onCreate, so the startup tasks,
            // including the storage scan, run again.
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            utils.SlideEnter(this);
        } else if (id == R.id.nav_file_explorer) {
            // The ad is loaded asynchronously and shown by its own listener, so the picker starts
            // at once and the ad may show over it once it loads.
            showAd("YOUR_PLACEMENT_ID_FILE_EXPLORER");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("application/pdf");
            startActivityForResult(intent, 7);
        } else if (id == R.id.go_pro) {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.nav_settings) {
            // This activity is finished after starting settings, so returning from settings needs
            // a new MainActivity.
            showAd("YOUR_PLACEMENT_ID_SETTINGS");
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            finish();
            utils.SlideEnter(this);

        } else if (id == R.id.nav_rate_us) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Hey try this application, " + Uri.parse("https://play.google.com/store/apps/details?id=com.calnovan.pdfreader");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs PlugPDF setup off the UI thread and returns an empty string on success or a message for
     * the first matching failure.
     */
    private class InitPlugPDF extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String exceptionMsg = "";
            try {
                PlugPDF.init(getApplicationContext(), "YOUR_PLUGPDF_LICENSE_KEY");
                PlugPDF.deployAssetFontResource(getApplicationContext());
                PlugPDF.enableUncaughtExceptionHandler();
                PlugPDF.setUpdateCheckEnabled(false);
            } catch (PlugPDFException.LicenseWrongProductVersion ex) {
                exceptionMsg = "This license key is not valid for this version of the PlugPDF SDK.";
            } catch (PlugPDFException.LicenseTrialTimeOut ex) {
                exceptionMsg = "Your trial period has expired.";
            } catch (PlugPDFException.LicenseUnusableOS ex) {
                exceptionMsg = "This license key is not valid for the Android platform.";
            } catch (PlugPDFException.LicenseMismatchAppID ex) {
                exceptionMsg = "This license key does not match the App ID.";
            } catch (PlugPDFException.InvalidLicense ex) {
                exceptionMsg = "This license key is not valid.";
            } catch (Exception ex) {
                if (ex.getMessage() == null) {
                    exceptionMsg = "An unknown error occurred.";
                } else {
                    exceptionMsg = ex.getMessage();
                }
            }

            return exceptionMsg;
        }

        // The message is shown here, on the UI thread: a Toast can't be made in doInBackground.
        @Override
        protected void onPostExecute(String exceptionMsg) {
            super.onPostExecute(exceptionMsg);
            // An empty string means setup succeeded, so nothing is shown or logged.
            if (exceptionMsg.length() > 0) {
                Toast.makeText(getApplicationContext(), exceptionMsg, Toast.LENGTH_LONG).show();
                Log.e("Exception", exceptionMsg);
            }
        }
    }

    // Caches JPEG thumbnails for the first (up to) ten documents
    private class StoreThumbnail extends AsyncTask<String, String, String> {
        /**
         * Runs only when the show_thumbnails preference is set, and runs before ScanFiles on the
         * AsyncTask queue.
         */
        @Override
        protected String doInBackground(String... strings) {

            // A local list read straight from the database; it shadows the documents field, which
            // this task does not touch.
            List<Document> documents = db.getAllContacts();
            int count = 0;

            // count is the smaller of the row count and ten, so with 4 rows all 4 are tried and
            // with 25 only the first 10.
            if (documents.size() < 10) {
                count = documents.size();
            } else {
                count = 10;
            }

            for (int i = 0; i < count; i++) {
                // getFilesDir() is joined to the name with a dot and no separator, so for
                // "Report.pdf" the path is the files directory's own path followed by
                // ".Report.pdf.jpg"; any reader of this cache needs the same string.
                String mCachedBitmapFilePath = getFilesDir() + "." + documents.get(i).getName() + ".jpg";
                File mCachedBitmapFile = new File(mCachedBitmapFilePath);

                try {

                    // A thumbnail already on disk is left as it is; only missing or unreadable
                    // ones are built.
                    if (mCachedBitmapFile.exists() && mCachedBitmapFile.canRead()) {
                        Log.d("", "page " + i + " found in cache");
                    } else {
                        // A null buffer means no thumbnail bytes were obtained for this document,
                        // so it is skipped and nothing is written.
                        byte[] buff = Utils.getThumbnail(documents.get(i).getPath(), MainActivity.this);

                        if (buff == null) {
                            continue;
                        }

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        Bitmap bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length, opt);

                        try {
                            // Quality 10 of 100 keeps the cached files small; on any failure the
                            // partly written file is deleted so the exists check does not take it
                            // as a good cache entry next time.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 10, new FileOutputStream(mCachedBitmapFile));
                            bmp.recycle();
                        } catch (Exception exx) {
                            exx.printStackTrace();
                            mCachedBitmapFile.delete();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mCachedBitmapFile.delete();
                }

            }

            return null;
        }
    }

    /**
     * Shows the refresh spinner, then in the background either reloads and shows the saved rows
     * or, when the database has none, clears it and scans all of external storage; when done it
     * hides the loading views and shows a snackbar.
     */
    public class ScanFiles extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String state;
            state = Environment.getExternalStorageState();

            System.out.println("state:- " + state);
            // The storage state is only printed and returned here; the walk below runs whatever
            // the state is.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
                String secStore = System.getenv("SECONDARY_STORAGE");

                System.out.println("extrnal storeg:- " + secStore);
            }

            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
            System.out.println("extrnal storeg:- " + f);
            // The database decides the path: any rows mean the saved list is reused without
            // touching the disk.
            documents = db.getAllContacts();
            final File externalpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

            System.out.println("bdcjsdkfzskfksa:- " + externalpath);

            if (documents.size() > 0) {
                List<Document> templist = new ArrayList<>();
                // Both calls sort the same list in place, so templist and documents are one
                // object. templist stays a new empty list only when sort_by is neither "name" nor
                // "date", and then documents is displayed, which display() sorts by date.
                if (pref.getValue("sort_by").equals("name")) {
                    templist = sortbyName(documents);
                    documents = sortbyName(documents);
                } else if (pref.getValue("sort_by").equals("date")) {
                    templist = sortbyDateAdded(documents);
                    documents = sortbyDateAdded(documents);
                }

                if(templist.size()==0){
                    display(documents);
                }else{
                    display(templist);
                }

            } else {
                // The table is emptied before the full walk adds every PDF again, so rows are not
                // duplicated.
                db.deleteAll();
                // getFiles appends to documents, which here holds the empty result just read from
                // the database, so after the walk it holds exactly the files found.
                getFiles(externalpath);
                display(documents);

                if (!pref.getBooleanValue("first_launch")) {
                    // The thumbnails hint shows on the UI thread, after the scan has finished. It sets
                    // first_launch itself.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showThumbnailDialog();
                        }
                    });
                }
            }

            // The state string goes to onPostExecute, which ignores it and shows the same snackbar
            // for both paths.
            return state;
        }

        @Override
        protected void onPostExecute(String state) {
            super.onPostExecute(state);
            // onPostExecute runs on the UI thread, so the views can be changed here directly.
            progressBar.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

            Snackbar.make(frameLayout, "File list updated", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Each of the three buttons finishes the activity; only "no thanks" first saves RateNever as
     * true in the myPref preferences, with commit writing it before finish.
     */
    private void rateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rank_dialog);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button nothanks = dialog.findViewById(R.id.btn_nothanks);
        Button ratenow = dialog.findViewById(R.id.btn_ratenow);
        Button ratelater = dialog.findViewById(R.id.btn_ratelater);

        nothanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences mPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor edit = mPrefs.edit();
                edit.putBoolean("RateNever", true);
                edit.commit();
                finish();

            }
        });

        ratenow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store page for this app's package in a browser or store app, then
                // finishes.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(rateIntent);
                Log.v("linkkkkkkkkkkkkk", uri.toString());
                finish();
            }
        });
        ratelater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();


            }
        });

    }

    /**
     * Shown on back with the drawer closed. "Yes" only sends the user to the home screen and does
     * not finish this activity; "Rate Us" opens the store page for this package.
     */
    private void showdialog() {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.exit_dialog, null);

        ImageView pic = dialogView.findViewById(R.id.dialog_pic);
        pic.setImageDrawable(getResources().getDrawable(R.mipmap.app_icon));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }
        });
        builder.setNegativeButton("Rate Us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Creates a new interstitial for the given placement, loads it, and shows it from onAdLoaded
     * as soon as loading finishes; other callbacks only log.
     */
    private void showAd(String fbadId) {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, fbadId);

        // Set listeners for the Interstitial Ad

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // Showing here means the ad appears only after a successful load, and on a load error
            // nothing is shown.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("", "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }


    /**
     * Reloads the stored rows and adds each scanned Document whose name is not yet stored, to both
     * the database and documents, then redisplays. Matching uses the name only, so a file named
     * like a stored one but in another folder is not added.
     */
    private void checkForNewFiles(List<Document> newList) {
        documents = db.getAllContacts();

        for (Document doc : newList) {
            boolean found = false;
            for (Document document : documents) {
                // Names are compared exactly, so "report.pdf" and "Report.pdf" count as different
                // files.
                if (doc.getName().equals(document.getName())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                db.addContact(doc);
                documents.add(doc);
            }
        }

        // Called from the refresh listener on the UI thread, so display's runnable has already
        // attached the adapter when the animation is run.
        display(documents);
        runLayoutAnimation(recyclerView);

    }

    /**
     * Sets the fall-down layout animation, tells the adapter its data changed, and schedules the
     * animation for the next layout pass; the RecyclerView must already have an adapter.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
