/*
 * Lists the repair reports of one branch and opens a detail dialog for a tapped report. From that
 * dialog the user can cancel the report, or add symptom text, up to three pictures and one video.
 * collectBranchRepairData fills the parallel V arrays behind the list. Tapping row i copies that
 * row into the DD fields, which the cancel, add-more and save methods read later. The detail
 * dialog reads the haveimage and havevdo flags before add-more can open, and onActivityResult
 * fills the bitmaps, the video path and the capture flags that the save step sends.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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

public class informrepair extends AppCompatActivity {

    /**
     * State shared by the handlers of this screen. DDid and the other DD fields, Dinformdate,
     * enterdate, bigpicture and workstatus hold the report row last tapped. haveimage1-3 and
     * havevdo hold that report's media flags, read when its detail dialog is built; the rhave
     * fields do the same for a tapped history entry. mediaPath and vdoname describe the last
     * accepted video, and curdate is today as d/M/yyyy. The url fields are server endpoints built
     * in onCreate from one base address.
     */
    String globalurl,urladdress,urladdress4,urladdress5,urladdress6,urladdress7,urladdress8,urladdress9,urladdress10,branchID,branchName,branchDescription,
            registerby,workstatus,DDid,DDsymptom,DDmachinestatus,DDmachineid,technicianid,technicianname,enterdate,bigpicture,rrepairlistID,cancelreason,repairlistID,
            haveimage1,haveimage2,haveimage3,havevdo,rhaveimage1,rhaveimage2,rhaveimage3,rhavevdo,mediaPath,vdoname,Dinformdate,curdate;

    /**
     * Views of the list screen and of its dialogs. Dialog views are looked up again each time a
     * dialog is built, so these fields point at the most recent dialog of their kind.
     * onActivityResult relies on that to fill the add-more dialog that started the camera or
     * gallery.
     */
    Button btnIRinform,btnIRproblem,btnIRback,btnRDDback,btnIRAMBack,btnIRAMsave,btnIRAMvideogallery,btnIRAMvdo,btnIRAMimage3,btnIRAMimage2,btnIRAMimage1,
            btnIRDback,btnIRDcancel,btnIRDaddmore,btnIRCDBack,btnIRCDsave,btnIRAMimagegallery1,btnIRAMimagegallery2,btnIRAMimagegallery3,btnIRAMrotate1,btnIRAMrotate2,btnIRAMrotate3;

    LinearLayout loIRDheader,loRRDDrepairimagetab,loIRAMvdo,loIRAMcapturebuttonset,loIRAMgallerybuttonset,loIRAMrotatebuttonset;

    TextView tvIRbranch,tvIRDplanenterdate,tvIRDsymptom,tvIRDbranch,tvIRDcode,tvIRDinformdate,tvIRDinformer,tvIRDstatus,tvIRDrepairstatus,tvIRDtechnician,tvIRAMstatusheader
            ,tvRDDtechnician,tvRDDreceivedate,tvRDDworkstatus,tvRDDrepairdate,tvRDDrepairdetail,tvRDDpartchange,tvRDDresult,tvRDDfailreason,tvRDDtype;

    EditText edtIRAMsymptom,edtIRCDsymptom;

    VideoView vvIRAM;

    RadioGroup rdgIRAM;

    ListView lvIR,lvIRD;

    ImageView imgIRD,imgIRAM1,imgIRAM2,imgIRAM3,imgIRD1,imgIRD2,imgIRD3,imgIRDvdo,imgRRDDvdo,imgRRDD1,imgRRDD2,imgRRDD3,imgIRAMvdo;

    ProgressBar pgbIRAM;

    /**
     * image1uri to image3uri name the file each camera capture writes to, and each is set just
     * before the camera starts. fileuri is the content URI of the video last accepted, which the
     * inline preview plays.
     */
    Uri image1uri,image2uri,image3uri,fileuri;

    /**
     * bitmap1 to bitmap3 hold the full-size picture picked for each slot of the add-more dialog.
     * Rotate replaces them, and save scales them again to 100 and 1000 pixels before sending.
     */
    Bitmap bitmap1,bitmap2,bitmap3,bitmap1s,bitmap2s,bitmap3s;

    /**
     * Two groups of parallel arrays. collectBranchRepairData gives the V arrays one entry per
     * report, and collectDialogRepairData gives the D arrays one entry per history entry. Index i
     * means the same record in every array of its group. Each fetch allocates fresh arrays of the
     * reply's length, so a handler that reads a field after a refetch sees the new data.
     */
    String[] Vid,Vbranchid,Vmachineid,Vstatus,Vsymptom,Vmachinestatus,Vrepairtimes,Vinterdate,Vfinishdate,Vperiod,Vregisterby,Vregisterdate
            ,Vbranchname,Vbranchdescription,Vmachinecode,Vmachineimage1,Vmachineimage2,Vinterdatecount,Vdatecount,Vregistername,Venterdate,
            Did,Drepairid,Dtype,Dresult,Drepairby,Dreceivedate,Drepairdate,Ddetail,Dpartchange,Dfailreason,Dname,Dreceivedatecount,Drepairdatecount,Dinformname,Ddateinform,Dsymptom,Drepairdetail;

    /**
     * Formats day counts without decimals and with grouping, e.g. 1234 becomes 1,234 in a locale
     * that groups with commas.
     */
    NumberFormat nt;

    /**
     * Request codes passed to startActivityForResult. onActivityResult tells camera, gallery and
     * video replies apart only by these, so the eight values must stay distinct. The trailing
     * digit in a name is the picture slot.
     */
    private static final int CAMERA_PIC_REQUEST1 = 581,CAMERA_VDO_REQUEST = 580,CAMERA_PIC_REQUEST2 = 582,CAMERA_PIC_REQUEST3 = 583,
            GALLERY_VDO_REQUEST = 584,GALLERY_PIC_REQUEST1 = 585,GALLERY_PIC_REQUEST2 = 586,GALLERY_PIC_REQUEST3 = 587;

    readMySQLdata rd;

    /**
     * Each flag turns true once its slot holds a new picture or video in the add-more dialog now
     * open. All four are reset when that dialog opens. Preview, rotate and save treat a slot as
     * newly filled only while its flag is true.
     */
    Boolean isImage1capture = false,isImage2capture = false,isImage3capture = false,isVDOrecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informrepair);
        getSupportActionBar ().hide();
        // Every endpoint is the shared base address plus a script name. The methods below post to
        // these fields rather than building URLs themselves.
        globalURLClass gu = globalURLClass.getInstance ();
        globalurl = gu.getData ();
        urladdress = globalurl + "getbranchrepairdata.php";
        urladdress4 = globalurl + "getrepairlist.php";
        urladdress5 = globalurl + "getpersonname.php";
        urladdress6 = globalurl + "updaterepairforaddmore.php";
        urladdress7 = globalurl + "imgandvideorepair_insert.php";
        urladdress8 = globalurl + "imgandvideorepair_update.php";
        urladdress9 = globalurl + "repairlist_insert.php";
        urladdress10 = globalurl + "repaircancellist_insert.php";
        // registerby is the user id this screen sends as repairby and cancelby when a report is
        // cancelled. The three branch values choose which reports load and label the screen.
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance ();
        registerby = singleToneClass.getData ();
        globalBranchID gb = globalBranchID.getInstance ();
        branchID = gb.getData ();
        globalBranchName gn = globalBranchName.getInstance ();
        branchName = gn.getData ();
        globalBranchDescription gd = globalBranchDescription.getInstance ();
        branchDescription = gd.getData ();
        nt = new DecimalFormat("#,###");
        rd = new readMySQLdata ();
        // Today's date is formatted as d/M/yyyy, then parsed and formatted again with the same
        // pattern, which gives the same unpadded text: day 7 of month 3 becomes 7/3 followed by
        // the year. curdate is the end point of the list's day counts and the date stored on a
        // cancel. If parsing threw, curdate would stay null.
        String date = new SimpleDateFormat ("d/M/yyyy", Locale.getDefault ()).format (new Date ());
        SimpleDateFormat sdf = new SimpleDateFormat ("d/M/yyyy");
        Calendar c = Calendar.getInstance ();
        try {
            c.setTime (sdf.parse (date));
            Date resultdate = new Date (c.getTimeInMillis ());
            curdate = sdf.format (resultdate);
        } catch (ParseException e) {
            e.printStackTrace ();
        }

        btnIRback = findViewById (R.id.btnIRback);
        // Leaving this screen needs a confirmation, because onBackPressed ignores the back key.
        // Confirming starts the menu screen; this code does not finish the activity.
        btnIRback.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder ad;
                ad = new android.app.AlertDialog.Builder (informrepair.this);
                ad.setTitle ("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton ("ยืนยัน", new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent (getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });
                ad.setNegativeButton ("ยกเลิก", new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                ad.show();
            }
        });

        // Opens the screen for filing a new repair report.
        btnIRinform = findViewById (R.id.btnIRinform);
        btnIRinform.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (getApplicationContext(), informrepairinsert.class);
                startActivity(intent);
            }
        });

        btnIRproblem = findViewById (R.id.btnIRproblem);
        btnIRproblem.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (getApplicationContext(), informprobleminsert.class);
                startActivity(intent);
            }
        });

        tvIRbranch = findViewById (R.id.tvIRbranch);
        // Header text: the branch name with its description in brackets, from the global holders
        // read above.
        tvIRbranch.setText ("สาขา : "+ branchName + " ("+ branchDescription+ ")");
        lvIR = findViewById (R.id.lvIR);
        // Loads and binds the list at once. The same method reloads it after a confirmed cancel or
        // save.
        showdata();
    }

    /**
     * The back key is ignored, so the way back to the menu is the confirmation on btnIRback.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Fetches the branch's reports, binds them to lvIR through informrepairview, and sets a row
     * tap to build that report's detail dialog. Any exception in the fetch clears the list and
     * shows a no-data toast. A reply that parses to an empty array instead gives an empty list
     * with no toast. Each call makes a new adapter and listener over the arrays just fetched.
     */
    private void showdata() {
        if (collectBranchRepairData ()){
            informrepairview irv = new informrepairview (informrepair.this,Vid,Vmachinecode,Vmachineimage1,Vmachineimage2
                    ,Vsymptom,Vregisterdate,Vregistername,Vstatus,Vmachinestatus,Vrepairtimes,Vinterdatecount,
                    Vdatecount,Venterdate);

            lvIR.setAdapter(irv);
            lvIR.setOnItemClickListener (new AdapterView.OnItemClickListener () {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    // Row i is copied into fields because the cancel, add-more and save steps run
                    // later in other callbacks. They read the tapped report from these fields, not
                    // from the arrays.
                    DDid = Vid[i];
                    DDsymptom = Vsymptom[i];
                    DDmachinestatus = Vmachinestatus[i];
                    DDmachineid = Vmachineid[i];
                    // Dinformdate must be set before collectDialogRepairData runs further down,
                    // because that method measures each history entry's day counts from it.
                    Dinformdate = Vregisterdate[i];
                    // enterdate appears on history entries still in progress. bigpicture is the
                    // larger machine picture that opens when imgIRD is tapped.
                    enterdate = Venterdate[i];
                    bigpicture = Vmachineimage2[i];
                    workstatus = Vstatus[i];
                    final Dialog detaildialog = new Dialog (informrepair.this);
                    detaildialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
                    detaildialog.setContentView (R.layout.informrepairdialog);
                    // The dialog is built anew on each tap. Because it cannot be cancelled from
                    // outside, it closes only by its back button or after a confirmed cancel or
                    // save.
                    detaildialog.setCancelable (false);

                    loIRDheader = detaildialog.findViewById (R.id.loIRDheader);
                    tvIRDbranch = detaildialog.findViewById (R.id.tvIRDbranch);
                    tvIRDbranch.setText ("สาขา : "+ Vbranchname[i] + " ("+ Vbranchdescription[i] + ")");

                    imgIRD = detaildialog.findViewById (R.id.imgIRD);
                    URL url = null;
                    // The machine picture is fetched from the base address plus the row's image1
                    // path and decoded right here. A bad URL or a failed read prints the stack
                    // trace and leaves the view as the layout set it.
                    try {
                        url = new URL (globalurl+Vmachineimage1[i]);
                        Bitmap bmp = BitmapFactory.decodeStream (url.openConnection().getInputStream());
                        imgIRD.setImageBitmap (bmp);
                    } catch (MalformedURLException e) {
                        e.printStackTrace ();
                    } catch (IOException e) {
                        e.printStackTrace ();
                    }

                    // Tapping the small picture opens the row's image2 path in a zoomable dialog.
                    // Every picture preview on this screen reuses the machineimagedialog layout.
                    imgIRD.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialogC = new Dialog (informrepair.this);
                            dialogC.requestWindowFeature (Window.FEATURE_NO_TITLE);
                            dialogC.setContentView (R.layout.machineimagedialog);
                            dialogC.setCancelable (false);

                            // btnMID is the preview's only way out, since the preview dialog is
                            // not cancelable.
                            Button btnMID = dialogC.findViewById (R.id.btnMID);
                            ImageView imgMID = dialogC.findViewById (R.id.imgMID);
                            new GetImageFromURL (imgMID).execute (globalurl+bigpicture);
                            // PhotoViewAttacher adds pinch and double-tap zoom to imgMID. update()
                            // is called after attaching so that it takes up the view's current
                            // image.
                            PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                            photoView.update ();
                            btnMID.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View v) {
                                    dialogC.cancel ();
                                }
                            });
                            dialogC.show ();
                        }
                    });

                    tvIRDcode = detaildialog.findViewById (R.id.tvIRDcode);
                    // Machine id 4418 marks a general job instead of a specific machine
                    if (Vmachineid[i].equals ("4418")){
                        // Job rows are identified by the report id, machine rows by the machine
                        // code.
                        tvIRDcode.setText ("รหัสงาน Job#"+Vid[i]);
                    }else{
                        tvIRDcode.setText ("รหัสเครื่อง "+Vmachinecode[i]);
                    }
                    tvIRDinformdate = detaildialog.findViewById (R.id.tvIRDinformdate);
                    tvIRDinformdate.setText ("วันที่แจ้ง "+ Vregisterdate[i]);
                    tvIRDinformer = detaildialog.findViewById (R.id.tvIRDinformer);
                    tvIRDinformer.setText ("ผู้แจ้ง "+ Vregistername[i]);
                    tvIRDstatus = detaildialog.findViewById (R.id.tvIRDstatus);
                    // Machine service status matters only for machine rows: "0" shows in red as
                    // closed for service, and any other value shows in green as open. Job rows
                    // hide the line.
                    if (Vmachineid[i].equals ("4418")){
                        tvIRDstatus.setVisibility (View.GONE);
                    }else {
                        if (Vmachinestatus[i].equals ("0")){
                            tvIRDstatus.setTextColor (Color.parseColor ("#F10808"));
                            tvIRDstatus.setText ("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ");
                        }else{
                            tvIRDstatus.setTextColor (Color.parseColor ("#4CAF50"));
                            tvIRDstatus.setText ("สถานะเครื่องขณะรอซ่อม : เปิดให้บริการ");
                        }
                    }
                    tvIRDrepairstatus = detaildialog.findViewById (R.id.tvIRDrepairstatus);
                    tvIRDplanenterdate = detaildialog.findViewById (R.id.tvIRDplanenterdate);
                    tvIRDtechnician = detaildialog.findViewById (R.id.tvIRDtechnician);
                    // Report status codes: "1" is waiting for a technician, shown in red, with the
                    // plan date and technician hidden. "2" is in progress, shown in green, with
                    // the estimated date and the technician's name fetched now. "3" is done, shown
                    // in green. Anything else, including the "5" that a cancel writes, shows in
                    // red as unsuccessful.
                    if (Vstatus[i].equals ("1")){
                        tvIRDrepairstatus.setTextColor (Color.parseColor ("#F10808"));
                        tvIRDrepairstatus.setText ("สถานะงาน : รอรับงาน");
                        tvIRDplanenterdate.setVisibility (View.GONE);
                        tvIRDtechnician.setVisibility (View.GONE);
                    }else if (Vstatus[i].equals ("2")){
                        tvIRDrepairstatus.setTextColor (Color.parseColor ("#4CAF50"));
                        tvIRDrepairstatus.setText ("สถานะงาน : ดำเนินการ");
                        tvIRDplanenterdate.setText ("ประมาณการเข้าซ่อมวันที่ "+Venterdate[i]);
                        // The technician id for this report comes from rd.readvalue. getPersonName
                        // then turns it into a name by posting it to getpersonname.php.
                        technicianid = rd.readvalue (DDid,"technicianid","repair");
                        technicianname = getPersonName (technicianid);
                        tvIRDtechnician.setText ("ช่างผู้รับงาน "+ technicianname);
                    }else if (Vstatus[i].equals ("3")){
                        tvIRDrepairstatus.setTextColor (Color.parseColor ("#4CAF50"));
                        tvIRDrepairstatus.setText ("สถานะงาน : สำเร็จ");
                    }else {
                        tvIRDrepairstatus.setTextColor (Color.parseColor ("#F10808"));
                        tvIRDrepairstatus.setText ("สถานะงาน : ไม่สำเร็จ");
                    }
                    // Job rows label the text as a problem, machine rows as a fault symptom.
                    tvIRDsymptom = detaildialog.findViewById (R.id.tvIRDsymptom);
                    if (Vmachineid[i].equals ("4418")){
                        tvIRDsymptom.setText ("ปัญหา "+Vsymptom[i]);
                    }else{
                        tvIRDsymptom.setText ("อาการเสีย "+Vsymptom[i]);
                    }

                    btnIRDback = detaildialog.findViewById (R.id.btnIRDback);
                    btnIRDback.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            detaildialog.cancel();
                        }
                    });

                    // Cancelling asks for a reason in its own dialog, then for confirmation. The
                    // report's status is read again at that moment rather than taken from Vstatus,
                    // which was fixed when the list loaded. The path chosen therefore follows the
                    // status at confirmation time.
                    btnIRDcancel = detaildialog.findViewById (R.id.btnIRDcancel);
                    btnIRDcancel.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog6 = new Dialog (informrepair.this);
                            dialog6.requestWindowFeature (Window.FEATURE_NO_TITLE);
                            dialog6.setContentView (R.layout.informrepaircanceldialog);
                            dialog6.setCancelable (false);

                            edtIRCDsymptom = dialog6.findViewById (R.id.edtIRCDsymptom);
                            btnIRCDBack = dialog6.findViewById (R.id.btnIRCDBack);
                            btnIRCDBack.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    dialog6.cancel();
                                }
                            });
                            btnIRCDsave = dialog6.findViewById (R.id.btnIRCDsave);
                            btnIRCDsave.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    android.app.AlertDialog.Builder ad;
                                    ad = new android.app.AlertDialog.Builder (informrepair.this);
                                    ad.setTitle ("กรุณายืนยันการยกเลิกการแจ้งงาน");
                                    ad.setPositiveButton ("ยืนยัน", new DialogInterface.OnClickListener () {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both dialogs close first; the network calls and
                                            // alerts below then run within this click.
                                            dialog.cancel();
                                            dialog6.cancel();
                                            String repairstatus = rd.readvalue (DDid,"status","repair");
                                            // Status "1", nobody has accepted yet: the report is
                                            // set to "5", and generateRepairWorkList creates a
                                            // closing history entry that carries the reason.
                                            if (repairstatus.equals ("1")){
                                                // The trimmed reason is followed by a fixed note
                                                // saying no technician had accepted. An empty reason
                                                // leaves only the note, with its leading space.
                                                cancelreason = edtIRCDsymptom.getText().toString().trim()+" (ยกเลิกในขณะช่างยังไม่รับใบงาน)";
                                                rd.updatevalue (DDid,"status","repair","5");
                                                generateRepairWorkList(DDid);
                                            }else if (repairstatus.equals ("2")){
                                                technicianid = rd.readvalue (DDid,"technicianid","repair");
                                                technicianname = getPersonName (technicianid);
                                                cancelreason = edtIRCDsymptom.getText().toString().trim()+" (ยกเลิกงานโดย "+technicianname+" รับงานไปแล้ว)";
                                                rd.updatevalue (DDid,"status","repair","5");
                                                repairlistID = rd.readvalue (DDid,"repairlistid","repair");
                                                rd.updatevalue (repairlistID,"repairstatus","repairlist","5");
                                                rd.updatevalue (repairlistID,"repairby","repairlist",registerby);
                                                // The stored field is yyyy-MM-dd while curdate is
                                                // d/M/yyyy, so parseDate2 converts it: 7/3 of a year
                                                // becomes that year followed by -03-07.
                                                rd.updatevalue (repairlistID,"repairdate","repairlist",parseDate2 (curdate));
                                                rd.updatevalue (repairlistID,"repairdetail","repairlist",cancelreason);
                                                generateCancelWorkList(repairlistID);
                                            }else{
                                                Toast.makeText (informrepair.this, "ไม่สามารถยกเลิกได้", Toast.LENGTH_LONG ).show ();
                                            }
                                            // Runs after every branch, so the reloaded list
                                            // reflects the status just written.
                                            detaildialog.cancel();
                                            showdata();
                                        }
                                    });
                                    ad.setNegativeButton ("ยกเลิก", new DialogInterface.OnClickListener () {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    ad.show();
                                }
                            });
                            dialog6.show();
                        }
                    });

                    // Opens the add-more dialog for the tapped report. A slot that already holds a
                    // stored picture or video, judged by the flags read when this detail dialog
                    // was built, shows that item and hides its capture, gallery and rotate
                    // buttons. Only empty slots can take a new pick.
                    btnIRDaddmore = detaildialog.findViewById (R.id.btnIRDaddmore);
                    btnIRDaddmore.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog3 = new Dialog (informrepair.this);
                            dialog3.requestWindowFeature (Window.FEATURE_NO_TITLE);
                            dialog3.setContentView (R.layout.informrepairaddmoredialog);
                            dialog3.setCancelable (false);

                            // Picks from an earlier add-more dialog are forgotten, so save sends
                            // only what is chosen in this one. The old bitmaps stay in memory but
                            // are ignored while their flag is false.
                            isImage1capture = false;
                            isImage2capture = false;
                            isImage3capture = false;
                            isVDOrecord = false;

                            loIRAMcapturebuttonset = dialog3.findViewById (R.id.loIRAMcapturebuttonset);
                            loIRAMgallerybuttonset = dialog3.findViewById (R.id.loIRAMgallerybuttonset);
                            loIRAMrotatebuttonset = dialog3.findViewById (R.id.loIRAMrotatebuttonset);

                            // The progress bar stays hidden until uploadFile starts a video
                            // upload.
                            pgbIRAM = dialog3.findViewById (R.id.pgbIRAM);
                            pgbIRAM.setVisibility (View.GONE);
                            edtIRAMsymptom = dialog3.findViewById (R.id.edtIRAMsymptom);
                            rdgIRAM = dialog3.findViewById (R.id.rdgIRAM);
                            tvIRAMstatusheader = dialog3.findViewById (R.id.tvIRAMstatusheader);
                            // Job rows have no machine to open or close, so the status header and
                            // radio group are hidden. Machine rows start the radio group at the
                            // row's status, with "0" meaning closed.
                            if (DDmachineid.equals ("4418")){
                                tvIRAMstatusheader.setVisibility (View.GONE);
                                rdgIRAM.setVisibility (View.GONE);
                            }else{
                                if (DDmachinestatus.equals ("0")){
                                    rdgIRAM.check (R.id.rbIRAMclose);
                                }else{
                                    rdgIRAM.check (R.id.rbIRAMopen);
                                }
                            }

                            imgIRAMvdo = dialog3.findViewById (R.id.imgIRAMvdo);
                            btnIRAMvdo = dialog3.findViewById (R.id.btnIRAMvdo);
                            btnIRAMvideogallery = dialog3.findViewById (R.id.btnIRAMvideogallery);
                            loIRAMvdo = dialog3.findViewById (R.id.loIRAMvdo);
                            vvIRAM = dialog3.findViewById (R.id.vvIRAM);
                            // With a stored video the pick buttons become INVISIBLE rather than
                            // GONE. The button-row checks further down test for INVISIBLE, so both
                            // places must change together.
                            if (havevdo.equals ("1")){
                                imgIRAMvdo.setImageResource (R.drawable.videoicon);
                                btnIRAMvdo.setVisibility (View.INVISIBLE);
                                btnIRAMvideogallery.setVisibility (View.INVISIBLE);
                            }else{
                                imgIRAMvdo.setImageResource (R.drawable.novideoicon);
                            }
                            // The icon plays only the stored video. A new pick is previewed by
                            // vvIRAM instead, because onActivityResult hides this icon once a
                            // video is chosen.
                            imgIRAMvdo.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    if (havevdo.equals ("1")) {
                                        final Dialog dialogV1 = new Dialog (informrepair.this);
                                        dialogV1.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogV1.setContentView (R.layout.videopreviewdialog);
                                        dialogV1.setCancelable (false);

                                        Button btnVPDback = dialogV1.findViewById (R.id.btnVPDback);
                                        btnVPDback.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View view) {
                                                dialogV1.cancel();
                                            }
                                        });
                                        final ProgressBar pgbVDO = dialogV1.findViewById (R.id.pgbVDO);
                                        // The stored video streams from the base address plus the
                                        // vdourl path read for the report.
                                        String link = globalurl + rd.readvalue (DDid, "vdourl", "repair2");
                                        final VideoView vvVPD = dialogV1.findViewById (R.id.vvVPD);
                                        MediaController mediaController = new MediaController (informrepair.this);
                                        mediaController.setAnchorView (vvVPD);
                                        Uri video = Uri.parse (link);
                                        // The media controller gives play, pause and seek controls
                                        // anchored to the player.
                                        vvVPD.setMediaController (mediaController);
                                        vvVPD.setVideoURI (video);
                                        vvVPD.requestFocus ();
                                        // The spinner stays until the player is prepared; then it
                                        // hides and playback starts once, without looping.
                                        vvVPD.setOnPreparedListener (new MediaPlayer.OnPreparedListener () {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                pgbVDO.setVisibility (View.GONE);
                                                vvVPD.start ();
                                            }
                                        });
                                        dialogV1.show ();
                                    }
                                }
                            });
                            btnIRAMvdo.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    // The camera app records at most 10 seconds
                                    // (EXTRA_DURATION_LIMIT is in seconds) at quality 1, the high
                                    // setting. The reply returns to onActivityResult as
                                    // CAMERA_VDO_REQUEST.
                                    Intent intent = new Intent (android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                                    intent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 10);
                                    intent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    startActivityForResult(intent, CAMERA_VDO_REQUEST);
                                }
                            });
                            btnIRAMvideogallery.setOnClickListener(new View.OnClickListener () {
                                @Override
                                public void onClick(View v) {
                                    // Picks a video from the shared media store through a chooser.
                                    // onActivityResult accepts it only if it runs 15 seconds or
                                    // less.
                                    Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("video/*");
                                    startActivityForResult(Intent.createChooser(intent,"Select Video"), GALLERY_VDO_REQUEST);
                                }
                            });
                            vvIRAM.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    // Plays the newly chosen video from fileuri in a full dialog.
                                    // Before any pick there is nothing to show, so taps are
                                    // ignored.
                                    if (isVDOrecord){
                                        final Dialog dialogV2 = new Dialog (informrepair.this);
                                        dialogV2.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogV2.setContentView (R.layout.videopreviewdialog);
                                        dialogV2.setCancelable (false);

                                        // This preview has no media controller, so it plays once
                                        // and ends; the back button closes it.
                                        final ProgressBar pgbVDO = dialogV2.findViewById (R.id.pgbVDO);
                                        Button btnVPDback = dialogV2.findViewById (R.id.btnVPDback);
                                        btnVPDback.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View view) {
                                                dialogV2.cancel();
                                            }
                                        });
                                        final VideoView vvVPD = dialogV2.findViewById (R.id.vvVPD);
                                        // fileuri is the content URI kept from the camera or
                                        // gallery reply, so the clip plays from the device without
                                        // any upload.
                                        vvVPD.setVideoURI(fileuri);
                                        vvVPD.requestFocus();
                                        vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                pgbVDO.setVisibility (View.GONE);
                                                vvVPD.start();
                                            }
                                        });
                                        dialogV2.show();
                                    }
                                }
                            });

                            imgIRAM1 = dialog3.findViewById (R.id.imgIRAM1);
                            btnIRAMimage1 =dialog3.findViewById (R.id.btnIRAMimage1);
                            btnIRAMimagegallery1 = dialog3.findViewById (R.id.btnIRAMimagegallery1);
                            btnIRAMrotate1 = dialog3.findViewById (R.id.btnIRAMrotate1);
                            // Slot 1 with a stored picture loads its thumbnail from the image1s
                            // path and hides every pick button for the slot. Without one, a
                            // no-camera icon marks the empty slot.
                            if (haveimage1.equals("1")){
                                new GetImageFromURL (imgIRAM1).execute (globalurl+rd.readvalue (DDid,"image1s","repair2"));
                                btnIRAMimage1.setVisibility (View.INVISIBLE);
                                btnIRAMrotate1.setVisibility (View.INVISIBLE);
                                btnIRAMimagegallery1.setVisibility (View.INVISIBLE);
                            }else{
                                imgIRAM1.setImageResource (R.drawable.nocameraicon);
                            }
                            imgIRAM1.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    // A tap previews the stored large image1b picture, or the
                                    // newly picked bitmap1. Both checks run, but a slot with a
                                    // stored picture has its pick buttons hidden, so at most one
                                    // of them is true.
                                    if (haveimage1.equals("1")){
                                        final Dialog dialogX1 = new Dialog (informrepair.this);
                                        dialogX1.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogX1.setContentView (R.layout.machineimagedialog);
                                        dialogX1.setCancelable (false);

                                        Button btnMID = dialogX1.findViewById (R.id.btnMID);
                                        ImageView imgMID = dialogX1.findViewById (R.id.imgMID);
                                        // The large image1b path is loaded here, while the slot
                                        // itself shows the small image1s one.
                                        new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (DDid,"image1b","repair2"));
                                        PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                        photoView.update ();
                                        btnMID.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View v) {
                                                dialogX1.cancel ();
                                            }
                                        });
                                        dialogX1.show ();
                                    }
                                    if (isImage1capture){
                                        final Dialog dialogX2 = new Dialog (informrepair.this);
                                        dialogX2.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogX2.setContentView (R.layout.machineimagedialog);
                                        dialogX2.setCancelable (false);

                                        Button btnMID = dialogX2.findViewById (R.id.btnMID);
                                        ImageView imgMID = dialogX2.findViewById (R.id.imgMID);
                                        // The new pick is shown at full size straight from memory;
                                        // the slot shows only a scaled copy.
                                        imgMID.setImageBitmap (bitmap1);
                                        PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                        photoView.update ();
                                        btnMID.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View v) {
                                                dialogX2.cancel ();
                                            }
                                        });
                                        dialogX2.show ();
                                    }
                                }
                            });
                            btnIRAMimage1.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    // The camera writes the full picture into a new file under the
                                    // public Pictures folder. onActivityResult reads it back
                                    // through image1uri and then deletes the file.
                                    Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
                                    File mediaFile = getOutputMediaFile ();
                                    // With no folder for the picture, the press opens no camera.
                                    if (mediaFile == null) return;
                                    image1uri = Uri.fromFile (mediaFile);
                                    intent.putExtra (MediaStore.EXTRA_OUTPUT, image1uri);
                                    startActivityForResult(intent, CAMERA_PIC_REQUEST1);
                                }
                            });
                            btnIRAMimagegallery1.setOnClickListener(new View.OnClickListener () {
                                @Override
                                public void onClick(View v) {
                                    // The gallery reply carries the picture's URI in its data, and
                                    // onActivityResult loads it into imgIRAM1.
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(pickPhoto , GALLERY_PIC_REQUEST1);
                                }
                            });
                            btnIRAMrotate1.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    // Only a new pick can rotate. Each press turns bitmap1 90
                                    // degrees clockwise and keeps the result, so four presses
                                    // restore it. The thumbnail is rebuilt from the rotated full
                                    // bitmap, and save sends the rotated one.
                                    if (isImage1capture){
                                        Matrix matrix = new Matrix ();
                                        matrix.postRotate (90);
                                        // The filter flag smooths the rotated pixels. A 90-degree
                                        // turn swaps width and height, e.g. 4000x3000 becomes
                                        // 3000x4000.
                                        bitmap1 = Bitmap.createBitmap (bitmap1, 0, 0, bitmap1.getWidth (), bitmap1.getHeight (), matrix, true);
                                        imgIRAM1.setImageBitmap (compressBitmap (bitmap1, 150, 150));
                                    }
                                }
                            });

                            // Slot 2 repeats slot 1 with the image2s and image2b paths, bitmap2,
                            // image2uri and the request codes ending in 2.
                            imgIRAM2 = dialog3.findViewById (R.id.imgIRAM2);
                            btnIRAMimage2 =dialog3.findViewById (R.id.btnIRAMimage2);
                            btnIRAMimagegallery2 = dialog3.findViewById (R.id.btnIRAMimagegallery2);
                            btnIRAMrotate2 = dialog3.findViewById (R.id.btnIRAMrotate2);
                            if (haveimage2.equals("1")){
                                new GetImageFromURL (imgIRAM2).execute (globalurl+rd.readvalue (DDid,"image2s","repair2"));
                                btnIRAMimage2.setVisibility (View.INVISIBLE);
                                btnIRAMrotate2.setVisibility (View.INVISIBLE);
                                btnIRAMimagegallery2.setVisibility (View.INVISIBLE);
                            }else{
                                imgIRAM2.setImageResource (R.drawable.nocameraicon);
                            }
                            imgIRAM2.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    if (haveimage2.equals("1")){
                                        final Dialog dialogY1 = new Dialog (informrepair.this);
                                        dialogY1.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogY1.setContentView (R.layout.machineimagedialog);
                                        dialogY1.setCancelable (false);

                                        Button btnMID = dialogY1.findViewById (R.id.btnMID);
                                        ImageView imgMID = dialogY1.findViewById (R.id.imgMID);
                                        new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (DDid,"image2b","repair2"));
                                        PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                        photoView.update ();
                                        btnMID.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View v) {
                                                dialogY1.cancel ();
                                            }
                                        });
                                        dialogY1.show ();
                                    }
                                    if (isImage2capture){
                                        final Dialog dialogY2 = new Dialog (informrepair.this);
                                        dialogY2.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogY2.setContentView (R.layout.machineimagedialog);
                                        dialogY2.setCancelable (false);

                                        Button btnMID = dialogY2.findViewById (R.id.btnMID);
                                        ImageView imgMID = dialogY2.findViewById (R.id.imgMID);
                                        imgMID.setImageBitmap (bitmap2);
                                        PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                        photoView.update ();
                                        btnMID.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View v) {
                                                dialogY2.cancel ();
                                            }
                                        });
                                        dialogY2.show ();
                                    }
                                }
                            });
                            btnIRAMimage2.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
                                    File mediaFile = getOutputMediaFile ();
                                    if (mediaFile == null) return;
                                    image2uri = Uri.fromFile (mediaFile);
                                    intent.putExtra (MediaStore.EXTRA_OUTPUT, image2uri);
                                    startActivityForResult(intent, CAMERA_PIC_REQUEST2);
                                }
                            });
                            btnIRAMimagegallery2.setOnClickListener(new View.OnClickListener () {
                                @Override
                                public void onClick(View v) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(pickPhoto , GALLERY_PIC_REQUEST2);
                                }
                            });
                            // Same rotation as slot 1, applied to bitmap2 and its thumbnail.
                            btnIRAMrotate2.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    if (isImage2capture){
                                        Matrix matrix = new Matrix ();
                                        matrix.postRotate (90);
                                        bitmap2 = Bitmap.createBitmap (bitmap2, 0, 0, bitmap2.getWidth (), bitmap2.getHeight (), matrix, true);
                                        imgIRAM2.setImageBitmap (compressBitmap (bitmap2, 150, 150));
                                    }
                                }
                            });


                            // Slot 3 repeats slot 1 with the image3 paths, bitmap3, image3uri and
                            // the request codes ending in 3.
                            imgIRAM3 = dialog3.findViewById (R.id.imgIRAM3);
                            btnIRAMimage3 =dialog3.findViewById (R.id.btnIRAMimage3);
                            btnIRAMimagegallery3 = dialog3.findViewById (R.id.btnIRAMimagegallery3);
                            btnIRAMrotate3 = dialog3.findViewById (R.id.btnIRAMrotate3);
                            if (haveimage3.equals("1")){
                                new GetImageFromURL (imgIRAM3).execute (globalurl+rd.readvalue (DDid,"image3s","repair2"));
                                btnIRAMimage3.setVisibility (View.INVISIBLE);
                                btnIRAMrotate3.setVisibility (View.INVISIBLE);
                                btnIRAMimagegallery3.setVisibility (View.INVISIBLE);
                            }else{
                                imgIRAM3.setImageResource (R.drawable.nocameraicon);
                            }
                            imgIRAM3.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    if (haveimage3.equals("1")){
                                        final Dialog dialogZ1 = new Dialog (informrepair.this);
                                        dialogZ1.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogZ1.setContentView (R.layout.machineimagedialog);
                                        dialogZ1.setCancelable (false);

                                        Button btnMID = dialogZ1.findViewById (R.id.btnMID);
                                        ImageView imgMID = dialogZ1.findViewById (R.id.imgMID);
                                        new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (DDid,"image3b","repair2"));
                                        PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                        photoView.update ();
                                        btnMID.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View v) {
                                                dialogZ1.cancel ();
                                            }
                                        });
                                        dialogZ1.show ();
                                    }
                                    if (isImage3capture){
                                        final Dialog dialogZ2 = new Dialog (informrepair.this);
                                        dialogZ2.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                        dialogZ2.setContentView (R.layout.machineimagedialog);
                                        dialogZ2.setCancelable (false);

                                        Button btnMID = dialogZ2.findViewById (R.id.btnMID);
                                        ImageView imgMID = dialogZ2.findViewById (R.id.imgMID);
                                        imgMID.setImageBitmap (bitmap3);
                                        PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                        photoView.update ();
                                        btnMID.setOnClickListener (new View.OnClickListener () {
                                            @Override
                                            public void onClick(View v) {
                                                dialogZ2.cancel ();
                                            }
                                        });
                                        dialogZ2.show ();
                                    }
                                }
                            });
                            btnIRAMimage3.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
                                    File mediaFile = getOutputMediaFile ();
                                    if (mediaFile == null) return;
                                    image3uri = Uri.fromFile (mediaFile);
                                    intent.putExtra (MediaStore.EXTRA_OUTPUT, image3uri);
                                    startActivityForResult(intent, CAMERA_PIC_REQUEST3);
                                }
                            });
                            btnIRAMimagegallery3.setOnClickListener(new View.OnClickListener () {
                                @Override
                                public void onClick(View v) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(pickPhoto , GALLERY_PIC_REQUEST3);
                                }
                            });
                            btnIRAMrotate3.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    if (isImage3capture){
                                        Matrix matrix = new Matrix ();
                                        matrix.postRotate (90);
                                        bitmap3 = Bitmap.createBitmap (bitmap3, 0, 0, bitmap3.getWidth (), bitmap3.getHeight (), matrix, true);
                                        imgIRAM3.setImageBitmap (compressBitmap (bitmap3, 150, 150));
                                    }
                                }
                            });

                            // A whole button row is hidden once every button in it was made
                            // INVISIBLE above, which happens only when every slot already holds a
                            // stored item. The rotate row ignores the video, which has no rotate
                            // button.
                            if (btnIRAMrotate1.getVisibility ()==View.INVISIBLE && btnIRAMrotate2.getVisibility ()==View.INVISIBLE && btnIRAMrotate3.getVisibility ()==View.INVISIBLE){
                                loIRAMrotatebuttonset.setVisibility (View.GONE);
                            }
                            // The capture and gallery rows share one test on the capture buttons,
                            // video included, because each slot hides its capture and gallery
                            // buttons together.
                            if (btnIRAMimage1.getVisibility ()==View.INVISIBLE && btnIRAMimage2.getVisibility ()==View.INVISIBLE && btnIRAMimage3.getVisibility ()==View.INVISIBLE && btnIRAMvdo.getVisibility ()==View.INVISIBLE){
                                loIRAMcapturebuttonset.setVisibility (View.GONE);
                                loIRAMgallerybuttonset.setVisibility (View.GONE);
                            }

                            btnIRAMBack = dialog3.findViewById (R.id.btnIRAMBack);
                            btnIRAMBack.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    dialog3.cancel ();
                                }
                            });

                            btnIRAMsave = dialog3.findViewById (R.id.btnIRAMsave);
                            // Saving asks for confirmation first. It then updates the report text
                            // and status, queues the video upload if a video was picked, and
                            // writes the media record.
                            btnIRAMsave.setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View view) {
                                    android.app.AlertDialog.Builder ad;
                                    ad = new android.app.AlertDialog.Builder (informrepair.this);
                                    ad.setTitle ("กรุณายืนยันการเพิ่มเติมเปลี่ยนแปลงข้อมูล");
                                    ad.setPositiveButton ("ยืนยัน", new DialogInterface.OnClickListener () {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            dialog3.cancel();
                                            // New text is appended to the old symptom after a
                                            // space, e.g. old "no power" and new "fan noise" give
                                            // "no power fan noise". An empty entry adds a trailing
                                            // space. A char plus a String yields a String here,
                                            // not a number.
                                            DDsymptom += ' ' + edtIRAMsymptom.getText().toString().trim();
                                            // Any check other than rbIRAMclose, including no check
                                            // at all, sends "1".
                                            if (rdgIRAM.getCheckedRadioButtonId() == R.id.rbIRAMclose){
                                                DDmachinestatus = "0";
                                            }else {
                                                DDmachinestatus = "1";
                                            }
                                            // The report text and status are posted first, then
                                            // the media step runs.
                                            updateRepairForAddMore();
                                            // rd.isIDexists chooses between saveImageAndVideoData,
                                            // which posts to the insert script, and
                                            // updateImageAndVideoData, which posts to the update
                                            // script and fills only empty slots. uploadFile only
                                            // queues the upload, so the record is posted without
                                            // waiting for its reply.
                                            if (rd.isIDexists (DDid, "repair2")){
                                                if (isVDOrecord) {
                                                    uploadFile();
                                                }
                                                updateImageAndVideoData();
                                            }else {
                                                if (isVDOrecord) {
                                                    uploadFile();
                                                }
                                                saveImageAndVideoData();
                                            }
                                            detaildialog.cancel();
                                            showdata();

                                        }
                                    });
                                    ad.setNegativeButton ("ยกเลิก", new DialogInterface.OnClickListener () {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    ad.show();

                                }
                            });
                            dialog3.show ();
                        }
                    });

                    // The media flags for this report are read here, while the detail dialog is
                    // built. The add-more dialog and the save methods reuse them, so they must be
                    // read before the dialog is shown at the end of this callback.
                    imgIRD1 = detaildialog.findViewById (R.id.imgIRD1);
                    haveimage1 = rd.readvalue (DDid,"haveimage1","repair2");
                    if (haveimage1.equals("1")){
                        new GetImageFromURL (imgIRD1).execute (globalurl+rd.readvalue (DDid,"image1s","repair2"));
                    }else{
                        imgIRD1.setImageResource (R.drawable.nocameraicon);
                    }
                    imgIRD1.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            // Preview only for a stored picture. It loads the large image1b path,
                            // while the slot shows the small image1s one.
                            if (haveimage1.equals("1")){
                                final Dialog dialogA = new Dialog (informrepair.this);
                                dialogA.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                dialogA.setContentView (R.layout.machineimagedialog);
                                dialogA.setCancelable (false);

                                Button btnMID = dialogA.findViewById (R.id.btnMID);
                                ImageView imgMID = dialogA.findViewById (R.id.imgMID);
                                new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (DDid,"image1b","repair2"));
                                PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                photoView.update ();
                                btnMID.setOnClickListener (new View.OnClickListener () {
                                    @Override
                                    public void onClick(View v) {
                                        dialogA.cancel ();
                                    }
                                });
                                dialogA.show ();
                            }
                        }
                    });
                    // Slot 2 of the detail view, handled as slot 1 with the image2 paths.
                    imgIRD2 = detaildialog.findViewById (R.id.imgIRD2);
                    haveimage2 = rd.readvalue (DDid,"haveimage2","repair2");
                    if (haveimage2.equals("1")){
                        new GetImageFromURL (imgIRD2).execute (globalurl+rd.readvalue (DDid,"image2s","repair2"));
                    }else{
                        imgIRD2.setImageResource (R.drawable.nocameraicon);
                    }
                    imgIRD2.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            if (haveimage2.equals("1")){
                                final Dialog dialogB = new Dialog (informrepair.this);
                                dialogB.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                dialogB.setContentView (R.layout.machineimagedialog);
                                dialogB.setCancelable (false);

                                Button btnMID = dialogB.findViewById (R.id.btnMID);
                                ImageView imgMID = dialogB.findViewById (R.id.imgMID);
                                new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (DDid,"image2b","repair2"));
                                PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                photoView.update ();
                                btnMID.setOnClickListener (new View.OnClickListener () {
                                    @Override
                                    public void onClick(View v) {
                                        dialogB.cancel ();
                                    }
                                });
                                dialogB.show ();
                            }
                        }
                    });

                    // Slot 3 of the detail view, handled as slot 1 with the image3 paths.
                    imgIRD3 = detaildialog.findViewById (R.id.imgIRD3);
                    haveimage3 = rd.readvalue (DDid,"haveimage3","repair2");
                    if (haveimage3.equals("1")){
                        new GetImageFromURL (imgIRD3).execute (globalurl+rd.readvalue (DDid,"image3s","repair2"));
                    }else{
                        imgIRD3.setImageResource (R.drawable.nocameraicon);
                    }
                    imgIRD3.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            if (haveimage3.equals("1")){
                                final Dialog dialogC = new Dialog (informrepair.this);
                                dialogC.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                dialogC.setContentView (R.layout.machineimagedialog);
                                dialogC.setCancelable (false);

                                Button btnMID = dialogC.findViewById (R.id.btnMID);
                                ImageView imgMID = dialogC.findViewById (R.id.imgMID);
                                new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (DDid,"image3b","repair2"));
                                PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                photoView.update ();
                                btnMID.setOnClickListener (new View.OnClickListener () {
                                    @Override
                                    public void onClick(View v) {
                                        dialogC.cancel ();
                                    }
                                });
                                dialogC.show ();
                            }
                        }
                    });

                    // The video icon shows whether a stored video exists, and tapping it streams
                    // that video.
                    imgIRDvdo = detaildialog.findViewById (R.id.imgIRDvdo);
                    havevdo = rd.readvalue (DDid,"havevdo","repair2");
                    if (havevdo.equals ("1")){
                        imgIRDvdo.setImageResource (R.drawable.videoicon);
                    }else{
                        imgIRDvdo.setImageResource (R.drawable.novideoicon);
                    }
                    imgIRDvdo.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            if (havevdo.equals("1")) {
                                final Dialog dialogV = new Dialog (informrepair.this);
                                dialogV.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                dialogV.setContentView (R.layout.videopreviewdialog);
                                dialogV.setCancelable (false);

                                Button btnVPDback =dialogV.findViewById (R.id.btnVPDback);
                                btnVPDback.setOnClickListener (new View.OnClickListener () {
                                    @Override
                                    public void onClick(View view) {
                                        dialogV.cancel();
                                    }
                                });

                                final ProgressBar pgbVDO = dialogV.findViewById (R.id.pgbVDO);
                                pgbVDO.setVisibility (View.VISIBLE);
                                String link = globalurl + rd.readvalue(DDid,"vdourl","repair2");
                                final VideoView vvVPD = dialogV.findViewById(R.id.vvVPD);
                                MediaController mediaController = new MediaController(informrepair.this);
                                mediaController.setAnchorView(vvVPD);
                                Uri video = Uri.parse (link);
                                vvVPD.setMediaController(mediaController);
                                vvVPD.setVideoURI(video);
                                vvVPD.requestFocus();
                                vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Looping keeps the clip replaying until the dialog is
                                        // closed.
                                        mp.setLooping(true);
                                        pgbVDO.setVisibility (View.GONE);
                                        vvVPD.start();
                                    }
                                });
                                dialogV.show();
                            }
                        }
                    });
                    // History of this report. On success the header shows and each row opens its
                    // own detail dialog; on failure the list is emptied and the header hidden.
                    lvIRD = detaildialog.findViewById (R.id.lvIRD);
                    if (collectDialogRepairData (Vid[i])){
                        loIRDheader.setVisibility (View.VISIBLE);
                        informrepairdialogview2 irdv = new informrepairdialogview2 (informrepair.this,Dname,Dtype,Dreceivedate,
                                Dreceivedatecount,Drepairdate,Drepairdatecount,Dresult,Dinformname,Ddateinform,Dsymptom,Drepairdetail);
                        lvIRD.setAdapter (irdv);
                        lvIRD.setOnItemClickListener (new AdapterView.OnItemClickListener () {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Here i is the history row and shadows the report-row index of
                                // the outer callback. rrepairlistID keys the entry's own pictures
                                // and video.
                                rrepairlistID = Did[i];
                                final Dialog dialog2 = new Dialog (informrepair.this);
                                dialog2.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                dialog2.setContentView (R.layout.repairdetaildialog);
                                dialog2.setCancelable (false);

                                tvRDDtechnician = dialog2.findViewById (R.id.tvRDDtechnician);
                                tvRDDtechnician.setText ("ผู้รับงาน "+Dname[i]);
                                tvRDDreceivedate = dialog2.findViewById (R.id.tvRDDreceivedate);
                                tvRDDreceivedate.setText ("วันรับงาน "+Dreceivedate[i]);
                                tvRDDrepairdate = dialog2.findViewById (R.id.tvRDDrepairdate);
                                tvRDDworkstatus = dialog2.findViewById (R.id.tvRDDworkstatus);
                                tvRDDrepairdetail = dialog2.findViewById (R.id.tvRDDrepairdetail);
                                tvRDDpartchange = dialog2.findViewById (R.id.tvRDDpartchange);
                                tvRDDresult = dialog2.findViewById (R.id.tvRDDresult);
                                tvRDDfailreason = dialog2.findViewById (R.id.tvRDDfailreason);
                                loRRDDrepairimagetab = dialog2.findViewById (R.id.loRRDDrepairimagetab);
                                imgRRDD1 = dialog2.findViewById (R.id.imgRRDD1);
                                imgRRDD2 = dialog2.findViewById (R.id.imgRRDD2);
                                imgRRDD3 = dialog2.findViewById (R.id.imgRRDD3);
                                imgRRDDvdo = dialog2.findViewById (R.id.imgRRDDvdo);
                                // Result "3" or "4" marks a finished entry, so its repair date,
                                // detail, media, part change and result show. Any other result
                                // shows only an in-progress line with the report's estimated date.
                                if (Dresult[i].equals ("3") || Dresult[i].equals ("4")){
                                    tvRDDrepairdate.setVisibility (View.VISIBLE);
                                    tvRDDrepairdate.setText ("วันเข้างาน "+Drepairdate[i]);
                                    tvRDDworkstatus.setVisibility (View.GONE);
                                    tvRDDrepairdetail.setVisibility (View.VISIBLE);
                                    tvRDDrepairdetail.setText ("รายละเอียด "+Ddetail[i]);

                                    imgRRDD1.setVisibility (View.VISIBLE);
                                    // The entry's media flags are read when this dialog opens and
                                    // reused by the tap handlers below. With no picture, a
                                    // no-camera icon shows.
                                    rhaveimage1 = rd.readvalue (rrepairlistID,"haveimage1","repairlist2");
                                    if (rhaveimage1.equals("1")){
                                        new GetImageFromURL (imgRRDD1).execute (globalurl+rd.readvalue (rrepairlistID,"image1s","repairlist2"));
                                    }else{
                                        imgRRDD1.setImageResource (R.drawable.nocameraicon);
                                    }
                                    imgRRDD1.setOnClickListener (new View.OnClickListener () {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhaveimage1.equals("1")){
                                                final Dialog dialogA = new Dialog (informrepair.this);
                                                dialogA.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                                dialogA.setContentView (R.layout.machineimagedialog);
                                                dialogA.setCancelable (false);

                                                Button btnMID = dialogA.findViewById (R.id.btnMID);
                                                ImageView imgMID = dialogA.findViewById (R.id.imgMID);
                                                // The large image1b path of the history entry is
                                                // shown, keyed by rrepairlistID rather than the
                                                // report id.
                                                new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (rrepairlistID,"image1b","repairlist2"));
                                                PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                                photoView.update ();
                                                btnMID.setOnClickListener (new View.OnClickListener () {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogA.cancel ();
                                                    }
                                                });
                                                dialogA.show ();
                                            }
                                        }
                                    });

                                    // Second picture of the entry, handled as the first with the
                                    // image2 paths.
                                    imgRRDD2.setVisibility (View.VISIBLE);
                                    rhaveimage2 = rd.readvalue (rrepairlistID,"haveimage2","repairlist2");
                                    if (rhaveimage2.equals("1")){
                                        new GetImageFromURL (imgRRDD2).execute (globalurl+rd.readvalue (rrepairlistID,"image2s","repairlist2"));
                                    }else{
                                        imgRRDD2.setImageResource (R.drawable.nocameraicon);
                                    }
                                    imgRRDD2.setOnClickListener (new View.OnClickListener () {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhaveimage2.equals("1")){
                                                final Dialog dialogB = new Dialog (informrepair.this);
                                                dialogB.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                                dialogB.setContentView (R.layout.machineimagedialog);
                                                dialogB.setCancelable (false);

                                                Button btnMID = dialogB.findViewById (R.id.btnMID);
                                                ImageView imgMID = dialogB.findViewById (R.id.imgMID);
                                                new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (rrepairlistID,"image2b","repairlist2"));
                                                PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                                photoView.update ();
                                                btnMID.setOnClickListener (new View.OnClickListener () {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogB.cancel ();
                                                    }
                                                });
                                                dialogB.show ();
                                            }
                                        }
                                    });

                                    // Third picture of the entry, handled as the first with the
                                    // image3 paths.
                                    imgRRDD3.setVisibility (View.VISIBLE);
                                    rhaveimage3 = rd.readvalue (rrepairlistID,"haveimage3","repairlist2");
                                    if (rhaveimage3.equals("1")){
                                        new GetImageFromURL (imgRRDD3).execute (globalurl+rd.readvalue (rrepairlistID,"image3s","repairlist2"));
                                    }else{
                                        imgRRDD3.setImageResource (R.drawable.nocameraicon);
                                    }
                                    imgRRDD3.setOnClickListener (new View.OnClickListener () {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhaveimage3.equals("1")){
                                                final Dialog dialogC = new Dialog (informrepair.this);
                                                dialogC.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                                dialogC.setContentView (R.layout.machineimagedialog);
                                                dialogC.setCancelable (false);

                                                Button btnMID = dialogC.findViewById (R.id.btnMID);
                                                ImageView imgMID = dialogC.findViewById (R.id.imgMID);
                                                new GetImageFromURL (imgMID).execute (globalurl+rd.readvalue (rrepairlistID,"image3b","repairlist2"));
                                                PhotoViewAttacher photoView = new PhotoViewAttacher (imgMID);
                                                photoView.update ();
                                                btnMID.setOnClickListener (new View.OnClickListener () {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogC.cancel ();
                                                    }
                                                });
                                                dialogC.show ();
                                            }
                                        }
                                    });

                                    imgRRDDvdo.setVisibility (View.VISIBLE);
                                    // The entry's video flag picks the icon; tapping streams and
                                    // loops the clip from the entry's vdourl path.
                                    rhavevdo = rd.readvalue (rrepairlistID,"havevdo","repairlist2");
                                    if (rhavevdo.equals ("1")){
                                        imgRRDDvdo.setImageResource (R.drawable.videoicon);
                                    }else{
                                        imgRRDDvdo.setImageResource (R.drawable.novideoicon);
                                    }
                                    imgRRDDvdo.setOnClickListener (new View.OnClickListener () {
                                        @Override
                                        public void onClick(View view) {
                                            if (rhavevdo.equals ("1")) {
                                                final Dialog dialogV = new Dialog (informrepair.this);
                                                dialogV.requestWindowFeature (Window.FEATURE_NO_TITLE);
                                                dialogV.setContentView (R.layout.videopreviewdialog);
                                                dialogV.setCancelable (false);

                                                Button btnVPDback = dialogV.findViewById (R.id.btnVPDback);
                                                btnVPDback.setOnClickListener (new View.OnClickListener () {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialogV.cancel();
                                                    }
                                                });
                                                final ProgressBar pgbVDO = dialogV.findViewById (R.id.pgbVDO);
                                                pgbVDO.setVisibility (View.VISIBLE);
                                                String link = globalurl + rd.readvalue(rrepairlistID,"vdourl","repairlist2");
                                                final VideoView vvVPD = dialogV.findViewById(R.id.vvVPD);
                                                MediaController mediaController = new MediaController(informrepair.this);
                                                mediaController.setAnchorView(vvVPD);
                                                Uri video = Uri.parse (link);
                                                vvVPD.setMediaController(mediaController);
                                                vvVPD.setVideoURI(video);
                                                vvVPD.requestFocus();
                                                vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    @Override
                                                    public void onPrepared(MediaPlayer mp) {
                                                        mp.setLooping(true);
                                                        pgbVDO.setVisibility (View.GONE);
                                                        vvVPD.start();
                                                    }
                                                });
                                                dialogV.show();
                                            }
                                        }
                                    });

                                    // Job rows have no parts, so the line is hidden. For machine
                                    // rows, "0" shows no part change and any other value shows
                                    // that parts were changed.
                                    if (DDmachineid.equals ("4418")){
                                        tvRDDpartchange.setVisibility (View.GONE);
                                    }else {
                                        tvRDDpartchange.setVisibility (View.VISIBLE);
                                        if (Dpartchange[i].equals ("0")) {
                                            tvRDDpartchange.setText ("การเปลี่ยนอะไหล่ ไม่มี");
                                        }else{
                                            tvRDDpartchange.setText ("การเปลี่ยนอะไหล่ มี");
                                        }
                                    }

                                    tvRDDresult.setVisibility (View.VISIBLE);
                                    // "3" is success and hides the reason line; "4" shows failure
                                    // together with its reason.
                                    if (Dresult[i].equals ("3")){
                                        tvRDDresult.setTextColor (Color.parseColor ("#4CAF50"));
                                        tvRDDresult.setText ("ผลการทำงาน สำเร็จ");
                                        tvRDDfailreason.setVisibility (View.GONE);
                                    }else{
                                        tvRDDresult.setTextColor (Color.parseColor ("#F10808"));
                                        tvRDDresult.setText ("ผลการทำงาน ไม่สำเร็จ");
                                        tvRDDfailreason.setVisibility (View.VISIBLE);
                                        // Codes "0" to "8" follow reportrepair's spinner of reasons, in order.
                                        if (Dfailreason[i].equals ("0")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ ลืมกุญแจหรือนำมาผิด");
                                        }else if (Dfailreason[i].equals ("1")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ ไปไม่ทันหรือมีเหตุให้ไปไม่ถึงที่หมาย");
                                        }else if (Dfailreason[i].equals ("2")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ ไม่มีอะไหล่เปลี่ยน");
                                        }else if (Dfailreason[i].equals ("3")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ อะไหล่ที่นำมาเปลี่ยนเสีย");
                                        }else if (Dfailreason[i].equals ("4")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ ไม่มีเครื่องมือทำงาน");
                                        }else if (Dfailreason[i].equals ("5")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ คืนใบงานโดยไม่ได้เข้าซ่อม");
                                        }else if (Dfailreason[i].equals ("6")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ วิเคราะห์หาสาเหตุไม่เจอ");
                                        }else if (Dfailreason[i].equals ("7")){
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ ห้างปิดก่อนซ่อมเสร็จ");
                                        }else{
                                            // Any code outside "0" to "7" lands here, so an
                                            // unknown code shows the last reason.
                                            tvRDDfailreason.setText ("สาเหตุที่ไม่สำเร็จ ไม่พบพนักงาน เช่น ไม่มีคนรับของ");
                                        }
                                    }
                                }else{
                                    tvRDDrepairdate.setVisibility (View.GONE);
                                    tvRDDworkstatus.setVisibility (View.VISIBLE);
                                    tvRDDworkstatus.setTextColor (Color.parseColor ("#4CAF50"));
                                    // enterdate is the report's estimate, copied on the row tap,
                                    // not a value of this entry.
                                    tvRDDworkstatus.setText ("สถานะงาน ดำเนินการ (est."+enterdate+")");
                                    tvRDDrepairdetail.setVisibility (View.GONE);
                                    tvRDDpartchange.setVisibility (View.GONE);
                                    tvRDDresult.setVisibility (View.GONE);
                                    tvRDDfailreason.setVisibility (View.GONE);
                                }
                                tvRDDtype = dialog2.findViewById (R.id.tvRDDtype);
                                // "1" is an on-site visit and any other type a phone job. Entries
                                // made by generateRepairWorkList send type "0" and so show as
                                // phone jobs.
                                if (Dtype[i].equals ("1")){
                                    tvRDDtype.setText ("ประเภทงาน เข้าหน้างาน");
                                }else{
                                    tvRDDtype.setText ("ประเภทงาน ทางโทรศัพท์");
                                }
                                btnRDDback = dialog2.findViewById (R.id.btnRDDback);
                                btnRDDback.setOnClickListener (new View.OnClickListener () {
                                    @Override
                                    public void onClick(View view) {
                                        dialog2.cancel();
                                    }
                                });
                                dialog2.show();
                            }
                        });
                    }else{
                        lvIRD.setAdapter (null);
                        // With no history the header row is hidden, so only the report details
                        // remain in the dialog.
                        loIRDheader.setVisibility (View.GONE);
                    }

                    detaildialog.show();
                }
            });
        }else{
            lvIR.setAdapter (null);
            // The toast shows only when the fetch threw; an empty reply still sets an adapter
            // above.
            Toast.makeText (informrepair.this, "ไม่พบข้อมูลในขณะนี้", Toast.LENGTH_LONG ).show ();
        }
    }

    /**
     * Makes the closing history entry for a report cancelled before anyone accepted it. The entry
     * has status "5", type "0", the canceller as repairby, receive and plan dates "0", curdate as
     * repair date and the cancel reason as detail. On StatusID "1" the returned ID is linked to
     * the report as its repairlistid and generateCancelWorkList runs. Otherwise an alert
     * distinguishes a database write failure from any other failure.
     */
    private void generateRepairWorkList(String rID) {
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(informrepair.this);

        try {
            URL url = new URL(urladdress9);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            // Each name and value is URL-encoded as UTF-8 and joined with & into a form body, so
            // Thai text and spaces in the reason survive the post.
            String post_data = URLEncoder.encode("repairid","UTF-8")+"="+URLEncoder.encode(rID,"UTF-8")+"&"+
                    URLEncoder.encode("type","UTF-8")+"="+URLEncoder.encode("0","UTF-8")+"&"+
                    URLEncoder.encode("repairstatus","UTF-8")+"="+URLEncoder.encode("5","UTF-8")+"&"+
                    URLEncoder.encode("repairby","UTF-8")+"="+URLEncoder.encode(registerby,"UTF-8") +"&"+
                    URLEncoder.encode("receivedate","UTF-8")+"="+URLEncoder.encode("0","UTF-8")+"&"+
                    URLEncoder.encode("planenterdate","UTF-8")+"="+URLEncoder.encode("0","UTF-8")+"&"+
                    URLEncoder.encode("repairdate","UTF-8")+"="+URLEncoder.encode(curdate,"UTF-8")+"&"+
                    URLEncoder.encode("repairdetail","UTF-8")+"="+URLEncoder.encode(cancelreason,"UTF-8")+"&"+
                    URLEncoder.encode("partchange","UTF-8")+"="+URLEncoder.encode("0","UTF-8")+"&"+
                    URLEncoder.encode("failreason","UTF-8")+"="+URLEncoder.encode("0","UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            // Closing the writer ends the request body; getInputStream then sends the request and
            // waits for the reply.
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1, one char per byte, and its lines are rejoined
            // with \n. The JSON keys and codes read below are plain ASCII.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine())!=null){
                sb.append(line+"\n");
            }
            String result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // The reply must be a JSON object with StatusID, Message and ID. A missing key throws
            // JSONException, which is only logged, so no alert appears.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            // The repairlistID field takes the reply's ID before the status is checked.
            repairlistID = c.getString("ID");
            if (strStatusID.equals ("1")){
                rd.updatevalue (rID,"repairlistid","repair",repairlistID);
                // The reason is also kept against the new entry; that save shows the result.
                generateCancelWorkList(repairlistID);
            }else{
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // The message "Cannot write to Database" gets its own text; any other failure
                // message shows a connection error.
                if (strMessage.equals ("Cannot write to Database")){
                    ad.setMessage ("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                }else{
                    ad.setMessage ("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                // A null listener on CLOSE just dismisses the alert.
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the cancel reason and who cancelled against the repairlist entry cID that closed the
     * report, and shows the result. Both cancel paths end here.
     */
    private void generateCancelWorkList(String cID) {
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(informrepair.this);

        try {
            URL url = new URL(urladdress10);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            // Posts the entry id, the reason from the cancelreason field, and registerby as
            // cancelby. cancelreason must be set before either cancel path calls here.
            String post_data = URLEncoder.encode("repairlistid","UTF-8")+"="+URLEncoder.encode(cID,"UTF-8")+"&"+
                    URLEncoder.encode("cancelreason","UTF-8")+"="+URLEncoder.encode(cancelreason,"UTF-8") +"&"+
                    URLEncoder.encode("cancelby","UTF-8")+"="+URLEncoder.encode(registerby,"UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine())!=null){
                sb.append(line+"\n");
            }
            String result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");
            // StatusID "1" shows a success alert; otherwise the alert uses the same two failure
            // texts as generateRepairWorkList.
            if (strStatusID.equals ("1")){
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }else{
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                if (strMessage.equals ("Cannot write to Database")){
                    ad.setMessage ("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                }else{
                    ad.setMessage ("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch fills a slot of the add-more dialog through the view fields that dialog set
     * last. Replies other than RESULT_OK are ignored, so a cancelled camera or gallery leaves the
     * slot as it was. The branches test distinct codes, so at most one runs per reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_VDO_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The first video switches the slot from the icon to the inline player; a later
                // one only replaces the source.
                if (!isVDOrecord){
                    imgIRAMvdo.setVisibility (View.GONE);
                    vvIRAM.setVisibility (View.VISIBLE);
                    loIRAMvdo.setVisibility (View.VISIBLE);
                    isVDOrecord = true;
                }
                // mediaPath is the local file that uploadFile sends, and vdoname is the path
                // stored in vdourl. For example, a clip named clip.mp4 gives repairvdo/clip.mp4.
                fileuri = data.getData();
                mediaPath = getRealPathFromURI(fileuri);
                File file = new File(mediaPath);
                vdoname = "repairvdo/"+file.getName();
                vvIRAM.setVideoURI(fileuri);
                // The new clip plays once, without looping, as soon as it is prepared.
                vvIRAM.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(false);
                        vvIRAM.start();
                    }
                });
            }
        }
        if (requestCode == CAMERA_PIC_REQUEST1 && resultCode == Activity.RESULT_OK) {
            try {
                // Reads the full picture from the file the camera wrote and shows a copy that
                // compressBitmap scales to about 150 pixels on its longer side.
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), image1uri);
                imgIRAM1.setImageBitmap (compressBitmap (bitmap1,150,150));
                // The slot counts as filled only after the read succeeded; an IOException leaves
                // the flag as it was.
                isImage1capture = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The capture file is deleted even when reading failed; after a successful read the
            // picture lives on in bitmap1.
            String s = image1uri.getPath();
            File f = new File(s);
            f.delete();
        }
        if (requestCode == GALLERY_PIC_REQUEST1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // The picked URI is shown first so that the bitmap can be taken from the view's
                // drawable. That bitmap becomes bitmap1, and the view then shows a smaller copy.
                imgIRAM1.setImageURI(selectedImage);
                bitmap1 = ((BitmapDrawable) imgIRAM1.getDrawable()).getBitmap();
                imgIRAM1.setImageBitmap (compressBitmap (bitmap1,150,150));
                isImage1capture = true;
            }
        }

        // Slots 2 and 3 below repeat slot 1's camera and gallery handling with their own uri,
        // bitmap, view and flag.
        if (requestCode == CAMERA_PIC_REQUEST2 && resultCode == Activity.RESULT_OK) {
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), image2uri);
                imgIRAM2.setImageBitmap (compressBitmap (bitmap2,150,150));
                isImage2capture = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            String s = image2uri.getPath();
            File f = new File(s);
            f.delete();
        }
        if (requestCode == GALLERY_PIC_REQUEST2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                imgIRAM2.setImageURI(selectedImage);
                bitmap2 = ((BitmapDrawable) imgIRAM2.getDrawable()).getBitmap();
                imgIRAM2.setImageBitmap (compressBitmap (bitmap2,150,150));
                isImage2capture = true;
            }
        }

        if (requestCode == CAMERA_PIC_REQUEST3 && resultCode == Activity.RESULT_OK) {
            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), image3uri);
                imgIRAM3.setImageBitmap (compressBitmap (bitmap3,150,150));
                isImage3capture = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            String s = image3uri.getPath();
            File f = new File(s);
            f.delete();
        }
        if (requestCode == GALLERY_PIC_REQUEST3 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                imgIRAM3.setImageURI(selectedImage);
                bitmap3 = ((BitmapDrawable) imgIRAM3.getDrawable()).getBitmap();
                imgIRAM3.setImageBitmap (compressBitmap (bitmap3,150,150));
                isImage3capture = true;
            }
        }

        if (requestCode == GALLERY_VDO_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The gallery clip's path and name are kept in temporaries and copied into the
                // fields only after the clip passes the length check. A refused clip therefore
                // leaves the earlier choice untouched.
                Uri tempfileuri = data.getData();
                String tempmediaPath = getRealPathFromURI(tempfileuri);
                File tempfile = new File(tempmediaPath);
                String tempvdoname = "repairvdo/"+tempfile.getName();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String time = null;
                try {
                    // The duration is read from the file path rather than the content URI, so it
                    // depends on getRealPathFromURI having found a file.
                    retriever.setDataSource (this, Uri.fromFile (tempfile));
                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // METADATA_KEY_DURATION is given in milliseconds as text. A clip whose duration
                // cannot be read is refused as too long.
                long timeInMillisec = time == null ? Long.MAX_VALUE : Long.parseLong(time);
                // On newer platforms release() declares IOException.
                try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                // The limit is 15000 milliseconds, e.g. 15000 passes and 15001 is refused with a
                // toast.
                if (timeInMillisec <= 15000){
                    if (!isVDOrecord){
                        imgIRAMvdo.setVisibility (View.GONE);
                        vvIRAM.setVisibility (View.VISIBLE);
                        loIRAMvdo.setVisibility (View.VISIBLE);
                        isVDOrecord = true;
                    }
                    // Only here do fileuri, mediaPath and vdoname change, so uploadFile and save
                    // see the accepted clip.
                    fileuri = tempfileuri;
                    mediaPath = tempmediaPath;
                    vdoname = tempvdoname;
                    vvIRAM.setVideoURI(fileuri);
                    vvIRAM.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(false);
                            vvIRAM.start();
                        }
                    });
                }else {
                    Toast.makeText(informrepair.this, "วีดีโอคลิปมีความยาวเกินกว่า 15 วินาที", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Turns a content URI into a file path by reading the media store's DATA column from the first
     * row. getColumnIndexOrThrow throws if that column is missing. managedQuery ties the cursor's
     * life to this activity.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Returns a timestamped file in the public Pictures folder's CameraDemo directory, creating
     * the directory first, or null if it cannot be created.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File (Environment.getExternalStoragePublicDirectory (
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // The pattern yyyyMMdd_HHmmss gives one name per second, so two calls within the same
        // second return the same file.
        String timeStamp = new SimpleDateFormat ("yyyyMMdd_HHmmss").format (new Date());
        return new File (mediaStorageDir.getPath() + File.separator + "VDO_" + timeStamp + ".mp4");
    }

    /**
     * Scales down by one whole-number factor chosen from the longer side, keeping the aspect
     * ratio. Example with 150x150: 4000x3000 gives round(4000/150) = 27 and a 148x111 result. A
     * bitmap within the request is copied at the same size. Rounding can leave a factor of 1, e.g.
     * a 200-pixel width stays 200.
     */
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        float inSampleSize = 1;
        final int height = bitmaptemp.getHeight();
        final int width = bitmaptemp.getWidth();
        if (height > reqHeight || width > reqWidth) {
            // When width and height are equal, the width decides.
            if (width < height) {
                inSampleSize = Math.round ((float) height / reqHeight);
            } else {
                inSampleSize = Math.round ((float) width / reqWidth);
            }
        }
        // Division is in float and the cast truncates, e.g. 3000/27 = 111.1 becomes 111.
        float sHeightbmp = height / inSampleSize;
        float sWidthbmp = width / inSampleSize;
        return Bitmap.createScaledBitmap (bitmaptemp, (int) sWidthbmp, (int) sHeightbmp, true);
    }

    /**
     * Sends the file at mediaPath as one multipart part through ApiConfig.upload, with the literal
     * "token" as first argument. enqueue returns at once, and Retrofit delivers the callbacks on
     * the main thread, where the progress bar hides and a toast reports the outcome.
     */
    private void uploadFile() {
        pgbIRAM.setVisibility (View.VISIBLE);
        Map<String, RequestBody> map = new HashMap<>();
        File file = new File(mediaPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
        // The map key carries the multipart filename for the upload part
        map.put("file\"; filename=\"" + file.getName() + "\"", requestBody);
        // AppConfig.getRetrofit supplies the client; the ApiConfig interface turns the map into
        // the request parts.
        Call<ServerResponse> call = AppConfig.getRetrofit().create(ApiConfig.class).upload("token",map);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Retrofit gives no body for an unsuccessful HTTP status, so such replies are
                // logged and shown as a failed save.
                ServerResponse serverResponse = response.body();
                if (serverResponse != null) {
                    if (serverResponse.getSuccess()) {
                        Toast.makeText(getApplicationContext(), serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.v("Response", response.toString());
                    // The raw response is logged so that the HTTP status can be seen.
                    Toast.makeText(getApplicationContext(), "การบันทึกข้อมูลล้มเหลว", Toast.LENGTH_SHORT).show();
                }
                pgbIRAM.setVisibility (View.GONE);
            }
            // A video that could not be sent is reported as a failed save.
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // The bar hides on both outcomes, so it never stays up after a reply or failure.
                pgbIRAM.setVisibility (View.GONE);
                Toast.makeText(getApplicationContext(), "การบันทึกข้อมูลล้มเหลว", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the report id, the extended symptom and the chosen machine status. The reply is read
     * to the end and not inspected.
     */
    private void updateRepairForAddMore() {
        try {
            URL url = new URL(urladdress6);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            String post_data = URLEncoder.encode("repairid","UTF-8")+"="+URLEncoder.encode(DDid,"UTF-8")+"&"+
                    URLEncoder.encode("symptom","UTF-8")+"="+URLEncoder.encode(DDsymptom,"UTF-8") +"&"+
                    URLEncoder.encode("machinestatus","UTF-8")+"="+URLEncoder.encode(DDmachinestatus,"UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            // Closing the output before reading ends the form body.
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine())!=null){
                sb.append(line+"\n");
            }
            String result = sb.toString();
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
     * Posts a new media record for a report that had none. A picked slot sends flag "1" with a
     * 100-pixel and a 1000-pixel JPEG in Base64; an empty slot sends "0" in all three fields. The
     * video sends "1" and vdoname, otherwise "0" twice. StatusID "1" shows success and anything
     * else failure.
     */
    private void saveImageAndVideoData() {
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(informrepair.this);
        try {
            URL url = new URL(urladdress7);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            String str1,str1s,str1b,str2,str2b,str2s,str3,str3s,str3b,strv,strvurl;
            if (isImage1capture){
                str1 = "1";
                // The small and large copies come from the same full bitmap, e.g. 4000x3000 gives
                // 100x75 and 1000x750.
                str1s = imageToString(bitmap1,100,100);
                str1b = imageToString(bitmap1,1000,1000);
            }else{
                str1 = "0";
                str1s = "0";
                str1b = "0";
            }
            if (isImage2capture){
                str2 = "1";
                str2s = imageToString(bitmap2,100,100);
                str2b = imageToString(bitmap2,1000,1000);
            }else{
                str2 = "0";
                str2s = "0";
                str2b = "0";
            }
            if (isImage3capture){
                str3 = "1";
                str3s = imageToString(bitmap3,100,100);
                str3b = imageToString(bitmap3,1000,1000);
            }else{
                str3 = "0";
                str3s = "0";
                str3b = "0";
            }
            // vdoname is sent as the path even though uploadFile may still be running.
            if (isVDOrecord){
                strv = "1";
                strvurl = vdoname;
            }else{
                strv = "0";
                strvurl = "0";
            }
            String post_data = URLEncoder.encode("repairid","UTF-8")+"="+URLEncoder.encode(DDid,"UTF-8") +"&"+
                    URLEncoder.encode("haveimage1","UTF-8")+"="+URLEncoder.encode(str1,"UTF-8")+"&"+
                    URLEncoder.encode("image1s","UTF-8")+"="+URLEncoder.encode(str1s,"UTF-8")+"&"+
                    URLEncoder.encode("image1b","UTF-8")+"="+URLEncoder.encode(str1b,"UTF-8")+"&"+
                    URLEncoder.encode("haveimage2","UTF-8")+"="+URLEncoder.encode(str2,"UTF-8")+"&"+
                    URLEncoder.encode("image2s","UTF-8")+"="+URLEncoder.encode(str2s,"UTF-8")+"&"+
                    URLEncoder.encode("image2b","UTF-8")+"="+URLEncoder.encode(str2b,"UTF-8")+"&"+
                    URLEncoder.encode("haveimage3","UTF-8")+"="+URLEncoder.encode(str3,"UTF-8")+"&"+
                    URLEncoder.encode("image3s","UTF-8")+"="+URLEncoder.encode(str3s,"UTF-8")+"&"+
                    URLEncoder.encode("image3b","UTF-8")+"="+URLEncoder.encode(str3b,"UTF-8")+"&"+
                    URLEncoder.encode("havevdo","UTF-8")+"="+URLEncoder.encode(strv,"UTF-8")+"&"+
                    URLEncoder.encode("vdourl","UTF-8")+"="+URLEncoder.encode(strvurl,"UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine())!=null){
                sb.append(line+"\n");
            }
            String result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // Only StatusID is read, so a reply without it throws JSONException, which is logged
            // and shows no alert.
            JSONObject c = new JSONObject (result);
            String strStatusID = c.getString("StatusID");
            if (strStatusID.equals ("1")){
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }else{
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills empty slots of an existing media record. A slot sends its update flag "1" with both
     * JPEGs only if it was empty when the detail dialog opened and now holds a pick; all others
     * send "0" in every field. The video follows the same rule using havevdo and isVDOrecord.
     */
    private void updateImageAndVideoData() {
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(informrepair.this);

        try {
            URL url = new URL(urladdress8);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            String str1,str1s,str1b,str2,str2b,str2s,str3,str3s,str3b,strv,strvurl;
            // haveimage1 was read when the detail dialog opened; any value other than "0" also
            // sends "0" here.
            if (haveimage1.equals("0") && isImage1capture){
                str1 = "1";
                str1s = imageToString(bitmap1,100,100);
                str1b = imageToString(bitmap1,1000,1000);
            }else{
                str1 = "0";
                str1s = "0";
                str1b = "0";
            }
            if (haveimage2.equals("0") && isImage2capture){
                str2 = "1";
                str2s = imageToString(bitmap2,100,100);
                str2b = imageToString(bitmap2,1000,1000);
            }else{
                str2 = "0";
                str2s = "0";
                str2b = "0";
            }
            if (haveimage3.equals("0") && isImage3capture){
                str3 = "1";
                str3s = imageToString(bitmap3,100,100);
                str3b = imageToString(bitmap3,1000,1000);
            }else{
                str3 = "0";
                str3s = "0";
                str3b = "0";
            }
            if (havevdo.equals("0") && isVDOrecord){
                strv = "1";
                strvurl = vdoname;
            }else{
                strv = "0";
                strvurl = "0";
            }
            // The flags go under isimageNupdate and isvdoupdate names here, unlike haveimageN in
            // the insert post.
            String post_data = URLEncoder.encode("repairid","UTF-8")+"="+URLEncoder.encode(DDid,"UTF-8")+"&"+
                    URLEncoder.encode("isimage1update","UTF-8")+"="+URLEncoder.encode(str1,"UTF-8")+"&"+
                    URLEncoder.encode("image1s","UTF-8")+"="+URLEncoder.encode(str1s,"UTF-8")+"&"+
                    URLEncoder.encode("image1b","UTF-8")+"="+URLEncoder.encode(str1b,"UTF-8")+"&"+
                    URLEncoder.encode("isimage2update","UTF-8")+"="+URLEncoder.encode(str2,"UTF-8")+"&"+
                    URLEncoder.encode("image2s","UTF-8")+"="+URLEncoder.encode(str2s,"UTF-8")+"&"+
                    URLEncoder.encode("image2b","UTF-8")+"="+URLEncoder.encode(str2b,"UTF-8")+"&"+
                    URLEncoder.encode("isimage3update","UTF-8")+"="+URLEncoder.encode(str3,"UTF-8")+"&"+
                    URLEncoder.encode("image3s","UTF-8")+"="+URLEncoder.encode(str3s,"UTF-8")+"&"+
                    URLEncoder.encode("image3b","UTF-8")+"="+URLEncoder.encode(str3b,"UTF-8")+"&"+
                    URLEncoder.encode("isvdoupdate","UTF-8")+"="+URLEncoder.encode(strv,"UTF-8")+"&"+
                    URLEncoder.encode("vdourl","UTF-8")+"="+URLEncoder.encode(strvurl,"UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine())!=null){
                sb.append(line+"\n");
            }
            String result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            if (strStatusID.equals ("1")){
                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }else{
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                ad.setPositiveButton("CLOSE", null);
                ad.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downscales as compressBitmap does, then encodes JPEG at quality 50 and returns Base64 with
     * DEFAULT flags, which wraps lines every 76 characters. URLEncoder escapes those newlines in
     * the post. Example: 640x480 with 100x100 gives round(6.4) = 6 and a 106x80 image.
     */
    private String imageToString(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        float inSampleSize = 1;
        final int height = bitmaptemp.getHeight();
        final int width = bitmaptemp.getWidth();
        if (height > reqHeight || width > reqWidth) {
            if (width < height) {
                inSampleSize = Math.round ((float) height / reqHeight);
            } else {
                inSampleSize = Math.round ((float) width / reqWidth);
            }
        }
        float sHeightbmp = height / inSampleSize;
        float sWidthbmp = width / inSampleSize;
        Bitmap sbitmap = Bitmap.createScaledBitmap (bitmaptemp, (int) sWidthbmp, (int) sHeightbmp, true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream ();
        sbitmap.compress (Bitmap.CompressFormat.JPEG, 50, outputStream);
        return Base64.encodeToString (outputStream.toByteArray (), Base64.DEFAULT);
    }

    /**
     * Posts the report id and fills the D arrays from the JSON array reply, one entry per element.
     * Dates are turned from yyyy-MM-dd into d/M/yyyy. The two day counts are measured from
     * Dinformdate, which the row tap sets first. Any exception returns false; a reply that parses
     * to an empty array returns true with zero rows.
     */
    private boolean collectDialogRepairData(String rID) {
        try {
            URL url = new URL(urladdress4);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("repairid", "UTF-8") + "=" + URLEncoder.encode(rID, "UTF-8");

            String result;
            bw.write(post_data);
            bw.flush();
            bw.close();
            // The reply is decoded in the platform default charset, which is UTF-8 on Android,
            // unlike the ISO-8859-1 used by the save methods.
            InputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if (result!=null) {
                JSONArray ja = new JSONArray(result);
                JSONObject jo;
                Did = new String[ja.length()];
                Drepairid = new String[ja.length()];
                Dtype = new String[ja.length()];
                Dresult = new String[ja.length()];
                Drepairby = new String[ja.length()];
                Dreceivedate = new String[ja.length()];
                Drepairdate = new String[ja.length()];
                Ddetail = new String[ja.length()];
                Dpartchange = new String[ja.length()];
                Dfailreason = new String[ja.length()];
                Dname = new String[ja.length()];
                Dreceivedatecount = new String[ja.length()];
                Drepairdatecount = new String[ja.length()];
                Dinformname = new String[ja.length()];
                Ddateinform = new String[ja.length()];
                Dsymptom = new String[ja.length()];
                Drepairdetail = new String[ja.length()];
                // Every D array was sized from the same ja.length(), so index i lines up across
                // them.
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    Did[i] = jo.getString("id");
                    Drepairid[i] = parseDate (jo.getString("repairid"));
                    Dtype[i] = jo.getString("type");
                    Dresult[i] = jo.getString("repairstatus");
                    Drepairby[i] = jo.getString("repairby");
                    Dreceivedate[i] = parseDate (jo.getString("receivedate"));
                    Drepairdate[i] = parseDate (jo.getString("repairdate"));
                    Ddetail[i] = jo.getString("repairdetail");
                    Dpartchange[i] = jo.getString("partchange");
                    Dfailreason[i] = jo.getString("failreason");
                    Dname[i] = jo.getString("name") + ' ' + jo.getString("surname");
                    // Days from the report date, e.g. from 1/3 to 4/3 of the same year gives 3,
                    // formatted by nt.
                    Dreceivedatecount[i] = nt.format (getDaysBetweenDates (Dinformdate, Dreceivedate[i]));
                    Drepairdatecount[i] = nt.format (getDaysBetweenDates (Dinformdate, Drepairdate[i]));
                    Dinformname[i] = jo.getString("informname") + ' ' + jo.getString("informsurname");
                    Ddateinform[i] = parseDate (jo.getString("informdate"));
                    Dsymptom[i] = jo.getString("symptom");
                    // Drepairdetail repeats the repairdetail value also held in Ddetail; the
                    // adapter and the detail dialog each read their own copy.
                    Drepairdetail[i] = jo.getString("repairdetail");
                }
                return true;
            }else{
                return false;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the branch id and fills the V arrays from the JSON array reply, one entry per report.
     * Dates arrive as yyyy-MM-dd and are stored as d/M/yyyy. Two day counts run from interdate and
     * from registerdate to today. Any exception returns false, and an empty array returns true
     * with zero rows.
     */
    private boolean collectBranchRepairData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8");

            String result;
            bw.write(post_data);
            bw.flush();
            bw.close();
            InputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            if (result!=null) {
                JSONArray ja = new JSONArray(result);
                JSONObject jo;
                Vid = new String[ja.length()];
                Vbranchid = new String[ja.length()];
                Vmachineid = new String[ja.length()];
                Vstatus = new String[ja.length()];
                Vsymptom = new String[ja.length()];
                Vmachinestatus = new String[ja.length()];
                Vrepairtimes = new String[ja.length()];
                Vinterdate = new String[ja.length()];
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
                Vregistername = new String[ja.length()];
                Venterdate = new String[ja.length()];
                // Each element must carry every key read below; a missing one throws JSONException
                // and the whole fetch returns false.
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    Vid[i] = jo.getString("id");
                    Vbranchid[i] = jo.getString("branchid");
                    Vmachineid[i] = jo.getString("machineid");
                    Vstatus[i] = jo.getString("status");
                    Vsymptom[i] = jo.getString("symptom");
                    Vmachinestatus[i] = jo.getString("machinestatus");
                    Vrepairtimes[i] = jo.getString("repairtimes");
                    // estimateenterdate lands in Venterdate, which is shown as the planned repair
                    // date.
                    Venterdate[i] = parseDate (jo.getString("estimateenterdate"));
                    Vinterdate[i] = parseDate (jo.getString("interdate"));
                    Vfinishdate[i] = jo.getString("finishdate");
                    Vperiod[i] = jo.getString("period");
                    Vregisterby[i] = jo.getString("registerby");
                    Vregisterdate[i] = parseDate (jo.getString("registerdate"));
                    // Branch name and description are copied from this screen's values, not read
                    // from the reply.
                    Vbranchname[i] = branchName;
                    Vbranchdescription[i] = branchDescription;
                    Vmachinecode[i] = jo.getString("code");
                    Vmachineimage1[i] = jo.getString("image1");
                    Vmachineimage2[i] = jo.getString("image2");
                    // Days waited so far: registered 28/2 with today 3/3 of a non-leap year gives
                    // 3.
                    Vinterdatecount[i] = nt.format (getDaysBetweenDates (Vinterdate[i], curdate));
                    Vdatecount[i] = nt.format (getDaysBetweenDates (Vregisterdate[i], curdate));
                    Vregistername[i] = jo.getString("registername") + ' ' + jo.getString("registersurname");
                }
                return true;
            }else{
                return false;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts a person id and returns the first element's name and surname joined by a space. An
     * empty array makes name[0] throw, which the catch turns into a null return, as it does for
     * any network or JSON error.
     */
    private String getPersonName(String pID) {
        try {
            URL url = new URL(urladdress5);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("id", "UTF-8") + "="+ URLEncoder.encode(pID, "UTF-8");
            String result;
            bw.write(post_data);
            bw.flush();
            bw.close();
            InputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();

            // Every element is read, but only the first is returned.
            JSONArray ja = new JSONArray (result);
            JSONObject jo;
            String[] name, surname;
            name = new String[ja.length ()];
            surname = new String[ja.length ()];
            for (int i = 0; i < ja.length (); i++) {
                jo = ja.getJSONObject (i);
                name[i] = jo.getString ("name");
                surname[i] = jo.getString ("surname");
            }
            return name[0] + ' ' + surname[0];
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts yyyy-MM-dd to d/M/yyyy and drops zero padding, e.g. yyyy-03-07 becomes 7/3/yyyy.
     * Parsing stops after the date, so text with a time after it still converts. Unparsable text
     * is logged and returns null.
     */
    private String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        try {
            Date date = inputFormat.parse(d);
            str = outputFormat.format (date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The reverse of parseDate: d/M/yyyy becomes yyyy-MM-dd, e.g. 7/3/yyyy becomes yyyy-03-07.
     * Unparsable text returns null.
     */
    private String parseDate2(String d) {
        String outputPattern = "yyyy-MM-dd";
        String inputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        try {
            Date date = inputFormat.parse(d);
            str = outputFormat.format (date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Parses both d/M/yyyy strings with an English locale and returns end minus start in whole
     * days. The result is negative if end comes first and 0 if either string fails to parse. A
     * null argument is not a ParseException, so it reaches the caller, where the collect methods
     * catch it.
     */
    public static long getDaysBetweenDates(String start, String end) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH);
        long numberOfDays = 0;
        try {
            // Both dates parse to local midnight, so their difference is a whole number of days
            // apart from daylight-saving shifts.
            java.util.Date startDate = dateFormat.parse(start);
            java.util.Date endDate = dateFormat.parse(end);
            numberOfDays = getUnitBetweenDates(startDate, endDate, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numberOfDays;
    }

    /**
     * TimeUnit.convert truncates toward zero, e.g. 36 hours gives 1 day and minus 36 hours gives
     * minus 1.
     */
    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

}
