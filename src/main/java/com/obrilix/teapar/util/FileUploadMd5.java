package com.obrilix.teapar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.interp.ICallBack;
import com.cloud.common.util.BitmapCut;
import com.cloud.common.util.FileUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.ResourceFile;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.MimeTypeUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.utils.MyRequestParams;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads local files, first asking the server which ones it already holds (by MD5) and only
 * sending the rest. Progress lives in instance fields, so one instance must not run two uploads at
 * once. The listener gets the combined list of ResourceFile results, or null on any failure.
 */
public class FileUploadMd5 {
    private NetInterface netInterface;
    private String userId;
    private ICallBack<List<ResourceFile>> lis;
    private Context ctx;
    private List<ResourceFile> resourceFiles;
    /**
     * Shared cursor for both the one-by-one existence check and the one-by-one upload; each chain
     * resets it to 0 before starting.
     */
    private int current_index;
    private List<File> uploadFiles;

    private List<File> checkFiles;
    /**
     * Cleared by each batch or sequential run; results of the existence check are appended to the
     * final upload result.
     */
    private List<ResourceFile> existFiles = new ArrayList<>();
    private List<File> needUploadFile = new ArrayList<>();
    /**
     * Maps an mp4 file name without extension to "small_" plus the UUID of its thumbnail. It is
     * only created and filled by uploadMediaResource and never cleared, so entries from earlier
     * calls stay in it.
     */
    private Map<String, String> videoUriThumPath;

    public FileUploadMd5(Context ctx, NetInterface netInterface, String userId) {
        resourceFiles = new ArrayList<>();
        current_index = 0;
        this.ctx = ctx;
        this.netInterface = netInterface;
        this.userId = userId;
    }

    public void setLis(ICallBack<List<ResourceFile>> lis) {
        this.lis = lis;
    }

    /**
     * Single upload with count 1: after one success current_index equals 1 and the chain stops.
     * current_index is not reset here, so it relies on still being 0.
     */
    public void uploadFile(File file) {
        upLoadFile(file, 1, true);
    }


    //使用批量检查
    public void uploadByPaths(List<String> filePaths) {
        List<File> files = new ArrayList<>(filePaths.size());
        for (String path : filePaths) {
            if (path.indexOf("mipmap://") == -1)
                files.add(new File(path));
        }
        checkFiles = files;
        needUploadFile.clear();
        existFiles.clear();
        if (checkFiles.size() > 0)
            checkExists(checkFiles);
        else if (lis != null) {
            lis.callBack(new ArrayList<ResourceFile>());
        }
    }

    /**
     * Sequential variant: checks one file per request and recurses from the response until
     * current_index reaches the count.
     */
    private void uploadByPath(List<String> filePaths) {
        List<File> files = new ArrayList<>(filePaths.size());
        for (String path : filePaths) {
            if (path.indexOf("mipmap://") == -1)
                files.add(new File(path));
        }
        current_index = 0;
        checkFiles = files;
        needUploadFile.clear();
        existFiles.clear();
        if (checkFiles.size() > 0)
            checkExist(checkFiles.get(current_index), files.size());
        else if (lis != null) {
            lis.callBack(new ArrayList<ResourceFile>());
        }
    }

    private void checkExist(final File file, final Integer count) {
        RequestConfig rc = new RequestConfig<>();
        rc.setTypeToken(new TypeToken<JsonVo<ResourceFile>>() {
        });
        try {
            rc.setRequestParem(NetDataParamCommon.fileExist(file));
            netInterface.askResult(rc, new Response.Listener<ResourceFile>() {
                @Override
                public void onResponse(ResourceFile response) {
                    LogUtils.i("response:" + count + "        " + current_index + "       " + response);
                    // Incremented before the comparison. With 3 files, the third response makes it
                    // 3, which ends the check and starts the upload.
                    current_index++;
                    if (response == null) {
                        needUploadFile.add(file);
                    } else {
                        existFiles.add(response);
                    }
                    if (current_index == count) {
                        if (needUploadFile.size() == 0)
                            lis.callBack(existFiles);
                        else
                            uploadByFile(needUploadFile);
                    } else {
                        // The next check is only sent after the previous response, so files are
                        // checked in order and never at the same time.
                        checkExist(checkFiles.get(current_index), count);
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses current_index for the upload chain, so the existence check must be finished before
     * this runs.
     */
    private void uploadByFile(List<File> files) {
        current_index = 0;
        uploadFiles = files;
        upLoadFile(files.get(current_index), files.size(), true);
    }

    /**
     * Tests only the name's ending, case-insensitively; "xpng" also matches. Matches decide
     * whether a file is recompressed as JPEG before upload.
     */
    public static final boolean isImage(String fileName) {
        boolean f = false;
        LogUtils.i("fileName:" + fileName);
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.toLowerCase().endsWith("png")) {
                f = true;
            } else if (fileName.toLowerCase().endsWith("jpg")) {
                f = true;
            } else if (fileName.toLowerCase().endsWith("gif")) {
                f = true;
            } else if (fileName.toLowerCase().endsWith("bmp")) {
                f = true;
            } else if (fileName.toLowerCase().endsWith("jpeg")) {
                f = true;
            } else if (fileName.toLowerCase().endsWith("tiff")) {
                f = true;
            } else if (fileName.toLowerCase().endsWith("pcx")) {
                f = true;
            }
        }
        return f;
    }

    private void upLoadFile(final File file, final Integer count, final boolean needMd5) {
        RequestParams params = new RequestParams();
        if (needMd5) {
            try {
                params.addBodyParameter("fileMd5", FileUtil.getMd5ByFile(file));
            } catch (FileNotFoundException e1) {
                LogUtils.e("fileNotFoundException");
                if (lis != null)
                    lis.callBack(null);
                return;
            }
        }
        // Images are replaced by a JPEG copy in the external cache; other files are sent
        // unchanged.
        params.addBodyParameter("file", isImage(file.getName()) ? compressPic(file) : file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetUtilCommon.FILE_UPLOAD, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("responseInfo:" + responseInfo.result);
                JsonVo<ResourceFile> vo = CloudConst.getGson().fromJson(responseInfo.result, new TypeToken<JsonVo<ResourceFile>>() {
                }.getType());
                if (vo.isSuccess()) {
                    // Order of results follows upload order; existing files are appended after all
                    // new ones.
                    resourceFiles.add(vo.getResults());
                    current_index++;
                    if (current_index == count) {
                        if (lis != null) {
                            resourceFiles.addAll(existFiles);
                            lis.callBack(resourceFiles);
                        }
                    } else {
                        // The needMd5 flag is passed on, so every file in the chain gets the same
                        // treatment.
                        upLoadFile(uploadFiles.get(current_index), count, needMd5);
                    }
                } else if (lis != null) {
                    lis.callBack(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("" + msg);
                if (lis != null) {
                    lis.callBack(null);
                }
            }
        });
    }

    @NonNull
    private File compressPic(File file) {
        Bitmap bm = BitmapCut.getSmallBitmap(file.getAbsolutePath());
        LogUtils.i("path/absolutePath:" + file.getPath() + "        " + file.getAbsolutePath());
        LogUtils.i("压缩前文件大小：" + file.length());
        FileOutputStream fos;
        try {
            LogUtils.i("file" + file.getName());
            fos = new FileOutputStream(new File(ctx.getExternalCacheDir(), "small_" + file.getName()));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            // The file is reassigned only after compress succeeds, so on error the caller still
            // gets the original file.
            file = new File(ctx.getExternalCacheDir(), "small_" + file.getName());
            LogUtils.i("压缩后文件大小：" + file.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void checkExists(final List<File> files) {
        RequestConfig rc = new RequestConfig<>();
        // A request-level error reports null to the listener, the same as an upload failure.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                if (lis != null) {
                    lis.callBack(null);
                }
            }
        });
        rc.setTypeToken(new TypeToken<JsonVo<List<ResourceFile>>>() {
        });
        try {
            rc.setRequestParem(NetDataParamCommon.fileExists(files));
            netInterface.askResult(rc, new Response.Listener<List<ResourceFile>>() {
                @Override
                public void onResponse(List<ResourceFile> response) {
                    if (response != null) {
                        // The response is matched to files by index, so the server must return one
                        // entry per file in the same order, with null meaning not yet stored. A
                        // shorter response leaves the remaining files neither uploaded nor
                        // reported.
                        for (int i = 0; i < response.size(); i++) {
                            ResourceFile resourceFile = response.get(i);
                            if (resourceFile == null) {
                                needUploadFile.add(files.get(i));
                            } else
                                existFiles.add(resourceFile);
                        }
                        if (needUploadFile.size() == 0)
                            lis.callBack(existFiles);
                        else
                            uploadByFiles(needUploadFile);
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void uploadByFiles(List<File> files) {
        uploadFiles = files;
        upLoadFiles(files, true);
    }

    private void upLoadFiles(final List<File> files, final boolean needMd5) {
        if (files != null) {
            // Sends all files that still need uploading in one multipart request.
            MyRequestParams params = new MyRequestParams(null, "fileList");
            if (needMd5) {
                try {
                    params.addBodyParameter("userId", "" + userId);
                    // The MD5 list goes in the query string, in the same order as the files in the
                    // body.
                    params.addQueryStringParameter("fileMd5List", "" + CloudConst.toJson(FileUtil.getMd5ByFiles(files)));
                    params.addQueryStringParameter("key", "" + "2010");
                    params.addQueryStringParameter("value", "" + "2010");
                } catch (FileNotFoundException e1) {
                    LogUtils.e("fileNotFoundException");
                    if (lis != null)
                        lis.callBack(null);
                    return;
                }
            }
            // Compressed copies replace images one for one, keeping the order that matches the MD5
            // list.
            List<File> smallFiles = new ArrayList<>();//压缩后的文件
            for (File bigFile : files) {//压缩后的文件
                LogUtils.i("fileName:" + bigFile.getName());
                if (isImage(bigFile.getName())) {
                    smallFiles.add(compressPic(bigFile));
                } else {
                    LogUtils.w("不是图片：" + bigFile.getName());
                    smallFiles.add(bigFile);
                }
            }
            params.myAddBodyParameter(smallFiles);
            LogUtils.i("upload Url:" + smallFiles);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, NetUtilCommon.FILE_UPLOADS, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("YOUASK", "responseInfo:" + responseInfo.result);
                    JsonVo<List<ResourceFile>> vo = null;
                    try {
                        vo = CloudConst.getGson().fromJson(responseInfo.result, new TypeToken<JsonVo<List<ResourceFile>>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (vo != null && vo.isSuccess()) {
                        List<ResourceFile> results = vo.getResults();
                        if (existFiles.size() > 0) {
                            // Appends into the list returned by the server, so existing files come
                            // after uploaded ones.
                            results.addAll(existFiles);
                        }
                        // Must run after existing files are merged in, so that thumbnails already
                        // on the server can also be paired with their videos.
                        fillVideoThumPath(results);
                        lis.callBack(results);
                    } else if (lis != null) {
                        lis.callBack(null);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.e("" + msg);
                    if (lis != null) {
                        lis.callBack(null);
                    }
                }
            });
        }
    }

    /**
     * Thumbnails travel as separate uploads. Here each mp4's ResourceFile gets its thumbnail's
     * URL, and the thumbnail entry is removed from the list passed to the listener.
     */
    private void fillVideoThumPath(List<ResourceFile> results) {
        //videoUriThumPath 保存 mp4 文件名与其缩略图名的对应关系，据此为 mp4 设置缩略图，并移除缩略图条目
        if (results == null || results.size() == 0 || videoUriThumPath == null || videoUriThumPath.size() == 0)
            return;
        List<ResourceFile> removeRf = new ArrayList<>();
        for (ResourceFile rf : results) {
            if ("mp4".equals(rf.getFileExt())) {
                // The lookup uses the server-side file name. This assumes it equals the local name
                // without extension, and for the thumbnail "small_" plus the UUID, which is the
                // name compressPic gives to the .png.
                String picName = videoUriThumPath.get(rf.getFileName());
                if (picName != null) {
                    ResourceFile picRf = findRFByFileName(results, picName);
                    if (picRf != null) {
                        rf.setThumbnail(picRf.getFileUrl());
                        removeRf.add(picRf);
                    }
                }
            }
        }
        if (removeRf.size() > 0)
            results.removeAll(removeRf);
    }

    /**
     * Returns the first entry whose name equals picName, or null.
     */
    private ResourceFile findRFByFileName(List<ResourceFile> results, String picName) {
        ResourceFile rf = null;
        for (ResourceFile result : results) {
            if (picName.equals(result.getFileName())) {
                rf = result;
                break;
            }
        }
        return rf;
    }

    public void uploadMediaResource(List<MediaResource> pics) {
        if (pics != null && pics.size() > 0) {
            List<String> filepath = new ArrayList<>();
            for (MediaResource mr : pics) {
                if (mr.isPic() || mr.isAudio()) {
                    filepath.add(mr.getPicOrFilePath());
                    LogUtils.i("file:" + mr.getPicOrFilePath());
                    LogUtils.i("mimetypeutils:" + MimeTypeUtils.getMimeType(mr.getPicOrFilePath()));
                } else {
                    // Non-picture, non-audio resources are treated as video and sent as two paths:
                    // the mp4 and a generated PNG thumbnail.
                    String mp4Path = mr.getMp4Uri().getPath();
                    LogUtils.i("file:" + mr.getPicOrFilePath());
                    LogUtils.i("mimetypeutils:" + MimeTypeUtils.getMimeType(mp4Path));
                    filepath.add(mr.getMp4Uri().getPath());
                    //将缩略图存到cache地址中
                    String picName = UUID.randomUUID().toString();
                    String thumName = picName + ".png";
                    // Returns null if saving fails. That null path is still added to the list, and
                    // uploadByPaths would then throw on path.indexOf.
                    String videoThumPath = saveBitmapToFile(ctx, mr.getMp4Thum(), thumName);
                    filepath.add(videoThumPath);
                    if (videoUriThumPath == null)
                        videoUriThumPath = new HashMap<>();
                    // For example, "/x/clip.mp4" gives the key "clip". A path with no '.' after
                    // the last '/' makes substring throw.
                    String key = mp4Path.substring(mp4Path.lastIndexOf('/') + 1, mp4Path.lastIndexOf('.'));
                    // The "small_" prefix matches the name compressPic gives the thumbnail,
                    // because ".png" makes isImage true.
                    videoUriThumPath.put(key, "small_" + picName);
                }
            }
            uploadByPaths(filepath);
        }
    }

    private String saveBitmapToFile(Context ctx, Bitmap bitmap, String picName) {
        File file = new File(ctx.getExternalCacheDir(), "videothum");
        if (!file.exists()) {
            file.mkdir();
        }
        File thumFile = new File(file, picName);
        // Any earlier file with the same name is removed first. With UUID names this should not
        // normally happen.
        if (thumFile.exists()) {
            thumFile.delete();
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(thumFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            LogUtils.i("save success..." + thumFile.getAbsolutePath());
            return thumFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
