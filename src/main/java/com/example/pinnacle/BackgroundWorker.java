/*
 * Sends one form post to a back-office script and acts on its JSON reply. doInBackground stores
 * the action in type, pairs the remaining arguments with that action's field names from fields,
 * and returns the raw reply. onPostExecute, which AsyncTask runs after it on the UI thread, reads
 * StatusID, Message and ID from that reply and then either shows a failure dialog or moves on. On
 * success a Login stores the returned ID and opens menu at once. Every other action first shows a
 * success dialog and then opens the screen next picks, and open finishes the calling Activity in
 * both cases.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one write to the back office off the UI thread. execute(action, args...) posts the args,
 * in order, under the field names of that action to "<action>.php", then reports the reply itself
 * and opens the screen that follows, since no caller reads the result.
 */
public class BackgroundWorker extends AsyncTask<String, Void, String> {
    /**
     * The caller's context: used for the dialogs, for starting the next screen and, after
     * employee_remove, as the class to reopen.
     */
    Context context;
    /**
     * Written in doInBackground and read afterwards by onPostExecute and next to pick the titles
     * and the next screen.
     */
    String type;

    /**
     * Shared by branch_register and branch_update; callers must pass their values in this order.
     */
    static final String[] branchFields = {"branch", "description", "startservicedate", "zone", "region", "cluster", "partner", "contract", "endcontractdate",
            "area", "deposit", "depositvat", "gp", "igp", "gpvattype", "gpwht", "min", "rent", "rentvattype", "rentwht", "machinecondition", "salary",
            "electric", "otherexpense", "copyright", "police", "status", "registerby"};

    BackgroundWorker(Context ctx) {
        context = ctx;
    }

    /**
     * The field names each action's positional arguments are posted under.
     */
    private String[] fields(String type) {
        // An unknown action gets no names, so doInBackground posts an empty body.
        switch (type) {
            case "Login":
                return new String[]{"username", "password"};
            case "ChangePassword":
                return new String[]{"id", "password"};
            case "ChangeUsername":
                return new String[]{"id", "username"};
            case "branch_register":
                return branchFields;
            case "branch_update":
                // branch_update puts "id" first and then the register fields, so its values sit
                // one place later than those of branch_register.
                String[] update = new String[branchFields.length + 1];
                update[0] = "id";
                System.arraycopy(branchFields, 0, update, 1, branchFields.length);
                return update;
            case "branch_remove":
                return new String[]{"id", "registerby"};
            case "machine_insert":
                return new String[]{"code", "image1", "image2", "type", "branch", "startdate", "cashcollect", "service", "frombranch", "fromdate",
                        "metervalue", "unitsale", "gp", "gpvattype", "gpwht", "rent", "rentvattype", "rentwht", "status", "registerby"};
            case "machine_update":
                return new String[]{"id", "code", "image1", "image2", "type", "branch", "startdate", "cashcollect", "service",
                        "metervalue", "unitsale", "gp", "gpvattype", "gpwht", "rent", "rentvattype", "rentwht", "status", "registerby"};
            case "token_insert":
                return new String[]{"date", "branchid", "amount", "type", "registerby"};
            case "employee_insert":
                return new String[]{"name", "surname", "nickname", "sex", "tel", "position", "department", "branch", "birthdate", "startdate",
                        "image1", "image2", "username", "password", "status", "registerby"};
            case "employee_remove":
                return new String[]{"id", "registerby"};
            default:
                return new String[0];
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the action and the values start at params[1], which is why the loop pairs
        // names[i] with params[i + 1].
        type = params[0];
        String[] names = fields(type);
        try {
            // The script name is the action in lower case, so "Login" posts to login.php and
            // "branch_update" to branch_update.php.
            URL url = new URL(globalURLClass.getInstance().getData() + type.toLowerCase() + ".php");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = "";
            // Stops when either the names or the values run out, so extra values are dropped;
            // ("Login", "bob", "pw") builds username=bob&password=pw.
            for (int i = 0; i < names.length && i + 1 < params.length; i++) {
                if (i > 0) post_data += "&";
                // A null value is sent as an empty field instead of failing the encode.
                post_data += URLEncoder.encode(names[i], "UTF-8") + "=" + URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8");
            }
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // Lines are joined with no separator, which a single JSON object survives.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            // The null result reaches onPostExecute, where the JSONObject cannot be built and the
            // defaults stand.
            return null;
        }
    }

    /**
     * StatusID "1" shows the success dialog and then opens the next screen; any other reply shows
     * the failure with the server's Message in Thai, and the caller stays.
     */
    @Override
    protected void onPostExecute(String result) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        // These defaults stand when the reply is missing or unreadable, so a failed request is
        // reported as a database connection failure.
        String strStatusID = "0";
        String strMessage = "Database cannot connect";
        String strID = "";
        try {
            JSONObject c = new JSONObject(result);
            strStatusID = c.getString("StatusID");
            strMessage = c.getString("Message");
            // optString gives an empty string when ID is absent, so only Login relies on the key.
            strID = c.optString("ID");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        if (!strStatusID.equals("1")) {
            // Login failures get their own title; the four known messages are replaced with Thai
            // text and any other message is shown as sent.
            ad.setTitle(type.equals("Login") ? "เกิดข้อผิดพลาด" : "การบันทึกข้อมูลล้มเหลว");
            if (strMessage.equals("Already Registered"))
                ad.setMessage("ข้อมูลซ้ำกับที่มีอยู่แล้ว");
            else if (strMessage.equals("Cannot write to Database"))
                ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
            else if (strMessage.equals("Database cannot connect"))
                ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
            else if (strMessage.equals("Wrong Username or Password"))
                ad.setMessage("Username หรือ Password ไม่ถูกต้อง");
            else
                ad.setMessage(strMessage);
            ad.setPositiveButton("Close", null);
            ad.show();
            return;
        }

        if (type.equals("Login")) {
            // The returned ID becomes the session id that screens later read from singleToneClass
            // as registerby.
            singleToneClass.getInstance().setData(strID);
            open(menu.class);
            return;
        }

        ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
        // Not cancelable, so the dialog closes only through CLOSE, which then opens the next
        // screen.
        ad.setCancelable(false);
        ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                open(next());
            }
        });
        ad.show();
    }

    /**
     * The screen that follows a successful write, as each caller's comments say.
     */
    private Class<?> next() {
        // Checked in this order: machine_update opens machinepage, and employee_insert falls
        // through to menu.
        if (type.startsWith("branch_")) return branchmanage.class;
        if (type.startsWith("machine_")) return machinepage.class;
        if (type.equals("token_insert")) return token.class;
        // Opens a new instance of the calling screen's own class.
        if (type.equals("employee_remove")) return context.getClass();
        return menu.class;
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(context, screen);
        context.startActivity(intent);
        // Finishing drops the caller from the back stack; a context that is not an Activity only
        // starts the new screen.
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
