package com.example.pinnacle;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads and writes single values of the back office's tables, synchronously, on the caller's
 * thread. Every call posts its arguments form-encoded and reads one JSON object back.
 */
public class readMySQLdata {
    String globalurl;

    public readMySQLdata() {
        globalurl = globalURLClass.getInstance().getData();
    }

    /**
     * The value of column in the row of table whose key is id, or null when there is none.
     */
    public String readvalue(String id, String column, String table) {
        JSONObject reply = post("readvalue.php", "id", id, "column", column, "table", table);
        return reply == null ? null : reply.optString("value", null);
    }

    /**
     * Sets column to value in the row of table whose key is id. Returns the reply's StatusID.
     */
    public String updatevalue(String id, String column, String table, String value) {
        JSONObject reply = post("updatevalue.php", "id", id, "column", column, "table", table, "value", value);
        return reply == null ? "0" : reply.optString("StatusID", "0");
    }

    /**
     * True when table holds a row whose key is id.
     */
    public boolean isIDexists(String id, String table) {
        JSONObject reply = post("isidexists.php", "id", id, "table", table);
        return reply != null && reply.optString("exists").equals("1");
    }

    /**
     * The number of repair jobs with this status at branches of this region, as a decimal string.
     */
    public String countrepairworkbyregion(String region, String status) {
        JSONObject reply = post("countrepairworkbyregion.php", "region", region, "status", status);
        return reply == null ? "0" : reply.optString("count", "0");
    }

    private JSONObject post(String page, String... pairs) {
        try {
            URL url = new URL(globalurl + page);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = "";
            for (int i = 0; i < pairs.length; i += 2) {
                if (i > 0) post_data += "&";
                post_data += URLEncoder.encode(pairs[i], "UTF-8") + "=" + URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8");
            }
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
