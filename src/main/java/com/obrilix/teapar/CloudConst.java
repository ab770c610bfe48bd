package com.obrilix.teapar;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App-wide settings and the shared Gson instances. The server addresses come from the one setting
 * /server.properties (host, platform.port, xmpp.port, xmpp.domain), read once when this class loads.
 */
public class CloudConst {
    /** 1 = parent app, 2 = teacher app. */
    public static int curApp = 1;
    /** true: the side menu shows every item; false: the school's function list decides. */
    public static boolean showAllMenu = false;
    public static String schoolNameHint = "";

    private static final Properties SETTING = new Properties();

    static {
        // A missing file gives a null stream. load then throws NullPointerException, which also
        // fails class loading.
        try (InputStream in = CloudConst.class.getResourceAsStream("/server.properties")) {
            SETTING.load(in);
        } catch (IOException e) {
            // Once class initialization fails, every later use of CloudConst throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** One value of /server.properties. */
    public static String setting(String key) {
        return SETTING.getProperty(key);
    }

    /**
     * This must stay below the static block. Static initializers run in text order, and moving it
     * up would read an empty SETTING.
     */
    private static final String PLATFORM = "http://" + setting("host") + ":" + setting("platform.port") + "/";

    private static Gson gson = new Gson();
    private static Gson gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static boolean isTea(Context ctx) {
        // Tells the teacher app from the parent app by package name.
        return "com.obrilix.homeandschoolteacher".equals(ctx.getPackageName());
    }

    /** The platform server, ending with "/". */
    public static String getMobileServer() {
        return PLATFORM;
    }

    /** Upload prefix (+ "resourcefile/uploadFile.file"). */
    public static String getUPI() {
        return PLATFORM;
    }

    /** Prefix of relative photo paths. */
    public static String getGPI() {
        return PLATFORM;
    }

    public static String getWebIP() {
        return PLATFORM;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getGsonExpose() {
        return gsonExpose;
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static String toJsonExpose(Object o) {
        return gsonExpose.toJson(o);
    }
}
