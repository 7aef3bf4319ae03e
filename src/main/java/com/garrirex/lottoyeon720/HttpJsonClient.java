/*
 * Sends a form-encoded HTTP request built from a key/value map and parses the reply body as one
 * JSON object. request() first joins the map entries into a query string with URL-encoded values,
 * then either writes that string as a POST body or appends it after "?" for GET, and finally reads
 * the response into responseText before handing it to JSONObject. The connection, buffers and
 * results live in instance fields that each call overwrites, so an instance serves one request at
 * a time.
 */
package com.garrirex.lottoyeon720;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {
    /**
     * Used both to URL-encode parameter values and as the Accept-Charset header value.
     */
    String charset = "UTF-8";
    StringBuilder params;
    URL url;
    HttpURLConnection connection;
    StringBuilder response;
    String body;
    DataOutputStream output;

    /**
     * result and responseText are reset at the start of each call, so a failed read or parse
     * returns null.
     */
    JSONObject result = null;
    JSONArray resultArray = null;
    String responseText="";

    /**
     * Returns the parsed object, or null when the read or the parse fails; method is matched
     * case-sensitively against "POST" and "GET".
     */
    public JSONObject request(String requestUrl, String method, HashMap<String, String> values) {
        result = null;
        responseText = "";
        params = new StringBuilder();
        int i = 0;
        String key;
        Iterator<String> keys = values.keySet().iterator();
        while (keys.hasNext()) {
            key = keys.next();

            try {
                // i counts pairs already written so "&" goes only between pairs; in iteration
                // order, a map {a=1, b="x y"} becomes "a=1&b=x+y", since only values are encoded
                // and URLEncoder turns a space into "+".
                if (i != 0) {
                    params.append("&");
                }
                params.append(key).append("=").append(
                        URLEncoder.encode(values.get(key), charset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            i++;
        }

        if (method.equals("POST")) {
            try {
                url = new URL(requestUrl);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", charset);
                // Only POST gets the 10 s read timeout; the GET branch sets just the 15 s connect
                // timeout.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.connect();

                body = params.toString();
                output = new DataOutputStream(
                        connection.getOutputStream());
                // writeBytes keeps only the low byte of each char, which loses nothing here
                // because URL-encoded values are plain ASCII.
                output.writeBytes(body);
                output.flush();
                output.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (method.equals("GET")) {
            String addr;
            // With an empty map the URL is used as given, so no bare trailing "?" is added.
            if (params.length() != 0) {
                addr = requestUrl + "?" + params.toString();
            } else {
                addr = requestUrl;
            }
            try {
                url = new URL(addr);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", charset);
                connection.setConnectTimeout(15000);
                connection.connect();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try{
            // Lines are joined with no separator; newlines in a JSON body are whitespace, so
            // dropping them doesn't change the parse. Any exception here, including an HTTP error
            // status raised by getInputStream, leaves responseText as "".
            InputStream in= new BufferedInputStream(connection.getInputStream());
            BufferedReader reader= new BufferedReader(new InputStreamReader(in));
            String line;

            response= new StringBuilder();
            while ((line=reader.readLine())!=null){
                response.append(line);
            }

            connection.disconnect();
            responseText=response.toString();
        }catch (Exception e) {
        }

        try{
            // An empty body or a body that isn't a JSON object throws JSONException, so result
            // stays null.
            result = new JSONObject(responseText);
        }catch(JSONException e){
        }

        return result;
    }
}
