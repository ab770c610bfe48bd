// Stand-in for xUtils 2: MIME type of a file name or path, guessed from its extension.
package com.lidroid.xutils.util;

import java.net.URLConnection;

public class MimeTypeUtils {
    public static String getMimeType(String fileName) {
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }
}
