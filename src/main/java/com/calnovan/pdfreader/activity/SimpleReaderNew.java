/*
 * Opens a Document passed as the serialized extra "obj", records it as recently opened and then
 * tries to show its first page as an image. The database write comes before rendering. The recent
 * mark is therefore saved even when PlugPDF refuses its licence and the screen shows only the
 * refusal text.
 */
package com.calnovan.pdfreader.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.pdfreader.DatabseHelper.DatabaseHandler;
import com.calnovan.pdfreader.model.Document;
import com.epapyrus.plugpdf.core.PDFDocument;
import com.epapyrus.plugpdf.core.PlugPDFException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the Document given as extra "obj" through PlugPDF and marks it as recently opened.
 */
public class SimpleReaderNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Document document = (Document) getIntent().getSerializableExtra("obj");
        setTitle(new File(document.getPath()).getName());

        // The same pattern as the dates that MainActivity.getFiles writes
        document.setRecent(1);
        document.setDateOpened(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        // updateContact matches by path, so the mark lands only if a row with exactly this path
        // exists.
        new DatabaseHandler(getApplicationContext(), "document").updateContact(document);

        try {
            // Page index 0 is the first page. The bytes are decoded as an encoded image by
            // BitmapFactory.
            byte[] page = new PDFDocument(document.getPath()).getPageImage(0);
            ImageView image = new ImageView(this);
            image.setImageBitmap(BitmapFactory.decodeByteArray(page, 0, page.length));
            setContentView(image);
        } catch (PlugPDFException.InvalidLicense ex) {
            TextView message = new TextView(this);
            message.setPadding(32, 32, 32, 32);
            message.setText("This license key is not valid.");
            setContentView(message);
        }
    }
}
