package arbiter.network.util;

import java.net.HttpURLConnection;

/**
 * GETs the url, with its query already in it, off the main thread and hands the reply body to
 * done on the main thread, or null when the request failed.
 */
public class GetHttpHeader extends PostHttp {

    public GetHttpHeader(String url, Responsable responsable) {
        super(url, null, responsable);
    }

    @Override
    protected void prepare(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", "application/json, text/plain");
    }
}
