/*
 * Joins the name-value pairs into one URL-encoded query. For POST it sends the query as a form
 * body; for any other method it appends the query to the URL. It then reads the whole reply as
 * UTF-8 text and parses it into a JSONObject. Every failure is logged and returned as null, so
 * each caller must cope with a null result.
 */
package scsi.anand.ebandobastforce;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends the params URL-encoded (the POST body, or the query string for GET) and returns the reply
 * parsed as a JSONObject, or null when the request or the parsing fails.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            // Pairs are joined with '&' and each name and value is encoded; for bid 5 and plst "A
            // B" the query is "bid=5&plst=A+B", and a null value is sent as an empty string.
            for (NameValuePair pair : params) {
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean post = method.equals("POST");
            // For a non-POST method the query is appended after "?" only when there is at least
            // one pair; for POST the query goes in the body instead.
            HttpURLConnection conn = (HttpURLConnection) new URL(post || query.length() == 0 ? url : url + "?" + query).openConnection();
            conn.setRequestMethod(method);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            // readLine drops line endings, so each line gets a '\n' added back; the JSON parser
            // treats it as whitespace.
            while ((line = reader.readLine()) != null) {
                reply.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(reply.toString());
        } catch (Exception e) {
            Log.e("JSON Parser", "Error with " + url + " : " + e);
            return null;
        }
    }
}
