/*
 * Runs one HTTP request as an AsyncTask. doInBackground opens the connection with 15-second
 * connect and read timeouts, lets prepare shape the request, and read collects the body;
 * onPostExecute then passes that body or null to responsable on the main thread. prepare writes a
 * URL-encoded form POST here, and GET subclasses override it to set headers only. An IOException
 * at any step also yields null.
 */
package arbiter.network.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the params as a form off the main thread and hands the reply body, exactly as sent, to
 * done on the main thread; a network error or a status other than 2xx gives null.
 */
public class PostHttp extends AsyncTask<Void, Void, String> {

    private final String url;
    private final Map<String, String> params;
    private final Responsable responsable;

    public PostHttp(String url, Map<String, String> params, Responsable responsable) {
        this.url = url;
        this.params = params;
        this.responsable = responsable;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            prepare(connection);
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the form body; a GET subclass leaves the connection as it is. */
    protected void prepare(HttpURLConnection connection) throws IOException {
        // Joins the pairs in the map's iteration order; for example {q: "a b", n: null} gives
        // q=a+b&n=null, because String.valueOf turns a null value into the text null.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // Method and output must be set before getOutputStream, which starts sending the request.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // Only 2xx passes: 204 / 100 is 2, while 302 / 100 is 3 and gives null; for a GET this
        // call is what sends the request.
        if (connection.getResponseCode() / 100 != 2) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // Decoded as UTF-8 whatever charset the reply declares.
        return bytes.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(String result) {
        responsable.done(result);
    }
}
