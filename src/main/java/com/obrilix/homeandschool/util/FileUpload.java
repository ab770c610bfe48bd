/*
 * Uploads a list of files one after another to the server's upload endpoint and reports the
 * collected Files records through the listener. Each next request starts from the previous
 * request's success callback, so only one request is in flight at a time. current_index,
 * uploadFiles and fileidlist are state shared across those callbacks. Any rejection or network
 * failure stops the chain and reports null.
 */
package com.obrilix.homeandschool.util;

import android.util.Log;

import com.cloud.common.interp.ICallBack;
import com.obrilix.teapar.entity.Files;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.JsonVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUpload {
	private List<Files> fileidlist = new ArrayList<Files>();
	private ICallBack<List<Files>> lis;
	private List<File> uploadFiles;
	private int current_index = 0;

	/**
	 * Set the listener before uploading; with no listener, results and failures are dropped
	 * silently.
	 */
	public void setLis(ICallBack<List<Files>> lis) {
		this.lis = lis;
	}

	public void uploadByPath(List<String> filePaths) {
		List<File> files = new ArrayList<File>(filePaths.size());
		for (String s : filePaths) {
			files.add(new File(s));
		}
		uploadByFile(files);
	}

	public void uploadByFile(List<File> files) {
		current_index = 0;
		uploadFiles = files;
		// The first file is sent right away; an empty list throws IndexOutOfBoundsException here
		// because get(0) always runs.
		upLoadFile(files.get(current_index), files.size());
	}

	/**
	 * count is the total number of files, so the success handler knows when the chain is finished.
	 */
	public void upLoadFile(File file, final Integer count) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
		params.addBodyParameter("file", file);// 上传文件
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetUtil.SERVER_URL_PORT + "/mobile/filesModel/uploadFile.json?key=2011&value=2011", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("YOUASK", "responseInfo:" + responseInfo.result);
				JsonVo jsonstr = JsonTool.json2povo(responseInfo.result, JsonVo.class);
				// Only a wrapper that reports success has its results parsed as Files and added to
				// the list.
				if (jsonstr.isSuccess()) {
					Files f = JsonTool.json2povo(jsonstr.getResults().toString(), Files.class);
					LogUtils.i(" back  files:" + f.getUrl());
					fileidlist.add(f);
					// With three files, the third success raises current_index to 3, which equals
					// count, so the listener gets all three. Earlier successes upload the file at
					// the new index instead.
					current_index = current_index + 1;
					if (current_index == count) {
						if (lis != null) {
							lis.callBack(fileidlist);
						}
					} else {
						upLoadFile(uploadFiles.get(current_index), count);
					}
				} else {
					// A rejected file ends the chain with null, and records already collected are
					// not reported.
					if (lis != null) {
						lis.callBack(null);
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(msg + "");
				// A transport failure also ends the chain with null, and no later files are sent.
				if (lis != null) {
					lis.callBack(null);
				}
			}
		});

	}
}
