// Stand-in for com.cloud.common (in-house utility library): file MD5s, copying, and the temporary picture folder.
package com.cloud.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /** Folder for temporary (picked or compressed) pictures, emptied by deleteDir. */
    public static final File TEMP_DIR = new File(Environment.getExternalStorageDirectory(), "cc_temp");

    public static String getMd5ByFile(File file) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(file)) {
            return Md5Util.md5(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<String> getMd5ByFiles(List<File> files) throws FileNotFoundException {
        List<String> md5s = new ArrayList<>(files.size());
        for (File f : files) md5s.add(getMd5ByFile(f));
        return md5s;
    }

    public static boolean copyFile(File src, File dst) {
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteDir() {
        delete(TEMP_DIR);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
