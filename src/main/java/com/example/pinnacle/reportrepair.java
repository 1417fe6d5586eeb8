package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class reportrepair extends AppCompatActivity {
    DatePickerDialog picker;
    readMySQLdata rd;
    NumberFormat nt;
    String urladdress,urladdress4,urladdress5,urladdress6,urladdress7,urladdress9,urladdress11,urladdress12;
    String globalurl,registerby,curdate,enterdate,period,startdate;
    String[]  Vmachinecode,Vinformname,Vinformsurname,Vmachineid,Vmachinestatus,Vrepairtimes,Vfinishdate,Venterdate,Vid,Vsymptom,Vstatus,Vrepairlistid,Vtechnicianid,Vtechnicianname,Vperiod,Vinterdate,Vdatecount,Vregisterby,Vregisterdate,Vbranchid,Vbranchname,Vbranchdescription,Vinformtel,Vinterdatecount,Vmachineimage1,Vmachineimage2;
    String[]  Dname, Did,Dsymptom,Dinformname,Dreceivedate, Ddateinform,Dfailreason,Ddetail,Dpartchange,Dtype,Dresult,Drepairid,Dreceivedatecount,Drepairdatecount,Drepairdetail,Drepairdate,Drepairby;
    String[] Amachinecode,Aid,Amachineid,Atype,Aresult,Afailreason,Adetail,Apartchange,Aplanenterdate,Arepairid,Areceivedate,Areceivedatecount,Arepairdatecount,Arepairdate,Arepairby,Asymptom,Ainformname,Ainformdate,Amachinestatus,Atechnicianname;
    String repairlistID,repairdate,repairdetail,repairtimes,partchange,repairresult,repairID,rrepairlistID,machineID,machineCode,branchID,branchName,branchDescription;
    String haveimage1,haveimage2,haveimage3,havevdo,mediaPath,bigpicture,vdoname,rhrepairlistID,rhhaveimage1,rhhaveimage2,rhhaveimage3,rhhavevdo,Hrepairid,informdate,repairstatus,rhaveimage1,rhaveimage2,rhaveimage3,rhavevdo;
    String Ahaveimage1,Ahaveimage2,Ahaveimage3,Ahavevdo;
    String[] Abranchname;
    Boolean datenofill=true;
    Uri fileuri,image1uri,image2uri,image3uri;
    Bitmap bitmap1,bitmap2,bitmap3;
    TextView tvRHDheader,tvRHDdetail,tvRRtechnician,tvRDDresult,tvRDDrepairdetail,tvRDDrepairdate,tvRDDpartchange,tvRDDfailreason,tvRDDreceivedate,tvRDDworkstatus,tvRDDtechnician,tvRDDtype
            ,tvRDD2code,tvRDD2status,tvRDD2informdate,tvRDD2receivedate,tvRDD2planenterdate,tvRDD2symptom,tvRDD2informer,tvRDD2repairdate,tvRDD2repairdetail,tvRDD2partchange,tvRDD2failreason
            ,tvRDD2result,tvRDD2technician,tvRDD2branch,tvRDD2type,tvGRWDmainheader,tvGRWDcode,tvGRWDinformer,tvGRWDinformertel,tvGRWDinformdate,tvGRWDsymptom,tvGRWDstatus,tvGRWDbranch,tvGRWDtechnicianname
            ,tvGRWDrepairstatus;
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
     * All media flags start true, meaning nothing has been picked or recorded yet.
     */
    boolean noImage1 = true;
    boolean noImage2 = true;
    boolean noImage3 = true;
    boolean noVideo = true;
    /**
     * Defaults to "0" until a fail reason is chosen.
     */
    String failreason="0";
    String technicianname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportrepair);
        getSupportActionBar().hide();
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // Script names are appended straight onto globalurl, so the base must already end with
        // "/". For example, a base ending "/api/" gives ".../api/getrepairlist.php".
        urladdress = globalurl+"getallreceiveworkforchoose.php";
        urladdress4 = globalurl+"getrepairlist.php";
        urladdress5 = globalurl+"getpersonname.php";
        urladdress6 = globalurl+"updaterepairliststatus.php";
        urladdress7 = globalurl+"updaterepairstatus2.php";
        urladdress9 = globalurl+"getallmachinerepairlist.php";
        urladdress11 = globalurl+"getallbranchproblemlist.php";
        urladdress12 = globalurl+"imgandvideorepairlist_insert.php";
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        // registerby is read once here and is also the key used to look up technicianname.
        registerby = singleToneClass1.getData();
        // Groups digits by thousands with no decimals, e.g. 1234567 becomes "1,234,567" using the
        // default locale's separator.
        nt = new DecimalFormat("#,###");
        rd =  new readMySQLdata();
        // Today's date is formatted, parsed back and formatted again as "d/M/yyyy", so curdate
        // holds only the day with no time of day, e.g. "5/3/2024". If parsing throws, curdate
        // stays null.
        String date = new SimpleDateFormat("d/M/yyyy", Locale.getDefault()).format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
        Calendar c=Calendar.getInstance();
        try{
            c.setTime(sdf.parse(date));
            Date resultdate= new Date(c.getTimeInMillis());
            curdate=sdf.format(resultdate);
        }catch(ParseException e){e.printStackTrace();}

        // Resolved before the header label is set, because the label text is built from
        // technicianname.
        technicianname = getPersonName(registerby);
        //Report Receive Work
        tvRRtechnician = (TextView) findViewById(R.id.tvRRtechnician);
        tvRRtechnician.setText("รับใบงานโดย "+technicianname);
        btnRRback = (Button) findViewById(R.id.btnRRback);
        btnRRback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View V) {
                // Leaving needs an explicit confirm. The negative button only closes the dialog
                // and keeps this screen as it is.
                AlertDialog.Builder ad = new AlertDialog.Builder(reportrepair.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                        // Opens menu as a new activity started from the application context.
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
        lvRR = (ListView) findViewById(R.id.lvRR);
        // Runs last, after lvRR and the technician label have been bound.
        showAllReceivework();


    }

    /**
     * Left empty so the system back key does nothing. The screen can only be left through
     * btnRRback and its confirmation dialog.
     */
    public void onBackPressed() {
    }

}
