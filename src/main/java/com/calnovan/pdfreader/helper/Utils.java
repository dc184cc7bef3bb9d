package com.calnovan.pdfreader.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.calnovan.pdfreader.R;
import com.calnovan.pdfreader.model.Document;
import com.epapyrus.plugpdf.core.PDFDocument;

import in.gauriinfotech.commons.Commons;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    // MainActivity makes one with its context; nothing here needs to keep it.
    public Utils(Context context) {
    }

    /**
     * The PDF files in dir itself, as MainActivity.getFiles makes them, with the same date pattern.
     */
    public List<Document> getFiles(File dir) {
        List<Document> documents = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".pdf")) {
                    String date = sdf.format(file.lastModified());
                    documents.add(new Document(1, file.getName(), file.getAbsolutePath(),
                            String.valueOf(file.length()), "pdf", null, date, 0, 0, "1", date));
                }
            }
        }
        return documents;
    }

    // The transition into a screen that was just started
    public void SlideEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Image bytes of the first page, through PlugPDF (which needs a licence)
    public static byte[] getThumbnail(String path, Context context) {
        return new PDFDocument(path).getPageImage(0);
    }

    public static String getPath(Context context, Uri uri) {
        return Commons.getPath(uri, context);
    }
}
