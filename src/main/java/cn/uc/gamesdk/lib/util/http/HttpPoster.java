/*
 * Sends one HTTP POST with a UTF-8 body and reads the whole answer as UTF-8 text. The static send
 * does the round trip and throws IOException on any status other than 200. The instance method
 * post builds a URL-encoded form from a map and passes it to send, turning any IOException into an
 * empty string. ServerApi calls send directly with a JSON body.
 */
package cn.uc.gamesdk.lib.util.http;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP POST 请求。
 */
public class HttpPoster {
    private static final String TAG = "HttpPoster";

    /**
     * 以表单提交 params，返回应答内容；失败时返回 ""。
     */
    public String post(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Null values are sent as empty, so {a=null, b="x y"} gives "a=&b=x+y"; entries
                // keep the map's iteration order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            return send(url, "application/x-www-form-urlencoded", form.toString());
        } catch (IOException e) {
            Logger.warn(TAG, "post", url + " 提交失败: " + e);
            return "";
        }
    }

    /**
     * 发送 body，返回 HTTP 200 的应答内容，其他状态抛出 IOException。
     */
    public static String send(String url, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 10 s to connect and 30 s between reads; a timeout surfaces as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, throws before the body is
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads 4 KB at a time until end of stream and decodes only at the end, so a
            // multi-byte UTF-8 character split across chunks is still decoded whole.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Runs on every path, including the throws above.
            conn.disconnect();
        }
    }
}
