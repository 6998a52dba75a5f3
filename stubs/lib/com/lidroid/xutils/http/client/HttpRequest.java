// Stand-in for xUtils 2's HttpRequest, which no registry serves: only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    public enum HttpMethod { GET, POST }
}
