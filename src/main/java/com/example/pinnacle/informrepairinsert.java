/*
 * Records a repair report for one machine of the branch held in the global branch singletons.
 * onCreate calls showMachineList, which fetches the branch's machines and shows them as a list; a
 * tap stores the chosen machine and reveals the form. The form collects a symptom, a closed or
 * open state, up to three images (each with camera, gallery and rotate buttons) and one video from
 * the camera or the gallery; onActivityResult fills the bitmap, noImage, video Uri, path and name
 * fields by request code. After confirmation SaveData posts the report and, when the server
 * returns StatusID "1", keeps the returned ID, starts the asynchronous video upload when there is
 * a video, and then posts the images and video name under that ID with saveImageAndVideoData.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Screen for informing a repair of one machine of the current branch: the machine is chosen from
 * the branch's machines, then its state (closed or still open), the symptom, up to three images
 * and one video of at most 15 seconds are given. Saving posts the report first, then the media.
 * The twin of informprobleminsert, which informs a problem of the branch itself.
 */
public class informrepairinsert extends AppCompatActivity {
    Button btnIRIBack,btnIRIsave;
    Button btnIRIvideo, btnIRIvideogallery;
    Button btnIRIimage1, btnIRIimagegallery1 ,btnIRIrotate1,btnIRIimage2, btnIRIimagegallery2, btnIRIrotate2,btnIRIimage3, btnIRIimagegallery3, btnIRIrotate3;
    Button btnVPDback;
    VideoView vvIRI,vvVPD;
    ImageView imgIRIvdo,imgIRI1,imgIRI2,imgIRI3;
    LinearLayout loIRIvideo;
    EditText edtIRIsymptom;
    ProgressBar pgbIRI;
    ListView lvIRI;
    ScrollView svIRIform;
    TextView tvIRImachine;
    RadioGroup rdgIRI;

    /**
     * Each flag starts true and becomes false once its media is set; nothing here sets one back to
     * true, and they decide previews, rotation and what saveImageAndVideoData sends.
     */
    boolean noVideo=true,noImage1=true,noImage2=true,noImage3=true;
    /**
     * Content Uri of the current clip, played inline and in the preview dialog and deleted when a
     * recorded clip is replaced.
     */
    Uri fileuri;
    /**
     * True while the current video was recorded by the camera here, so only such a clip is
     * deleted when it is recorded again.
     */
    boolean vdoRecorded=false;
    /**
     * Camera output files for the three image slots, deleted after each photo is decoded.
     */
    Uri image1uri,image2uri,image3uri;
    Bitmap bitmap1,bitmap2,bitmap3;
    /**
     * Despite its name, this code is used only for the video camera.
     */
    private static final int CAMERA_REQUEST = 570;
    /**
     * File path of the current clip, resolved from its Uri; uploadFile sends this file.
     */
    String mediaPath;
    /**
     * "repairvdo/" plus the clip's file name, sent as vdourl in saveImageAndVideoData.
     */
    String vdoname;
    /**
     * repairID is taken from the repair_insert reply and keys the media post; detail holds the
     * trimmed symptom.
     */
    String urladdress,urladdress2,urladdress5,registerby,detail,repairID;
    /**
     * Filled by collectMachineData in JSON order, index-aligned with the rows of lvIRI.
     */
    String[] machineID,machineCode,machineType,machineCashCollect,machineInstallDate,machineImageURL,machineBigImageURL;
    /**
     * Set by a tap in the machine list; the form is shown only after that, which is why SaveData
     * can post machineIDChoose.
     */
    String machineIDChoose,machineCodeChoose;
    String branchID,branchName,branchDescription;
    String globalurl;

    TextView tvIRIbranch;

    @Override
    public void onBackPressed(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informrepairinsert);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        urladdress =globalurl+"repair_insert.php";
        urladdress2=globalurl+"machine_reader.php";
        urladdress5=globalurl+"imgandvideorepair_insert.php";
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby=singleToneClass1.getData();

        globalBranchID gb=globalBranchID.getInstance();
        branchID=gb.getData();
        globalBranchName gn=globalBranchName.getInstance();
        branchName=gn.getData();
        globalBranchDescription gd=globalBranchDescription.getInstance();
        branchDescription=gd.getData();

        vvIRI = (VideoView)findViewById(R.id.vvIRI);
        loIRIvideo = (LinearLayout)findViewById(R.id.loIRIvideo);
        pgbIRI = (ProgressBar)findViewById(R.id.pgbIRI);
        edtIRIsymptom=(EditText)findViewById(R.id.edtIRIsymptom);
        tvIRIbranch=(TextView)findViewById(R.id.tvIRIbranch);
        tvIRIbranch.setText("สาขา "+branchName+" ("+branchDescription+")");
        tvIRImachine=(TextView)findViewById(R.id.tvIRImachine);
        rdgIRI=(RadioGroup)findViewById(R.id.rdgIRI);
        svIRIform=(ScrollView)findViewById(R.id.svIRIform);
        lvIRI=(ListView)findViewById(R.id.lvIRI);
        // Runs the machine request on the calling thread before any button is wired; the form
        // stays hidden until a machine is chosen.
        showMachineList();

        btnIRIBack = (Button)findViewById(R.id.btnIRIBack);
        btnIRIBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Leaving needs confirmation; confirming opens the informrepair screen.
                AlertDialog.Builder ad = new AlertDialog.Builder(informrepairinsert.this);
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

        btnIRIsave = (Button)findViewById(R.id.btnIRIsave);
        btnIRIsave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                AlertDialog.Builder ad = new AlertDialog.Builder(informrepairinsert.this);
                ad.setTitle("บันทึกข้อมูล");
                ad.setMessage("ยืนยันการบันทึกข้อมูล");
                // SaveData runs only after this confirmation.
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

        imgIRI1 = (ImageView)findViewById(R.id.imgIRI1);
        imgIRI1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // With a picture in the slot, the full-size bitmap opens in a dialog that only its
                // button closes; slots 2 and 3 below work the same way.
                if(noImage1){
                    Toast.makeText(informrepairinsert.this,"ยังไม่มีภาพถ่ายให้แสดง",Toast.LENGTH_LONG).show();
                }
                else {
                    final Dialog dialog = new Dialog(informrepairinsert.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.machineimagedialog);
                    dialog.setCancelable(false);
                    Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                    ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                    imgMID.setImageBitmap(bitmap1);
                    // PhotoViewAttacher adds pinch-zoom and pan to the dialog's image; update() is
                    // called after the bitmap is set.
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
        imgIRI2 = (ImageView)findViewById(R.id.imgIRI2);
        imgIRI2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(noImage2){
                    Toast.makeText(informrepairinsert.this,"ยังไม่มีภาพถ่ายให้แสดง",Toast.LENGTH_LONG).show();
                }
                else {
                    final Dialog dialog = new Dialog(informrepairinsert.this);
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
        imgIRI3 = (ImageView)findViewById(R.id.imgIRI3);
        imgIRI3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                if(noImage3){
                    Toast.makeText(informrepairinsert.this,"ยังไม่มีภาพถ่ายให้แสดง",Toast.LENGTH_LONG).show();
                }
                else {
                    final Dialog dialog = new Dialog(informrepairinsert.this);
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
        imgIRIvdo = (ImageView)findViewById(R.id.imgIRIvdo);
        imgIRIvdo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // This placeholder only ever shows the no-video message; once a clip exists it is
                // hidden and vvIRI handles taps.
                if(noVideo){
                    Toast.makeText(informrepairinsert.this,"ยังไม่มีคลิปวีดีโอให้แสดง",Toast.LENGTH_LONG).show();
                }
            }
        });

        btnIRIvideo = (Button)findViewById(R.id.btnIRIvideo);
        btnIRIvideo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The camera is asked to stop at 15 seconds and to use high quality (1); clips
                // from the gallery get their length checked in onActivityResult instead.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,15);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });

        btnIRIvideogallery = (Button)findViewById(R.id.btnIRIvideogallery);
        btnIRIvideogallery.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);                
                intent.setType("video/*");
                // Result code 574 is the gallery-video branch, where the clip's duration is read
                // before it is accepted.
                startActivityForResult(Intent.createChooser(intent,"Select Video"), CODE_SELECT_VIDEO);
            }
        });

        btnIRIimage1 = (Button)findViewById(R.id.btnIRIimage1);
        btnIRIimage1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                // With no folder for the picture, the press opens no camera.
                if (mediaFile == null) return;
                // Kept in a field because the camera writes to this file and the 571 branch reads
                // and deletes it.
                image1uri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,image1uri);
                // Codes 571, 572 and 573 are the camera results for slots 1 to 3; 575, 576 and 577
                // are the gallery results.
                startActivityForResult(intent, 571);
            }
        });
        btnIRIimagegallery1 = (Button)findViewById(R.id.btnIRIimagegallery1);
        btnIRIimagegallery1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Result 575 decodes the picked picture into slot 1.
                startActivityForResult(pickPhoto , 575);
            }
        });

        btnIRIrotate1 = (Button)findViewById(R.id.btnIRIrotate1);
        btnIRIrotate1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Rotation applies to the full-size bitmap, so repeated presses add 90 degrees
                // each and the uploaded images carry the rotation; a 4000x3000 picture becomes
                // 3000x4000, and only the thumbnail is redrawn.
                if(!noImage1){
                    if(bitmap1!=null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                        imgIRI1.setImageBitmap(compressBitmap(bitmap1, 150, 150));
                    }
                }
            }
        });

        btnIRIimage2 = (Button)findViewById(R.id.btnIRIimage2);
        btnIRIimage2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                // Same as slot 1: no picture folder means no camera.
                if (mediaFile == null) return;
                image2uri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,image2uri);
                // 572 is slot 2's camera result.
                startActivityForResult(intent, 572);
            }
        });
        btnIRIimagegallery2 = (Button)findViewById(R.id.btnIRIimagegallery2);
        btnIRIimagegallery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 576 is slot 2's gallery result.
                startActivityForResult(pickPhoto , 576);
            }
        });
        btnIRIrotate2 = (Button)findViewById(R.id.btnIRIrotate2);
        btnIRIrotate2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Rotates slot 2's full-size bitmap 90 degrees and redraws its thumbnail.
                if(!noImage2){
                    if(bitmap2!=null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
                        imgIRI2.setImageBitmap(compressBitmap(bitmap2, 150, 150));
                    }
                }
            }
        });

        btnIRIimage3 = (Button)findViewById(R.id.btnIRIimage3);
        btnIRIimage3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                if (mediaFile == null) return;
                image3uri = Uri.fromFile(mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,image3uri);
                // 573 is slot 3's camera result.
                startActivityForResult(intent, 573);
            }
        });
        btnIRIimagegallery3 = (Button)findViewById(R.id.btnIRIimagegallery3);
        btnIRIimagegallery3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 577 is slot 3's gallery result.
                startActivityForResult(pickPhoto , 577);
            }
        });
        btnIRIrotate3 = (Button)findViewById(R.id.btnIRIrotate3);
        btnIRIrotate3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Rotates slot 3's full-size bitmap 90 degrees and redraws its thumbnail.
                if(!noImage3){
                    if(bitmap3!=null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
                        imgIRI3.setImageBitmap(compressBitmap(bitmap3, 150, 150));
                    }
                }
            }
        });

        vvIRI.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The preview dialog replays the current clip in a loop; the screen's progress bar
                // shows until the player is prepared.
                if(!noVideo) {
                    final Dialog dialog = new Dialog(informrepairinsert.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.videopreviewdialog);
                    dialog.setCancelable(false);
                    pgbIRI.setVisibility(View.VISIBLE);
                    btnVPDback = (Button) dialog.findViewById(R.id.btnVPDback);
                    btnVPDback.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    vvVPD = (VideoView) dialog.findViewById(R.id.vvVPD);
                    vvVPD.setVideoURI(fileuri);
                    vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            pgbIRI.setVisibility(View.GONE);
                            mediaPlayer.setLooping(true);
                            vvVPD.start();
                        }
                    });
                    dialog.show();
                }
                else {
                    Toast.makeText(informrepairinsert.this,"ยังไม่มีคลิปวีดีโอให้แสดง",Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    /**
     * Request code for picking a video from the gallery.
     */
    private static final int CODE_SELECT_VIDEO = 574;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code, and each branch requires RESULT_OK; a cancelled capture or
        // pick changes nothing.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (data!= null){
                // The first clip reveals the player and hides the placeholder; later clips reuse
                // it.
                if(noVideo){
                    imgIRIvdo.setVisibility(View.GONE);
                    vvIRI.setVisibility(View.VISIBLE);
                    loIRIvideo.setVisibility(View.VISIBLE);
                    noVideo = false;
                }
                else if(vdoRecorded){
                    ContentResolver contentResolver = getContentResolver();
                    contentResolver.delete(fileuri,null,null);
                }
                vdoRecorded = true;
                // The new clip's Uri, path and upload name replace the old ones together, so
                // uploadFile and the media post describe the same clip.
                fileuri = data.getData();
                mediaPath = getRealPathFromURI(fileuri);
                File file = new File(mediaPath);
                // For example, a clip stored as .../VID_1.mp4 is sent as "repairvdo/VID_1.mp4".
                vdoname = "repairvdo/"+file.getName();
                vvIRI.setVideoURI(fileuri);
                // Inline playback runs once, unlike the looping preview dialog.
                vvIRI.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(false);
                        vvIRI.start();
                    }
                });

            }
        }
        if (requestCode == 571 && resultCode == RESULT_OK) {

            // A picture that cannot be decoded leaves the slot as it was.
            try {
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(),image1uri);
                imgIRI1.setImageBitmap(compressBitmap(bitmap1, 150, 150));
                noImage1 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The camera file is deleted whether or not decoding succeeded; the picture then
            // exists only as bitmap1.
            String strdel = image1uri.getPath();
            File fdel = new File(strdel);
            fdel.delete();
        }
        if (requestCode == 572 && resultCode == RESULT_OK) {
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(),image2uri);
                imgIRI2.setImageBitmap(compressBitmap(bitmap2, 150, 150));
                noImage2 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Slot 2's camera file is deleted after decoding, as for slot 1.
            String strdel = image2uri.getPath();
            File fdel = new File(strdel);
            fdel.delete();
        }
        if (requestCode == 573 && resultCode == RESULT_OK) {
            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(),image3uri);
                imgIRI3.setImageBitmap(compressBitmap(bitmap3, 150, 150));
                noImage3 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Slot 3's camera file is deleted after decoding, as for slot 1.
            String strdel = image3uri.getPath();
            File fdel = new File(strdel);
            fdel.delete();
        }
        if (requestCode == 575 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // The picked picture is decoded through the ImageView; bitmap1 keeps the
                // drawable's full bitmap and the view then shows the thumbnail.
                imgIRI1.setImageURI(selectedImage);
                bitmap1 = (((BitmapDrawable)imgIRI1.getDrawable()).getBitmap());
                imgIRI1.setImageBitmap(compressBitmap(bitmap1,150,150));
                noImage1 = false;
            }
        }
        if (requestCode == 576 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // Slot 2 loads its gallery picture the same way as slot 1.
                imgIRI2.setImageURI(selectedImage);
                bitmap2 = (((BitmapDrawable)imgIRI2.getDrawable()).getBitmap());
                imgIRI2.setImageBitmap(compressBitmap(bitmap2,150,150));
                noImage2 = false;
            }
        }
        if (requestCode == 577 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // Slot 3 loads its gallery picture the same way as slot 1.
                imgIRI3.setImageURI(selectedImage);
                bitmap3 = (((BitmapDrawable)imgIRI3.getDrawable()).getBitmap());
                imgIRI3.setImageBitmap(compressBitmap(bitmap3,150,150));
                noImage3 = false;
            }
        }

        if (requestCode == CODE_SELECT_VIDEO && resultCode == RESULT_OK) {
            if (data != null) {
                // Everything is first read into temp values so a clip that is too long leaves the
                // current video untouched.
                Uri tempfileuri = data.getData();
                String tempmediaPath = getRealPathFromURI(tempfileuri);
                File tempfile = new File(tempmediaPath);
                String tempvdoname = "repairvdo/" + tempfile.getName();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String time = null;
                try {
                    // The duration comes from the resolved file path, not the picker's content
                    // Uri.
                    retriever.setDataSource(this,Uri.fromFile(tempfile));
                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // A clip whose duration cannot be read is refused as too long.
                long timeInMillisec = time == null ? Long.MAX_VALUE : Long.parseLong(time);
                // The retriever is released before the length check, whether or not the duration
                // was read.
                try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                // Up to 15000 ms is accepted: a reported "15000" passes, "15200" shows the
                // too-long message.
                if(timeInMillisec<=15000){
                    if(noVideo){
                        imgIRIvdo.setVisibility(View.GONE);
                        vvIRI.setVisibility(View.VISIBLE);
                        loIRIvideo.setVisibility(View.VISIBLE);
                        noVideo = false;
                    }
                    // A picked clip is marked as not recorded here, so a later camera recording
                    // does not delete it.
                    vdoRecorded = false;
                    fileuri = tempfileuri;
                    mediaPath = tempmediaPath;
                    vdoname = tempvdoname;
                    vvIRI.setVideoURI(tempfileuri);
                    vvIRI.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(false);
                            vvIRI.start();
                        }
                    });
                }
                else {
                    Toast.makeText(this, "วีดีโอคลิปมีความยาวเกินกว่า 15 วินาที", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Returns Pictures/CameraDemo/VDO_yyyyMMdd_HHmmss.mp4, or null when the folder cannot be made;
     * the three image camera buttons use it as their photo output.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraDemo");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return new File(mediaStorageDir.getPath() + File.separator
                + "VDO_" + timeStamp + ".mp4");
    }

    /**
     * Scales by one rounded factor taken from the longer side, keeping the aspect ratio: a
     * 3000x4000 picture with 150x150 gets round(4000/150) = 27 and becomes 111x148 after
     * truncation.
     */
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        int height = bitmaptemp.getHeight();
        int width = bitmaptemp.getWidth();
        float inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width < height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        float sHeightbmp = height / inSampleSize;
        float sWidthbmp = width / inSampleSize;
        return Bitmap.createScaledBitmap(bitmaptemp, (int) sWidthbmp, (int) sHeightbmp, true);
    }
    /**
     * Reads the DATA column of the first row for the Uri through managedQuery, so the activity
     * manages the cursor; the DATA constant is the shared "_data" column, which also serves the
     * video Uris passed here.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Lists the branch's machines. A tap chooses one, hides the list and shows the form for it.
     */
    private void showMachineList() {
        // The list is shown first and the form hidden, so a report always starts with a machine
        // choice.
        svIRIform.setVisibility(View.GONE);
        lvIRI.setVisibility(View.VISIBLE);
        if (collectMachineData()) {
            MachineListView machineListView = new MachineListView(this, machineID, machineCode, machineType, machineCashCollect, machineInstallDate, machineImageURL, machineBigImageURL);
            lvIRI.setAdapter(machineListView);
            lvIRI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    machineIDChoose = machineID[i];
                    machineCodeChoose = machineCode[i];
                    tvIRImachine.setText("รหัสเครื่อง " + machineCodeChoose);
                    lvIRI.setVisibility(View.GONE);
                    svIRIform.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no machines read the list is empty and the form stays hidden.
            Toast.makeText(informrepairinsert.this, "ไม่พบข้อมูล", Toast.LENGTH_LONG).show();
            lvIRI.setAdapter(null);
        }
    }

    /**
     * POSTs branch=branchID and reads a JSON array into seven index-aligned arrays; any exception
     * makes it return false.
     */
    private boolean collectMachineData() {
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("branch", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            JSONArray ja = new JSONArray(result);
            machineID = new String[ja.length()];
            machineCode = new String[ja.length()];
            machineType = new String[ja.length()];
            machineCashCollect = new String[ja.length()];
            machineInstallDate = new String[ja.length()];
            machineImageURL = new String[ja.length()];
            machineBigImageURL = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                machineID[i] = jo.getString("id");
                machineCode[i] = jo.getString("code");
                machineType[i] = jo.getString("type");
                machineCashCollect[i] = jo.getString("cashcollect");
                machineInstallDate[i] = jo.getString("startdate");
                machineImageURL[i] = jo.getString("image1");
                machineBigImageURL[i] = jo.getString("image2");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the symptom is validated; the machine is already fixed because the form appears only
     * after a choice.
     */
    public boolean SaveData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ");
        ad.setPositiveButton("Close", null);
        detail = edtIRIsymptom.getText().toString().trim();
        if (detail.isEmpty()) {
            ad.setMessage("กรุณาใส่รายละเอียดของปัญหา");
            ad.show();
            edtIRIsymptom.requestFocus();
            return false;
        }
        // rbIRIclose means the machine is closed while it waits ("0"); otherwise it still serves.
        String machinestatus;
        if (rdgIRI.getCheckedRadioButtonId() == R.id.rbIRIclose) {
            machinestatus = "0";
        }
        else {
            machinestatus = "1";
        }

        try {
            URL url = new URL(urladdress);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The report goes out with status "1", the chosen machine state and the symptom; the
            // remaining repair fields are sent as the literal "0".
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8") + "&" +
                    URLEncoder.encode("machineid", "UTF-8") + "=" + URLEncoder.encode(machineIDChoose, "UTF-8") + "&" +
                    URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8") + "&" +
                    URLEncoder.encode("symptom", "UTF-8") + "=" + URLEncoder.encode(detail, "UTF-8") + "&" +
                    URLEncoder.encode("machinestatus", "UTF-8") + "=" + URLEncoder.encode(machinestatus, "UTF-8") + "&" +
                    URLEncoder.encode("repairtimes", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("estimateenterdate", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("repairlistid", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("technicianid", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("finishdate", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("period", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();

            // The reply is decoded as ISO-8859-1 and its lines are joined without separators
            // before JSON parsing.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            // On success the upload is only enqueued and returns at once; the media post runs next
            // and the success dialog appears without waiting for the upload, whose outcome arrives
            // later as a toast.
            if (strStatusID.equals("1")) {
                repairID = c.getString("ID");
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
                // Known messages get their own text; any other refusal shows a dialog with only
                // the title.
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

    private void uploadFile() {
        pgbIRI.setVisibility(View.VISIBLE);
        Map<String, RequestBody> map = new HashMap<>();
        File file = new File(mediaPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
        // Retrofit places the map key into the part's name, so this key closes the name and adds a
        // filename: for VID_1.mp4 the part header becomes name="file"; filename="VID_1.mp4".
        map.put("file\"; filename=\"" + file.getName() + "\"", requestBody);

        Call<ServerResponse> call = AppConfig.getRetrofit().create(ApiConfig.class).upload("token", map);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Retrofit gives a null body for a non-success HTTP status; a parsed reply shows
                // the server's message whether it reports success or not.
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
                // The progress bar shown at the start of the upload is hidden once a reply of any
                // kind arrives.
                pgbIRI.setVisibility(View.GONE);
            }

            // A video that could not be sent is reported as a failed save.
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                pgbIRI.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "การบันทึกข้อมูลล้มเหลว", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends, for each image slot, a have flag with a small (about 100 pixels) and big (about 1000
     * pixels) Base64 JPEG, or "0" for all three, plus the video flag and vdoname; all values are
     * keyed by repairID.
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
            // The video name is sent even though the upload it names may still be running or may
            // fail.
            if(!noVideo){
                HaveVideo = "1";
                VideoURL = vdoname;
            }
            else {
                HaveVideo = "0";
                VideoURL = "0";
            }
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
            // The reply is read to the end but not inspected; errors are only printed.
            InputStream inputStream = httpURLConnection.getInputStream();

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
     * Scales like compressBitmap and then encodes as JPEG at quality 50 in Base64: a 4000x3000
     * picture becomes 1000x750 for the 1000 bound (factor 4) and 100x75 for the 100 bound (factor
     * 40).
     */
    private String imageToString(Bitmap bitmaptemp, int imgWidth, int imgHeight) {
        int height = bitmaptemp.getHeight();
        int width = bitmaptemp.getWidth();
        float inSampleSize = 1;
        if (height > imgHeight || width > imgWidth) {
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
        sbitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return android.util.Base64.encodeToString(outputStream.toByteArray(), android.util.Base64.DEFAULT);
    }
}
