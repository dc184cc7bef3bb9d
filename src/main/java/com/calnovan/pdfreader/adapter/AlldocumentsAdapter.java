/*
 * Binds a list of Document objects to items inflated from item_document. An item is a horizontal
 * row when list is true and a vertical cell otherwise, so the same adapter serves the list and
 * every grid. Each bind chooses a cached thumbnail or the placeholder. It also wires a tap that
 * starts SimpleReaderNew with the document as extra "obj", and a long press that flips the
 * favourite mark and saves it through updateContact. The list reference is kept as given, and
 * marks are changed on its Document objects directly.
 */
package com.calnovan.pdfreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.pdfreader.DatabseHelper.DatabaseHandler;
import com.calnovan.pdfreader.R;
import com.calnovan.pdfreader.activity.SimpleReaderNew;
import com.calnovan.pdfreader.helper.PreferenceApp;
import com.calnovan.pdfreader.model.Document;

import java.io.File;
import java.util.List;

/**
 * Documents as rows (list) or cells (grids of any column count). A tap opens the reader; a long press
 * marks or unmarks a favourite.
 */
public class AlldocumentsAdapter extends RecyclerView.Adapter<AlldocumentsAdapter.ViewHolder> {

    private final Context context;
    private final List<Document> documents;
    private final boolean list;
    private final DatabaseHandler db;
    private final PreferenceApp pref;

    public AlldocumentsAdapter(Context context, List<Document> documents, boolean list, int columns) {
        this.context = context;
        this.documents = documents;
        this.list = list;
        // Opens the same "document" database as the screens, so marks saved here appear on their
        // next reload.
        db = new DatabaseHandler(context.getApplicationContext(), "document");
        pref = new PreferenceApp(context.getApplicationContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_document, parent, false);
        // Orientation and gravity are set on every new item, overriding the layout file: rows
        // centre vertically and cells centre horizontally.
        item.setOrientation(list ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        item.setGravity(list ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Document document = documents.get(position);
        holder.name.setText(document.getName());

        // The file that MainActivity's StoreThumbnail caches
        File thumbnail = new File(context.getFilesDir() + "." + document.getName() + ".jpg");
        // The thumbnail path is the files directory path followed directly by a dot, the name and
        // .jpg. For a.pdf it ends in files.a.pdf.jpg, the name the grid test writes. Both the
        // setting and the file are checked on each bind, so turning the setting off brings back
        // the placeholder even when a cache exists.
        if (pref.getBooleanValue("show_thumbnails") && thumbnail.exists()) {
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
        } else {
            holder.thumbnail.setImageResource(R.drawable.pdf_placeholder);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SimpleReaderNew.class);
                intent.putExtra("obj", document);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 1 minus the mark turns 0 into 1 and 1 into 0.
                document.setFavourite(1 - document.getFavourite());
                // Saved by path, so every row with this path takes the new mark.
                db.updateContact(document);
                Toast.makeText(context, document.getFavourite() == 1 ? "Added to favorites" : "Removed from favorites",
                        Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the tap listener does not also open
                // the reader.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View item) {
            super(item);
            thumbnail = item.findViewById(R.id.iv_thumbnail);
            name = item.findViewById(R.id.tv_name);
        }
    }
}
