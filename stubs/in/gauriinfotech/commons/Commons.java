// Stand-in for the commons library's Uri helper, which no registry serves: it turns a picked file:// or
// content:// Uri into a file path.
package in.gauriinfotech.commons;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Commons {

    // The file's path, or null when the provider has no _data column for it.
    public static String getPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
