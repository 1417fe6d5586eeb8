/*
 * Runs a technician's repair-job screen. getAllReceiveData posts the signed-in id and fills the V
 * arrays behind lvRR. Tapping a row copies that row into shared fields such as repairID,
 * repairlistID, machineID and startdate, then opens the job dialog. The job dialog lists earlier
 * attempts from collectDialogRepairData and, through its history button, past jobs of the machine
 * or branch from collectHistoryRepairMachineData. The report form gathers date, detail, part
 * change, result and fail reason, while onActivityResult fills the bitmap, uri and no-media
 * fields. Saving needs CheckData first, because updateRepairWorkList and the posts it chains send
 * the values CheckData derives.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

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
 * Activity that lists repair jobs and lets the user view a job's history and attempts, then report
 * a new result with date, detail, part change, outcome, up to three pictures and one video.
 * Results are posted as form-encoded POST requests. Each JSON reply is an array of rows copied
 * into parallel String arrays.
 */
public class reportrepair extends AppCompatActivity {
    //****initial variable****//
    DatePickerDialog picker;
    readMySQLdata rd;
    /**
     * Formats day counts with grouping and no fraction digits, so 4 becomes "4" and 1234 becomes
     * "1,234". These formatted strings are what reach the adapters and the period parameter.
     */
    NumberFormat nt;
    //****url****//
    String urladdress,urladdress4,urladdress5,urladdress6,urladdress7,urladdress9,urladdress11,urladdress12;
    /**
     * globalurl is the base joined to every endpoint and every media path read from the server.
     * registerby is sent as the technician id when loading jobs, and its name is looked up for the
     * header. curdate is today in d/M/yyyy, the pattern getDaysBetweenDates parses. enterdate and
     * startdate are copied from the tapped job, and CheckData fills period.
     */
    String globalurl,registerby,curdate,enterdate,period,startdate;
    /**
     * Parallel arrays filled by getAllReceiveData, one slot per job in lvRR. The row listener
     * reads slot i from many of them at once, so they must all come from the same reply. Date
     * slots hold d/M/yyyy strings produced by parseDate.
     */
    String[]  Vmachinecode,Vinformname,Vinformsurname,Vmachineid,Vmachinestatus,Vrepairtimes,Vfinishdate,Venterdate,Vid,Vsymptom,Vstatus,Vrepairlistid,Vtechnicianid,Vtechnicianname,Vperiod,Vinterdate,Vdatecount,Vregisterby,Vregisterdate,Vbranchid,Vbranchname,Vbranchdescription,Vinformtel,Vinterdatecount,Vmachineimage1,Vmachineimage2;
    /**
     * Parallel arrays filled by collectDialogRepairData for the job open in the detail dialog and
     * indexed by lvGRWD position. Ddetail and Drepairdetail both hold the reply's repairdetail
     * field.
     */
    String[]  Dname, Did,Dsymptom,Dinformname,Dreceivedate, Ddateinform,Dfailreason,Ddetail,Dpartchange,Dtype,Dresult,Drepairid,Dreceivedatecount,Drepairdatecount,Drepairdetail,Drepairdate,Drepairby;
    /**
     * A arrays hold the history list of the chosen machine or branch, one array per response
     * field. Every A array is indexed by the same history-list position and must have the same
     * length and order as the adapter's rows, which is the length of the last parsed response.
     */
    String[] Amachinecode,Aid,Amachineid,Atype,Aresult,Afailreason,Adetail,Apartchange,Aplanenterdate,Arepairid,Areceivedate,Areceivedatecount,Arepairdatecount,Arepairdate,Arepairby,Asymptom,Ainformname,Ainformdate,Amachinestatus,Atechnicianname;
    /**
     * Selected-job state and report values shared by the dialogs and the save chain. The row
     * listener sets the job ids, repairtimes and branch fields, and the date picker sets
     * repairdate. CheckData sets repairdetail, partchange and repairresult. Each tap in the
     * attempts list overwrites rrepairlistID.
     */
    String repairlistID,repairdate,repairdetail,repairtimes,partchange,repairresult,repairID,rrepairlistID,machineID,machineCode,branchID,branchName,branchDescription;
    /**
     * String flags compared with "1" to decide whether a media slot exists, plus the picked
     * video's local path and server name. Image click listeners read these fields when clicked,
     * not when built. So a later dialog that reassigns the same field changes what an earlier open
     * dialog shows. vdoname is repairvdo/ followed by the local file name.
     */
    String haveimage1,haveimage2,haveimage3,havevdo,mediaPath,bigpicture,vdoname,rhrepairlistID,rhhaveimage1,rhhaveimage2,rhhaveimage3,rhhavevdo,Hrepairid,informdate,repairstatus,rhaveimage1,rhaveimage2,rhaveimage3,rhavevdo;
    /**
     * Media flags of the job record behind the history entry opened in the history detail dialog,
     * read for Hrepairid against repair2.
     */
    String Ahaveimage1,Ahaveimage2,Ahaveimage3,Ahavevdo;
    /**
     * Filled together with the other A arrays by collectHistoryRepairMachineData. Each slot joins
     * branch name and description as name (description).
     */
    String[] Abranchname;
    /**
     * CheckData refuses to continue while this is true. Each new report form sets it again.
     */
    Boolean datenofill=true;
    /**
     * fileuri is the content uri of the accepted video, replayed by the preview dialog. image1uri
     * to image3uri are the camera output files for the three photo slots. Each is valid only until
     * onActivityResult deletes its file after decoding.
     */
    Uri fileuri,image1uri,image2uri,image3uri;
    /**
     * Full-size photos, which are the copies rotated and uploaded. The report form's views hold
     * separate scaled copies from compressBitmap, so any change to a slot must update both.
     */
    Bitmap bitmap1,bitmap2,bitmap3;
    TextView tvRHDheader,tvRHDdetail,tvRRtechnician,tvRDDresult,tvRDDrepairdetail,tvRDDrepairdate,tvRDDpartchange,tvRDDfailreason,tvRDDreceivedate,tvRDDworkstatus,tvRDDtechnician,tvRDDtype
            ,tvRDD2code,tvRDD2status,tvRDD2informdate,tvRDD2receivedate,tvRDD2planenterdate,tvRDD2symptom,tvRDD2informer,tvRDD2repairdate,tvRDD2repairdetail,tvRDD2partchange,tvRDD2failreason
            ,tvRDD2result,tvRDD2technician,tvRDD2branch,tvRDD2type,tvGRWDmainheader,tvGRWDcode,tvGRWDinformer,tvGRWDinformertel,tvGRWDinformdate,tvGRWDsymptom,tvGRWDstatus,tvGRWDbranch,tvGRWDtechnicianname
            ,tvGRWDrepairstatus;
    /**
     * lvRR lists the technician's jobs, lvGRWD the earlier attempts of the open job, and lvRHD the
     * machine or branch history.
     */
    ListView lvRR,lvRHD,lvGRWD;
    Spinner spRRDfailreason;
    LinearLayout loRRDpartchange,loRRDreason,loRRDvideo,loGRWDheader,loRRDDrepairimagetab,loRRDD2repairimagetab;
    RadioGroup rdgRRDpartchange,rdgRRDrepairresult;
    EditText edtRRDrepairdate,edtRRDrepairdetail;
    ProgressBar pgbRRD;
    Button btnRRback, btnRHDback, btnRRDimage1, btnRRDimage2, btnRRDimage3, btnRRDvideo, btnRRDOK, btnRRDBack, btnRDDback, btnRDD2back, btnGRWDback, btnGRWDhistory,btnRRDvideogallery, btnRRDimagegallery1, btnRRDimagegallery2, btnRRDimagegallery3
           , btnGRWDgetwork,btnVPDback,btnRRDrotate1,btnRRDrotate2,btnRRDrotate3;
    ImageView imgRRD1,imgRRD2,imgRRD3,imgRRDD1,imgRRDD21,imgRRDD22,imgRRDD23,imgRRDD2vdo,imgRRDVDO,imgRRDD2,imgRRDD3,imgRRDDvdo,imgGRWD1,imgGRWD2,imgGRWD3,imgGRWDvdo,imgGRWD,imgRDD21,imgRDD22,imgRDD23,imgRDD2vdo;
    VideoView vvVPD,vvRRD;
    /**
     * All media flags start true, meaning nothing has been picked or recorded yet, and each stays
     * true until its photo or video is set. noVideo decides whether a video is uploaded on save.
     * When a flag is false, saveImageAndVideoData encodes the matching bitmap or sends vdoname, so
     * that value must be set first.
     */
    boolean noImage1 = true;
    boolean noImage2 = true;
    boolean noImage3 = true;
    boolean noVideo = true;
    /**
     * Fail-reason code posted with every report: the spinner position as a string, from "0" to
     * "8". CheckData forces "0" when the result is success.
     */
    String failreason="0";
    /**
     * Set once in onCreate from getPersonName. It is null when that lookup fails, and the header
     * then shows the prefix followed by the text null.
     */
    String technicianname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportrepair);
        // The action bar is hidden; the screen uses its own buttons and dialogs for navigation.
        getSupportActionBar().hide();
        // The base URL comes from the app-wide globalURLClass instance and must be set before this
        // activity starts, since every endpoint below is built from it.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // Endpoint URLs are fixed here once and each network method reads its own field, so they
        // must be assigned before getPersonName and showAllReceivework run below.
        urladdress = globalurl+"getallreceiveworkforchoose.php";
        urladdress4 = globalurl+"getrepairlist.php";
        urladdress5 = globalurl+"getpersonname.php";
        urladdress6 = globalurl+"updaterepairliststatus.php";
        urladdress7 = globalurl+"updaterepairstatus2.php";
        urladdress9 = globalurl+"getallmachinerepairlist.php";
        urladdress11 = globalurl+"getallbranchproblemlist.php";
        urladdress12 = globalurl+"imgandvideorepairlist_insert.php";
        // registerby is the id held by singleToneClass. It serves both as the technician filter
        // for the job list and as the id whose name is looked up.
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();
        nt = new DecimalFormat("#,###");
        rd =  new readMySQLdata();
        // Formats today, parses it back and formats it again with d/M/yyyy, so curdate has no time
        // part and matches what getDaysBetweenDates parses. A parse failure leaves curdate null.
        String date = new SimpleDateFormat("d/M/yyyy", Locale.getDefault()).format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
        Calendar c=Calendar.getInstance();
        try{
            c.setTime(sdf.parse(date));
            Date resultdate= new Date(c.getTimeInMillis());
            curdate=sdf.format(resultdate);
        }catch(ParseException e){e.printStackTrace();}

        // Must follow the urladdress5 assignment because getPersonName reads it. The call does not
        // return until the reply has been read.
        technicianname = getPersonName(registerby);
        //Report Receive Work
        tvRRtechnician = (TextView) findViewById(R.id.tvRRtechnician);
        tvRRtechnician.setText("รับใบงานโดย "+technicianname);
        btnRRback = (Button) findViewById(R.id.btnRRback);
        // Leaving needs confirmation. The positive button opens the menu activity, and the
        // negative one only closes the prompt.
        btnRRback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View V) {
                AlertDialog.Builder ad = new AlertDialog.Builder(reportrepair.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                        Intent int1 = new Intent(getApplicationContext(), menu.class);
                        startActivity(int1);
                    }
                });
                ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });
        // lvRR must be found before showAllReceivework, which either sets its adapter or clears
        // it.
        lvRR = (ListView) findViewById(R.id.lvRR);
        showAllReceivework();


    }

    /**
     * Empty override, so the system back key does nothing here. The exit button with its
     * confirmation is the way to the menu.
     */
    public void onBackPressed() {
    }

    /**
     * Loads the job list and wires its row listener. On success lvRR gets a getrepairworkview
     * adapter over the V arrays; on failure the adapter is cleared and a no-data toast is shown.
     * It runs again after a save, so the arrays and the row listener are both replaced.
     */
    private void showAllReceivework() {
        if (getAllReceiveData()) {
            getrepairworkview grwv = new getrepairworkview(this, Vid, Vmachinecode, Vmachineimage1, Vmachineimage2,
                    Vbranchname, Vbranchdescription, Vregisterdate, Vstatus, Vmachinestatus, Vsymptom, Vinformname, Vinformsurname, Vrepairtimes, Vdatecount);
            lvRR.setAdapter(grwv);
            lvRR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // These fields outlive the tap. The history button, the report form, CheckData
                    // and the save chain all read them later, so tapping another row before saving
                    // retargets the report to that row.
                    informdate = Vregisterdate[i];
                    enterdate = Venterdate[i];
                    repairID = Vid[i];
                    repairlistID = Vrepairlistid[i];
                    // The next attempt number is the row's repair count plus one, so "2" becomes
                    // "3". The slot must be a decimal integer string, or parseInt throws inside
                    // this listener.
                    repairtimes = Integer.toString(Integer.parseInt(Vrepairtimes[i])+1);
                    // startdate is the job's register date; CheckData measures period from it to
                    // the chosen repair date.
                    startdate = Vregisterdate[i];
                    machineID = Vmachineid[i];
                    machineCode = Vmachinecode[i];
                    branchID = Vbranchid[i];
                    branchName = Vbranchname[i];
                    branchDescription = Vbranchdescription[i];
                    // bigpicture keeps the row's second image path for the zoom dialog opened from
                    // the thumbnail below.
                    bigpicture = Vmachineimage2[i];
                    ///////////////// Dialog 1 ///////////////////
                    final Dialog dialog1 = new Dialog(reportrepair.this);
                    dialog1.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.getrepairworkdialog);
                    // Not cancelable, so back and outside taps leave it open. Only btnGRWDback or
                    // a confirmed save that passes CheckData closes it.
                    dialog1.setCancelable(false);

                    loGRWDheader = dialog1.findViewById(R.id.loGRWDheader);

                    tvGRWDmainheader = dialog1.findViewById(R.id.tvGRWDmainheader);
                    tvGRWDmainheader.setText("แบบแจ้งผลการดำเนินการ");

                    tvGRWDtechnicianname = dialog1.findViewById(R.id.tvGRWDtechnicianname);
                    tvGRWDtechnicianname.setText("ผู้รับงาน " + Vtechnicianname[i]);

                    imgGRWD = dialog1.findViewById(R.id.imgGRWD);
                    try {
                        // The row's image is fetched and decoded on the calling thread before the
                        // dialog is shown. A bad URL or read error is only logged and leaves the
                        // view empty. A stream that does not decode gives a null bitmap.
                        URL url = new URL(globalurl + Vmachineimage2[i]);
                        Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        imgGRWD.setImageBitmap(bmp);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Tapping the thumbnail opens a zoom dialog for globalurl plus bigpicture,
                    // with pinch-zoom from PhotoViewAttacher.
                    imgGRWD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialogC = new Dialog(reportrepair.this);
                            dialogC.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                            dialogC.setContentView(R.layout.machineimagedialog);
                            dialogC.setCancelable(false);
                            Button btnMID = dialogC.findViewById(R.id.btnMID);
                            ImageView imgMID = dialogC.findViewById(R.id.imgMID);
                            // Reads bigpicture at click time. The field belongs to the last tapped
                            // row, which is the row of this open dialog.
                            new GetImageFromURL(imgMID).execute(globalurl + bigpicture);
                            PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                            photoView.update();
                            btnMID.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogC.cancel();
                                }
                            });

                            dialogC.show();
                        }
                    });

                    tvGRWDbranch = dialog1.findViewById(R.id.tvGRWDbranch);
                    tvGRWDbranch.setText("สาขา " + Vbranchname[i] + " (" + Vbranchdescription[i] + ")");

                    tvGRWDcode = dialog1.findViewById(R.id.tvGRWDcode);
                    // A machine id of 4418 changes several things: the job number replaces the
                    // machine code, the machine-status line is hidden, and the symptom label
                    // changes. The same test picks the history endpoint and hides the part-change
                    // question in the report form.
                    if (Vmachineid[i].equals("4418")) {
                        tvGRWDcode.setText("รหัสงาน Job#" + Vid[i]);
                    } else {
                        tvGRWDcode.setText("รหัสเครื่อง " + Vmachinecode[i]);
                    }

                    tvGRWDinformdate = dialog1.findViewById(R.id.tvGRWDinformdate);
                    tvGRWDinformdate.setText("วันที่แจ้ง " + Vregisterdate[i]);

                    tvGRWDinformer = dialog1.findViewById(R.id.tvGRWDinformer);
                    tvGRWDinformer.setText("ผู้แจ้ง " + Vinformname[i] + " " + Vinformsurname[i]);

                    tvGRWDinformertel = dialog1.findViewById(R.id.tvGRWDinformertel);
                    tvGRWDinformertel.setText("เบอร์ติดต่อ " + Vinformtel[i]);

                    tvGRWDstatus = dialog1.findViewById(R.id.tvGRWDstatus);
                    if (Vmachineid[i].equals("4418")) {
                        tvGRWDstatus.setVisibility(View.GONE);
                    } else {
                        // Machine status "0" shows the red closed label; any other value shows the
                        // green open label.
                        if (Vmachinestatus[i].equals("0")) {
                            tvGRWDstatus.setTextColor(Color.parseColor("#F10808"));
                            tvGRWDstatus.setText("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ");
                        } else {
                            tvGRWDstatus.setTextColor(Color.parseColor("#4CAF50"));
                            tvGRWDstatus.setText("สถานะเครื่องขณะรอซ่อม : เปิดให้บริการ");
                        }
                    }

                    tvGRWDrepairstatus = dialog1.findViewById(R.id.tvGRWDrepairstatus);
                    // Job status codes: 1 is waiting to be received, 2 is in progress with the
                    // estimated enter date, 3 is success, and any other value gets the
                    // not-successful label. CheckData accepts a report only while the server
                    // status is 2.
                    if (Vstatus[i].equals("1")) {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#F10808"));
                        tvGRWDrepairstatus.setText("สถานะงาน : รอรับงาน");
                    } else if (Vstatus[i].equals("2")) {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#4CAF50"));
                        tvGRWDrepairstatus.setText("สถานะงาน : ดำเนินการ (est."+Venterdate[i]+")");
                    } else if (Vstatus[i].equals("3")) {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#4CAF50"));
                        tvGRWDrepairstatus.setText("สถานะงาน : สำเร็จ");
                    } else {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#F10808"));
                        tvGRWDrepairstatus.setText("สถานะงาน : ไม่สำเร็จ");
                    }

                    tvGRWDsymptom = dialog1.findViewById(R.id.tvGRWDsymptom);
                    if (Vmachineid[i].equals("4418")) {
                        tvGRWDsymptom.setText("ปัญหา " + Vsymptom[i]);
                    } else {
                        tvGRWDsymptom.setText("อาการเสีย " + Vsymptom[i]);
                    }

                    btnGRWDback = dialog1.findViewById(R.id.btnGRWDback);
                    btnGRWDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.cancel();
                        }
                    });
                    btnGRWDhistory = dialog1.findViewById(R.id.btnGRWDhistory);
                    // Opens the history dialog for the machine, or for the branch when machineID
                    // is 4418. It uses the machineID, machineCode and branch fields set by the row
                    // tap.
                    btnGRWDhistory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //////////////// Dialog 4 ////////////////////
                            final Dialog dialog4 = new Dialog(reportrepair.this);
                            dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog4.setContentView(R.layout.repairhistorydialog);
                            dialog4.setCancelable(false);


                            tvRHDheader = dialog4.findViewById(R.id.tvRHDheader);
                            tvRHDdetail = dialog4.findViewById(R.id.tvRHDdetail);
                            if (machineID.equals("4418")) {
                                tvRHDheader.setText("ประวัติการแก้ปัญหาสาขา");
                                tvRHDdetail.setText("สาขา " + branchName + " (" + branchDescription + ")");
                            } else {
                                tvRHDheader.setText("ประวัติการซ่อมเครื่อง");
                                tvRHDdetail.setText("รหัสเครื่อง " + machineCode);
                            }

                            btnRHDback = dialog4.findViewById(R.id.btnRHDback);
                            btnRHDback.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog4.cancel();
                                }
                            });


                            lvRHD = dialog4.findViewById(R.id.lvRHD);
                            // Any reply that parses, even an empty array, fills the A arrays and
                            // sets the adapter. Only a failed request or parse clears the list and
                            // shows the no-history toast. The dialog opens either way.
                            if (collectHistoryRepairMachineData()) {
                                informrepairdialogview Airdv = new informrepairdialogview(
                                        reportrepair.this,
                                        Atechnicianname,
                                        Atype,
                                        Areceivedate,
                                        Areceivedatecount,
                                        Arepairdate,
                                        Arepairdatecount,
                                        Aresult,
                                        Ainformname,
                                        Ainformdate,
                                        Asymptom,
                                        Adetail);
                                lvRHD.setAdapter(Airdv);
                                lvRHD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        /////////////////// Dialog 5 //////////////////////
                                        final Dialog dialog5 = new Dialog(reportrepair.this);
                                        dialog5.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                        dialog5.setContentView(R.layout.repairdetaildialog2);
                                        dialog5.setCancelable(false);

                                        // rhrepairlistID keys the attempt's media and Hrepairid
                                        // the job's media. The click listeners below read both
                                        // fields again when tapped.
                                        rhrepairlistID = Aid[i];
                                        Hrepairid = Arepairid[i];

                                        tvRDD2branch = dialog5.findViewById(R.id.tvRDD2branch);
                                        // Abranchname already holds name with description in
                                        // parentheses, so only the prefix is added.
                                        tvRDD2branch.setText("สาขา " + Abranchname[i]);

                                        tvRDD2code = dialog5.findViewById(R.id.tvRDD2code);
                                        tvRDD2status = dialog5.findViewById(R.id.tvRDD2status);
                                        tvRDD2symptom = dialog5.findViewById(R.id.tvRDD2symptom);
                                        tvRDD2partchange = dialog5.findViewById(R.id.tvRDD2partchange);
                                        loRRDD2repairimagetab = dialog5.findViewById(R.id.loRRDD2repairimagetab);

                                        imgRRDD21 = dialog5.findViewById(R.id.imgRRDD21);
                                        imgRRDD22 = dialog5.findViewById(R.id.imgRRDD22);
                                        imgRRDD23 = dialog5.findViewById(R.id.imgRRDD23);
                                        imgRRDD2vdo = dialog5.findViewById(R.id.imgRRDD2vdo);

                                        // For 4418 records, the code, machine-status and
                                        // part-change lines are hidden and the symptom uses the
                                        // problem label.
                                        if (Amachineid[i].equals("4418")) {
                                            tvRDD2code.setVisibility(View.GONE);
                                            tvRDD2status.setVisibility(View.GONE);
                                            tvRDD2symptom.setText("ปัญหา " + Asymptom[i]);
                                            tvRDD2partchange.setVisibility(View.GONE);
                                        } else {
                                            tvRDD2code.setText("รหัสเครื่อง " + Amachinecode[i]);
                                            tvRDD2symptom.setText("อาการเสีย " + Asymptom[i]);

                                            if (Amachinestatus[i].equals("0")) {
                                                tvRDD2status.setTextColor(Color.parseColor("#F10808"));
                                                tvRDD2status.setText("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ");
                                            } else {
                                                tvRDD2status.setTextColor(Color.parseColor("#4CAF50"));
                                                tvRDD2status.setText("สถานะเครื่องขณะรอซ่อม : เปิดให้บริการ");
                                            }

                                            // Result 5 hides the part-change line. Otherwise
                                            // partchange "0" shows none and any other value shows
                                            // some.
                                            if (Aresult[i].equals("5")) {
                                                tvRDD2partchange.setVisibility(View.GONE);
                                            } else {
                                                if (Apartchange[i].equals("0")) {
                                                    tvRDD2partchange.setText("การเปลี่ยนอะไหล่ ไม่มี");
                                                } else {
                                                    tvRDD2partchange.setText("การเปลี่ยนอะไหล่ มี");
                                                }
                                            }
                                        }

                                        tvRDD2informdate = dialog5.findViewById(R.id.tvRDD2informdate);
                                        tvRDD2informdate.setText("วันที่แจ้ง " + Ainformdate[i]);

                                        tvRDD2informer = dialog5.findViewById(R.id.tvRDD2informer);
                                        tvRDD2informer.setText("ผู้แจ้ง " + Ainformname[i]);

                                        tvRDD2technician = dialog5.findViewById(R.id.tvRDD2technician);
                                        tvRDD2receivedate = dialog5.findViewById(R.id.tvRDD2receivedate);
                                        tvRDD2planenterdate = dialog5.findViewById(R.id.tvRDD2planenterdate);
                                        tvRDD2repairdate = dialog5.findViewById(R.id.tvRDD2repairdate);
                                        tvRDD2type = dialog5.findViewById(R.id.tvRDD2type);
                                        tvRDD2repairdetail = dialog5.findViewById(R.id.tvRDD2repairdetail);
                                        tvRDD2result = dialog5.findViewById(R.id.tvRDD2result);
                                        tvRDD2failreason = dialog5.findViewById(R.id.tvRDD2failreason);

                                        // Result 5 uses the cancel labels. The technician line
                                        // names who cancelled, and the receive-date line shows the
                                        // repair date with its day count from the inform date. The
                                        // plan, repair-date, type, media, result and fail-reason
                                        // parts are hidden.
                                        if (Aresult[i].equals("5")) {
                                            tvRDD2technician.setText("ผู้ยกเลิกงาน " + Atechnicianname[i]);
                                            // The count is repair date minus inform date in whole
                                            // days, so a repair date three days after the inform
                                            // date shows 3.
                                            tvRDD2receivedate.setText("วันยกเลิก " + Arepairdate[i] + " (" + nt.format(getDaysBetweenDates(Ainformdate[i], Arepairdate[i])) + " วัน)");

                                            tvRDD2planenterdate.setVisibility(View.GONE);
                                            tvRDD2repairdate.setVisibility(View.GONE);
                                            tvRDD2type.setVisibility(View.GONE);

                                            tvRDD2repairdetail.setText("สาเหตุการยกเลิก " + Adetail[i]);
                                            loRRDD2repairimagetab.setVisibility(View.GONE);
                                            tvRDD2result.setVisibility(View.GONE);
                                            tvRDD2failreason.setVisibility(View.GONE);
                                        } else {
                                            tvRDD2technician.setText("ผู้รับงาน " + Atechnicianname[i]);
                                            // Each count is the days from the inform date to that
                                            // date, formatted with nt. A date earlier than the
                                            // inform date gives a negative count.
                                            tvRDD2receivedate.setText("วันรับงาน " + Areceivedate[i] + " (" + nt.format(getDaysBetweenDates(Ainformdate[i], Areceivedate[i])) + " วัน)");
                                            tvRDD2planenterdate.setText("ประมาณการวันเข้างาน " + Aplanenterdate[i] + " (" + nt.format(getDaysBetweenDates(Ainformdate[i], Aplanenterdate[i])) + " วัน)");
                                            tvRDD2repairdate.setText("วันเข้างาน " + Arepairdate[i] + " (" + nt.format(getDaysBetweenDates(Ainformdate[i], Arepairdate[i])) + " วัน)");
                                            // Type "1" is labelled on-site work; any other value
                                            // is labelled by phone.
                                            if (Atype[i].equals("1")) {
                                                tvRDD2type.setText("ประเภทงาน : เข้าหน้างาน");
                                            } else {
                                                tvRDD2type.setText("ประเภทงาน : ทางโทรศัพท์");
                                            }
                                            tvRDD2repairdetail.setText("รายละเอียดการซ่อม " + Adetail[i]);

                                            imgRRDD21.setVisibility(View.VISIBLE);
                                            // If rd.readvalue gives "1" for this attempt's
                                            // haveimage1, the image1s path it gives is appended to
                                            // globalurl for the thumbnail. Otherwise the no-camera
                                            // icon is shown. The large image1b path is read only
                                            // when the thumbnail is tapped.
                                            rhhaveimage1 = rd.readvalue(rhrepairlistID, "haveimage1", "repairlist2");
                                            if (rhhaveimage1.equals("1")) {
                                                new GetImageFromURL(imgRRDD21).execute(globalurl + rd.readvalue(rhrepairlistID, "image1s", "repairlist2"));
                                            } else {
                                                imgRRDD21.setImageResource(R.drawable.nocameraicon);
                                            }
                                            imgRRDD21.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Reads rhhaveimage1 at click time, so the test uses
                                                    // the flag of the last history entry opened.
                                                    if (rhhaveimage1.equals("1")) {
                                                        final Dialog dialogA = new Dialog(reportrepair.this);
                                                        dialogA.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                        dialogA.setContentView(R.layout.machineimagedialog);
                                                        dialogA.setCancelable(false);
                                                        Button btnMID = dialogA.findViewById(R.id.btnMID);
                                                        ImageView imgMID = dialogA.findViewById(R.id.imgMID);
                                                        new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(rhrepairlistID, "image1b", "repairlist2"));
                                                        PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                        photoView.update();
                                                        btnMID.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialogA.cancel();
                                                            }
                                                        });

                                                        dialogA.show();
                                                    }
                                                }
                                            });

                                            // Slots 2 and 3 repeat slot 1 with their own flag,
                                            // thumbnail path and large path.
                                            imgRRDD22.setVisibility(View.VISIBLE);
                                            rhhaveimage2 = rd.readvalue(rhrepairlistID, "haveimage2", "repairlist2");
                                            if (rhhaveimage2.equals("1")) {
                                                new GetImageFromURL(imgRRDD22).execute(globalurl + rd.readvalue(rhrepairlistID, "image2s", "repairlist2"));
                                            } else {
                                                imgRRDD22.setImageResource(R.drawable.nocameraicon);
                                            }
                                            imgRRDD22.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (rhhaveimage2.equals("1")) {
                                                        final Dialog dialogB = new Dialog(reportrepair.this);
                                                        dialogB.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                        dialogB.setContentView(R.layout.machineimagedialog);
                                                        dialogB.setCancelable(false);
                                                        Button btnMID = dialogB.findViewById(R.id.btnMID);
                                                        ImageView imgMID = dialogB.findViewById(R.id.imgMID);
                                                        new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(rhrepairlistID, "image2b", "repairlist2"));
                                                        PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                        photoView.update();
                                                        btnMID.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialogB.cancel();
                                                            }
                                                        });

                                                        dialogB.show();
                                                    }
                                                }
                                            });

                                            imgRRDD23.setVisibility(View.VISIBLE);
                                            rhhaveimage3 = rd.readvalue(rhrepairlistID, "haveimage3", "repairlist2");
                                            if (rhhaveimage3.equals("1")) {
                                                new GetImageFromURL(imgRRDD23).execute(globalurl + rd.readvalue(rhrepairlistID, "image3s", "repairlist2"));
                                            } else {
                                                imgRRDD23.setImageResource(R.drawable.nocameraicon);
                                            }
                                            imgRRDD23.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (rhhaveimage3.equals("1")) {
                                                        final Dialog dialogC = new Dialog(reportrepair.this);
                                                        dialogC.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                        dialogC.setContentView(R.layout.machineimagedialog);
                                                        dialogC.setCancelable(false);
                                                        Button btnMID = dialogC.findViewById(R.id.btnMID);
                                                        ImageView imgMID = dialogC.findViewById(R.id.imgMID);
                                                        new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(rhrepairlistID, "image3b", "repairlist2"));
                                                        PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                        photoView.update();
                                                        btnMID.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialogC.cancel();
                                                            }
                                                        });

                                                        dialogC.show();
                                                    }
                                                }
                                            });

                                            // The icon only marks whether a video exists. The
                                            // stream path is read when the icon is tapped.
                                            imgRRDD2vdo.setVisibility(View.VISIBLE);
                                            rhhavevdo = rd.readvalue(rhrepairlistID, "havevdo", "repairlist2");
                                            if (rhhavevdo.equals("1")) {
                                                imgRRDD2vdo.setImageResource(R.drawable.videoicon);
                                            } else {
                                                imgRRDD2vdo.setImageResource(R.drawable.novideoicon);
                                            }
                                            imgRRDD2vdo.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (rhhavevdo.equals("1")) {
                                                        final Dialog dialogV = new Dialog(reportrepair.this);
                                                        dialogV.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                        dialogV.setContentView(R.layout.videopreviewdialog);
                                                        dialogV.setCancelable(false);
                                                        Button btnVPDback = dialogV.findViewById(R.id.btnVPDback);
                                                        btnVPDback.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialogV.cancel();
                                                            }
                                                        });
                                                        // The progress bar stays up until the player is
                                                        // prepared. The clip then starts and loops.
                                                        final ProgressBar pgbVDO = dialogV.findViewById(R.id.pgbVDO);
                                                        pgbVDO.setVisibility(View.VISIBLE);
                                                        String link = globalurl + rd.readvalue(rhrepairlistID, "vdourl", "repairlist2");
                                                        final VideoView vvVPD = dialogV.findViewById(R.id.vvVPD);
                                                        MediaController mediaController = new MediaController(reportrepair.this);
                                                        mediaController.setAnchorView(vvVPD);
                                                        Uri video = Uri.parse(link);
                                                        vvVPD.setMediaController(mediaController);
                                                        vvVPD.setVideoURI(video);
                                                        vvVPD.requestFocus();
                                                        vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                            @Override
                                                            public void onPrepared(MediaPlayer mediaPlayer) {
                                                                mediaPlayer.setLooping(true);
                                                                pgbVDO.setVisibility(View.GONE);
                                                                vvVPD.start();
                                                            }
                                                        });

                                                        dialogV.show();
                                                    }
                                                }
                                            });

                                            // Result 3 is success and hides the fail reason. Any
                                            // other result shows the failed label and a reason.
                                            if (Aresult[i].equals("3")) {
                                                tvRDD2result.setTextColor(Color.parseColor("#4CAF50"));
                                                tvRDD2result.setText("ผลการทำงาน สำเร็จ");
                                                tvRDD2failreason.setVisibility(View.GONE);
                                            } else {
                                                tvRDD2result.setTextColor(Color.parseColor("#F10808"));
                                                tvRDD2result.setText("ผลการทำงาน ไม่สำเร็จ");

                                                // Codes 0 to 7 map to the same labels, in the same
                                                // order, as the report spinner. Code 8, the
                                                // spinner's last entry, and any unknown code fall to
                                                // the final label.
                                                if (Afailreason[i].equals("0")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ลืมกุญแจหรือนำมาผิด");
                                                } else if (Afailreason[i].equals("1")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไปไม่ทันหรือมีเหตุให้ไปไม่ถึงที่หมาย");
                                                } else if (Afailreason[i].equals("2")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีอะไหล่เปลี่ยน");
                                                } else if (Afailreason[i].equals("3")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ อะไหล่ที่นำมาเปลี่ยนเสีย");
                                                } else if (Afailreason[i].equals("4")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีเครื่องมือทำงาน");
                                                } else if (Afailreason[i].equals("5")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ คืนใบงานโดยไม่ได้เข้าซ่อม");
                                                } else if (Afailreason[i].equals("6")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ วิเคราะห์หาสาเหตุไม่เจอ");
                                                } else if (Afailreason[i].equals("7")) {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ห้างปิดก่อนซ่อมเสร็จ");
                                                } else {
                                                    tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไม่พบพนักงาน เช่น ไม่มีคนรับของ");
                                                }

                                            }
                                        }

                                        btnRDD2back = dialog5.findViewById(R.id.btnRDD2back);
                                        btnRDD2back.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog5.cancel();
                                            }
                                        });


                                        // These four slots show the job's own media from repair2
                                        // for Hrepairid, separate from the attempt's media above.
                                        // They are filled for every history entry, result 5
                                        // included.
                                        imgRDD21 = dialog5.findViewById(R.id.imgRDD21);
                                        Ahaveimage1 = rd.readvalue(Hrepairid, "haveimage1", "repair2");
                                        if (Ahaveimage1.equals("1")) {
                                            new GetImageFromURL(imgRDD21).execute(globalurl + rd.readvalue(Hrepairid, "image1s", "repair2"));
                                        } else {
                                            imgRDD21.setImageResource(R.drawable.nocameraicon);
                                        }
                                        imgRDD21.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (Ahaveimage1.equals("1")) {
                                                    final Dialog dialogA = new Dialog(reportrepair.this);
                                                    dialogA.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                    dialogA.setContentView(R.layout.machineimagedialog);
                                                    dialogA.setCancelable(false);
                                                    Button btnMID = dialogA.findViewById(R.id.btnMID);
                                                    ImageView imgMID = dialogA.findViewById(R.id.imgMID);
                                                    new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(Hrepairid, "image1b", "repair2"));
                                                    PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                    photoView.update();
                                                    btnMID.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialogA.cancel();
                                                        }
                                                    });

                                                    dialogA.show();
                                                }
                                            }
                                        });

                                        imgRDD22 = dialog5.findViewById(R.id.imgRDD22);
                                        Ahaveimage2 = rd.readvalue(Hrepairid, "haveimage2", "repair2");
                                        if (Ahaveimage2.equals("1")) {
                                            new GetImageFromURL(imgRDD22).execute(globalurl + rd.readvalue(Hrepairid, "image2s", "repair2"));
                                        } else {
                                            imgRDD22.setImageResource(R.drawable.nocameraicon);
                                        }
                                        imgRDD22.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (Ahaveimage2.equals("1")) {
                                                    final Dialog dialogB = new Dialog(reportrepair.this);
                                                    dialogB.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                    dialogB.setContentView(R.layout.machineimagedialog);
                                                    dialogB.setCancelable(false);
                                                    Button btnMID = dialogB.findViewById(R.id.btnMID);
                                                    ImageView imgMID = dialogB.findViewById(R.id.imgMID);
                                                    new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(Hrepairid, "image2b", "repair2"));
                                                    PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                    photoView.update();
                                                    btnMID.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialogB.cancel();
                                                        }
                                                    });

                                                    dialogB.show();
                                                }
                                            }
                                        });

                                        imgRDD23 = dialog5.findViewById(R.id.imgRDD23);
                                        Ahaveimage3 = rd.readvalue(Hrepairid, "haveimage3", "repair2");
                                        if (Ahaveimage3.equals("1")) {
                                            new GetImageFromURL(imgRDD23).execute(globalurl + rd.readvalue(Hrepairid, "image3s", "repair2"));
                                        } else {
                                            imgRDD23.setImageResource(R.drawable.nocameraicon);
                                        }
                                        imgRDD23.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (Ahaveimage3.equals("1")) {
                                                    final Dialog dialogC = new Dialog(reportrepair.this);
                                                    dialogC.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                    dialogC.setContentView(R.layout.machineimagedialog);
                                                    dialogC.setCancelable(false);
                                                    Button btnMID = dialogC.findViewById(R.id.btnMID);
                                                    ImageView imgMID = dialogC.findViewById(R.id.imgMID);
                                                    new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(Hrepairid, "image3b", "repair2"));
                                                    PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                    photoView.update();
                                                    btnMID.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialogC.cancel();
                                                        }
                                                    });

                                                    dialogC.show();
                                                }
                                            }
                                        });

                                        imgRDD2vdo = dialog5.findViewById(R.id.imgRDD2vdo);
                                        Ahavevdo = rd.readvalue(Hrepairid, "havevdo", "repair2");
                                        if (Ahavevdo.equals("1")) {
                                            imgRDD2vdo.setImageResource(R.drawable.videoicon);
                                        } else {
                                            imgRDD2vdo.setImageResource(R.drawable.novideoicon);
                                        }
                                        imgRDD2vdo.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (Ahavevdo.equals("1")) {
                                                    final Dialog dialogV = new Dialog(reportrepair.this);
                                                    dialogV.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                    dialogV.setContentView(R.layout.videopreviewdialog);
                                                    dialogV.setCancelable(false);
                                                    Button btnVPDback = dialogV.findViewById(R.id.btnVPDback);
                                                    btnVPDback.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialogV.cancel();
                                                        }
                                                    });
                                                    final ProgressBar pgbVDO = dialogV.findViewById(R.id.pgbVDO);
                                                    String link = globalurl + rd.readvalue(Hrepairid, "vdourl", "repair2");
                                                    final VideoView vvVPD = dialogV.findViewById(R.id.vvVPD);
                                                    MediaController mediaController = new MediaController(reportrepair.this);
                                                    mediaController.setAnchorView(vvVPD);
                                                    Uri video = Uri.parse(link);
                                                    vvVPD.setMediaController(mediaController);
                                                    vvVPD.setVideoURI(video);
                                                    vvVPD.requestFocus();
                                                    vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                        @Override
                                                        public void onPrepared(MediaPlayer mediaPlayer) {
                                                            pgbVDO.setVisibility(View.GONE);
                                                            vvVPD.start();
                                                        }
                                                    });

                                                    dialogV.show();
                                                }
                                            }
                                        });

                                        dialog5.show();
                                    }
                                });
                            } else {
                                // A failed load leaves lvRHD without an adapter, but dialog4 is
                                // still shown.
                                lvRHD.setAdapter(null);
                                Toast.makeText(reportrepair.this, "ไม่พบประวัติ", Toast.LENGTH_LONG).show();
                            }
                            dialog4.show();
                        }
                    });

                    // Relabels the button and opens the report form for the job whose fields the
                    // row tap set.
                    btnGRWDgetwork = dialog1.findViewById(R.id.btnGRWDgetwork);
                    btnGRWDgetwork.setText("แจ้งผล");
                    btnGRWDgetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //***************** Dialog 3 ********************//
                            // Each report starts empty: no date, pictures or video from an earlier one.
                            datenofill = true;
                            // bitmap1 to bitmap3, fileuri, mediaPath and vdoname may keep values
                            // from an earlier report. Each is read only after its flag turns
                            // false, which takes a new pick in this form.
                            noImage1 = noImage2 = noImage3 = noVideo = true;
                            final Dialog dialog3 = new Dialog(reportrepair.this);
                            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog3.setContentView(R.layout.reportrepairdialog);
                            dialog3.setCancelable(false);

                            edtRRDrepairdate = dialog3.findViewById(R.id.edtRRDrepairdate);
                            // TYPE_NULL keeps the keyboard away, so the field can only be set
                            // through the date picker.
                            edtRRDrepairdate.setInputType(InputType.TYPE_NULL); //disable editText keyboard

                            edtRRDrepairdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The picker opens on today's date each time, not on a date
                                    // chosen earlier.
                                    final Calendar cldr = Calendar.getInstance();
                                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                                    int month = cldr.get(Calendar.MONTH);
                                    int year = cldr.get(Calendar.YEAR);
                                    // date picker dialog
                                    picker = new DatePickerDialog(reportrepair.this,
                                            new DatePickerDialog.OnDateSetListener() {
                                                @Override
                                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                                    // DatePicker months are 0-based, so month index 2 is
                                                    // written as 3. The d/M/yyyy text is the pattern
                                                    // getDaysBetweenDates parses in CheckData.
                                                    edtRRDrepairdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                                                    // Clearing datenofill and storing repairdate
                                                    // together lets CheckData pass its date check.
                                                    // repairdate is later posted as the repair date and
                                                    // as both interdate and finishdate.
                                                    datenofill = false;
                                                    repairdate = edtRRDrepairdate.getText().toString().trim();
                                                }
                                            }, year, month, day);
                                    picker.show();
                                }
                            });

                            edtRRDrepairdetail = dialog3.findViewById(R.id.edtRRDrepairdetail);

                            //video
                            loRRDvideo = dialog3.findViewById(R.id.loRRDvideo);
                            // pgbRRD belongs to this form, and uploadFile shows it when a video is
                            // sent.
                            pgbRRD = dialog3.findViewById(R.id.pgbRRD);
                            //image
                            imgRRD1 = dialog3.findViewById(R.id.imgRRD1);
                            // Tapping a thumbnail shows the full-size bitmap in a zoom dialog, or
                            // a toast while the slot is still empty.
                            imgRRD1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (noImage1){
                                        Toast.makeText(reportrepair.this, "ยังไม่มีภาพถ่ายให้แสดง", Toast.LENGTH_LONG).show();
                                    } else {
                                        final Dialog dialogM1 = new Dialog(reportrepair.this);
                                        dialogM1.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                        dialogM1.setContentView(R.layout.machineimagedialog);
                                        dialogM1.setCancelable(false);
                                        Button btnMID = dialogM1.findViewById(R.id.btnMID);
                                        ImageView imgMID = dialogM1.findViewById(R.id.imgMID);
                                        imgMID.setImageBitmap(bitmap1);
                                        PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                        photoView.update();
                                        btnMID.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialogM1.cancel();
                                            }
                                        });
                                        dialogM1.show();
                                    }
                                }
                            });
                            imgRRD2 = dialog3.findViewById(R.id.imgRRD2);
                            imgRRD2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (noImage2){
                                        Toast.makeText(reportrepair.this, "ยังไม่มีภาพถ่ายให้แสดง", Toast.LENGTH_LONG).show();
                                    } else {
                                        final Dialog dialogM2 = new Dialog(reportrepair.this);
                                        dialogM2.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                        dialogM2.setContentView(R.layout.machineimagedialog);
                                        dialogM2.setCancelable(false);
                                        Button btnMID = dialogM2.findViewById(R.id.btnMID);
                                        ImageView imgMID = dialogM2.findViewById(R.id.imgMID);
                                        imgMID.setImageBitmap(bitmap2);
                                        PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                        photoView.update();
                                        btnMID.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialogM2.cancel();
                                            }
                                        });
                                        dialogM2.show();
                                    }
                                }
                            });
                            imgRRD3 = dialog3.findViewById(R.id.imgRRD3);
                            imgRRD3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (noImage3){
                                        Toast.makeText(reportrepair.this, "ยังไม่มีภาพถ่ายให้แสดง", Toast.LENGTH_LONG).show();
                                    } else {
                                        final Dialog dialogM3 = new Dialog(reportrepair.this);
                                        dialogM3.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                        dialogM3.setContentView(R.layout.machineimagedialog);
                                        dialogM3.setCancelable(false);
                                        Button btnMID = dialogM3.findViewById(R.id.btnMID);
                                        ImageView imgMID = dialogM3.findViewById(R.id.imgMID);
                                        imgMID.setImageBitmap(bitmap3);
                                        PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                        photoView.update();
                                        btnMID.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialogM3.cancel();
                                            }
                                        });
                                        dialogM3.show();
                                    }
                                }
                            });
                            imgRRDVDO = dialog3.findViewById(R.id.imgRRDVDO);
                            // The placeholder only reports that no video exists. Once a video is
                            // set it is hidden, and vvRRD takes the taps.
                            imgRRDVDO.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (noVideo){
                                        Toast.makeText(reportrepair.this, "ยังไม่มีคลิปวีดีโอให้แสดง", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            btnRRDvideo = dialog3.findViewById(R.id.btnRRDvideo);
                            btnRRDvideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    // Camera clips are limited to 15 seconds at high quality.
                                    // onActivityResult handles them under request code 1560.
                                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    startActivityForResult(intent, 1560);
                                }
                            });
                            btnRRDvideogallery = dialog3.findViewById(R.id.btnRRDvideogallery);
                            btnRRDvideogallery.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Gallery videos return under 1564, where their duration is
                                    // checked against the same 15-second limit.
                                    Intent tintent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                    tintent.setType("video/*");
                                    startActivityForResult(Intent.createChooser(tintent, "Select Video"),1564);
                                }
                            });
                            btnRRDimage1 = dialog3.findViewById(R.id.btnRRDimage1);
                            btnRRDimage1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes the photo into this new file.
                                    // onActivityResult reads it under 1561 and then deletes it.
                                    File mediaFile = getOutputMediaFile();
                                    // With no folder for the picture, the press opens no camera.
                                    if (mediaFile == null) return;
                                    image1uri = Uri.fromFile(mediaFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, image1uri);
                                    startActivityForResult(intent, 1561);
                                }
                            });
                            btnRRDimagegallery1 = dialog3.findViewById(R.id.btnRRDimagegallery1);
                            btnRRDimagegallery1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // The slot 1 gallery pick returns under 1565 with the picked
                                    // image's uri in data.
                                    startActivityForResult(pickPhoto, 1565);
                                }
                            });
                            btnRRDrotate1 = dialog3.findViewById(R.id.btnRRDrotate1);
                            btnRRDrotate1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Rotating an empty slot does nothing.
                                    if (noImage1) {
                                        //do not anything if null picture
                                    } else {
                                        if (bitmap1 != null){
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(90);
                                            // Each press turns the full bitmap 90 degrees
                                            // clockwise, so the uploaded picture turns too, and
                                            // four presses restore the original. Width and height
                                            // swap, so 4000x3000 becomes 3000x4000.
                                            bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                                            // The thumbnail is rebuilt from the rotated full
                                            // bitmap at the 150 by 150 target.
                                            imgRRD1.setImageBitmap(compressBitmap(bitmap1, 150, 150));
                                        }
                                    }
                                }
                            });
                            btnRRDimage2 = dialog3.findViewById(R.id.btnRRDimage2);
                            btnRRDimage2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File mediaFile = getOutputMediaFile();
                                    // As in slot 1, no folder means no camera. The result returns
                                    // under 1562.
                                    if (mediaFile == null) return;
                                    image2uri = Uri.fromFile(mediaFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, image2uri);
                                    startActivityForResult(intent, 1562);
                                }
                            });
                            btnRRDimagegallery2 = dialog3.findViewById(R.id.btnRRDimagegallery2);
                            btnRRDimagegallery2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // The slot 2 gallery pick returns under 1566.
                                    startActivityForResult(pickPhoto, 1566);
                                }
                            });
                            btnRRDrotate2 = dialog3.findViewById(R.id.btnRRDrotate2);
                            btnRRDrotate2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (noImage2) {
                                        //do not anything if null picture
                                    } else {
                                        if (bitmap2 != null){
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(90);
                                            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
                                            imgRRD2.setImageBitmap(compressBitmap(bitmap2, 150, 150));
                                        }
                                    }
                                }
                            });
                            btnRRDimage3 = dialog3.findViewById(R.id.btnRRDimage3);
                            btnRRDimage3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File mediaFile = getOutputMediaFile();
                                    // As in slot 1, no folder means no camera. The result returns
                                    // under 1563.
                                    if (mediaFile == null) return;
                                    image3uri = Uri.fromFile(mediaFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, image3uri);
                                    startActivityForResult(intent, 1563);

                                }
                            });
                            btnRRDimagegallery3 = dialog3.findViewById(R.id.btnRRDimagegallery3);
                            btnRRDimagegallery3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // The slot 3 gallery pick returns under 1567.
                                    startActivityForResult(pickPhoto, 1567);
                                }
                            });
                            btnRRDrotate3 = dialog3.findViewById(R.id.btnRRDrotate3);
                            btnRRDrotate3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (noImage3) {
                                        //do not anything if null picture
                                    } else {
                                        if (bitmap3 != null){
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(90);
                                            bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
                                            imgRRD3.setImageBitmap(compressBitmap(bitmap3, 150, 150));
                                        }
                                    }
                                }
                            });
                            vvRRD = dialog3.findViewById(R.id.vvRRD);

                            // Tapping the inline player opens a looping preview of fileuri, or
                            // shows a toast while no video is set.
                            vvRRD.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (noVideo) {
                                        Toast.makeText(reportrepair.this, "ยังไม่มีคลิปวีดีโอให้แสดง", Toast.LENGTH_LONG).show();
                                    } else {
                                        final Dialog dialogV = new Dialog(reportrepair.this);
                                        dialogV.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                        dialogV.setContentView(R.layout.videopreviewdialog);
                                        dialogV.setCancelable(false);

                                        btnVPDback = dialogV.findViewById(R.id.btnVPDback);
                                        btnVPDback.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialogV.cancel();
                                            }
                                        });

                                        vvVPD = dialogV.findViewById(R.id.vvVPD);
                                        // fileuri is the latest accepted clip, from either the
                                        // camera or the gallery.
                                        vvVPD.setVideoURI(fileuri);
                                        vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mediaPlayer) {
                                                mediaPlayer.setLooping(true);
                                                vvVPD.start();
                                            }
                                        });
                                        dialogV.show();
                                    }
                                }
                            });

                            //repair part
                            loRRDpartchange = dialog3.findViewById(R.id.loRRDpartchange);
                            rdgRRDpartchange = dialog3.findViewById(R.id.rdgRRDpartchange);
                            // For 4418 the part-change question is hidden, but CheckData still
                            // reads rdgRRDpartchange. Unless rdRRDpartchange1 is checked,
                            // partchange is then sent as "1".
                            if (machineID.equals("4418")) {
                                loRRDpartchange.setVisibility(View.GONE);
                                rdgRRDpartchange.setVisibility(View.GONE);
                            } else {
                                loRRDpartchange.setVisibility(View.VISIBLE);
                                rdgRRDpartchange.setVisibility(View.VISIBLE);
                            }

                            rdgRRDrepairresult = dialog3.findViewById(R.id.rdgRRDrepairresult);

                            btnRRDBack = dialog3.findViewById(R.id.btnRRDBack);
                            btnRRDBack.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog3.cancel();
                                }
                            });
                            // Saving asks for confirmation. Once CheckData passes,
                            // updateRepairWorkList runs, and then the report form and the job
                            // dialog both close, whatever the save's outcome.
                            btnRRDOK = dialog3.findViewById(R.id.btnRRDOK);
                            btnRRDOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder ad = new AlertDialog.Builder(reportrepair.this);
                                    ad.setTitle("กรุณายืนยันการบันทึกข้อมูล");

                                    ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // On failure CheckData shows its own message and
                                            // returns false, which leaves the form open for
                                            // correction.
                                            if (CheckData()) {
                                                updateRepairWorkList();
                                                dialog3.cancel();
                                                dialog1.cancel();
                                            }
                                        }
                                    });

                                    ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                                    ad.show();
                                }
                            });


                            spRRDfailreason = dialog3.findViewById(R.id.spRRDfailreason);
                            // The entry order defines the fail-reason codes. Position 0 is sent as
                            // "0" and the ninth entry as "8", matching the labels used when
                            // history is shown.
                            List<String> position = new ArrayList<>();
                            position.add(0, "ลืมกุญแจหรือนำมาผิด");
                            position.add("ไปไม่ทันหรือมีเหตุให้ไปไม่ถึงที่หมาย");
                            position.add("ไม่มีอะไหล่เปลี่ยน");
                            position.add("อะไหล่ที่นำมาเปลี่ยนเสีย");

                            position.add("ไม่มีเครื่องมือทำงาน");
                            position.add("คืนใบงานโดยไม่ได้เข้าซ่อม");
                            position.add("วิเคราะห์หาสาเหตุไม่เจอ");
                            position.add("ห้างปิดก่อนซ่อมเสร็จ");

                            position.add("ไม่พบพนักงาน เช่น ไม่มีคนรับของ");

                            ArrayAdapter<String> positionadapter = new ArrayAdapter<String>(reportrepair.this,
                                    android.R.layout.simple_spinner_item, position);
                            positionadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spRRDfailreason.setAdapter(positionadapter);
                            spRRDfailreason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Stores the position as the code; CheckData overrides it with
                                    // "0" when the result is success.
                                    failreason = Integer.toString(position);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            loRRDreason = dialog3.findViewById(R.id.loRRDreason);
                            // The reason picker is visible only while the fail radio button is
                            // checked.
                            rdgRRDrepairresult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                    if (rdgRRDrepairresult.getCheckedRadioButtonId() == R.id.rdRRDfail) {
                                        loRRDreason.setVisibility(View.VISIBLE);
                                    } else {
                                        loRRDreason.setVisibility(View.GONE);
                                    }
                                }
                            });
                            dialog3.show();
                        }
                    });

                    //set picture get list view

                    imgGRWD1 = dialog1.findViewById(R.id.imgGRWD1);
                    // The job's own media flags and paths are read for repairID against repair2.
                    // The value read here decides both the thumbnail and whether a tap opens a
                    // zoom dialog, since the listener reads haveimage1 again at click time.
                    haveimage1 = rd.readvalue(repairID, "haveimage1", "repair2");
                    if (haveimage1.equals("1")) {
                        new GetImageFromURL(imgGRWD1).execute(globalurl + rd.readvalue(repairID, "image1s", "repair2"));
                    } else {
                        imgGRWD1.setImageResource(R.drawable.nocameraicon);
                    }
                    imgGRWD1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (haveimage1.equals("1")) {
                                final Dialog dialogA = new Dialog(reportrepair.this);
                                dialogA.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                dialogA.setContentView(R.layout.machineimagedialog);
                                dialogA.setCancelable(false);
                                Button btnMID = dialogA.findViewById(R.id.btnMID);
                                ImageView imgMID = dialogA.findViewById(R.id.imgMID);
                                new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(repairID, "image1b", "repair2"));
                                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                photoView.update();
                                btnMID.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogA.cancel();
                                    }
                                });

                                dialogA.show();
                            }
                        }
                    });

                    imgGRWD2 = dialog1.findViewById(R.id.imgGRWD2);
                    haveimage2 = rd.readvalue(repairID, "haveimage2", "repair2");
                    if (haveimage2.equals("1")) {
                        new GetImageFromURL(imgGRWD2).execute(globalurl + rd.readvalue(repairID, "image2s", "repair2"));
                    } else {
                        imgGRWD2.setImageResource(R.drawable.nocameraicon);
                    }
                    imgGRWD2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (haveimage2.equals("1")) {
                                final Dialog dialogB = new Dialog(reportrepair.this);
                                dialogB.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                dialogB.setContentView(R.layout.machineimagedialog);
                                dialogB.setCancelable(false);
                                Button btnMID = dialogB.findViewById(R.id.btnMID);
                                ImageView imgMID = dialogB.findViewById(R.id.imgMID);
                                new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(repairID, "image2b", "repair2"));
                                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                photoView.update();
                                btnMID.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogB.cancel();
                                    }
                                });

                                dialogB.show();
                            }
                        }
                    });

                    imgGRWD3 = dialog1.findViewById(R.id.imgGRWD3);
                    haveimage3 = rd.readvalue(repairID, "haveimage3", "repair2");
                    if (haveimage3.equals("1")) {
                        new GetImageFromURL(imgGRWD3).execute(globalurl + rd.readvalue(repairID, "image3s", "repair2"));
                    } else {
                        imgGRWD3.setImageResource(R.drawable.nocameraicon);
                    }
                    imgGRWD3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (haveimage3.equals("1")) {
                                final Dialog dialogC = new Dialog(reportrepair.this);
                                dialogC.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                dialogC.setContentView(R.layout.machineimagedialog);
                                dialogC.setCancelable(false);
                                Button btnMID = dialogC.findViewById(R.id.btnMID);
                                ImageView imgMID = dialogC.findViewById(R.id.imgMID);
                                new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(repairID, "image3b", "repair2"));
                                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                photoView.update();
                                btnMID.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogC.cancel();
                                    }
                                });

                                dialogC.show();
                            }
                        }
                    });

                    // The icon only marks whether the job has a video. The stream path is read for
                    // repairID when the icon is tapped.
                    imgGRWDvdo = dialog1.findViewById(R.id.imgGRWDvdo);
                    havevdo = rd.readvalue(repairID, "havevdo", "repair2");
                    if (havevdo.equals("1")) {
                        imgGRWDvdo.setImageResource(R.drawable.videoicon);
                    } else {
                        imgGRWDvdo.setImageResource(R.drawable.novideoicon);
                    }
                    imgGRWDvdo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (havevdo.equals("1")) {
                                final Dialog dialogV = new Dialog(reportrepair.this);
                                dialogV.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                dialogV.setContentView(R.layout.videopreviewdialog);
                                dialogV.setCancelable(false);
                                Button btnVPDback = dialogV.findViewById(R.id.btnVPDback);
                                btnVPDback.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogV.cancel();
                                    }
                                });
                                final ProgressBar pgbVDO = dialogV.findViewById(R.id.pgbVDO);
                                String link = globalurl + rd.readvalue(repairID, "vdourl", "repair2");
                                final VideoView vvVPD = dialogV.findViewById(R.id.vvVPD);
                                MediaController mediaController = new MediaController(reportrepair.this);
                                mediaController.setAnchorView(vvVPD);
                                Uri video = Uri.parse(link);
                                vvVPD.setMediaController(mediaController);
                                vvVPD.setVideoURI(video);
                                vvVPD.requestFocus();
                                vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                        pgbVDO.setVisibility(View.GONE);
                                        vvVPD.start();
                                    }
                                });

                                dialogV.show();
                            }
                        }
                    });

                    lvGRWD = dialog1.findViewById(R.id.lvGRWD);

                    // Vid[i] is the same id as repairID. A reply that parses shows the attempts
                    // header and list; otherwise the list is cleared and the header hidden.
                    if (collectDialogRepairData(Vid[i])) {
                        loGRWDheader.setVisibility(View.VISIBLE);
                        informrepairdialogview2 irdv = new informrepairdialogview2(
                                reportrepair.this,
                                Dname,
                                Dtype,
                                Dreceivedate,
                                Dreceivedatecount,
                                Drepairdate,
                                Drepairdatecount,
                                Dresult,
                                Dinformname,
                                Ddateinform,
                                Dsymptom,
                                Drepairdetail);
                        lvGRWD.setAdapter(irdv);
                        lvGRWD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                ////////////// Dialog 2 //////////////////////////
                                rrepairlistID = Did[i];
                                final Dialog dialog2 = new Dialog(reportrepair.this);
                                dialog2.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.repairdetaildialog);
                                dialog2.setCancelable(false);

                                tvRDDtechnician = dialog2.findViewById(R.id.tvRDDtechnician);
                                tvRDDtechnician.setText("ผู้รับงาน " + Dname[i]);

                                tvRDDreceivedate = dialog2.findViewById(R.id.tvRDDreceivedate);
                                tvRDDreceivedate.setText("วันรับงาน " + Dreceivedate[i]);
                                tvRDDrepairdate = dialog2.findViewById(R.id.tvRDDrepairdate);
                                tvRDDworkstatus = dialog2.findViewById(R.id.tvRDDworkstatus);

                                tvRDDrepairdetail = dialog2.findViewById(R.id.tvRDDrepairdetail);
                                tvRDDpartchange = dialog2.findViewById(R.id.tvRDDpartchange);
                                tvRDDresult = dialog2.findViewById(R.id.tvRDDresult);
                                tvRDDfailreason = dialog2.findViewById(R.id.tvRDDfailreason);
                                loRRDDrepairimagetab = dialog2.findViewById(R.id.loRRDDrepairimagetab);
                                imgRRDD1 = dialog2.findViewById(R.id.imgRRDD1);
                                imgRRDD2 = dialog2.findViewById(R.id.imgRRDD2);
                                imgRRDD3 = dialog2.findViewById(R.id.imgRRDD3);
                                imgRRDDvdo = dialog2.findViewById(R.id.imgRRDDvdo);

                                // Results 3 and 4 are finished attempts shown with date, detail,
                                // media, part change and result. Anything else is shown as in
                                // progress with the job's estimated enter date.
                                if (Dresult[i].equals("3") || Dresult[i].equals("4")) {
                                    tvRDDrepairdate.setVisibility(View.VISIBLE);
                                    tvRDDrepairdate.setText("วันเข้างาน " + Drepairdate[i]);
                                    tvRDDworkstatus.setVisibility(View.GONE);
                                    tvRDDrepairdetail.setVisibility(View.VISIBLE);
                                    tvRDDrepairdetail.setText("รายละเอียด " + Ddetail[i]);

                                    imgRRDD1.setVisibility(View.VISIBLE);

                                    rhaveimage1 = rd.readvalue(rrepairlistID, "haveimage1", "repairlist2");
                                    if (rhaveimage1.equals("1")) {
                                        new GetImageFromURL(imgRRDD1).execute(globalurl + rd.readvalue(rrepairlistID, "image1s", "repairlist2"));
                                    } else {
                                        imgRRDD1.setImageResource(R.drawable.nocameraicon);
                                    }
                                    imgRRDD1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhaveimage1.equals("1")) {
                                                final Dialog dialogA = new Dialog(reportrepair.this);
                                                dialogA.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                dialogA.setContentView(R.layout.machineimagedialog);
                                                dialogA.setCancelable(false);
                                                Button btnMID = dialogA.findViewById(R.id.btnMID);
                                                ImageView imgMID = dialogA.findViewById(R.id.imgMID);
                                                new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(rrepairlistID, "image1b", "repairlist2"));
                                                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                photoView.update();
                                                btnMID.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialogA.cancel();
                                                    }
                                                });

                                                dialogA.show();
                                            }
                                        }
                                    });

                                    imgRRDD2.setVisibility(View.VISIBLE);
                                    rhaveimage2 = rd.readvalue(rrepairlistID, "haveimage2", "repairlist2");
                                    if (rhaveimage2.equals("1")) {
                                        new GetImageFromURL(imgRRDD2).execute(globalurl + rd.readvalue(rrepairlistID, "image2s", "repairlist2"));
                                    } else {
                                        imgRRDD2.setImageResource(R.drawable.nocameraicon);
                                    }
                                    imgRRDD2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhaveimage2.equals("1")) {
                                                final Dialog dialogB = new Dialog(reportrepair.this);
                                                dialogB.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                dialogB.setContentView(R.layout.machineimagedialog);
                                                dialogB.setCancelable(false);
                                                Button btnMID = dialogB.findViewById(R.id.btnMID);
                                                ImageView imgMID = dialogB.findViewById(R.id.imgMID);
                                                new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(rrepairlistID, "image2b", "repairlist2"));
                                                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                photoView.update();
                                                btnMID.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialogB.cancel();
                                                    }
                                                });

                                                dialogB.show();
                                            }
                                        }
                                    });

                                    imgRRDD3.setVisibility(View.VISIBLE);
                                    rhaveimage3 = rd.readvalue(rrepairlistID, "haveimage3", "repairlist2");
                                    if (rhaveimage3.equals("1")) {
                                        new GetImageFromURL(imgRRDD3).execute(globalurl + rd.readvalue(rrepairlistID, "image3s", "repairlist2"));
                                    } else {
                                        imgRRDD3.setImageResource(R.drawable.nocameraicon);
                                    }
                                    imgRRDD3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhaveimage3.equals("1")) {
                                                final Dialog dialogC = new Dialog(reportrepair.this);
                                                dialogC.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                dialogC.setContentView(R.layout.machineimagedialog);
                                                dialogC.setCancelable(false);
                                                Button btnMID = dialogC.findViewById(R.id.btnMID);
                                                ImageView imgMID = dialogC.findViewById(R.id.imgMID);
                                                new GetImageFromURL(imgMID).execute(globalurl + rd.readvalue(rrepairlistID, "image3b", "repairlist2"));
                                                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                                                photoView.update();
                                                btnMID.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialogC.cancel();
                                                    }
                                                });

                                                dialogC.show();
                                            }
                                        }
                                    });

                                    imgRRDDvdo.setVisibility(View.VISIBLE);
                                    rhavevdo = rd.readvalue(rrepairlistID, "havevdo", "repairlist2");
                                    if (rhavevdo.equals("1")) {
                                        imgRRDDvdo.setImageResource(R.drawable.videoicon);
                                    } else {
                                        imgRRDDvdo.setImageResource(R.drawable.novideoicon);
                                    }
                                    imgRRDDvdo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhavevdo.equals("1")) {
                                                final Dialog dialogV = new Dialog(reportrepair.this);
                                                dialogV.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                                                dialogV.setContentView(R.layout.videopreviewdialog);
                                                dialogV.setCancelable(false);
                                                Button btnVPDback = dialogV.findViewById(R.id.btnVPDback);
                                                btnVPDback.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialogV.cancel();
                                                    }
                                                });
                                                final ProgressBar pgbVDO = dialogV.findViewById(R.id.pgbVDO);
                                                pgbVDO.setVisibility(View.VISIBLE);
                                                String link = globalurl + rd.readvalue(rrepairlistID, "vdourl", "repairlist2");
                                                final VideoView vvVPD = dialogV.findViewById(R.id.vvVPD);
                                                MediaController mediaController = new MediaController(reportrepair.this);
                                                mediaController.setAnchorView(vvVPD);
                                                Uri video = Uri.parse(link);
                                                vvVPD.setMediaController(mediaController);
                                                vvVPD.setVideoURI(video);
                                                vvVPD.requestFocus();
                                                vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    @Override
                                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                                        mediaPlayer.setLooping(true);
                                                        pgbVDO.setVisibility(View.GONE);
                                                        vvVPD.start();
                                                    }
                                                });

                                                dialogV.show();
                                            }
                                        }
                                    });

                                    // Uses the open job's machineID field, not a value stored with
                                    // the attempt.
                                    if (machineID.equals("4418")) {
                                        tvRDDpartchange.setVisibility(View.GONE);
                                    } else {
                                        tvRDDpartchange.setVisibility(View.VISIBLE);
                                        if (Dpartchange[i].equals("0")) {
                                            tvRDDpartchange.setText("การเปลี่ยนอะไหล่ ไม่มี");
                                        } else {
                                            tvRDDpartchange.setText("การเปลี่ยนอะไหล่ มี");
                                        }
                                    }

                                    tvRDDresult.setVisibility(View.VISIBLE);
                                    if (Dresult[i].equals("3")) {
                                        tvRDDresult.setTextColor(Color.parseColor("#4CAF50"));
                                        tvRDDresult.setText("ผลการทำงาน สำเร็จ");
                                        tvRDDfailreason.setVisibility(View.GONE);
                                    } else {
                                        tvRDDresult.setTextColor(Color.parseColor("#F10808"));
                                        tvRDDresult.setText("ผลการทำงาน ไม่สำเร็จ");
                                        // Only result 4 reaches this branch here, since results
                                        // other than 3 and 4 take the in-progress branch.
                                        tvRDDfailreason.setVisibility(View.VISIBLE);

                                        if (Dfailreason[i].equals("0")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ลืมกุญแจหรือนำมาผิด");
                                        } else if (Dfailreason[i].equals("1")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไปไม่ทันหรือมีเหตุให้ไปไม่ถึงที่หมาย");
                                        } else if (Dfailreason[i].equals("2")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีอะไหล่เปลี่ยน");
                                        } else if (Dfailreason[i].equals("3")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ อะไหล่ที่นำมาเปลี่ยนเสีย");
                                        } else if (Dfailreason[i].equals("4")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีเครื่องมือทำงาน");
                                        } else if (Dfailreason[i].equals("5")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ คืนใบงานโดยไม่ได้เข้าซ่อม");
                                        } else if (Dfailreason[i].equals("6")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ วิเคราะห์หาสาเหตุไม่เจอ");
                                        } else if (Dfailreason[i].equals("7")) {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ห้างปิดก่อนซ่อมเสร็จ");
                                        } else {
                                            tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไม่พบพนักงาน เช่น ไม่มีคนมารับของ");
                                        }

                                    }

                                } else {
                                    // work still in progress
                                    tvRDDrepairdate.setVisibility(View.GONE);
                                    tvRDDworkstatus.setVisibility(View.VISIBLE);
                                    tvRDDworkstatus.setTextColor(Color.parseColor("#4CAF50"));
                                    // enterdate comes from the job row, so every in-progress
                                    // attempt of the job shows the same estimate.
                                    tvRDDworkstatus.setText("สถานะงาน " + "ดำเนินการ (est." + enterdate + ")");
                                    tvRDDrepairdetail.setVisibility(View.GONE);
                                    loRRDDrepairimagetab.setVisibility(View.GONE);
                                    tvRDDpartchange.setVisibility(View.GONE);
                                    tvRDDresult.setVisibility(View.GONE);
                                    tvRDDfailreason.setVisibility(View.GONE);
                                }
                                tvRDDtype = dialog2.findViewById(R.id.tvRDDtype);
                                // Type "1" is labelled on-site work; any other value is labelled
                                // by phone.
                                if (Dtype[i].equals("1")) {
                                    tvRDDtype.setText("ประเภทงาน เข้าหน้างาน");
                                } else {
                                    tvRDDtype.setText("ประเภทงาน ทางโทรศัพท์");
                                }

                                btnRDDback = dialog2.findViewById(R.id.btnRDDback);
                                btnRDDback.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog2.cancel();
                                    }
                                });
                                dialog2.show();
                                /////////////// end Dialog 2 ///////////////////
                            }
                        });
                    } else {
                        lvGRWD.setAdapter(null);
                        loGRWDheader.setVisibility(View.GONE);
                    }
                    //close set picture get list view
                    dialog1.show();
                    /////////////// end Dialog 1 //////////////////////
                }
            });
        } else {
            // After a failed load the previous adapter is dropped, so the list shows nothing.
            lvRR.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูลในขณะนี้", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a timestamped file under the public Pictures/CameraDemo folder and creates the
     * folder on first use; null means the folder could not be made. The name has one-second
     * resolution, so two calls within the same second give the same path.
     */
    private static File getOutputMediaFile(){
        File mediastorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"CameraDemo");
        if(!mediastorageDir.exists()) {
            if(!mediastorageDir.mkdirs()){
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediastorageDir.getPath()+File.separator+"VDO_"+ timeStamp+".mp4");
    }

    /**
     * Routes results by request code. 1560 is a camera video and 1564 a gallery video; 1561 to
     * 1563 are camera photos and 1565 to 1567 gallery photos for slots 1 to 3. A result other than
     * RESULT_OK changes nothing. Photo results set bitmapN and its thumbnail, and video results
     * set fileuri, mediaPath and vdoname for the save chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // video returned by the camera
        if(requestCode == 1560 && resultCode == RESULT_OK){
            if(data != null){
                // The first video swaps the placeholder for the inline player and reveals the
                // video layout; later videos only replace the clip.
                if(noVideo){
                    imgRRDVDO.setVisibility(View.GONE);
                    vvRRD.setVisibility(View.VISIBLE);
                    loRRDvideo.setVisibility(View.VISIBLE);
                    noVideo = false;
                }
                fileuri = data.getData();
                // mediaPath is the clip's file-system path, which uploadFile reads. vdoname joins
                // repairvdo/ with the file name, so /x/clip.mp4 gives repairvdo/clip.mp4.
                mediaPath = getRealPathFromURI(fileuri);
                File file = new File(mediaPath);
                vdoname = "repairvdo/" + file.getName();
                vvRRD.setVideoURI(fileuri);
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
                // The chosen clip is held in temporaries and replaces fileuri, mediaPath and
                // vdoname only if it passes the length check, so a rejected clip keeps the
                // previous one.
                Uri tempfileuri = data.getData();
                String tempmediaPath = getRealPathFromURI(tempfileuri);
                File tempfile = new File(tempmediaPath);
                String tempvdoname = "repairvdo/" + tempfile.getName();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String time = null;
                try {
                    // Opens the clip by its file path. A failure is logged and leaves time null.
                    retriever.setDataSource(this, Uri.fromFile(tempfile));
                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // The duration is in milliseconds, so 15000 is 15 seconds. A clip of exactly 15000
                // is accepted, and one whose duration cannot be read is refused as too long.
                long timeInMillisec = time == null ? Long.MAX_VALUE : Long.parseLong(time);
                // On newer platforms release() declares IOException.
                try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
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
                // With EXTRA_OUTPUT set, the photo is read from image1uri rather than from data.
                // If decoding throws, the slot keeps its previous bitmap and flag.
                bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(),image1uri);
                imgRRD1.setImageBitmap(compressBitmap(bitmap1,150,150));
                noImage1 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The camera file is deleted after decoding, whether decoding worked or not, so
            // bitmap1 is the only copy left.
            File f = new File(Objects.requireNonNull(image1uri.getPath()));
            if (f.delete());
        }
        // photo 1 picked from the gallery
        if(requestCode == 1565 && resultCode == RESULT_OK && data != null){
            // The view decodes the picked uri, and its drawable's bitmap becomes bitmap1 at the
            // size it was decoded; the drawable must be a BitmapDrawable for the cast. The view
            // then shows the scaled thumbnail instead.
            Uri selectedImage = data.getData();
            imgRRD1.setImageURI(selectedImage);
            bitmap1 = ((BitmapDrawable) imgRRD1.getDrawable()).getBitmap();
            imgRRD1.setImageBitmap(compressBitmap(bitmap1,150,150));
            noImage1 = false;
        }
        // Slots 2 and 3 repeat slot 1's camera and gallery handling with their own uri, bitmap,
        // view and flag.
        if(requestCode == 1562 && resultCode == RESULT_OK){
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(this.getContentResolver(),image2uri);
                imgRRD2.setImageBitmap(compressBitmap(bitmap2,150,150));
                noImage2 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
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
                imgRRD3.setImageBitmap(compressBitmap(bitmap3,150,150));
                noImage3 = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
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
     * Looks up the DATA column for a content uri and returns the first row's value. The uri must
     * resolve to at least one row. managedQuery leaves the cursor to the activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri){
        String[] proj = { MediaStore.Video.Media.DATA };
        Cursor cursor  = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Scales by one whole-number factor taken from the longer side, keeping the aspect ratio. With
     * a 150x150 target, 4000x3000 gives factor round(4000/150) = 27 and a 148x111 result, and
     * 3000x4000 gives 111x148. A factor of 1 keeps the size: 200x100 stays 200x100 because
     * round(200/150) is 1.
     */
    private Bitmap compressBitmap(Bitmap bitmaptemp,int reqWidth,int reqHeight){
        int widthtemp = bitmaptemp.getWidth();
        int heighttemp = bitmaptemp.getHeight();
        int sampleSize = 1;

        // At or below the target on both sides, the factor stays 1 and only a same-size copy is
        // made.
        if (heighttemp > reqHeight || widthtemp > reqWidth) {
            if (widthtemp < heighttemp) {
                sampleSize = Math.round((float)heighttemp / (float)reqHeight);
            } else {
                sampleSize = Math.round((float)widthtemp / (float)reqWidth);
            }
        }
        // Division is in float and the cast truncates, so 4000/27 = 148.1 becomes 148.
        float sHeight = (float)heighttemp / (float)sampleSize;
        float sWidth = (float)widthtemp / (float)sampleSize;
        return Bitmap.createScaledBitmap(bitmaptemp, (int)sWidth, (int)sHeight, true);
    }

    /**
     * Loads past jobs of the selected machine, or of the branch for 4418, into the A arrays. Both
     * machineid and branchid are posted to whichever endpoint is chosen. Any reply that parses as
     * a JSON array returns true, an empty one included. A failed request or parse returns false
     * and may leave the A arrays partly replaced.
     */
    private boolean collectHistoryRepairMachineData() {
        String urladdress;
        try {
            // 4418 selects urladdress11; any other machine id selects urladdress9.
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
            // sb.toString() never returns null, so this branch runs whenever the reply was read.
            if (result != null) {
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
                    // Counts run from each history row's own inform date, unlike the attempts
                    // list, which uses the open job's date.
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
     * Posts the report to the repair-list endpoint with the values CheckData set. On StatusID "1"
     * it chains the media post and the job-status post and shows the outcome, and CLOSE reloads
     * the job list. It must run after CheckData, whose fields it sends as they are. Exceptions are
     * only logged, so no message appears and the list is not reloaded.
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
            // The reply is decoded as ISO-8859-1. The keys and the compared message are ASCII, so
            // the checks below do not depend on that choice.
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
            // The reply must be a JSON object with StatusID and Message. A missing key goes to the
            // JSONException catch.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            if(strStatusID.equals("1")){
                // The video upload is queued with enqueue and completes later, so the media row
                // below is posted before the upload has ended.
                if(!noVideo){
                    uploadFile();
                }
                // Posted only after the repair-list update succeeds and keyed by the same
                // repairlistID. Its outcome is not checked.
                saveImageAndVideoData();
                // A failed status update leaves the job as it was, so the failure is shown.
                if(updateRepairStatus()) ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                else ad.setTitle("การบันทึกข้อมูลล้มเหลว").setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reloading rebuilds the V arrays, the adapter and the row listener from a
                        // fresh server reply.
                        showAllReceivework();
                    }
                });
                ad.show();
            }
            else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Only the exact message "Cannot write to Database" selects the write-failure
                // text; any other message shows the connection text.
                if (strMessage.equals("Cannot write to Database")) {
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
     * Sends the file at mediaPath through the ApiConfig upload call built on AppConfig's Retrofit
     * instance. The map key embeds quotes, so a multipart part named with it also carries the file
     * name that vdoname ends with. Results are reported only by toasts.
     */
    private void uploadFile(){
        pgbRRD.setVisibility(View.VISIBLE);
        Map<String, RequestBody> map = new HashMap<>();
        File file = new File(mediaPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"),file);
        map.put("file\"; filename=\"" + file.getName() + "\"",requestBody);
        Call<ServerResponse> call = AppConfig.getRetrofit().create(ApiConfig.class).upload("token",map);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse serverResponse = response.body();
                // Retrofit gives a null body for a non-2xx reply, which is logged and shown as a
                // failed save. On a 2xx reply the server's message is shown whether or not it
                // reports success.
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
                    Toast.makeText(getApplicationContext(),"การบันทึกข้อมูลล้มเหลว",Toast.LENGTH_SHORT).show();
                }
            }

            // A video that could not be sent is reported as a failed save.
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"การบันทึกข้อมูลล้มเหลว",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the three photo slots and the video reference for repairlistID. A filled slot sends
     * flag "1" with a Base64 JPEG at a 100 px and a 1000 px target. An empty slot sends "0" as the
     * flag and as both strings. The reply is read and discarded, and errors are only logged.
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

            // These locals shadow the haveimage fields, so the job dialog's flags are left
            // unchanged here.
            String haveimage1;
            String imagestring1S="0";String imagestring1B="0";
            if(!noImage1)
            {
                haveimage1="1";
                // The small and big versions come from the same full bitmap, so a rotation done in
                // the form applies to both.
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
                // vdourl is repairvdo/ plus the local file name, the same name uploadFile sends.
                vdourl=vdoname;
            }
            else {
                havevdo="0";
            }



            // Base64.DEFAULT output contains line breaks and may contain + and /. URLEncoder turns
            // them into %0A, %2B and %2F, so the values survive form encoding.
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

            // The reply text is built and dropped, so only I/O errors are noticed.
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
        int height=bitmaptemp.getHeight();
        int width=bitmaptemp.getWidth();

        float sampleSize=1.0F;

        // Same rule as compressBitmap, but with a float factor. At a 1000 target, 4000x3000 gives
        // factor 4 and 1000x750; at a 100 target it gives 40 and 100x75. A bitmap already within
        // the target keeps its size.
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

        // Compressed as JPEG at quality 50, then Base64-encoded with DEFAULT flags, which wrap
        // lines.
        sbitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(),Base64.DEFAULT);
    }

    /**
     * Posts the job's new status, attempt count, dates and period. Once any reply has been read it
     * returns true, whatever the reply says. It returns false only when the URL is malformed or
     * the request throws an I/O error.
     */
    private boolean updateRepairStatus() {
        try {

            URL url = new URL(urladdress7);

            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(outputStream,"UTF-8"));

            // status is "3" after a successful report and "1" after a failed one, as CheckData
            // sets. repairtimes is the tapped row's count plus one, and interdate and finishdate
            // both carry the chosen repair date.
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
            return true;
        }
        catch (MalformedURLException e) {

            e.printStackTrace();

        }
        catch (IOException e) {

            e.printStackTrace();

        }
        return false;
    }
    /**
     * Validates the form and derives what the save chain posts. Checks run in order: server
     * status, then date, then detail. The first failure shows its message and returns false before
     * later fields are set. A pass sets partchange, repairresult, repairstatus, period and, for
     * success, failreason.
     */
    public boolean CheckData() {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);

        ad.setTitle("Error! ");
        ad. setPositiveButton("Close", null);

        // The value rd.readvalue gives for status of repairID must be "2". Any other value stops
        // the save with the already-reported message, checked before anything in the form.
        String status = rd.readvalue(repairID,"status","repair");

        if (!status.equals("2")) {
            ad.setMessage("ใบงานนี้มีการแจ้งผลไปแล้ว");
            ad.show();
            return false;
        }
        if(datenofill){
            ad.setMessage("กรุณาใส่ข้อมูลวันเข้างาน");
            ad.show();
            return false;
        }
        // Whitespace alone counts as empty after trim.
        repairdetail = edtRRDrepairdetail.getText().toString().trim();
        if (repairdetail.isEmpty()) {
            ad.setMessage("กรุณาใส่รายละเอียดการดำเนินการ");
            ad.show();
            return false;
        }
        // rdRRDpartchange1 means no part was changed and sends "0". Any other state, including
        // nothing checked, sends "1".
        if (rdgRRDpartchange.getCheckedRadioButtonId() == R.id.rdRRDpartchange1)
        {
            partchange = "0";
        }
        else
        {
            partchange = "1";
        }
        // A failed result posts repairresult 4 and sets the job back to status 1. Success posts 3
        // for both and resets failreason to "0".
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
        // period is the days from the job's register date to the repair date. A repair four days
        // later gives "4", and 1234 days gives "1,234".
        period = nt.format(getDaysBetweenDates(startdate,repairdate));
        return true;
    }
    /**
     * Loads the attempts recorded for job rID into the D arrays for lvGRWD. Any reply that parses
     * as a JSON array returns true, an empty one included. A failed request or parse returns false
     * and may leave the D arrays partly replaced.
     */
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
                    Dreceivedate[i] = parseDate(jo.getString("receivedate"));
                    Drepairdate[i] = parseDate(jo.getString("repairdate"));
                    Ddetail[i] = jo.getString("repairdetail");
                    Dpartchange[i] = jo.getString("partchange");
                    Dresult[i] = jo.getString("repairstatus");
                    Dfailreason[i] = jo.getString("failreason");
                    Dname[i] = jo.getString("name")+" "+jo.getString("surname");
                    // Counts run from the open job's informdate field, so every attempt of the job
                    // shares the same starting date.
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
    /**
     * Loads the jobs for registerby into the V arrays, posted as technicianid. The return rule
     * matches collectDialogRepairData: true for any JSON array, false on a failed request or
     * parse.
     */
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
                    Vinterdate[i] = parseDate(jo.getString("interdate"));
                    Vtechnicianid[i] = jo.getString("technicianid");
                    // finishdate and period are kept as sent, without parseDate.
                    Vfinishdate[i] = jo.getString("finishdate");
                    Vperiod[i] = jo.getString("period");
                    Vregisterby[i] = jo.getString("registerby");
                    Vregisterdate[i] = parseDate(jo.getString("registerdate"));
                    Vbranchname[i] = jo.getString("branchname");
                    Vbranchdescription[i] = jo.getString("branchdescription");
                    Vmachinecode[i] = jo.getString("code");
                    Vmachineimage1[i] = jo.getString("image1");
                    Vmachineimage2[i] = jo.getString("image2");
                    // Both counts run from the row's date to curdate, so a job registered five
                    // days ago shows 5.
                    Vinterdatecount[i] = nt.format(getDaysBetweenDates(Vinterdate[i],curdate));
                    Vdatecount[i] = nt.format(getDaysBetweenDates(Vregisterdate[i],curdate));
                    Vinformname[i] = jo.getString("informname");
                    Vinformsurname[i] = jo.getString("informsurname");
                    Vinformtel[i] = jo.getString("informtel");
                    Vtechnicianname[i] = jo.getString("technicianname")+" "+jo.getString("techniciansurname");
                    Vrepairlistid[i] = jo.getString("repairlistid");
                    // This estimate is the enter date shown for in-progress jobs and attempts.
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
    /**
     * Posts id and returns the first reply row's name and surname joined by a space. An empty
     * array, a failed request or a parse error returns null.
     */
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
            return name[0]+" "+surname[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Converts a yyyy-MM-dd string to d/M/yyyy and drops leading zeros, so month 03 and day 05
     * come out as 5/3. Text after the date, such as a time, is ignored because parse reads only
     * the leading match. A string without a readable date returns null.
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
     * Parses two d/M/yyyy strings in the default time zone and returns the whole days from start
     * to end. The result is negative when end is earlier. An unparseable string is logged and
     * gives 0.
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
    /**
     * TimeUnit.convert truncates toward zero, so 47 hours is 1 day, and a 23-hour day across a
     * clock change counts as 0.
     */
    private static long getUnitBetweenDates (Date startDate, Date endDate, TimeUnit unit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

}
