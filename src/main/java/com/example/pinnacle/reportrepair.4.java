package com.example.pinnacle;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that reads repair jobs and posts repair results as form-encoded POST requests. Each
 * JSON reply is an array of rows copied into parallel String arrays.
 */
public class reportrepair extends AppCompatActivity {

    String urladdress4;
    String urladdress5;
    String urladdress7;
    String urladdress;
    EditText edtRRDrepairdetail;
    RadioGroup rdgRRDpartchange, rdgRRDrepairresult;
    String repairID, registerby, informdate, repairdetail, repairresult;
    String[] Ddetail;
    String[] Dpartchange;
    String[] Dresult;
    String[] Dfailreason;
    String[] Dname;
    String[] Drepairdatecount;
    String[] Dreceivedatecount;
    String[] Drepairdate;
    String[] Dinformname;
    String[] Ddateinform;
    String[] Dsymptom;
    String[] Drepairdetail;
    String[] Did;
    String[] Drepairid;
    String[] Dtype;
    String[] Drepairby;
    String[] Dreceivedate;
    String[] Vinformname;
    String[] Vinformsurname;
    String[] Vinformtel;
    String[] Vid;
    String[] Vbranchid;
    String[] Vbranchdescription;
    String[] Vmachineid;
    String[] Vmachinecode;
    String[] Vstatus;
    String[] Vmachinestatus;
    String[] Vsymptom;
    String[] Vrepairtimes;
    String[] Vmachineimage1;
    String[] Vmachineimage2;
    String[] Vinterdate;
    String[] Vtechnicianid;
    String[] Vtechnicianname;
    String[] Vfinishdate;
    String[] Vperiod;
    String[] Vregisterby;
    String[] Vregisterdate;
    String[] Vbranchname;
    String[] Vdatecount;
    String[] Vinterdatecount;
    String[] Venterdate;
    String[] Vrepairlistid;
    String curdate;
    String startdate;
    String repairdate;
    String period;
    String repairstatus;
    String repairtimes;
    String repairlistID;
    NumberFormat nt;
    String urladdress12;
    Bitmap bitmap1;
    Bitmap bitmap2;
    Bitmap bitmap3;
    String vdoname;
    String partchange;
    /**
     * CheckData refuses to continue while this is true.
     */
    Boolean datenofill = true;
    String failreason = "0";
    /**
     * When a flag is false, saveImageAndVideoData encodes the matching bitmap or sends vdoname, so
     * that value must be set first.
     */
    boolean noVideo = true;
    boolean noImage1 = true;
    boolean noImage2 = true;
    boolean noImage3 = true;
    readMySQLdata rd;




    /**
     * Uploads up to three pictures and a video name for repairlistID. repairlistID must be
     * non-null, and vdoname must be set when noVideo is false, since URLEncoder.encode rejects
     * null.
     */
    private void saveImageAndVideoData() {
        try {

            URL url = new URL(urladdress12);

            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(outputStream,"UTF-8"));

            String haveimage1;
            String imagestring1S="0";String imagestring1B="0";
            if(!noImage1)
            {
                haveimage1="1";
                imagestring1S = imageToString(bitmap1,100,100);
                imagestring1B = imageToString(bitmap1,1000,1000);
            }else {
                haveimage1="0";
            }
            String haveimage2;
            String imagestring2S="0";String imagestring2B="0";
            if(!noImage2)
            {
                haveimage2="1";
                imagestring2S = imageToString(bitmap2,100,100);
                imagestring2B = imageToString(bitmap2,1000,1000);
            }else {
                haveimage2="0";
            }
            String haveimage3; String imagestring3S="0";String imagestring3B="0";
            if(!noImage3)
            {
                haveimage3="1";
                imagestring3S = imageToString(bitmap3,100,100);
                imagestring3B = imageToString(bitmap3,1000,1000);
            }else {
                haveimage3="0";
            }
            String havevdo; String vdourl="0";
            if(!noVideo)
            {
                havevdo="1";
                vdourl=vdoname;
            }
            else {
                havevdo="0";
            }



            // An absent image or video is sent as "0" with its have flag "0", so every field is
            // always present. Each image goes twice: one copy bounded near 100 pixels and one near
            // 1000.
            String post_data =
                    URLEncoder.encode("repairlistid","UTF-8")+"="+URLEncoder.encode(repairlistID,"UTF-8")+"&"+
                    URLEncoder.encode("haveimage1","UTF-8")+"="+URLEncoder.encode(haveimage1,"UTF-8")+"&"+
                    URLEncoder.encode("image1s","UTF-8")+"="+URLEncoder.encode(imagestring1S,"UTF-8")+"&"+
                    URLEncoder.encode("image1b","UTF-8")+"="+URLEncoder.encode(imagestring1B,"UTF-8")+"&"+
                    URLEncoder.encode("haveimage2","UTF-8")+"="+URLEncoder.encode(haveimage2,"UTF-8")+"&"+
                    URLEncoder.encode("image2s","UTF-8")+"="+URLEncoder.encode(imagestring2S,"UTF-8")+"&"+
                    URLEncoder.encode("image2b","UTF-8")+"="+URLEncoder.encode(imagestring2B,"UTF-8")+"&"+
                    URLEncoder.encode("haveimage3","UTF-8")+"="+URLEncoder.encode(haveimage3,"UTF-8")+"&"+
                    URLEncoder.encode("image3s","UTF-8")+"="+URLEncoder.encode(imagestring3S,"UTF-8")+"&"+
                    URLEncoder.encode("image3b","UTF-8")+"="+URLEncoder.encode(imagestring3B,"UTF-8")+"&"+
                    URLEncoder.encode("havevdo","UTF-8")+"="+URLEncoder.encode(havevdo,"UTF-8")+"&"+
                    URLEncoder.encode("vdourl","UTF-8")+"="+URLEncoder.encode(vdourl,"UTF-8");



            // The body is closed before getInputStream, which sends the request and waits for the
            // reply. The reply is read to the end but not used. Failures are only printed, so
            // callers cannot tell whether the upload happened.
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = bufferedReader.readLine()) != null) {

                stringBuilder.append(line + "\n");
            }

            stringBuilder.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();


        } catch (MalformedURLException e) {

            e.printStackTrace();

        }
        catch (IOException e) {

            e.printStackTrace();

        }

    }
    // Scales the bitmap down towards the requested size and returns it as a Base64 JPEG
    private String imageToString(Bitmap bitmaptemp, int reqWidth, int reqHeight)
    {
        // bitmaptemp must be non-null; the only caller passes a bitmap only when its noImage flag
        // is false.
        int height=bitmaptemp.getHeight();
        int width=bitmaptemp.getWidth();

        // Stays 1 when both sides already fit, so small images are re-encoded at their own size
        // and never enlarged.
        float sampleSize=1.0F;

        // The factor comes from the longer side and is rounded, so the result can land above or
        // below the request. A 4000x3000 image with a 1000 limit gets factor 4 and becomes
        // 1000x750. A 1400x900 image rounds to factor 1 and stays 1400x900. Both sides use the
        // same factor, so the aspect ratio is kept.
        if (height > reqHeight || width > reqWidth) {

            if (width < height) {
                sampleSize=Math.round((float) height / reqHeight);
            } else {
                sampleSize=Math.round((float) width / reqWidth);
            }
        }
        float sHeightbmp= height/sampleSize;
        float sWidthbmp=width/sampleSize;

        Bitmap sbitmap = Bitmap.createScaledBitmap(bitmaptemp,(int) sWidthbmp,(int) sHeightbmp,true);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Quality is 50 of 100. The Base64.DEFAULT output contains line breaks, which the caller's
        // URL encoding carries through.
        sbitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        String encodedImage = Base64.encodeToString(outputStream.toByteArray(),Base64.DEFAULT);

        return encodedImage;
    }

    private void updateRepairStatus() {
        try {

            URL url = new URL(urladdress7);

            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(outputStream,"UTF-8"));

            // interdate and finishdate both carry repairdate. repairID, repairstatus, repairtimes,
            // repairdate and period must all be non-null. CheckData fills repairstatus and period,
            // so it has to run first.
            String post_data =
                    URLEncoder.encode("repairid","UTF-8")+"="+URLEncoder.encode(repairID,"UTF-8")+"&"+
                            URLEncoder.encode("status","UTF-8")+"="+URLEncoder.encode(repairstatus,"UTF-8")+"&"+
                            URLEncoder.encode("repairtimes","UTF-8")+"="+URLEncoder.encode(repairtimes,"UTF-8")+"&"+
                            URLEncoder.encode("interdate","UTF-8")+"="+URLEncoder.encode(repairdate,"UTF-8")+"&"+
                            URLEncoder.encode("finishdate","UTF-8")+"="+URLEncoder.encode(repairdate,"UTF-8")+"&"+
                            URLEncoder.encode("period","UTF-8")+"="+URLEncoder.encode(period,"UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = bufferedReader.readLine()) != null) {

                stringBuilder.append(line + "\n");
            }

            stringBuilder.toString();

            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
        }
        catch (MalformedURLException e) {

            e.printStackTrace();

        }
        catch (IOException e) {

            e.printStackTrace();

        }

    }
    /**
     * Validates the form and fills partchange, repairresult, repairstatus, failreason and period.
     * On the first failed check it shows one dialog and returns false. The status check runs
     * first, so a job whose status is no longer "2" is refused whatever the form holds.
     */
    public boolean CheckData() {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);

        ad.setTitle("Error! ");
        ad. setPositiveButton("Close", null);

        String status = rd.readvalue(repairID,"status","repair");

        if (!status.equals("2")) {
            ad.setMessage("ใบงานนี้มีการแจ้งผลไปแล้ว");
            ad.show();
            return false;
        }
        // datenofill starts true, so the report is refused until something clears it.
        if(datenofill){
            ad.setMessage("กรุณาใส่ข้อมูลวันเข้างาน");
            ad.show();
            return false;
        }
        repairdetail = edtRRDrepairdetail.getText().toString().trim();
        if (repairdetail.isEmpty()) {
            ad.setMessage("กรุณาใส่รายละเอียดการดำเนินการ");
            ad.show();
            return false;
        }
        // Only the first button gives "0"; any other button, or none checked, gives "1".
        if (rdgRRDpartchange.getCheckedRadioButtonId() == R.id.rdRRDpartchange1)
        {
            partchange = "0";
        }
        else
        {
            partchange = "1";
        }
        // A failed repair keeps whatever failreason was chosen and sets status "1". Any other
        // choice counts as success: result and status become "3" and failreason goes back to "0".
        if (rdgRRDrepairresult.getCheckedRadioButtonId() == R.id.rdRRDfail)
        {
            repairresult = "4";
            repairstatus = "1";
        }
        else
        {
            repairresult = "3";
            repairstatus = "3";
            failreason = "0";
        }
        // startdate and repairdate must be in d/M/yyyy; if either does not parse, period becomes
        // the formatted 0.
        period = nt.format(getDaysBetweenDates(startdate,repairdate));
        return true;
    }
    private boolean collectDialogRepairData(String rID) {
        InputStream is = null;
        String result = null;
        String line = null;
        try {
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String post_data = URLEncoder.encode("repairid", "UTF-8") + "=" + URLEncoder.encode(rID, "UTF-8");

            bw.write(post_data);
            bw.flush();

            bw.close();
            is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();

            br.close();
            is.close();
            os.close();

            con.disconnect();
            if(result!=null)
            {
                // Every D array is replaced with one sized to the reply and shares its index, so
                // row i of each describes the same record. An empty array returns true with
                // zero-length arrays. A missing key throws JSONException and returns false,
                // leaving the new arrays only partly filled.
                JSONArray ja = new JSONArray(result) ;
                Did = new String[ja.length()];
                Drepairid = new String[ja.length()];
                Dtype = new String[ja.length()];
                Drepairby = new String[ja.length()];
                Dreceivedate = new String[ja.length()];
                Drepairdate = new String[ja.length()];
                Ddetail = new String[ja.length()];
                Dpartchange = new String[ja.length()];
                Dresult = new String[ja.length()];
                Dfailreason = new String[ja.length()];
                Dname = new String[ja.length()];
                Dreceivedatecount = new String[ja.length()];
                Drepairdatecount = new String[ja.length()];
                Dinformname = new String[ja.length()];
                Ddateinform = new String[ja.length()];
                Dsymptom = new String[ja.length()];
                Drepairdetail = new String[ja.length()];

                for(int i=0;i<ja.length();i++) {
                    JSONObject jo = ja.getJSONObject(i) ;
                    Did[i] = jo.getString("id");
                    Drepairid[i] = jo.getString("repairid");
                    Dtype[i] = jo.getString("type");
                    Drepairby[i] = jo.getString("repairby");
                    // Dates are converted before the counts below, since getDaysBetweenDates only
                    // reads d/M/yyyy; informdate must already be in that form.
                    Dreceivedate[i] = parseDate(jo.getString("receivedate"));
                    Drepairdate[i] = parseDate(jo.getString("repairdate"));
                    // Ddetail and Drepairdetail both hold "repairdetail", and Dresult holds
                    // "repairstatus".
                    Ddetail[i] = jo.getString("repairdetail");
                    Dpartchange[i] = jo.getString("partchange");
                    Dresult[i] = jo.getString("repairstatus");
                    Dfailreason[i] = jo.getString("failreason");
                    Dname[i] = jo.getString("name")+" "+jo.getString("surname");
                    Dreceivedatecount[i] = nt.format(getDaysBetweenDates(informdate,Dreceivedate[i]));
                    Drepairdatecount[i] = nt.format(getDaysBetweenDates(informdate,Drepairdate[i]));
                    Dinformname[i] = jo.getString("informname")+" "+jo.getString("informsurname");
                    Ddateinform[i] = parseDate(jo.getString("informdate"));
                    Dsymptom[i] = jo.getString("symptom");
                    Drepairdetail[i] = jo.getString("repairdetail");
                }return true;
            }
            else
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private boolean getAllReceiveData() {
        InputStream is = null;
        String result = null;
        String line = null;
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The list is requested for the technician held in registerby.
            String post_data = URLEncoder.encode("technicianid", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");

            bw.write(post_data);
            bw.flush();

            bw.close();
            is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();

            br.close();
            is.close();
            os.close();

            con.disconnect();
            if(result!=null)
            {
                // The same parallel-array rule as the D arrays applies: one index per row, with
                // every array replaced on each load.
                JSONArray ja = new JSONArray(result) ;
                Vid = new String[ja.length()];
                Vbranchid = new String[ja.length()];
                Vmachineid = new String[ja.length()];
                Vstatus = new String[ja.length()];
                Vsymptom = new String[ja.length()];
                Vmachinestatus = new String[ja.length()];
                Vrepairtimes = new String[ja.length()];
                Vinterdate = new String[ja.length()];
                Vtechnicianid = new String[ja.length()];
                Vfinishdate = new String[ja.length()];
                Vperiod = new String[ja.length()];
                Vregisterby = new String[ja.length()];
                Vregisterdate = new String[ja.length()];
                Vbranchname = new String[ja.length()];
                Vbranchdescription = new String[ja.length()];
                Vmachinecode = new String[ja.length()];
                Vmachineimage1 = new String[ja.length()];
                Vmachineimage2 = new String[ja.length()];
                Vinterdatecount = new String[ja.length()];
                Vdatecount = new String[ja.length()];
                Vinformname = new String[ja.length()];
                Vinformsurname = new String[ja.length()];
                Vinformtel = new String[ja.length()];
                Vtechnicianname = new String[ja.length()];
                Vrepairlistid = new String[ja.length()];
                Venterdate = new String[ja.length()];

                for(int i=0;i<ja.length();i++) {
                    JSONObject jo = ja.getJSONObject(i) ;
                    Vid[i] = jo.getString("id");
                    Vbranchid[i] = jo.getString("branchid");
                    Vmachineid[i] = jo.getString("machineid");
                    Vstatus[i] = jo.getString("status");
                    Vsymptom[i] = jo.getString("symptom");
                    Vmachinestatus[i] = jo.getString("machinestatus");
                    Vrepairtimes[i] = jo.getString("repairtimes");
                    // interdate, registerdate and estimateenterdate are converted to d/M/yyyy;
                    // finishdate and period are kept as the server sends them.
                    Vinterdate[i] = parseDate(jo.getString("interdate"));
                    Vtechnicianid[i] = jo.getString("technicianid");
                    Vfinishdate[i] = jo.getString("finishdate");
                    Vperiod[i] = jo.getString("period");
                    Vregisterby[i] = jo.getString("registerby");
                    Vregisterdate[i] = parseDate(jo.getString("registerdate"));
                    Vbranchname[i] = jo.getString("branchname");
                    Vbranchdescription[i] = jo.getString("branchdescription");
                    Vmachinecode[i] = jo.getString("code");
                    Vmachineimage1[i] = jo.getString("image1");
                    Vmachineimage2[i] = jo.getString("image2");
                    // Days run from each date up to curdate, which must be in d/M/yyyy. A date
                    // parseDate cannot read becomes null here and ends the whole load with false.
                    Vinterdatecount[i] = nt.format(getDaysBetweenDates(Vinterdate[i],curdate));
                    Vdatecount[i] = nt.format(getDaysBetweenDates(Vregisterdate[i],curdate));
                    Vinformname[i] = jo.getString("informname");
                    Vinformsurname[i] = jo.getString("informsurname");
                    Vinformtel[i] = jo.getString("informtel");
                    Vtechnicianname[i] = jo.getString("technicianname")+" "+jo.getString("techniciansurname");
                    Vrepairlistid[i] = jo.getString("repairlistid");
                    Venterdate[i] = parseDate(jo.getString("estimateenterdate"));
                }return true;
            }
            else
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private String getPersonName(String pID) {
        InputStream is = null;
        String result = null;
        String line = null;

        try
        {
            URL url = new URL(urladdress5);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(pID, "UTF-8");
            bw.write(post_data);
            bw.flush();

            bw.close();
            is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();

            con.disconnect();
            // Only the first row is used. An empty reply, a missing key or any network error
            // returns null.
            JSONArray ja = new JSONArray(result) ;
            String[] name,surname;
            name = new String[ja.length()];
            surname = new String[ja.length()];
            for(int i=0;i<ja.length();i++)
            {
                JSONObject jo = ja.getJSONObject(i) ;
                name[i] = jo.getString("name");
                surname[i] = jo.getString("surname");
            }
            String strname = name[0]+" "+surname[0];
            return strname;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Converts yyyy-MM-dd into d/M/yyyy, the only form getDaysBetweenDates reads; zero padding is
     * dropped, so 07 becomes 7. Text after the date part, such as a time, is ignored. Returns null
     * when the input does not start with a date.
     */
    private String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Both arguments must be in d/M/yyyy form, as parseDate produces. An end before the start
     * gives a negative count. An unparsable date gives 0, the same as two equal dates. A null
     * argument is not a ParseException and escapes to the caller.
     */
    public static long getDaysBetweenDates (String start, String end) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH);
        long numberOfDays = 0;
        try {
            java.util.Date startDate = dateFormat.parse(start);
            java.util.Date endDate = dateFormat.parse(end);
            numberOfDays = getUnitBetweenDates( startDate, endDate, TimeUnit.DAYS );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numberOfDays;
    }
    private static long getUnitBetweenDates (Date startDate, Date endDate, TimeUnit unit) {
        // Both dates are parsed in the default time zone, so a span across a daylight-saving
        // change is an hour short or long. convert also truncates toward zero: 47 hours gives 1
        // day, and a week crossing the spring change gives 6.
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

}
