// Stand-in for xUtils 2's RequestParams, which no registry serves: query-string parameters (appended to the URL,
// UTF-8 URL-encoded, in the order added), text body parameters (a form-encoded POST body) and File body parameters
// (sent as multipart/form-data parts).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<Object[]> fileParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String key, File file) {
        fileParams.add(new Object[]{key, file});
    }

    public List<String[]> getQueryParams() {
        return queryParams;
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    public List<Object[]> getFileParams() {
        return fileParams;
    }
}
