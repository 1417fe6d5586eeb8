package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class reportrepair extends AppCompatActivity {

    //****initial variable****//
    String branchID,machineID,repairlistID;
    LinearLayout loRRDvideo;
    ImageView imgRRD1,imgRRD2,imgRRD3,imgRRDVDO;
    ProgressBar pgbRRD;
    VideoView vvRRD;
    Bitmap bitmap1,bitmap2,bitmap3;
    Uri image1uri,image2uri,image3uri;
    /**
     * Each flag stays true until its photo or video is set. noVideo decides whether a video is
     * uploaded on save.
     */
    boolean noImage1 = true,noImage2 = true,noImage3 = true,noVideo = true;
    Uri fileuri;
    /**
     * failreason is sent as "0" unless it is changed first.
     */
    String mediaPath, repairdetail, partchange, failreason = "0" ,vdoname,repairresult,repairdate;

    //****url****//
    String urladdress9,urladdress11,urladdress6;
    /**
     * Parallel arrays, one per response field, all the same length as the last parsed response.
     */
    String[] Aid, Arepairid, Atype, Arepairby, Areceivedate, Arepairdate, Adetail, Apartchange, Aresult,
             Afailreason, Atechnicianname, Areceivedatecount, Arepairdatecount, Ainformdate, Abranchname,
            Amachineid, Amachinecode,Amachinestatus, Asymptom, Ainformname, Aplanenterdate;

    NumberFormat nt;

    /**
     * Builds a timestamped .mp4 path under the public Pictures/CameraDemo folder without creating
     * the file. Returns null when the folder cannot be made.
     */
    private static File getOutputMediaFile(){
        File mediastorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"CameraDemo");
        if(!mediastorageDir.exists()) {
            if(!mediastorageDir.mkdirs()){
                return null;
            }
        }
        // The timestamp has second resolution, so two calls within the same second give the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediafile = null;
        mediafile = new File(mediastorageDir.getPath()+File.separator+"VDO_"+ timeStamp+".mp4");

        return mediafile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // video returned by the camera
        if(requestCode == 1560 && resultCode == RESULT_OK){
            if(data != null){
                // The placeholder is swapped for the player only on the first video. Later videos
                // reuse the same VideoView with a new Uri.
                if(noVideo){
                    imgRRDVDO.setVisibility(View.GONE);
                    vvRRD.setVisibility(View.VISIBLE);
                    loRRDvideo.setVisibility(View.VISIBLE);
                    noVideo = false;
                }
                fileuri = data.getData();
                mediaPath = getRealPathFromURI(fileuri);
                File file = new File(mediaPath);
                // Only the local file name is kept, under a "repairvdo/" prefix, e.g.
                // /storage/x/clip.mp4 becomes repairvdo/clip.mp4.
                vdoname = "repairvdo/" + file.getName();
                vvRRD.setVideoURI(fileuri);
                // Playback starts once the player is prepared and runs once, with no looping.
                vvRRD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(false);
                        vvRRD.start();
                    }
                });
            }
        }
        // video chosen from storage, accepted only up to 15 seconds
        if(requestCode == 1564 && resultCode == RESULT_OK){
            if(data != null) {
                // Temporaries keep a rejected clip from replacing the previously accepted fileuri,
                // mediaPath and vdoname.
                Uri tempfileuri = data.getData();
                String tempmediaPath = getRealPathFromURI(tempfileuri);
                File tempfile = new File(tempmediaPath);
                String tempvdoname = "repairvdo/" + tempfile.getName();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // The duration is read from the resolved file path, not from the content Uri.
                retriever.setDataSource(this, Uri.fromFile(tempfile));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration is in milliseconds, so 15000 is 15 seconds. A clip of exactly 15000
                // is accepted.
                long timeInMillisec = Long.parseLong(time);
                retriever.release();
                if (timeInMillisec <= 15000) {
                    if (noVideo) {
                        imgRRDVDO.setVisibility(View.GONE);
                        vvRRD.setVisibility(View.VISIBLE);
                        loRRDvideo.setVisibility(View.VISIBLE);
                        noVideo = false;
                    }
                    fileuri = tempfileuri;
                    mediaPath = tempmediaPath;
                    vdoname = tempvdoname;
                    vvRRD.setVideoURI(fileuri);
                    vvRRD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(false);
                            vvRRD.start();
                        }
                    });
                } else {
                    Toast.makeText(this, "วีดีโอคลิปมีความยาวเกินกว่า 15 วินาที", Toast.LENGTH_LONG).show();
                }
            }
        }
        // photo 1 taken with the camera into image1uri
        if(requestCode == 1561 && resultCode == RESULT_OK){
            try {
                // The camera wrote the full photo to image1uri. bitmap1 keeps it at full size, and
                // only the ImageView gets the 150x150-bounded copy.
                bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(),image1uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgRRD1.setImageBitmap(compressBitmap(bitmap1,150,150));
            noImage1 = false;
            // The camera file is deleted after decoding, so bitmap1 in memory is the only copy
            // left.
            File f = new File(Objects.requireNonNull(image1uri.getPath()));
            if (f.delete());
        }
        // photo 1 picked from the gallery
        if(requestCode == 1565 && resultCode == RESULT_OK && data != null){
            Uri selectedImage = data.getData();
            // The gallery image is put in the view first so its decoded bitmap can be taken back
            // from the drawable. The cast expects a BitmapDrawable.
            imgRRD1.setImageURI(selectedImage);
            bitmap1 = ((BitmapDrawable) imgRRD1.getDrawable()).getBitmap();
            imgRRD1.setImageBitmap(compressBitmap(bitmap1,150,150));
            noImage1 = false;
        }
        if(requestCode == 1562 && resultCode == RESULT_OK){
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(this.getContentResolver(),image2uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgRRD2.setImageBitmap(compressBitmap(bitmap2,150,150));
            noImage2 = false;
            File f = new File(Objects.requireNonNull(image2uri.getPath()));
            if (f.delete());
        }
        if(requestCode == 1566 && resultCode == RESULT_OK && data != null){
            Uri selectedImage = data.getData();
            imgRRD2.setImageURI(selectedImage);
            bitmap2 = ((BitmapDrawable) imgRRD2.getDrawable()).getBitmap();
            imgRRD2.setImageBitmap(compressBitmap(bitmap2,150,150));
            noImage2 = false;
        }
        if(requestCode == 1563 && resultCode == RESULT_OK){
            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(this.getContentResolver(),image3uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgRRD3.setImageBitmap(compressBitmap(bitmap3,150,150));
            noImage3 = false;
            File f = new File(Objects.requireNonNull(image3uri.getPath()));
            if (f.delete());
        }
        if(requestCode == 1567 && resultCode == RESULT_OK && data != null){
            Uri selectedImage = data.getData();
            imgRRD3.setImageURI(selectedImage);
            bitmap3 = ((BitmapDrawable) imgRRD3.getDrawable()).getBitmap();
            imgRRD3.setImageBitmap(compressBitmap(bitmap3,150,150));
            noImage3 = false;
        }
    }

    /**
     * Resolves a content Uri to a file system path through the DATA column, using the first row
     * only. managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri){
        String[] proj = { MediaStore.Video.Media.DATA };
        Cursor cursor  = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Scales by one whole factor taken from the longer side, rounded, so the aspect ratio is kept.
     * Example: 4000x3000 against 150x150 gives 4000/150 = 26.67, rounded to 27, for a 148x111
     * result. Rounding can leave the result above the request: 220 wide gives factor 1 and stays
     * 220.
     */
    private Bitmap compressBitmap(Bitmap bitmaptemp,int reqWidth,int reqHeight){
        int widthtemp = bitmaptemp.getWidth();
        int heighttemp = bitmaptemp.getHeight();
        int sampleSize = 1;

        if (heighttemp > reqHeight || widthtemp > reqWidth) {
            if (widthtemp < heighttemp) {
                sampleSize = Math.round((float)heighttemp / (float)reqHeight);
            } else {
                sampleSize = Math.round((float)widthtemp / (float)reqWidth);
            }
        }
        float sHeight = (float)heighttemp / (float)sampleSize;
        float sWidth = (float)widthtemp / (float)sampleSize;
        Bitmap sbitmap = Bitmap.createScaledBitmap(bitmaptemp, (int)sWidth, (int)sHeight, true);

        return sbitmap;
    }

    /**
     * Runs the request on the calling thread. Fills the parallel A* arrays so that index i in each
     * describes the same record. Returns true only when the whole response parsed as a JSON array,
     * and false on any exception.
     */
    private boolean collectHistoryRepairMachineData() {
        String urladdress;
        try {
            // Machine 4418 posts to urladdress11; every other machine posts to urladdress9.
            if(machineID.equals("4418")){
                urladdress = urladdress11;
            }
            else{
                urladdress = urladdress9;
            }
            URL url = new URL(urladdress);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The body is form-urlencoded, with both key and value encoded as UTF-8.
            String post_data = URLEncoder.encode("machineid", "UTF-8") + "=" + URLEncoder.encode(machineID, "UTF-8") + "&" +
                               URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();

            BufferedInputStream is = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }

            String result = sb.toString();
            br.close();
            is.close();
            outputStream.close();
            httpURLConnection.disconnect();
            if (result != null) {
                // A body that is not a JSON array throws here, and the method returns false with
                // the arrays unchanged.
                JSONArray ja = new JSONArray(result);
                Aid = new String[ja.length()];
                Arepairid = new String[ja.length()];
                Atype = new String[ja.length()];
                Arepairby = new String[ja.length()];
                Areceivedate = new String[ja.length()];
                Arepairdate = new String[ja.length()];
                Adetail = new String[ja.length()];
                Apartchange = new String[ja.length()];
                Aresult = new String[ja.length()];
                Afailreason = new String[ja.length()];
                Atechnicianname = new String[ja.length()];
                Areceivedatecount = new String[ja.length()];
                Arepairdatecount = new String[ja.length()];
                Ainformdate = new String[ja.length()];
                Abranchname = new String[ja.length()];
                Amachineid = new String[ja.length()];
                Amachinecode = new String[ja.length()];
                Amachinestatus = new String[ja.length()];
                Asymptom = new String[ja.length()];
                Ainformname = new String[ja.length()];
                Aplanenterdate = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    // A missing key throws mid-loop, leaving the arrays partly filled while the
                    // method returns false.
                    JSONObject jo = ja.getJSONObject(i);
                    Aid[i] = jo.getString("id");
                    Arepairid[i] = jo.getString("repairid");
                    Atype[i] = jo.getString("type");
                    Arepairby[i] = jo.getString("repairby");
                    Areceivedate[i] = parseDate(jo.getString("receivedate"));
                    Arepairdate[i] = parseDate(jo.getString("repairdate"));
                    Adetail[i] = jo.getString("repairdetail");
                    Apartchange[i] = jo.getString("partchange");
                    Aresult[i] = jo.getString("repairstatus");
                    Afailreason[i] = jo.getString("failreason");
                    Atechnicianname[i] = jo.getString("name") + " " + jo.getString("surname");
                    Ainformdate[i] = parseDate(jo.getString("informdate"));
                    // Day counts run from the inform date to the receive date or repair date,
                    // after parseDate has converted both, and are formatted with nt.
                    Areceivedatecount[i] = nt.format(getDaysBetweenDates(Ainformdate[i], Areceivedate[i]));
                    Arepairdatecount[i] = nt.format(getDaysBetweenDates(Ainformdate[i], Arepairdate[i]));
                    Abranchname[i] = jo.getString("branchname") + " (" + jo.getString("branchdescription") + ")";
                    Amachineid[i] = jo.getString("machineid");
                    Amachinecode[i] = jo.getString("machinecode");
                    Amachinestatus[i] = jo.getString("machinestatus");
                    Asymptom[i] = jo.getString("symptom");
                    Ainformname[i] = jo.getString("informname") + " " + jo.getString("informsurname");
                    Aplanenterdate[i] = parseDate(jo.getString("planenterdate"));
                }
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts six form fields, then reads the reply as ISO-8859-1 JSON with StatusID and Message.
     * Exceptions are only printed, and no dialog is shown for them.
     */
    private void updateRepairWorkList(){
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        try {
            URL url = new URL(urladdress6);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = URLEncoder.encode("repairlistid", "UTF-8") + "=" + URLEncoder.encode(repairlistID, "UTF-8") + "&" +
                               URLEncoder.encode("repairresult", "UTF-8") + "=" + URLEncoder.encode(repairresult, "UTF-8") + "&" +
                               URLEncoder.encode("repairdate", "UTF-8") + "=" + URLEncoder.encode(repairdate, "UTF-8") + "&" +
                               URLEncoder.encode("repairdetail", "UTF-8") + "=" + URLEncoder.encode(repairdetail, "UTF-8") + "&" +
                               URLEncoder.encode("partchange", "UTF-8") + "=" + URLEncoder.encode(partchange, "UTF-8") +"&" +
                               URLEncoder.encode("failreason", "UTF-8") + "=" + URLEncoder.encode(failreason, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            JSONObject c = new JSONObject(result);
            String str1 = c.getString("StatusID");
            String str2 = c.getString("Message");
            if(str1.equals("1")){
                // uploadFile only enqueues the upload, so the save and status update below run
                // before the upload finishes.
                if(!noVideo){
                    uploadFile();
                }
                saveImageAndVideoData();
                updateRepairStatus();
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showAllReceivework();
                    }
                });
                ad.show();
            }
            else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Only the exact message "Cannot write to Database" picks the first text. Any
                // other message gets the second.
                if (str2.equals("Cannot write to Database")) {
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                }
                else {
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the file at mediaPath as one multipart part. The request is enqueued and results
     * arrive on the callbacks.
     */
    private void uploadFile(){
        pgbRRD.setVisibility(View.VISIBLE);
        Map<String, RequestBody> map = new HashMap<>();
        File file = new File(mediaPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"),file);
        // The map key carries the file name, so the part header reads name="file";
        // filename="<name>".
        map.put("file\"; filename=\"" + file.getName() + "\"",requestBody);
        Call<ServerResponse> call = AppConfig.getRetrofit().create(ApiConfig.class).upload("token",map);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse serverResponse = response.body();
                // Retrofit gives a null body for a non-2xx reply, and that case is only logged. On
                // a 2xx reply the server's message is shown whether or not it reports success.
                if(serverResponse != null){
                    if(serverResponse.getSuccess()){
                        Toast.makeText(getApplicationContext(),serverResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),serverResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Log.v("Response",response.toString());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {

            }
        });
    }
}
