/*
 * Lists the documents whose recent mark is 1 in a RecyclerView that fills the screen, ordered by
 * date_opened with the newest first. onResume reloads every row from the database and passes the
 * full list to documents(). A subclass such as FavoritesActivity therefore changes which documents
 * show by overriding only that method.
 */
package com.calnovan.pdfreader.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calnovan.pdfreader.DatabseHelper.DatabaseHandler;
import com.calnovan.pdfreader.adapter.AlldocumentsAdapter;
import com.calnovan.pdfreader.model.Document;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The documents opened in the reader, latest first.
 */
public class RecentActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
    }

    // Reloaded each time, so that a document just opened or marked shows
    @Override
    protected void onResume() {
        super.onResume();
        List<Document> all = new DatabaseHandler(getApplicationContext(), "document").getAllContacts();
        // A new adapter in list mode (true) replaces the old one on each resume, so marks saved
        // elsewhere appear.
        recyclerView.setAdapter(new AlldocumentsAdapter(this, documents(all), true, 0));
    }

    protected List<Document> documents(List<Document> all) {
        List<Document> recent = new ArrayList<>();
        for (Document document : all) {
            if (document.getRecent() == 1) {
                recent.add(document);
            }
        }
        // This is the same pattern SimpleReaderNew writes. Parsing compares real times, whereas
        // comparing the month-first text would put a January opening of a later year before a
        // December one.
        final SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        Collections.sort(recent, new Comparator<Document>() {
            @Override
            public int compare(Document l, Document r) {
                try {
                    // Parsing r before l gives descending order, so a document opened at 10:05
                    // sorts ahead of one opened at 10:01. An empty or malformed value makes the
                    // pair compare equal.
                    return parser.parse(r.getDateOpened()).compareTo(parser.parse(l.getDateOpened()));
                } catch (ParseException e) {
                    return 0;
                }
            }
        });
        return recent;
    }
}
