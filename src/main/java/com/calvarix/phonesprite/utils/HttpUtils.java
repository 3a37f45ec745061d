/*
 * Sends GET or POST requests through one lazily made DefaultHttpClient held in a static field, and
 * returns the fully buffered body of a 200 answer. getEntity and closeClient both lock the class,
 * so a request and a shutdown never overlap. After closeClient, the next getEntity builds a fresh
 * client.
 */
package com.calvarix.phonesprite.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/**
 * HTTP requests through one shared DefaultHttpClient, shut down by closeClient().
 */
public class HttpUtils {

    public enum Method {
        GET, POST
    }

    private static DefaultHttpClient client;

    /**
     * Sends params as the query (GET) or as a form (POST) and returns the body of a 200 answer,
     * read into memory; any other status throws HttpResponseException.
     */
    public static synchronized HttpEntity getEntity(String url, List<NameValuePair> params, Method method,
                                                    String charset) throws IOException, URISyntaxException {
        if (params == null) {
            // A null list becomes empty, so a POST still sends an empty form and a GET keeps just
            // the url's own query.
            params = Collections.emptyList();
        }
        HttpUriRequest request;
        if (method == Method.POST) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, charset));
            request = post;
        } else {
            // Params are appended to the url's query, encoded with charset; an unknown charset
            // name throws in this branch as well as in the POST one.
            request = new HttpGet(new URIBuilder(url).setCharset(Charset.forName(charset)).addParameters(params).build());
        }
        if (client == null) {
            // Made on first use and kept for later calls until closeClient.
            client = new DefaultHttpClient();
        }
        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();
        // Only exactly 200 passes; any other code, 204 included, throws with that code and its
        // reason phrase.
        if (status != 200) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        // The body is read fully into memory, so it stays readable after closeClient shuts the
        // connections down.
        return new BufferedHttpEntity(response.getEntity());
    }

    public static synchronized void closeClient() {
        if (client != null) {
            client.getConnectionManager().shutdown();
            // Cleared so the next getEntity makes a new client instead of reusing one that was
            // shut down.
            client = null;
        }
    }
}
