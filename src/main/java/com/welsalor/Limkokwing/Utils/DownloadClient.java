package com.welsalor.Limkokwing.Utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Downloads files, such as course materials, with one shared client.
 */
public class DownloadClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void downloadFile(String url, RequestParams params, FileAsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }
}
