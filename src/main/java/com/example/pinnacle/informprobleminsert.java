/*
 * Builds the screen where a user reports a problem for the current branch with a symptom text, up
 * to three photos and one short video, then sends them to a server. Photos and the video come from
 * the camera or the gallery through startActivityForResult. onActivityResult keeps each full-size
 * bitmap in its slot field, shows a 150-pixel thumbnail and clears that slot's no-image flag, and
 * it keeps the video's URI, path and upload name the same way. Saving posts the repair record
 * first. Only when the server answers with status 1 and an ID does it start the video upload and
 * post the photos and video name against that ID. The no-image and no-video flags decide both what
 * can be previewed and what is sent.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Request codes keep each result apart: 570 records a video, 571 to 573 take a photo into slots
 * one to three, 574 picks a video, and 575 to 577 pick a gallery photo for slots one to three.
 */
public class informprobleminsert extends AppCompatActivity {
    Button btnIPIBack,btnIPIsave;
    Button btnIPIvideo, btnIPIvideogallery;
    Button btnIPIimage1, btnIPIimagegallery1 ,btnIPIrotate1,btnIPIimage2, btnIPIimagegallery2, btnIPIrotate2,btnIPIimage3, btnIPIimagegallery3, btnIPIrotate3;
    Button btnVPDback;
    /**
     * vvVPD and btnVPDback belong to the preview dialog built on each tap of vvIPI, and each tap
     * rebinds them to that new dialog's views.
     */
    VideoView vvIPI,vvVPD;
    ImageView imgVDO2,imgIPI1,imgIPI2,imgIPI3;
    LinearLayout loIPIvideo;
    EditText edtIPIsymptom;
    ProgressBar pgbIPI;

    //รูปภาพ
    boolean noVideo=true,noImage1=true,noImage2=true,noImage3=true;
    //video
    Uri fileuri;
    // True while fileuri is a clip recorded here by the camera, not one picked from the gallery.
    boolean vdoRecorded=false;
    /**
     * Camera output file locations for slots one to three. Each is set just before its capture
     * intent starts, and the file is read back and then deleted when the result arrives.
     */
    Uri image1uri,image2uri,image3uri;  //imageuri
    /**
     * Full-size pictures for the three slots. The ImageViews hold only scaled copies; these
     * originals are what rotate turns and what is encoded for upload.
     */
    Bitmap bitmap1,bitmap2,bitmap3;
    //video
    private static final int CAMERA_REQUEST = 570;
    /**
     * File-system path of the chosen video, resolved through the media store; uploadFile reads the
     * file from here.
     */
    String mediaPath;
    /**
     * Name sent as vdourl: the prefix repairvdo/ plus the video's file name, so
     * /sdcard/DCIM/clip.mp4 gives repairvdo/clip.mp4.
     */
    String vdoname;
    //variable
    String urladdress,urladdress5,registerby,detail,repairID;
    /**
     * Branch values read once in onCreate; branchID goes into the repair record, and the name and
     * description fill the header text.
     */
    String branchID,branchName,branchDescription;
    /**
     * Base address from globalURLClass; both endpoint URLs are built by appending a script name to
     * it.
     */
    String globalurl;


    TextView tvIPIbranch;

    /**
     * The body is empty and super is not called, so the system back key does nothing; leaving goes
     * through btnIPIBack and its confirmation.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informprobleminsert);
        getSupportActionBar().hide();

        // The endpoint URLs, the registering user and the branch values are all read from
        // singleton holders before any view is bound, because SaveData and the header text read
        // these fields.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        urladdress =globalurl+"repair_insert.php";
        urladdress5=globalurl+"imgandvideorepair_insert.php";
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby=singleToneClass1.getData();

        globalBranchID gb=globalBranchID.getInstance();
        branchID=gb.getData();
        globalBranchName gn=globalBranchName.getInstance();
        branchName=gn.getData();
        globalBranchDescription gd=globalBranchDescription.getInstance();
        branchDescription=gd.getData();

        vvIPI = (VideoView)findViewById(R.id.vvIPI);
        loIPIvideo = (LinearLayout)findViewById(R.id.loIPIvideo);
        pgbIPI = (ProgressBar)findViewById(R.id.pgbIPI);
        edtIPIsymptom=(EditText)findViewById(R.id.edtIPIsymptom);
        tvIPIbranch=(TextView)findViewById(R.id.tvIPIbranch);
        tvIPIbranch.setText("สาขา "+branchName+" ("+branchDescription+")");

        btnIPIBack = (Button)findViewById(R.id.btnIPIBack);
        // Asks for confirmation first. Confirming opens the informrepair screen, and cancelling
        // only closes the dialog.
        btnIPIBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                AlertDialog.Builder ad = new AlertDialog.Builder(informprobleminsert.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(getApplicationContext(), informrepair.class);
                        startActivity(intent);
                    }
                });
                ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                ad.show();
            }
        });

        btnIPIsave = (Button)findViewById(R.id.btnIPIsave);
        // SaveData runs only from the dialog's positive button, and its boolean result is not used
        // here.
        btnIPIsave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                AlertDialog.Builder ad = new AlertDialog.Builder(informprobleminsert.this);
                ad.setTitle("บันทึกข้อมูล");
                ad.setMessage("ยืนยันการบันทึกข้อมูล");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SaveData();
                    }
                });
                ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which){
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

        //Button เรียกดูรูปภาพ
        imgIPI1 = (ImageView)findViewById(R.id.imgIPI1);
        // Tapping a thumbnail opens the full-size bitmap1 in a dialog with zoom from
        // PhotoViewAttacher; while the slot is empty only a toast appears. The dialog is not
        // cancelable, so only its own button closes it.
        imgIPI1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(noImage1){
                    Toast.makeText(informprobleminsert.this,"ยังไม่มีภาพถ่ายให้แสดง",Toast.LENGTH_LONG).show();
                }
                else {
                    final Dialog dialog = new Dialog(informprobleminsert.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.machineimagedialog);
                    dialog.setCancelable(false);
                    Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                    ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                    imgMID.setImageBitmap(bitmap1);
                    // The attacher is created after the bitmap is set, and update() makes it
                    // refresh for the image now in the view.
                    PhotoViewAttacher photov = new PhotoViewAttacher(imgMID);
                    photov.update();
                    btnMID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Same preview as slot one, showing bitmap2.
        imgIPI2 = (ImageView)findViewById(R.id.imgIPI2);
        imgIPI2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(noImage2){
                    Toast.makeText(informprobleminsert.this,"ยังไม่มีภาพถ่ายให้แสดง",Toast.LENGTH_LONG).show();
                }
                else {
                    final Dialog dialog = new Dialog(informprobleminsert.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.machineimagedialog);
                    dialog.setCancelable(false);
                    Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                    ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                    imgMID.setImageBitmap(bitmap2);
                    PhotoViewAttacher photov = new PhotoViewAttacher(imgMID);
                    photov.update();
                    btnMID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Same preview as slot one, showing bitmap3.
        imgIPI3 = (ImageView)findViewById(R.id.imgIPI3);
        imgIPI3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(noImage3){
                    Toast.makeText(informprobleminsert.this,"ยังไม่มีภาพถ่ายให้แสดง",Toast.LENGTH_LONG).show();
                }
                else {
                    final Dialog dialog = new Dialog(informprobleminsert.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.machineimagedialog);
                    dialog.setCancelable(false);
                    Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                    ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                    imgMID.setImageBitmap(bitmap3);
                    PhotoViewAttacher photov = new PhotoViewAttacher(imgMID);
                    photov.update();
                    btnMID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
        imgVDO2 = (ImageView)findViewById(R.id.imgVDO2);
        // Only the empty case is handled here. Once a video exists this placeholder is hidden, and
        // vvIPI takes the taps instead.
        imgVDO2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(noVideo){
                    Toast.makeText(informprobleminsert.this,"ยังไม่มีคลิปวีดีโอให้แสดง",Toast.LENGTH_LONG).show();
                }
            }
        });


        btnIPIvideo = (Button)findViewById(R.id.btnIPIvideo);
        // Records with the camera app, capped at 15 seconds by EXTRA_DURATION_LIMIT;
        // EXTRA_VIDEO_QUALITY 1 asks for high quality. The clip's content URI comes back in the
        // result Intent under CAMERA_REQUEST.
        btnIPIvideo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,15);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });

        btnIPIvideogallery = (Button)findViewById(R.id.btnIPIvideogallery);
        // The gallery pick has no length cap of its own, so the 15-second limit is checked on the
        // result under CODE_SELECT_VIDEO.
        btnIPIvideogallery.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // setting Video Type 
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);                
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent,"Select Video"), CODE_SELECT_VIDEO);
            }
        });



        btnIPIimage1 = (Button)findViewById(R.id.btnIPIimage1);
        btnIPIimage1.setOnClickListener(new View.OnClickListener(){
            // The camera writes the full picture to the file at image1uri instead of returning a
            // small preview; onActivityResult reads that file under code 571.
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                // With no folder for the picture, the press opens no camera.
                if (mediaFile == null) return;
                image1uri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,image1uri);
                startActivityForResult(intent, 571);
            }
        });
        btnIPIimagegallery1 = (Button)findViewById(R.id.btnIPIimagegallery1);
        // Gallery pick for slot one; the chosen image's URI comes back in the result Intent under
        // code 575.
        btnIPIimagegallery1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto , 575);//one can be replaced with any action code
            }
        });

        btnIPIrotate1 = (Button)findViewById(R.id.btnIPIrotate1);
        // Turns the full-size picture a quarter turn clockwise and rebuilds the thumbnail from it,
        // so the upload gets the turned image too. A 4000x3000 picture becomes 3000x4000, and its
        // thumbnail becomes 111x148. Nothing happens while the slot is empty.
        btnIPIrotate1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(!noImage1){
                    if(bitmap1!=null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        // createBitmap returns a new bitmap that replaces the field, and the
                        // filter flag smooths the turned pixels.
                        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                        imgIPI1.setImageBitmap(compressBitmap(bitmap1, 150, 150));
                    }
                }
            }
        });

        // Slot two camera capture; the result comes back under code 572.
        btnIPIimage2 = (Button)findViewById(R.id.btnIPIimage2);
        btnIPIimage2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                if (mediaFile == null) return;
                image2uri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,image2uri);
                startActivityForResult(intent, 572);
            }
        });
        // Slot two gallery pick; the result comes back under code 576.
        btnIPIimagegallery2 = (Button)findViewById(R.id.btnIPIimagegallery2);
        btnIPIimagegallery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto , 576);//one can be replaced with any action code
            }
        });
        // Slot two rotation, done the same way as slot one.
        btnIPIrotate2 = (Button)findViewById(R.id.btnIPIrotate2);
        btnIPIrotate2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(!noImage2){
                    if(bitmap2!=null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
                        imgIPI2.setImageBitmap(compressBitmap(bitmap2, 150, 150));
                    }
                }
            }
        });

        // Slot three camera capture; the result comes back under code 573.
        btnIPIimage3 = (Button)findViewById(R.id.btnIPIimage3);
        btnIPIimage3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                if (mediaFile == null) return;
                image3uri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,image3uri);
                startActivityForResult(intent, 573);
            }
        });
        // Slot three gallery pick; the result comes back under code 577.
        btnIPIimagegallery3 = (Button)findViewById(R.id.btnIPIimagegallery3);
        btnIPIimagegallery3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto , 577);//one can be replaced with any action code
            }
        });
        // Slot three rotation, done the same way as slot one.
        btnIPIrotate3 = (Button)findViewById(R.id.btnIPIrotate3);
        btnIPIrotate3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(!noImage3){
                    if(bitmap3!=null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
                        imgIPI3.setImageBitmap(compressBitmap(bitmap3, 150, 150));
                    }
                }
            }
        });

        //Function video
        vvIPI.setOnClickListener(new View.OnClickListener() {
            // Opens a dialog that loops the current clip. pgbIPI, which sits on the activity and
            // not in the dialog, stays visible until the player is prepared. The dialog is not
            // cancelable, so its back button is the only way out.
            public void onClick(View view) {
                if(!noVideo) {
                    final Dialog dialog = new Dialog(informprobleminsert.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.videopreviewdialog);
                    dialog.setCancelable(false);
                    pgbIPI.setVisibility(View.VISIBLE);
                    btnVPDback = (Button) dialog.findViewById(R.id.btnVPDback);
                    btnVPDback.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    vvVPD = (VideoView) dialog.findViewById(R.id.vvVPD);
                    // The dialog plays fileuri, whichever source set it last.
                    vvVPD.setVideoURI(fileuri);
                    vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            pgbIPI.setVisibility(View.GONE);
                            mediaPlayer.setLooping(true);
                            vvVPD.start();
                        }
                    });
                    dialog.show();
                }
                else {
                    Toast.makeText(informprobleminsert.this,"ยังไม่มีคลิปวีดีโอให้แสดง",Toast.LENGTH_LONG).show();
                }
            }
        });


    }
    //video
    private static final int CODE_SELECT_VIDEO = 574;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (data!= null){
                // The first video swaps the placeholder image for the player and its layout; later
                // videos reuse them.
                if(noVideo){
                    imgVDO2.setVisibility(View.GONE);
                    vvIPI.setVisibility(View.VISIBLE);
                    loIPIvideo.setVisibility(View.VISIBLE);
                    noVideo = false;
                }
                else if(vdoRecorded) {
                    // Re-recording replaces the earlier capture: the previous recording's
                    // media-store entry is deleted before fileuri is overwritten. A clip picked
                    // from the gallery is the user's own and is kept.
                    ContentResolver contentResolver = getContentResolver();
                    contentResolver.delete(fileuri,null,null);
                }
                // Set before fileuri is replaced, so the next recording knows this clip came from
                // the camera and may delete it.
                vdoRecorded = true;
                fileuri = data.getData();
                // The real file path is needed because uploadFile sends a File, and that file's
                // name becomes the vdoname sent to the server.
                mediaPath = getRealPathFromURI(fileuri);
                File file = new File(mediaPath);
                vdoname = "repairvdo/"+file.getName();
                vvIPI.setVideoURI(fileuri);
                // Plays the new clip once as soon as it is ready.
                vvIPI.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(false);
                        vvIPI.start();
                    }
                });

            }
        }
        if (requestCode == 571 && resultCode == RESULT_OK) {

            // A picture that cannot be decoded leaves the slot as it was.
            try {
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(),image1uri);
                imgIPI1.setImageBitmap(compressBitmap(bitmap1, 150, 150));
                noImage1 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The capture file is removed whether or not decoding worked; after a successful
            // decode the bitmap field keeps the picture in memory.
            String strdel = image1uri.getPath();
            File fdel = new File(strdel);
            fdel.delete();
        }
        // Slot two camera result, handled the same way as slot one.
        if (requestCode == 572 && resultCode == RESULT_OK) {
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(),image2uri);
                imgIPI2.setImageBitmap(compressBitmap(bitmap2, 150, 150));
                noImage2 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            String strdel = image2uri.getPath();
            File fdel = new File(strdel);
            fdel.delete();
        }
        // Slot three camera result, handled the same way as slot one.
        if (requestCode == 573 && resultCode == RESULT_OK) {
            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(),image3uri);
                imgIPI3.setImageBitmap(compressBitmap(bitmap3, 150, 150));
                noImage3 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            String strdel = image3uri.getPath();
            File fdel = new File(strdel);
            fdel.delete();
        }
        // The view decodes the picked image through setImageURI. Its full bitmap is then taken
        // back out as bitmap1, and the view is given the 150-pixel thumbnail instead.
        if (requestCode == 575 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                imgIPI1.setImageURI(selectedImage);
                bitmap1 = (((BitmapDrawable)imgIPI1.getDrawable()).getBitmap());
                imgIPI1.setImageBitmap(compressBitmap(bitmap1,150,150));
                noImage1 = false;
            }
        }
        // Slot two gallery result, handled the same way as slot one.
        if (requestCode == 576 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                imgIPI2.setImageURI(selectedImage);
                bitmap2 = (((BitmapDrawable)imgIPI2.getDrawable()).getBitmap());
                imgIPI2.setImageBitmap(compressBitmap(bitmap2,150,150));
                noImage2 = false;
            }
        }
        // Slot three gallery result, handled the same way as slot one.
        if (requestCode == 577 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                imgIPI3.setImageURI(selectedImage);
                bitmap3 = (((BitmapDrawable)imgIPI3.getDrawable()).getBitmap());
                imgIPI3.setImageBitmap(compressBitmap(bitmap3,150,150));
                noImage3 = false;
            }
        }

        // A picked video is checked before any field changes. Its path and name go into temporary
        // variables and are copied over only when the clip passes the length test, so a refused
        // clip leaves the earlier video in place.
        if (requestCode == CODE_SELECT_VIDEO && resultCode == RESULT_OK) {
            //the selected video from the gallery
            if (data != null) {
                Uri tempfileuri = data.getData();
                String tempmediaPath = getRealPathFromURI(tempfileuri);
                File tempfile = new File(tempmediaPath);
                String tempvdoname = "repairvdo/" + tempfile.getName();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String time = null;
                try {
                    // The duration is read from the resolved file path, not from the content URI.
                    retriever.setDataSource(this,Uri.fromFile(tempfile));
                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // METADATA_KEY_DURATION is a string holding milliseconds. A clip whose duration
                // cannot be read is refused as too long.
                long timeInMillisec = time == null ? Long.MAX_VALUE : Long.parseLong(time);
                // On newer platforms release() declares IOException.
                try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                // 15000 ms matches the camera's 15-second cap; a clip of 14500 is accepted and one
                // of 15001 is refused.
                if(timeInMillisec<=15000){
                    if(noVideo){
                        imgVDO2.setVisibility(View.GONE);
                        vvIPI.setVisibility(View.VISIBLE);
                        loIPIvideo.setVisibility(View.VISIBLE);
                        noVideo = false;
                    }
                    // A picked clip is marked as not recorded, so a later recording will not
                    // delete it from the media store.
                    vdoRecorded = false;
                    fileuri = tempfileuri;
                    mediaPath = tempmediaPath;
                    vdoname = tempvdoname;
                    //setting the select video in the videoview
                    vvIPI.setVideoURI(tempfileuri);
                    vvIPI.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(false);
                            vvIPI.start();
                        }
                    });
                }
                else {
                    Toast.makeText(this, "วีดีโอคลิปมีความยาวเกินกว่า 15 วินาที", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

//camera

    private static File getOutputMediaFile() {
        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraDemo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the folder cannot be made, and each camera button then returns
            // without starting the camera.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // The name comes from the current time down to the second (pattern yyyyMMdd_HHmmss), so
        // two captures in the same second get the same path.
        return new File(mediaStorageDir.getPath() + File.separator
                + "VDO_" + timeStamp + ".mp4");
    }


    /**
     * Scales a bitmap by one whole-number factor taken from its longer side, keeping the aspect
     * ratio. For 4000x3000 into 150x150 the factor is round(4000/150)=27, giving 148x111. A bitmap
     * already within bounds keeps factor 1 and its size. Rounding can leave it over the bound:
     * 200x100 gives round(1.33)=1 and stays 200x100.
     */
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        int height = bitmaptemp.getHeight();
        int width = bitmaptemp.getWidth();
        float inSampleSize = 1;
        // With equal bounds, as in every call here, this branch runs only when the longer side is
        // over the bound, so the rounded factor is at least 1 and the divisions below never divide
        // by zero.
        if (height > reqHeight || width > reqWidth) {
            if (width < height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        // Float division followed by truncation to int: 3000/27 = 111.1 becomes 111.
        float sHeightbmp = height / inSampleSize;
        float sWidthbmp = width / inSampleSize;
        return Bitmap.createScaledBitmap(bitmaptemp, (int) sWidthbmp, (int) sHeightbmp, true);
    }
//query for real path
    public String getRealPathFromURI(Uri contentUri) {
        // DATA is the file-path column shared by the media tables, so this query also serves the
        // video URIs passed in here; the path from the first row is returned.
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Checks the symptom text, posts the repair record, and on success chains the video upload and
     * the media post using the returned ID. It returns false only when the symptom is empty. URL,
     * network and JSON failures are only printed, show no dialog and still end with true.
     */
    public boolean SaveData() {
        // One builder serves every outcome: it starts as the error dialog, and the success and
        // failure paths later replace its title and, on success, its button.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ");
        ad.setPositiveButton("Close", null);
        detail = edtIPIsymptom.getText().toString().trim();
        // The text is trimmed first, so a symptom of spaces alone counts as empty.
        if (detail.isEmpty()) {
            ad.setMessage("กรุณาใส่รายละเอียดของปัญหา");
            ad.show();
            edtIPIsymptom.requestFocus();
            return false;
        }

        try {
            URL url = new URL(urladdress);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Form-encoded body in which every name and value passes through URLEncoder, so
            // non-ASCII text and any & or = in the symptom survive. Only branchid, symptom and
            // registerby vary; every other field is sent as a fixed value.
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8") + "&" +
                    URLEncoder.encode("machineid", "UTF-8") + "=" + URLEncoder.encode("4418", "UTF-8") + "&" +
                    URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8") + "&" +
                    URLEncoder.encode("symptom", "UTF-8") + "=" + URLEncoder.encode(detail, "UTF-8") + "&" +
                    URLEncoder.encode("machinestatus", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("repairtimes", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("estimateenterdate", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("repairlistid", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("technicianid", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("finishdate", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("period", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            // Closing the writer ends the request body; the response is read only after that.
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();

            // The reply is decoded as ISO-8859-1, and its lines are joined with no separator to
            // form the single JSON object that is expected.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // The reply must hold StatusID and Message. getString throws JSONException if either
            // is missing, and that skips every dialog.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            // Only StatusID "1" counts as success, and it must come with an ID; that ID links the
            // media row to this repair.
            if (strStatusID.equals("1")) {
                repairID = c.getString("ID");
                // uploadFile only enqueues the upload and returns at once, so the media post below
                // goes out before the video has finished sending; vdoname is sent either way.
                if(!noVideo){
                    uploadFile();
                }
                saveImageAndVideoData();
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        Intent intent = new Intent(getApplicationContext(), informrepair.class);
                        startActivity(intent);
                    }
                });
                ad.show();
            }
            else {
                ad.setTitle("การลงทะเบียนล้มเหลว");
                // Any other message leaves the failure title shown with no message text.
                if(strMessage.equals("Name Exists")){
                    ad.setMessage("เครื่องนี้เคยแจ้งเสียมาแล้ว");
                }
                else if (strMessage.equals("Cannot write to Database")){
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                }
                else if(strMessage.equals("Database cannot connect")){
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                ad.show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends the video file at mediaPath as one multipart part through the Retrofit interface,
     * asynchronously. Its callbacks only show a toast and hide the progress bar, and they do not
     * change the record already saved.
     */
    private void uploadFile() {
        //creating a file
        pgbIPI.setVisibility(View.VISIBLE);
        Map<String, RequestBody> map = new HashMap<>();
        File file = new File(mediaPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
        // Putting the filename inside the map key makes the part's Content-Disposition carry it,
        // so the server receives the file under its own name, matching vdoname.
        map.put("file\"; filename=\"" + file.getName() + "\"", requestBody);

        Call<ServerResponse> call = AppConfig.getRetrofit().create(ApiConfig.class).upload("token", map);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse serverResponse = response.body();
                if (serverResponse != null) {
                    if (serverResponse.getSuccess()) {
                        Toast.makeText(getApplicationContext(), serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.v("Response", response.toString());
                    Toast.makeText(getApplicationContext(), "การบันทึกข้อมูลล้มเหลว", Toast.LENGTH_SHORT).show();
                }
                // The progress bar is hidden when a response arrives, and on a failure below.
                pgbIPI.setVisibility(View.GONE);
            }

            // A video that could not be sent is reported as a failed save.
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                pgbIPI.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "การบันทึกข้อมูลล้มเหลว", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts one row of media data against repairID. For each photo slot it sends a flag plus a
     * small and a large JPEG in Base64, and it adds the video flag and name. Empty slots send "0"
     * for the flag and both images. The reply is read and dropped, and failures are only printed.
     */
    private void saveImageAndVideoData() {
        try {
            URL url = new URL(urladdress5);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String HaveImage1,HaveImage2,HaveImage3,Image1s,Image2s,Image3s,Image1b,Image2b,Image3b,HaveVideo,VideoURL;
            if(!noImage1){
                HaveImage1 = "1";
                // The same full bitmap is encoded twice, bounded to 100 and to 1000 pixels; a
                // 4000x3000 photo gives 100x75 and 1000x750.
                Image1s = imageToString(bitmap1,100,100);
                Image1b = imageToString(bitmap1,1000,1000);
            }
            else {
                HaveImage1 = "0";
                Image1s = "0";
                Image1b = "0";
            }
            if(!noImage2){
                HaveImage2 = "1";
                Image2s = imageToString(bitmap2,100,100);
                Image2b = imageToString(bitmap2,1000,1000);
            }
            else {
                HaveImage2 = "0";
                Image2s = "0";
                Image2b = "0";
            }
            if(!noImage3){
                HaveImage3 = "1";
                Image3s = imageToString(bitmap3,100,100);
                Image3b = imageToString(bitmap3,1000,1000);
            }
            else {
                HaveImage3 = "0";
                Image3s = "0";
                Image3b = "0";
            }
            // vdoname is sent only when a video is set; without one the server gets "0" for both
            // video fields.
            if(!noVideo){
                HaveVideo = "1";
                VideoURL = vdoname;
            }
            else {
                HaveVideo = "0";
                VideoURL = "0";
            }
            // Base64 text holds +, /, = and line breaks, which URLEncoder turns into escapes so
            // the form body still parses.
            String post_data = URLEncoder.encode("repairid", "UTF-8") + "=" + URLEncoder.encode(repairID, "UTF-8") + "&" +
                    URLEncoder.encode("haveimage1", "UTF-8") + "=" + URLEncoder.encode(HaveImage1, "UTF-8") + "&" +
                    URLEncoder.encode("image1s", "UTF-8") + "=" + URLEncoder.encode(Image1s, "UTF-8") + "&" +
                    URLEncoder.encode("image1b", "UTF-8") + "=" + URLEncoder.encode(Image1b, "UTF-8") + "&" +
                    URLEncoder.encode("haveimage2", "UTF-8") + "=" + URLEncoder.encode(HaveImage2, "UTF-8") + "&" +
                    URLEncoder.encode("image2s", "UTF-8") + "=" + URLEncoder.encode(Image2s, "UTF-8") + "&" +
                    URLEncoder.encode("image2b", "UTF-8") + "=" + URLEncoder.encode(Image2b, "UTF-8") + "&" +
                    URLEncoder.encode("haveimage3", "UTF-8") + "=" + URLEncoder.encode(HaveImage3, "UTF-8") + "&" +
                    URLEncoder.encode("image3s", "UTF-8") + "=" + URLEncoder.encode(Image3s, "UTF-8") + "&" +
                    URLEncoder.encode("image3b", "UTF-8") + "=" + URLEncoder.encode(Image3b, "UTF-8") + "&" +
                    URLEncoder.encode("havevdo", "UTF-8") + "=" + URLEncoder.encode(HaveVideo, "UTF-8") + "&" +
                    URLEncoder.encode("vdourl", "UTF-8") + "=" + URLEncoder.encode(VideoURL, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();

            // The response is drained before the connection is closed; the text is built but not
            // used.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line + "\n");
            }
            result.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the bitmap the same way as compressBitmap, then encodes it as JPEG at quality 50 and
     * returns Base64 text. Base64.DEFAULT breaks the text into lines, which travel inside the form
     * field.
     */
    private String imageToString(Bitmap bitmaptemp, int imgWidth, int imgHeight) {
        int height = bitmaptemp.getHeight();
        int width = bitmaptemp.getWidth();
        float inSampleSize = 1;
        if (height > imgHeight || width > imgWidth) {
            // The factor comes from the longer side: 4000x3000 with bound 1000 gives round(4.0)=4
            // and 1000x750, and with bound 100 it gives 40 and 100x75.
            if (width < height) {
                inSampleSize = Math.round((float) height / (float) imgHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) imgWidth);
            }
        }
        float sHeightbmp = height / inSampleSize;
        float sWidthbmp = width / inSampleSize;
        Bitmap sbitmap = Bitmap.createScaledBitmap(bitmaptemp, (int) sWidthbmp, (int) sHeightbmp, true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 50 trades detail for size; the bytes collect in memory before encoding, so
        // nothing is written to disk.
        sbitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return android.util.Base64.encodeToString(outputStream.toByteArray(), android.util.Base64.DEFAULT);
    }
}
