package com.calnovan.pdfreader.activity;

import com.calnovan.pdfreader.model.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents marked favourite (a long press on a document in any list).
 */
public class FavoritesActivity extends RecentActivity {

    @Override
    protected List<Document> documents(List<Document> all) {
        List<Document> favourites = new ArrayList<>();
        for (Document document : all) {
            if (document.getFavourite() == 1) {
                favourites.add(document);
            }
        }
        return favourites;
    }
}
