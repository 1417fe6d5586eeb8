package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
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
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity that lists repair jobs and lets the user view a job's history and attempts, then report
 * a new result with date, detail, part change, outcome, up to three pictures and one video.
 */
public class reportrepair extends AppCompatActivity {

    /**
     * A arrays hold the history list of the chosen machine or branch. Every A array is indexed by
     * the same history-list position and must have the same length and order as the adapter's
     * rows.
     */
    String[] Abranchname;
    String[] Adetail;
    String[] Afailreason;
    String Ahaveimage1;
    String Ahaveimage2;
    String Ahaveimage3;
    String Ahavevdo;
    String[] Aid;
    String[] Ainformdate;
    String[] Ainformname;
    String[] Amachinecode;
    String[] Amachineid;
    String[] Amachinestatus;
    String[] Apartchange;
    String[] Aplanenterdate;
    String[] Areceivedate;
    String[] Areceivedatecount;
    String[] Arepairdate;
    String[] Arepairdatecount;
    String[] Arepairid;
    String[] Aresult;
    String[] Asymptom;
    String[] Atechnicianname;
    String[] Atype;
    /**
     * D arrays hold the attempts on the chosen job. They share the attempt list's row index the
     * same way.
     */
    String[] Ddateinform;
    String[] Ddetail;
    String[] Dfailreason;
    String[] Did;
    String[] Dinformname;
    String[] Dname;
    String[] Dpartchange;
    String[] Dreceivedate;
    String[] Dreceivedatecount;
    String[] Drepairdate;
    String[] Drepairdatecount;
    String[] Drepairdetail;
    String[] Dresult;
    String[] Dsymptom;
    String[] Dtype;
    String Hrepairid;
    /**
     * V arrays hold the job list shown in lvRR. Every click handler reads them by the row
     * position, so they must all follow the adapter's order.
     */
    String[] Vbranchdescription;
    String[] Vbranchid;
    String[] Vbranchname;
    String[] Vdatecount;
    String[] Venterdate;
    String[] Vid;
    String[] Vinformname;
    String[] Vinformsurname;
    String[] Vinformtel;
    String[] Vmachinecode;
    String[] Vmachineid;
    String[] Vmachineimage1;
    String[] Vmachineimage2;
    String[] Vmachinestatus;
    String[] Vregisterdate;
    String[] Vrepairlistid;
    String[] Vrepairtimes;
    String[] Vstatus;
    String[] Vsymptom;
    String[] Vtechnicianname;
    String bigpicture;
    /**
     * Full-size pictures for the report. Rotation replaces them in place, and the zoom dialogs
     * show them as they are.
     */
    Bitmap bitmap1;
    Bitmap bitmap2;
    Bitmap bitmap3;
    String branchDescription;
    String branchID;
    String branchName;
    Button btnGRWDback;
    Button btnGRWDgetwork;
    Button btnGRWDhistory;
    Button btnRDD2back;
    Button btnRDDback;
    Button btnRHDback;
    Button btnRRDBack;
    Button btnRRDOK;
    Button btnRRDimage1;
    Button btnRRDimage2;
    Button btnRRDimage3;
    Button btnRRDimagegallery1;
    Button btnRRDimagegallery2;
    Button btnRRDimagegallery3;
    Button btnRRDrotate1;
    Button btnRRDrotate2;
    Button btnRRDrotate3;
    Button btnRRDvideo;
    Button btnRRDvideogallery;
    Button btnVPDback;
    EditText edtRRDrepairdate;
    EditText edtRRDrepairdetail;
    String enterdate;
    Uri fileuri;
    String globalurl;
    /**
     * Flags and ids below are kept as fields because click listeners created earlier read them
     * later. Each opening of a dialog overwrites the values for the listeners of the previous one.
     */
    String haveimage1;
    String haveimage2;
    String haveimage3;
    String havevdo;
    /**
     * Camera output targets, one per picture slot. The result handler needs them because the
     * camera writes to the file rather than returning it.
     */
    Uri image1uri;
    Uri image2uri;
    Uri image3uri;
    ImageView imgGRWD;
    ImageView imgGRWD1;
    ImageView imgGRWD2;
    ImageView imgGRWD3;
    ImageView imgGRWDvdo;
    ImageView imgRDD21;
    ImageView imgRDD22;
    ImageView imgRDD23;
    ImageView imgRDD2vdo;
    ImageView imgRRD1;
    ImageView imgRRD2;
    ImageView imgRRD3;
    ImageView imgRRDD1;
    ImageView imgRRDD2;
    ImageView imgRRDD21;
    ImageView imgRRDD22;
    ImageView imgRRDD23;
    ImageView imgRRDD2vdo;
    ImageView imgRRDD3;
    ImageView imgRRDDvdo;
    ImageView imgRRDVDO;
    String informdate;
    LinearLayout loGRWDheader;
    LinearLayout loRRDD2repairimagetab;
    LinearLayout loRRDDrepairimagetab;
    LinearLayout loRRDpartchange;
    LinearLayout loRRDreason;
    LinearLayout loRRDvideo;
    ListView lvGRWD;
    ListView lvRHD;
    ListView lvRR;
    String machineCode;
    String machineID;
    NumberFormat nt;
    ProgressBar pgbRRD;
    DatePickerDialog picker;
    readMySQLdata rd;
    RadioGroup rdgRRDpartchange;
    RadioGroup rdgRRDrepairresult;
    String repairID;
    String repairdate;
    String repairlistID;
    /**
     * The attempt number this report will carry: the stored count plus one.
     */
    String repairtimes;
    String rhaveimage1;
    String rhaveimage2;
    String rhaveimage3;
    String rhavevdo;
    String rhhaveimage1;
    String rhhaveimage2;
    String rhhaveimage3;
    String rhhavevdo;
    String rhrepairlistID;
    String rrepairlistID;
    Spinner spRRDfailreason;
    String startdate;
    TextView tvGRWDbranch;
    TextView tvGRWDcode;
    TextView tvGRWDinformdate;
    TextView tvGRWDinformer;
    TextView tvGRWDinformertel;
    TextView tvGRWDmainheader;
    /**
     * Starts at "0", so a failed result saved before the spinner reports any selection carries the
     * code of its first entry. Being a field, it outlives the report dialog and holds the last
     * selection until the spinner reports a new one.
     */
    String failreason = "0";

    /**
     * Builds the job list and wires the row click. Dialogs nest from there: job, history, history
     * detail, attempt detail and report. On no data the list is cleared and a toast is shown.
     */
    private void showAllReceivework() {
        // Rows and clicks are set only when getAllReceiveData returns true. On false the list is
        // emptied, so a stale job list is never clickable.
        if (getAllReceiveData()) {
            getrepairworkview grwv = new getrepairworkview(this, Vid, Vmachinecode, Vmachineimage1, Vmachineimage2,
                    Vbranchname, Vbranchdescription, Vregisterdate, Vstatus, Vmachinestatus, Vsymptom, Vinformname, Vinformsurname, Vrepairtimes, Vdatecount);
            lvRR.setAdapter(grwv);
            lvRR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chosen row is copied into fields because the nested listeners and the
                    // save run later. They read these fields, not the row index, so opening
                    // another job overwrites them.
                    informdate = Vregisterdate[i];
                    enterdate = Venterdate[i];
                    repairID = Vid[i];
                    repairlistID = Vrepairlistid[i];
                    // The stored value counts earlier attempts, and this report adds one, e.g. "2"
                    // becomes "3". Integer.parseInt throws NumberFormatException on an empty or
                    // non-numeric value, which ends the click before any dialog opens.
                    repairtimes = Integer.toString(Integer.parseInt(Vrepairtimes[i])+1);
                    startdate = Vregisterdate[i];
                    machineID = Vmachineid[i];
                    machineCode = Vmachinecode[i];
                    branchID = Vbranchid[i];
                    branchName = Vbranchname[i];
                    branchDescription = Vbranchdescription[i];
                    // Read when the machine picture is tapped, so the zoom shows the big picture
                    // of the job opened most recently.
                    bigpicture = Vmachineimage2[i];
                    ///////////////// Dialog 1 ///////////////////
                    final Dialog dialog1 = new Dialog(reportrepair.this);
                    dialog1.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.getrepairworkdialog);
                    // Not cancelable: the back key and touches outside do not dismiss it. The job
                    // dialog closes only through its back button or after a confirmed save. Every
                    // other dialog here follows the same rule with its own back button.
                    dialog1.setCancelable(false);

                    loGRWDheader = dialog1.findViewById(R.id.loGRWDheader);

                    tvGRWDmainheader = dialog1.findViewById(R.id.tvGRWDmainheader);
                    tvGRWDmainheader.setText("แบบแจ้งผลการดำเนินการ");

                    tvGRWDtechnicianname = dialog1.findViewById(R.id.tvGRWDtechnicianname);
                    tvGRWDtechnicianname.setText("ผู้รับงาน " + Vtechnicianname[i]);

                    imgGRWD = dialog1.findViewById(R.id.imgGRWD);
                    // The machine picture is fetched and decoded before the dialog is shown. On a
                    // malformed URL or an I/O error the stack trace is printed and the dialog
                    // opens without the picture. decodeStream returns null for data it cannot
                    // decode, which leaves the view empty.
                    try {
                        // globalurl is the prefix for every relative path read from the data. Each
                        // picture and video address in this class is globalurl plus a stored
                        // value.
                        URL url = new URL(globalurl + Vmachineimage2[i]);
                        Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        imgGRWD.setImageBitmap(bmp);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgGRWD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialogC = new Dialog(reportrepair.this);
                            dialogC.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                            dialogC.setContentView(R.layout.machineimagedialog);
                            dialogC.setCancelable(false);
                            Button btnMID = dialogC.findViewById(R.id.btnMID);
                            ImageView imgMID = dialogC.findViewById(R.id.imgMID);
                            // GetImageFromURL fills imgMID with the big picture. PhotoViewAttacher
                            // adds pinch zoom and panning to the same view.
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
                    // Machine ID "4418" switches this dialog from machine wording to job wording.
                    // The job number replaces the machine code, machine status is hidden and the
                    // symptom label changes. The history, attempt-detail and report dialogs check
                    // the same ID, so all of them must change together.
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
                        // Machine status "0" is shown in red as closed to service. Any other value
                        // is shown in green as open.
                        if (Vmachinestatus[i].equals("0")) {
                            tvGRWDstatus.setTextColor(Color.parseColor("#F10808"));
                            tvGRWDstatus.setText("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ");
                        } else {
                            tvGRWDstatus.setTextColor(Color.parseColor("#4CAF50"));
                            tvGRWDstatus.setText("สถานะเครื่องขณะรอซ่อม : เปิดให้บริการ");
                        }
                    }

                    tvGRWDrepairstatus = dialog1.findViewById(R.id.tvGRWDrepairstatus);
                    // Job status "1" waits for pickup, "2" is in progress with the estimated entry
                    // date, and "3" is done. Any other value is shown as not successful, in red.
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
                            // The same "4418" check picks a branch-level history header with
                            // branch name and description instead of the machine code.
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
                            // The A arrays are read only after collectHistoryRepairMachineData
                            // returns true. machineID, branchName and branchDescription from the
                            // chosen job must already be set, since the header above depends on
                            // them.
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

                                        // Here i is the row of the history list, not the outer job
                                        // row. rhrepairlistID keys this attempt's pictures in
                                        // repairlist2, and Hrepairid keys the job's own pictures
                                        // in repair2.
                                        rhrepairlistID = Aid[i];
                                        Hrepairid = Arepairid[i];

                                        tvRDD2branch = dialog5.findViewById(R.id.tvRDD2branch);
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

                                        // For "4418" rows the code, machine status and part-change
                                        // lines are hidden and the symptom gets the problem label.
                                        // The check uses this history row's own machine ID.
                                        if (Amachineid[i].equals("4418")) {
                                            tvRDD2code.setVisibility(View.GONE);
                                            tvRDD2status.setVisibility(View.GONE);
                                            tvRDD2symptom.setText("ปัญหา " + Asymptom[i]);
                                            tvRDD2partchange.setVisibility(View.GONE);
                                        } else {
                                            tvRDD2code.setText("รหัสเครื่อง " + Amachinecode[i]);
                                            tvRDD2symptom.setText("อาการเสีย " + Asymptom[i]);

                                            // Same status rule as the job dialog: "0" is closed in
                                            // red, anything else open in green.
                                            if (Amachinestatus[i].equals("0")) {
                                                tvRDD2status.setTextColor(Color.parseColor("#F10808"));
                                                tvRDD2status.setText("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ");
                                            } else {
                                                tvRDD2status.setTextColor(Color.parseColor("#4CAF50"));
                                                tvRDD2status.setText("สถานะเครื่องขณะรอซ่อม : เปิดให้บริการ");
                                            }

                                            // Result "5" also hides the part-change line, even for
                                            // a machine job.
                                            if (Aresult[i].equals("5")) {
                                                tvRDD2partchange.setVisibility(View.GONE);
                                            } else {
                                                // Part change "0" reads as none. Any other value
                                                // reads as some.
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

                                        // Result "5" uses the cancel layout. The technician label
                                        // names who cancelled, the date shown is the cancel date,
                                        // and the detail text is the cancel reason. Plan date,
                                        // visit date, type, the picture tab, result and fail
                                        // reason are all hidden.
                                        if (Aresult[i].equals("5")) {
                                            tvRDD2technician.setText("ผู้ยกเลิกงาน " + Atechnicianname[i]);
                                            // The bracketed count runs from the inform date to the
                                            // cancel date via getDaysBetweenDates and is formatted
                                            // by nt. nt has to be set before any history row is
                                            // opened, or this line throws NullPointerException.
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
                                            // Each bracketed count runs from the inform date to
                                            // the date on the same line: receive, planned visit
                                            // and actual visit.
                                            tvRDD2receivedate.setText("วันรับงาน " + Areceivedate[i] + " (" + nt.format(getDaysBetweenDates(Ainformdate[i], Areceivedate[i])) + " วัน)");
                                            tvRDD2planenterdate.setText("ประมาณการวันเข้างาน " + Aplanenterdate[i] + " (" + nt.format(getDaysBetweenDates(Ainformdate[i], Aplanenterdate[i])) + " วัน)");
                                            tvRDD2repairdate.setText("วันเข้างาน " + Arepairdate[i] + " (" + nt.format(getDaysBetweenDates(Ainformdate[i], Arepairdate[i])) + " วัน)");
                                            // Type "1" is an on-site visit. Any other value is
                                            // shown as by phone.
                                            if (Atype[i].equals("1")) {
                                                tvRDD2type.setText("ประเภทงาน : เข้าหน้างาน");
                                            } else {
                                                tvRDD2type.setText("ประเภทงาน : ทางโทรศัพท์");
                                            }
                                            tvRDD2repairdetail.setText("รายละเอียดการซ่อม " + Adetail[i]);

                                            imgRRDD21.setVisibility(View.VISIBLE);
                                            // Opening one history row reads four flags from
                                            // repairlist2 and four from repair2. For each flag
                                            // that is "1" it also reads one thumbnail column, so
                                            // up to eight more reads.
                                            rhhaveimage1 = rd.readvalue(rhrepairlistID, "haveimage1", "repairlist2");
                                            if (rhhaveimage1.equals("1")) {
                                                new GetImageFromURL(imgRRDD21).execute(globalurl + rd.readvalue(rhrepairlistID, "image1s", "repairlist2"));
                                            } else {
                                                imgRRDD21.setImageResource(R.drawable.nocameraicon);
                                            }
                                            imgRRDD21.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // rhhaveimage1 is a field, so a tap reflects the
                                                    // history row opened most recently.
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
                                                                // The progress bar stays until MediaPlayer reports
                                                                // the stream prepared. Looping makes the clip replay
                                                                // until the dialog's back button closes it.
                                                                pgbVDO.setVisibility(View.GONE);
                                                                vvVPD.start();
                                                            }
                                                        });

                                                        dialogV.show();
                                                    }
                                                }
                                            });

                                            // Result "3" is success and hides the reason. Every
                                            // other non-cancel result is shown as not successful,
                                            // with a reason picked by code.
                                            if (Aresult[i].equals("3")) {
                                                tvRDD2result.setTextColor(Color.parseColor("#4CAF50"));
                                                tvRDD2result.setText("ผลการทำงาน สำเร็จ");
                                                tvRDD2failreason.setVisibility(View.GONE);
                                            } else {
                                                tvRDD2result.setTextColor(Color.parseColor("#F10808"));
                                                tvRDD2result.setText("ผลการทำงาน ไม่สำเร็จ");

                                                // Codes "0" to "7" map to the spinner's first eight
                                                // entries. Any other code shows the ninth entry's
                                                // text.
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


                                        imgRDD21 = dialog5.findViewById(R.id.imgRDD21);
                                        // Hrepairid belongs to the history row's job, so these
                                        // pictures come from repair2. The attempt's own pictures
                                        // above come from repairlist2.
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
                                // Clearing the adapter drops history rows left from an earlier
                                // opening before the no-history toast.
                                lvRHD.setAdapter(null);
                                Toast.makeText(reportrepair.this, "ไม่พบประวัติ", Toast.LENGTH_LONG).show();
                            }
                            dialog4.show();
                        }
                    });

                    btnGRWDgetwork = dialog1.findViewById(R.id.btnGRWDgetwork);
                    // The shared layout's button is relabelled here, so the same dialog layout
                    // serves result reporting.
                    btnGRWDgetwork.setText("แจ้งผล");
                    btnGRWDgetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //***************** Dialog 3 ********************//
                            final Dialog dialog3 = new Dialog(reportrepair.this);
                            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog3.setContentView(R.layout.reportrepairdialog);
                            dialog3.setCancelable(false);

                            edtRRDrepairdate = dialog3.findViewById(R.id.edtRRDrepairdate);
                            // TYPE_NULL keeps the soft keyboard away, so the date can only be
                            // filled through the picker opened by the click listener below.
                            edtRRDrepairdate.setInputType(InputType.TYPE_NULL); //disable editText keyboard

                            edtRRDrepairdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The picker always opens on today's date, not on a date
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
                                                    // DatePicker months are zero-based, hence the +1.
                                                    // The text is day/month/year without padding, e.g. 5
                                                    // March 2024 arrives as month 2 and is shown as
                                                    // "5/3/2024". Anything that parses repairdate must
                                                    // accept one- or two-digit day and month.
                                                    edtRRDrepairdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                                                    // datenofill is cleared only when a date is actually
                                                    // chosen. repairdate gets the trimmed text here and
                                                    // nowhere else in this dialog.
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
                            pgbRRD = dialog3.findViewById(R.id.pgbRRD);
                            //image
                            imgRRD1 = dialog3.findViewById(R.id.imgRRD1);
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
                                        // Shows the full bitmap1 held in memory, not the 150 by
                                        // 150 preview, so rotations already applied are visible
                                        // here.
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
                            imgRRDVDO.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The thumbnail only warns when there is no video yet.
                                    // Playback is opened from vvRRD below.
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
                                    // Caps a recording at 15 seconds. Quality 1 asks the camera
                                    // app for its high-quality setting.
                                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    // Request codes are 1560 for video capture, 1561 to 1563 for
                                    // camera shots of images 1 to 3, 1564 for a video from the
                                    // gallery, and 1565 to 1567 for gallery picks of images 1 to
                                    // 3. Results are told apart only by these numbers, so each
                                    // must stay unique and match its handler.
                                    startActivityForResult(intent, 1560);
                                }
                            });
                            btnRRDvideogallery = dialog3.findViewById(R.id.btnRRDvideogallery);
                            btnRRDvideogallery.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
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
                                    // With EXTRA_OUTPUT the camera writes the full picture to this
                                    // file, and the result intent usually carries no image. The
                                    // URI is kept in a field so the result handler can find the
                                    // file. Each press asks for a new output file and replaces
                                    // image1uri.
                                    image1uri = Uri.fromFile(getOutputMediaFile());
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, image1uri);
                                    startActivityForResult(intent, 1561);
                                }
                            });
                            btnRRDimagegallery1 = dialog3.findViewById(R.id.btnRRDimagegallery1);
                            btnRRDimagegallery1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(pickPhoto, 1565);
                                }
                            });
                            btnRRDrotate1 = dialog3.findViewById(R.id.btnRRDrotate1);
                            btnRRDrotate1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Rotation does nothing until a picture exists. The noImage1
                                    // flag and the null check below both have to pass.
                                    if (noImage1) {
                                        //do not anything if null picture
                                    } else {
                                        if (bitmap1 != null){
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(90);
                                            // Rotates 90 degrees clockwise and replaces bitmap1,
                                            // so presses add up and four of them restore the
                                            // start. Width and height swap, e.g. 4000x3000 becomes
                                            // 3000x4000. The view gets compressBitmap's 150 by 150
                                            // result, while bitmap1 is reassigned only to the
                                            // rotated image.
                                            bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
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
                                    // Same as image 1: image2uri must survive until the 1562
                                    // result comes back.
                                    image2uri = Uri.fromFile(getOutputMediaFile());
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, image2uri);
                                    startActivityForResult(intent, 1562);
                                }
                            });
                            btnRRDimagegallery2 = dialog3.findViewById(R.id.btnRRDimagegallery2);
                            btnRRDimagegallery2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
                                            // Same rotation as image 1. Presses add up on bitmap2.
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
                                    // Same as image 1: image3uri must survive until the 1563
                                    // result comes back.
                                    image3uri = Uri.fromFile(getOutputMediaFile());
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, image3uri);
                                    startActivityForResult(intent, 1563);

                                }
                            });
                            btnRRDimagegallery3 = dialog3.findViewById(R.id.btnRRDimagegallery3);
                            btnRRDimagegallery3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
                                            // Same rotation as image 1. Presses add up on bitmap3.
                                            matrix.postRotate(90);
                                            bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix, true);
                                            imgRRD3.setImageBitmap(compressBitmap(bitmap3, 150, 150));
                                        }
                                    }
                                }
                            });
                            vvRRD = dialog3.findViewById(R.id.vvRRD);

                            vvRRD.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // noVideo gates the preview. fileuri must point at a playable
                                    // clip once noVideo is false.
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
                                        // Plays fileuri, the local clip recorded or picked in this
                                        // report dialog, not a server address. No media controller
                                        // or progress bar is used here.
                                        vvVPD.setVideoURI(fileuri);
                                        vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mediaPlayer) {
                                                // Looping replays the local clip until the back
                                                // button closes the preview.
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
                            // For "4418" the part-change question and its radio group are both
                            // hidden. Otherwise both are made visible again.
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
                            btnRRDOK = dialog3.findViewById(R.id.btnRRDOK);
                            btnRRDOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder ad = new AlertDialog.Builder(reportrepair.this);
                                    ad.setTitle("กรุณายืนยันการบันทึกข้อมูล");

                                    ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The confirmation closes first, whatever CheckData
                                            // returns.
                                            dialog.cancel();
                                            // CheckData decides whether anything is saved. On
                                            // false, both the report dialog and the job dialog
                                            // stay open so the user can correct the input and
                                            // confirm again. On true, the update runs first, then
                                            // the report dialog and then the job dialog close.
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
                            // Entry order here is the contract with the stored codes. Index 0 to 8
                            // turns into "0" to "8" in the selection listener below, so this list
                            // and the code-to-text chains in the history and detail dialogs must
                            // stay in step.
                            List<String> position = new ArrayList<>();
                            // Adding at index 0 of an empty list is the same as a plain add. This
                            // entry becomes code "0".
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
                                    // The spinner position becomes the fail-reason code: the first
                                    // entry is "0" and the ninth is "8". The history and detail
                                    // dialogs turn codes "0" to "7" back into the same texts in
                                    // the same order, and show the last text for any other code.
                                    // Reordering, inserting or removing an entry changes which
                                    // reason gets saved for every later report.
                                    failreason = Integer.toString(position);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            loRRDreason = dialog3.findViewById(R.id.loRRDreason);
                            // The radio group's own checked id decides visibility, so the reason
                            // section follows whichever option is checked.
                            rdgRRDrepairresult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                    // The reason section is visible only while the fail option is
                                    // checked. Switching back hides it, but failreason keeps the
                                    // last spinner value.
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
                    // "1" in haveimage1 means the job has a first picture. The thumbnail loads the
                    // "image1s" column and the zoom dialog loads "image1b"; any other flag value
                    // shows the no-camera icon and makes taps do nothing.
                    haveimage1 = rd.readvalue(repairID, "haveimage1", "repair2");
                    if (haveimage1.equals("1")) {
                        new GetImageFromURL(imgGRWD1).execute(globalurl + rd.readvalue(repairID, "image1s", "repair2"));
                    } else {
                        imgGRWD1.setImageResource(R.drawable.nocameraicon);
                    }
                    imgGRWD1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag field is read at tap time, so it matches the job whose
                            // dialog was opened most recently.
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

                    imgGRWDvdo = dialog1.findViewById(R.id.imgGRWDvdo);
                    // "1" means a video exists for this job. The icon changes, and only then does
                    // a tap open the player.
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
                                // The video address is read when the icon is tapped, not when the
                                // job dialog opens.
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

                    // The D arrays are read only after collectDialogRepairData returns true for
                    // this job id. On false the list is cleared and its header hidden, so rows
                    // from a previously opened job are not left behind.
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

                                // Results "3" and "4" are finished attempts: "3" is shown as
                                // success and "4" as not successful. Any other value takes the
                                // in-progress branch below, which hides the date, detail,
                                // pictures, part change and outcome.
                                if (Dresult[i].equals("3") || Dresult[i].equals("4")) {
                                    tvRDDrepairdate.setVisibility(View.VISIBLE);
                                    tvRDDrepairdate.setText("วันเข้างาน " + Drepairdate[i]);
                                    tvRDDworkstatus.setVisibility(View.GONE);
                                    tvRDDrepairdetail.setVisibility(View.VISIBLE);
                                    tvRDDrepairdetail.setText("รายละเอียด " + Ddetail[i]);

                                    imgRRDD1.setVisibility(View.VISIBLE);

                                    // Attempt pictures come from repairlist2, keyed by the attempt
                                    // id in rrepairlistID. Job pictures come from repair2, keyed
                                    // by the job id.
                                    rhaveimage1 = rd.readvalue(rrepairlistID, "haveimage1", "repairlist2");
                                    if (rhaveimage1.equals("1")) {
                                        new GetImageFromURL(imgRRDD1).execute(globalurl + rd.readvalue(rrepairlistID, "image1s", "repairlist2"));
                                    } else {
                                        imgRRDD1.setImageResource(R.drawable.nocameraicon);
                                    }
                                    imgRRDD1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // rhaveimage1 is read at tap time, so it belongs to
                                            // the attempt row opened most recently.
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

                                    // Part-change visibility follows the outer job's machineID
                                    // rather than a value of this row. Every row in this list
                                    // belongs to that one job.
                                    if (machineID.equals("4418")) {
                                        tvRDDpartchange.setVisibility(View.GONE);
                                    } else {
                                        tvRDDpartchange.setVisibility(View.VISIBLE);
                                        // Part change "0" reads as none. Any other value reads as
                                        // some.
                                        if (Dpartchange[i].equals("0")) {
                                            tvRDDpartchange.setText("การเปลี่ยนอะไหล่ ไม่มี");
                                        } else {
                                            tvRDDpartchange.setText("การเปลี่ยนอะไหล่ มี");
                                        }
                                    }

                                    tvRDDresult.setVisibility(View.VISIBLE);
                                    // Only "3" counts as success here. "4" reaches the
                                    // not-successful branch.
                                    if (Dresult[i].equals("3")) {
                                        tvRDDresult.setTextColor(Color.parseColor("#4CAF50"));
                                        tvRDDresult.setText("ผลการทำงาน สำเร็จ");
                                        tvRDDfailreason.setVisibility(View.GONE);
                                    } else {
                                        tvRDDresult.setTextColor(Color.parseColor("#F10808"));
                                        tvRDDresult.setText("ผลการทำงาน ไม่สำเร็จ");
                                        tvRDDfailreason.setVisibility(View.VISIBLE);

                                        // Same code-to-text mapping as the spinner in the report
                                        // dialog. Any code outside "0" to "7" shows the last text.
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
                                    // enterdate comes from the outer job row, so every in-progress
                                    // attempt in this list shows the same estimate.
                                    tvRDDworkstatus.setText("สถานะงาน " + "ดำเนินการ (est." + enterdate + ")");
                                    tvRDDrepairdetail.setVisibility(View.GONE);
                                    loRRDDrepairimagetab.setVisibility(View.GONE);
                                    tvRDDpartchange.setVisibility(View.GONE);
                                    tvRDDresult.setVisibility(View.GONE);
                                    tvRDDfailreason.setVisibility(View.GONE);
                                }
                                tvRDDtype = dialog2.findViewById(R.id.tvRDDtype);
                                // Type "1" is an on-site visit. Any other value is shown as by
                                // phone. This line is set for every row, in progress or finished.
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
                        // A null adapter removes any attempt rows still shown from an earlier job.
                        lvGRWD.setAdapter(null);
                        loGRWDheader.setVisibility(View.GONE);
                    }
                    //close set picture get list view
                    dialog1.show();
                    /////////////// end Dialog 1 //////////////////////
                }
            });
        } else {
            // A null adapter also drops the click target for old rows.
            lvRR.setAdapter(null);
            Toast.makeText(this, "ไม่พบข้อมูลในขณะนี้", Toast.LENGTH_LONG).show();
        }
    }

}
