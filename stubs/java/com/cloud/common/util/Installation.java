// Stand-in for com.cloud.common (in-house utility library): a per-install random id kept in a file of the app.
package com.cloud.common.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class Installation {
    private static final String FILE = "INSTALLATION";
    private static String id;

    /** The id, written to the file on first use. */
    public static synchronized String id(Context ctx) {
        if (id == null) {
            File f = new File(ctx.getFilesDir(), FILE);
            try {
                if (!f.exists()) Files.write(f.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                id = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return id;
    }

    public static synchronized void deleteInstallationFile(Context ctx) {
        new File(ctx.getFilesDir(), FILE).delete();
        id = null;
    }
}
