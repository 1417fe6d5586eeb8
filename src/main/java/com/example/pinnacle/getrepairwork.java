/*
 * Lets a technician browse open repair jobs and take one on. Region buttons (state "1") lead to a
 * branch list (state "2") and then to that branch's job list (state "3"). The state field and
 * btnGRWback step between these levels, and each level fetches its data again by posting form
 * fields to PHP scripts under the shared base URL, then parsing the JSON array into parallel
 * String arrays held in fields. Tapping a job opens a dialog with its photos, video, earlier
 * entries and machine or branch history. From that dialog a take-work dialog posts a new entry and
 * then a status update. Nested click handlers read shared fields such as repairID, machineID and
 * enterdate when they fire, so those fields must be set before a dialog opens.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class getrepairwork extends AppCompatActivity {
    //about font-end
    TextView tvGRWheader,tvGRWamount;
    /**
     * Holds the six region buttons. showRegionButton, showBranchList and showAllRepairwork each
     * show one of three groups and hide the other two: this button set, the loGRWheader1/lvGRW1
     * pair, or the loGRWheader2/lvGRW2 pair.
     */
    LinearLayout loGRWbuttonset;
    /**
     * One button per region code "1" to "6". showRegionButton relabels each button with its region
     * name and open-job count and rebinds its click handler every time it runs.
     */
    Button btnGRWregion1,btnGRWregion2,btnGRWregion3,btnGRWregion4,btnGRWregion5,btnGRWregion6;
    LinearLayout loGRWheader1;
    /**
     * Branch list for the chosen region, backed by the B arrays. A tapped row's position indexes
     * those arrays directly.
     */
    ListView lvGRW1;
    LinearLayout loGRWheader2;
    /**
     * Job list for the chosen branch, backed by the V arrays. A tapped row's position is used to
     * read every V array for that job.
     */
    ListView lvGRW2;
    /**
     * On-screen back control and the only way to move between levels, because onBackPressed does
     * nothing. It steps state "3" to "2" to "1", and at "1" it asks for confirmation before going
     * to the menu.
     */
    Button btnGRWback;
    //about dialog
    //dialog information
    TextView tvGRWDtechnicianname;
    /**
     * Small machine picture in the job dialog, decoded from the row's Vmachineimage1 path when the
     * dialog opens. Tapping it opens the bigpicture path in a zoomable dialog.
     */
    ImageView imgGRWD;
    TextView tvGRWDbranch,tvGRWDcode,tvGRWDinformdate,tvGRWDinformer,tvGRWDinformertel,tvGRWDstatus,tvGRWDrepairstatus,tvGRWDsymptom;
    Button btnGRWDback,btnGRWDhistory,btnGRWDgetwork;
    /**
     * Job-level photo thumbnails in the job dialog. Their flags and paths are read from the
     * "repair2" columns under repairID.
     */
    ImageView imgGRWD1,imgGRWD2,imgGRWD3;
    /**
     * Lists the entries already recorded for the open job, backed by the D arrays. It is cleared
     * and its header hidden when collectDialogRepairData fails.
     */
    ListView lvGRWD;
    ImageView imgGRWDvdo;
    /**
     * Header above lvGRWD. It is shown only when the entries fetch succeeds.
     */
    LinearLayout loGRWDheader;
    //history
    TextView tvRHDheader,tvRHDdetail;
    Button btnRHDback;
    /**
     * History list in the history dialog, backed by the A arrays that
     * collectHistoryRepairMachineData fills.
     */
    ListView lvRHD;
    //information repair ประวัติ
    TextView tvRDD2branch,tvRDD2code,tvRDD2status,tvRDD2symptom,tvRDD2informdate,tvRDD2informer,tvRDD2technician,tvRDD2receivedate,tvRDD2planenterdate,tvRDD2repairdate,tvRDD2type,tvRDD2repairdetail,tvRDD2result,tvRDD2failreason,tvRDD2partchange;
    Button btnRDD2back;
    /**
     * Job-level media of a tapped history row, read from "repair2" under Hrepairid. They are shown
     * for every history result, including cancellations.
     */
    ImageView imgRDD21,imgRDD22,imgRDD23,imgRDD2vdo;
    /**
     * Photo flags for the open job dialog, each compared with "1". The thumbnail tap handlers read
     * these fields when tapped, not when created, so they follow whichever job dialog last set
     * them.
     */
    String haveimage1,haveimage2,haveimage3;
    /**
     * Job-level media flags for the history detail dialog, read from "repair2" under Hrepairid.
     * Like the other flags, they are read again at tap time.
     */
    String Ahaveimage1,Ahaveimage2,Ahaveimage3,Ahavevdo;
    //repair dialog
    TextView tvRDDtechnician,tvRDDreceivedate,tvRDDplanenterdate,tvRDDrepairdate,tvRDDtype,tvRDDrepairdetail,tvRDDresult,tvRDDfailreason,tvRDDpartchange;
    TextView tvRDDworkstatus;
    Button btnRDDback;
    /**
     * Entry-level photo flags for the entry detail dialog, read from "repairlist2" under
     * rrepairlistID.
     */
    String rhaveimage1,rhaveimage2,rhaveimage3;
    /**
     * Entry-level photo flags for the history detail dialog, read from "repairlist2" under
     * rhrepairlistID.
     */
    String rhhaveimage1,rhhaveimage2,rhhaveimage3;
    /**
     * Video flags for the three dialogs. The value "1" shows the video icon and lets a tap open
     * the player; any other value shows the no-video icon and makes taps do nothing.
     */
    String rhavevdo,havevdo,rhhavevdo;
    /**
     * Set true each time the take-work dialog opens, and cleared when its date picker sets a date.
     * While it is true, an on-site job (type "1") cannot be submitted.
     */
    Boolean enterdatenofill=true;
    /**
     * Row ids for the open detail dialogs. rhrepairlistID and Hrepairid come from Aid and
     * Arepairid of the tapped history row, and rrepairlistID comes from Did of the tapped entry
     * row. The media handlers read them when tapped.
     */
    String rhrepairlistID,rrepairlistID,Hrepairid;
    //repairtransectiondialog
    RadioGroup rdgRTD;
    Button btnRTDOK,btnRTDBack;
    /**
     * Shows the picked arrival date. onCreate's job-dialog code sets its input type to TYPE_NULL,
     * so no keyboard opens and only the date picker fills it.
     */
    EditText edtRTDenterdate;
    //repairiamgedialog
    LinearLayout loRRDDrepairimagetab,loRRDD2repairimagetab;
    /**
     * Entry-level media views: the imgRRDD set belongs to the entry detail dialog and the imgRRDD2
     * set to the history detail dialog. Their visibility is set only for entries that are finished
     * or cancelled-aware as each dialog decides.
     */
    ImageView imgRRDD1,imgRRDD2,imgRRDD3,imgRRDDvdo,imgRRDD21,imgRRDD22,imgRRDD23,imgRRDD2vdo;
    //about database facility
    String branchID,branchName,branchDescription;
    /**
     * Copied from the tapped job row. machineID chooses the history script and the "4418" layout.
     * bigpicture is the large image path that opens when imgGRWD is tapped.
     */
    String machineID,bigpicture;
    /**
     * Parallel arrays with one slot per branch, rebuilt by collectRepairworkGroupByBranch. Bamount
     * is the open-job count shown in each branch row.
     */
    String[] Bbranchid,Bbranchname,Bbranchdescription,Bamount;
    /**
     * Parallel arrays with one slot per job in the chosen branch, rebuilt by getAllRepairData. The
     * parsed date fields hold d/M/yyyy text, or null when the server text did not parse. The two
     * count fields hold grouped day counts up to curdate.
     */
    String[] Vid,Vbranchid,Vmachineid,Vstatus,Vsymptom,Vmachinestatus,Vrepairtimes,Vinterdate,Vfinishdate,Vperiod,Vregisterby,Vregisterdate,Vbranchname,Vbranchdescription,Vmachinecode,Vmachineimage1,Vmachineimage2,Vinterdatecount,Vdatecount,Vinformname,Vinformsurname,Vinformtel,Venterdate;
    /**
     * Parallel arrays with one slot per entry of the open job, rebuilt by collectDialogRepairData.
     * A Dresult of "3" or "4" marks a finished entry; any other value is treated as still in
     * progress.
     */
    String[] Did,Drepairid,Dtype,Drepairby,Dreceivedate,Drepairdate,Ddetail,Dpartchange,Dresult,Dfailreason,Dname,Dreceivedatecount,Drepairdatecount,Dplanenterdate,Dinformname,Ddateinform,Dsymptom,Drepairdetail;
    /**
     * Parallel arrays with one slot per history row, rebuilt by collectHistoryRepairMachineData.
     * An Aresult of "5" marks a cancelled row and "3" a successful one.
     */
    String[] Aid,Arepairid,Atype,Arepairby,Areceivedate,Arepairdate,Adetail,Apartchange,Aresult,Afailreason,Atechnicianname,Ainformdate,Areceivedatecount,Arepairdatecount,Abranchname,Amachineid,Amachinecode,Amachinestatus,Asymptom,Ainformname,Aplanenterdate;;
    readMySQLdata rd;
    /**
     * Formats day counts with thousands grouping. For example, 1234 becomes "1,234" where the
     * default locale groups with commas. It is set in onCreate before any fetch uses it.
     */
    NumberFormat nt;
    //about action
    int count1=0,count2=0,count3=0,count4=0,count5=0,count6=0;
    /**
     * Sum of count1 to count6. For example, 3+0+2+0+1+4 = 10, so choosing region "1" shows "3/10"
     * in the header.
     */
    int totaljob;
    /**
     * Today's date as d/M/yyyy, for example "5/3/2024". It is the end point of every V day count
     * and the receive date posted with a new entry.
     */
    String curdate;
    /**
     * Screen level: "1" is the region buttons, "2" the branch list and "3" the job list. It is set
     * before the matching show method is called, and btnGRWback reads it to step back one level.
     */
    String state="1";
    /**
     * chooseregion drives the headers and the branch query. choosebranch and choosebranchname come
     * from the tapped branch row. machineCode labels the history dialog. Dinformdate is the tapped
     * job's register date and the start point of every D day count.
     */
    String chooseregion,choosebranch,choosebranchname,machineCode,Dinformdate;
    /**
     * repairType is "1" for on-site work or "2" for phone work, taken from the take-work radio
     * group. repairlistID receives the new entry's ID in generateRepairWorkList before
     * updateRepairStatus posts it.
     */
    String repairID,repairType="1",enterdate,repairlistID="0";
    /**
     * Built again on each tap of the date field, starting at today's date.
     */
    DatePickerDialog picker;
    //about globalurl
    String globalurl;
    //about register
    String registerby;

    /**
     * Full script URLs, each the shared base URL followed by a script name, built once in
     * onCreate. Each fetch or post method below opens one of them.
     */
    String urladdress,urladdress4,urladdress5,urladdress6,urladdress7,urladdress9,urladdress11,urladdress12;

    /**
     * Builds the script URLs, stores the current user's id in registerby, computes curdate, binds
     * the main views and the back handler, and then shows the region buttons. Showing the region
     * buttons also runs the first count fetches, so every field they read must already be set by
     * then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getrepairwork);
        // Hides the action bar. getSupportActionBar returns null when the theme has no action bar,
        // so this line relies on the activity's theme providing one.
        getSupportActionBar().hide();
        // Base URL for every request and media file. Every script URL, and every image or video
        // path later read from the server, is appended to this text.
        globalURLClass gu=globalURLClass.getInstance();
        globalurl=gu.getData();
        urladdress=globalurl+"getallrepairworkforchoose.php";
        urladdress4=globalurl+"getrepairlist.php";
        urladdress5=globalurl+"getpersonname.php";
        urladdress6=globalurl+"repairlist_insert.php";
        urladdress7=globalurl+"updaterepairstatus.php";
        urladdress9=globalurl+"getallmachinerepairlist.php";
        urladdress11=globalurl+"getallbranchproblemlist.php";
        urladdress12=globalurl+"getcountrepairworkforbranch.php";

        //outside value
        singleToneClass singleToneClass1=singleToneClass.getInstance();
        // Id of the current user. It is posted as repairby and technicianid when a job is taken,
        // and getPersonName looks it up for the job dialog header.
        registerby=singleToneClass1.getData();

        //class declaration
        nt=new DecimalFormat("#,###");
        rd=new readMySQLdata();
        // Formats today, parses the text back and formats it again, so curdate ends up as today's
        // date in d/M/yyyy with the time of day dropped, for example "5/3/2024". If the parse
        // failed, curdate would stay null.
        String date = new SimpleDateFormat("d/M/yyyy", Locale.getDefault()).format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(date));
            Date resultdate = new Date(c.getTimeInMillis());
            curdate=sdf.format(resultdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //about visual component
        tvGRWheader=(TextView) findViewById(R.id.tvGRWheader);
        tvGRWamount=(TextView) findViewById(R.id.tvGRWamount);
        loGRWbuttonset=(LinearLayout) findViewById(R.id.loGRWbuttonset);
        btnGRWregion1=(Button) findViewById(R.id.btnGRWregion1);
        btnGRWregion2=(Button) findViewById(R.id.btnGRWregion2);
        btnGRWregion3=(Button) findViewById(R.id.btnGRWregion3);
        btnGRWregion4=(Button) findViewById(R.id.btnGRWregion4);
        btnGRWregion5=(Button) findViewById(R.id.btnGRWregion5);
        btnGRWregion6=(Button) findViewById(R.id.btnGRWregion6);
        loGRWheader1=(LinearLayout) findViewById(R.id.loGRWheader1);
        lvGRW1=(ListView) findViewById(R.id.lvGRW1);
        loGRWheader2=(LinearLayout) findViewById(R.id.loGRWheader2);
        lvGRW2=(ListView) findViewById(R.id.lvGRW2);
        btnGRWback=(Button) findViewById(R.id.btnGRWback);
        // Steps back one screen level per tap. At state "1" it navigates away only after the user
        // confirms. At "2" it returns to the region buttons and refetches their counts. At "3" it
        // returns to the branch list and refetches it.
        btnGRWback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state.equals("1")) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(getrepairwork.this);
                    ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                    // Confirming starts the menu screen. The negative button only closes the
                    // prompt and leaves state at "1".
                    ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent=new Intent(getApplicationContext(), menu.class);
                            startActivity(intent);
                        }
                    });
                    ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    ad.show();
                }
                else if(state.equals("2")) {
                    state="1";
                    showRegionButton();
                }
                else if(state.equals("3")) {
                    state="2";
                    showBranchList();
                }
            }
        });

        // The first screen is the region level, matching the initial state "1".
        showRegionButton();
    }

    /**
     * Left empty so that the system back key does nothing. Leaving the screen and stepping between
     * levels go only through btnGRWback.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Hides both lists, shows the region buttons, fetches each region's count and rebinds every
     * button. It runs on entry and whenever the user steps back to state "1", so the counts and
     * the total are refreshed each time.
     */
    private void showRegionButton() {
        loGRWheader1.setVisibility(View.GONE);
        lvGRW1.setVisibility(View.GONE);
        loGRWheader2.setVisibility(View.GONE);
        lvGRW2.setVisibility(View.GONE);
        loGRWbuttonset.setVisibility(View.VISIBLE);
        // The returned count text must be a plain integer, because Integer.parseInt throws on
        // anything else. The status argument "1" is the same value that
        // collectRepairworkGroupByBranch posts for the branch rows.
        count1=Integer.parseInt(rd.countrepairworkbyregion("1", "1"));
        btnGRWregion1.setText("กรุงเทพและปริมณฑล (" + Integer.toString(count1) + ")");
        btnGRWregion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A region with no open jobs ignores taps, so its branch list is never requested.
                // The same guard repeats for regions "2" to "6" below.
                if(count1!=0) {
                    chooseregion = "1";
                    state = "2";
                    showBranchList();
                }
            }
        });
        count2=Integer.parseInt(rd.countrepairworkbyregion("2","1"));
        btnGRWregion2.setText("ภาคกลาง (" + Integer.toString(count2) + ")");
        btnGRWregion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count2!=0) {
                    chooseregion = "2";
                    state = "2";
                    showBranchList();
                }
            }
        });
        count3=Integer.parseInt(rd.countrepairworkbyregion("3","1"));
        btnGRWregion3.setText("ภาคตะวันออก (" + Integer.toString(count3) + ")");
        btnGRWregion3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count3!=0) {
                    chooseregion = "3";
                    state = "2";
                    showBranchList();
                }
            }
        });
        count4=Integer.parseInt(rd.countrepairworkbyregion("4","1"));
        btnGRWregion4.setText("ภาคตะวันออกเฉียงเหนือ (" + Integer.toString(count4) + ")");
        btnGRWregion4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count4!=0) {
                    chooseregion = "4";
                    state = "2";
                    showBranchList();
                }
            }
        });
        count5=Integer.parseInt(rd.countrepairworkbyregion("5","1"));
        btnGRWregion5.setText("ภาคเหนือ (" + Integer.toString(count5) + ")");
        btnGRWregion5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count5!=0) {
                    chooseregion = "5";
                    state = "2";
                    showBranchList();
                }
            }
        });
        count6=Integer.parseInt(rd.countrepairworkbyregion("6","1"));
        btnGRWregion6.setText("ภาคใต้ (" + Integer.toString(count6) + ")");
        btnGRWregion6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count6!=0) {
                    chooseregion = "6";
                    state = "2";
                    showBranchList();
                }
            }
        });
        // Summed only after all six counts are fetched. The branch and job headers then show each
        // region's count over this total.
        totaljob=count1+count2+count3+count4+count5+count6;
        // This level has no title; tvGRWamount shows only the total.
        tvGRWheader.setText("");
        tvGRWamount.setText(Integer.toString(totaljob));
    }
    /**
     * Shows the branch list for chooseregion. It sets the header to the region name and the
     * region's count over the total, fetches the branch rows again, and binds a new adapter and
     * click handler. chooseregion must be one of "1" to "6", otherwise the header keeps its
     * previous text.
     */
    private void showBranchList() {
        loGRWbuttonset.setVisibility(View.GONE);
        loGRWheader2.setVisibility(View.GONE);
        lvGRW2.setVisibility(View.GONE);
        loGRWheader1.setVisibility(View.VISIBLE);
        lvGRW1.setVisibility(View.VISIBLE);
        // Each case shows the region's Thai name: Bangkok and vicinity, central, east, northeast,
        // north and south, for codes "1" to "6".
        switch(chooseregion){
            case "1":tvGRWheader.setText("กรุงเทพและปริมณฑล");
                tvGRWamount.setText(Integer.toString(count1) + "/" + Integer.toString(totaljob));
                break;
            case "2":tvGRWheader.setText("ภาคกลาง");
                tvGRWamount.setText(Integer.toString(count2) + "/" + Integer.toString(totaljob));
                break;
            case "3":tvGRWheader.setText("ภาคตะวันออก");
                tvGRWamount.setText(Integer.toString(count3) + "/" + Integer.toString(totaljob));
                break;
            case "4":tvGRWheader.setText("ภาคตะวันออกเฉียงเหนือ");
                tvGRWamount.setText(Integer.toString(count4) + "/" + Integer.toString(totaljob));
                break;
            case "5":tvGRWheader.setText("ภาคเหนือ");
                tvGRWamount.setText(Integer.toString(count5) + "/" + Integer.toString(totaljob));
                break;
            case "6":tvGRWheader.setText("ภาคใต้");
                tvGRWamount.setText(Integer.toString(count6) + "/" + Integer.toString(totaljob));
                break;
        }
        // The adapter and handler are replaced only when the fetch succeeds. If it fails, the list
        // keeps whatever it showed before and no message appears.
        if(collectRepairworkGroupByBranch()){
            showbranchrecorddataview sbrdv=new showbranchrecorddataview(this,Bbranchname,Bbranchdescription,Bamount);
            lvGRW1.setAdapter(sbrdv);
            lvGRW1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
                    // The row position indexes the B arrays filled by the same fetch that fed the
                    // adapter, so rows and arrays stay aligned.
                    choosebranch=Bbranchid[i];
                    choosebranchname=Bbranchname[i];
                    state="3";
                    showAllRepairwork();
                }
            });
        }
    }
    /**
     * Shows the job list for choosebranch. The header adds the branch name after the region name,
     * while the amount still shows the region's count over the total. It fetches the branch's jobs
     * again and binds each tap to a job dialog. It is also called to refresh after a job is taken
     * or turns out to be already taken.
     */
    private void showAllRepairwork() {
        loGRWbuttonset.setVisibility(View.GONE);
        loGRWheader1.setVisibility(View.GONE);
        lvGRW1.setVisibility(View.GONE);
        loGRWheader2.setVisibility(View.VISIBLE);
        lvGRW2.setVisibility(View.VISIBLE);
        switch(chooseregion){
            case "1":tvGRWheader.setText("กรุงเทพและปริมณฑล/"+choosebranchname);
                tvGRWamount.setText(Integer.toString(count1) + "/" + Integer.toString(totaljob));
                break;
            case "2":tvGRWheader.setText("ภาคกลาง/"+choosebranchname);
                tvGRWamount.setText(Integer.toString(count2) + "/" + Integer.toString(totaljob));
                break;
            case "3":tvGRWheader.setText("ภาคตะวันออก/"+choosebranchname);
                tvGRWamount.setText(Integer.toString(count3) + "/" + Integer.toString(totaljob));
                break;
            case "4":tvGRWheader.setText("ภาคตะวันออกเฉียงเหนือ/"+choosebranchname);
                tvGRWamount.setText(Integer.toString(count4) + "/" + Integer.toString(totaljob));
                break;
            case "5":tvGRWheader.setText("ภาคเหนือ/"+choosebranchname);
                tvGRWamount.setText(Integer.toString(count5) + "/" + Integer.toString(totaljob));
                break;
            case "6":tvGRWheader.setText("ภาคใต้/"+choosebranchname);
                tvGRWamount.setText(Integer.toString(count6) + "/" + Integer.toString(totaljob));
                break;
        }
        // If the fetch fails, the adapter is cleared and a "no data at this time" toast is shown.
        if(getAllRepairData()) {
            // The adapter receives fourteen of the V arrays, all of the same length from one
            // fetch. Row positions in lvGRW2 therefore match indexes into every V array.
            getrepairworkview grwv=new getrepairworkview(this,
            Vid, Vmachinecode, Vmachineimage1, Vmachineimage2, Vbranchname, Vbranchdescription, Vregisterdate,Vstatus, Vmachinestatus, Vsymptom, Vinformname, Vinformsurname, Vrepairtimes,Vdatecount);
            lvGRW2.setAdapter(grwv);
            lvGRW2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
                    // The tapped row is copied into fields because the dialog's nested handlers,
                    // and the fetch and post methods they call, read those fields rather than this
                    // row index.
                    Dinformdate=Vregisterdate[i];
                    // Starts as the row's estimated arrival date, or "0" (no date) when the
                    // estimate did not parse. The date picker overwrites it, and both
                    // generateRepairWorkList and updateRepairStatus post it.
                    enterdate=Venterdate[i]==null?"0":Venterdate[i];
                    repairID=Vid[i];
                    machineID=Vmachineid[i];
                    machineCode=Vmachinecode[i];
                    branchID=Vbranchid[i];
                    branchName=Vbranchname[i];
                    branchDescription=Vbranchdescription[i];
                    bigpicture=Vmachineimage2[i];
                    // Job dialog. It is not cancelable, so it closes only through btnGRWDback or
                    // after the job is taken.
                    Dialog dialog1=new Dialog(getrepairwork.this);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.getrepairworkdialog);
                    dialog1.setCancelable(false);
                    loGRWDheader=(LinearLayout) dialog1.findViewById(R.id.loGRWDheader);
                    tvGRWDtechnicianname=(TextView) dialog1.findViewById(R.id.tvGRWDtechnicianname);
                    // Header showing the current user's name from getPersonName. A failed lookup
                    // returns null, which Java string joining prints as "null".
                    tvGRWDtechnicianname.setText("ผู้รับงาน "+getPersonName(registerby));
                    imgGRWD=(ImageView) dialog1.findViewById(R.id.imgGRWD);
                    // Loads the small machine picture inline before the dialog shows. A bad URL or
                    // a read error is logged and leaves the view without an image.
                    try {
                        URL url=new URL(globalurl+Vmachineimage1[i]);
                        Bitmap bmp= BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        imgGRWD.setImageBitmap(bmp);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The enlarged view uses bigpicture, which was copied from the row, so it
                    // follows the last tapped job.
                    imgGRWD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog dialogC=new Dialog(getrepairwork.this);
                            dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogC.setContentView(R.layout.machineimagedialog);
                            dialogC.setCancelable(false);
                            Button btnMID=(Button) dialogC.findViewById(R.id.btnMID);
                            ImageView imgMID=(ImageView) dialogC.findViewById(R.id.imgMID);
                            // The large picture comes from bigpicture, the row's second machine
                            // image path. PhotoViewAttacher adds pinch-zoom and pan gestures to
                            // imgMID, and the dialog closes only through btnMID.
                            new GetImageFromURL(imgMID).execute(globalurl+bigpicture);
                            PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                    tvGRWDbranch=(TextView) dialog1.findViewById(R.id.tvGRWDbranch);
                    tvGRWDbranch.setText("สาขา "+Vbranchname[i]+" ("+Vbranchdescription[i]+")");
                    tvGRWDcode=(TextView) dialog1.findViewById(R.id.tvGRWDcode);
                    // Rows with machine id "4418" are labelled with the job number instead of the
                    // machine code. Further down, these rows also hide the machine status and use
                    // the problem label instead of the fault label for the symptom.
                    if(Vmachineid[i].equals("4418")) tvGRWDcode.setText("รหัสงาน Job#"+Vid[i]);
                    else tvGRWDcode.setText("รหัสเครื่อง "+Vmachinecode[i]);
                    tvGRWDinformdate=(TextView) dialog1.findViewById(R.id.tvGRWDinformdate);
                    tvGRWDinformdate.setText("วันที่แจ้ง "+Vregisterdate[i]);
                    tvGRWDinformer=(TextView) dialog1.findViewById(R.id.tvGRWDinformer);
                    tvGRWDinformer.setText("ผู้แจ้ง "+Vinformname[i]+" "+Vinformsurname[i]);
                    tvGRWDinformertel=(TextView) dialog1.findViewById(R.id.tvGRWDinformertel);
                    tvGRWDinformertel.setText("เบอร์ติดต่อ "+Vinformtel[i]);
                    tvGRWDstatus=(TextView) dialog1.findViewById(R.id.tvGRWDstatus);
                    if(Vmachineid[i].equals("4418")) {
                        tvGRWDstatus.setVisibility(View.GONE);
                    }
                    else if(Vmachinestatus[i].equals("0")) {
                        tvGRWDstatus.setTextColor(Color.parseColor("#F10808"));
                        tvGRWDstatus.setText("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ");
                    }
                    else {
                        tvGRWDstatus.setTextColor(Color.parseColor("#4CAF50"));
                        tvGRWDstatus.setText("สถานะเครื่องขณะรอซ่อม : เปิดให้บริการ");
                    }
                    tvGRWDrepairstatus=(TextView) dialog1.findViewById(R.id.tvGRWDrepairstatus);
                    // Job status "1" shows red "waiting to be taken", "2" shows green "in
                    // progress" with the estimated arrival date, and "3" shows green "done". Any
                    // other value shows red "not successful".
                    if(Vstatus[i].equals("1")) {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#F10808"));
                        tvGRWDrepairstatus.setText("สถานะงาน : รอรับงาน");
                    }
                    else if(Vstatus[i].equals("2")) {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#4CAF50"));
                        tvGRWDrepairstatus.setText("สถานะงาน : ดำเนินการ (est."+Venterdate[i]+")");
                    }
                    else if(Vstatus[i].equals("3")) {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#4CAF50"));
                        tvGRWDrepairstatus.setText("สถานะงาน : สำเร็จ");
                    }
                    else {
                        tvGRWDrepairstatus.setTextColor(Color.parseColor("#F10808"));
                        tvGRWDrepairstatus.setText("สถานะงาน : ไม่สำเร็จ");
                    }
                    tvGRWDsymptom=(TextView) dialog1.findViewById(R.id.tvGRWDsymptom);
                    if(Vmachineid[i].equals("4418")) tvGRWDsymptom.setText("ปัญหา "+Vsymptom[i]);
                    else tvGRWDsymptom.setText("อาการเสีย "+Vsymptom[i]);
                    // Closes only this dialog. The job list underneath is not refreshed.
                    btnGRWDback=(Button) dialog1.findViewById(R.id.btnGRWDback);
                    btnGRWDback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.cancel();
                        }
                    });
                    // Opens the history dialog for the tapped job's machine, or for its branch
                    // when machineID is "4418". collectHistoryRepairMachineData reads the
                    // machineID and branchID fields that were set when the job row was tapped.
                    btnGRWDhistory=(Button) dialog1.findViewById(R.id.btnGRWDhistory);
                    btnGRWDhistory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog dialog4=new Dialog(getrepairwork.this);
                            dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog4.setContentView(R.layout.repairhistorydialog);
                            dialog4.setCancelable(false);
                            tvRHDheader=(TextView) dialog4.findViewById(R.id.tvRHDheader);
                            // Placeholder text; both branches below replace it before the dialog
                            // shows.
                            tvRHDheader.setText(machineID+" "+branchID);
                            tvRHDdetail=(TextView) dialog4.findViewById(R.id.tvRHDdetail);
                            // For "4418" the dialog titles itself as branch activity history;
                            // otherwise it titles itself as machine repair history and names the
                            // machine code.
                            if(machineID.equals("4418")) {
                                tvRHDheader.setText("ประวัติการดำเนินการ");
                                tvRHDdetail.setText("ประวัติการดำเนินการสาขา "+branchName+" ("+branchDescription+")");
                            } else {
                                tvRHDheader.setText("ประวัติการซ่อมเครื่อง");
                                tvRHDdetail.setText("ประวัติการซ่อมเครื่องรหัส "+machineCode);
                            }
                            btnRHDback=(Button) dialog4.findViewById(R.id.btnRHDback);
                            btnRHDback.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog4.cancel();
                                }
                            });
                            lvRHD=(ListView) dialog4.findViewById(R.id.lvRHD);
                            // On success the A arrays back both the adapter and the row taps. On
                            // failure the list is cleared and a "no history" toast is shown, but
                            // the dialog still opens, empty.
                            if(collectHistoryRepairMachineData()) {
                                informrepairdialogview Airdv=new informrepairdialogview(getrepairwork.this,
                                Atechnicianname,Atype,Areceivedate,Areceivedatecount,Arepairdate,Arepairdatecount,Aresult,Ainformname,Ainformdate,Asymptom,Adetail);
                                lvRHD.setAdapter(Airdv);
                                lvRHD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    // Inside this handler, i is the tapped history row and shadows
                                    // the job position of the enclosing handler, so every A array
                                    // below is indexed by the history row.
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
                                        Dialog dialog5=new Dialog(getrepairwork.this);
                                        dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog5.setContentView(R.layout.repairdetaildialog2);
                                        dialog5.setCancelable(false);
                                        // Stored in fields because the media tap handlers below
                                        // read them when tapped. rhrepairlistID selects the
                                        // entry's "repairlist2" media, and Hrepairid selects the
                                        // job's "repair2" media.
                                        rhrepairlistID=Aid[i];
                                        Hrepairid=Arepairid[i];
                                        tvRDD2branch=(TextView) dialog5.findViewById(R.id.tvRDD2branch);
                                        tvRDD2branch.setText("สาขา "+Abranchname[i]);
                                        tvRDD2code=(TextView) dialog5.findViewById(R.id.tvRDD2code);
                                        tvRDD2status=(TextView) dialog5.findViewById(R.id.tvRDD2status);
                                        tvRDD2symptom=(TextView) dialog5.findViewById(R.id.tvRDD2symptom);
                                        tvRDD2partchange=(TextView) dialog5.findViewById(R.id.tvRDD2partchange);
                                        loRRDD2repairimagetab=(LinearLayout) dialog5.findViewById(R.id.loRRDD2repairimagetab);
                                        imgRRDD21=(ImageView) dialog5.findViewById(R.id.imgRRDD21);
                                        imgRRDD22=(ImageView) dialog5.findViewById(R.id.imgRRDD22);
                                        imgRRDD23=(ImageView) dialog5.findViewById(R.id.imgRRDD23);
                                        imgRRDD2vdo=(ImageView) dialog5.findViewById(R.id.imgRRDD2vdo);
                                        // For "4418" rows, the code, machine status and
                                        // part-change lines are hidden and the symptom uses the
                                        // problem label. Otherwise the machine code and status are
                                        // shown, and the part-change line too unless the row is
                                        // cancelled ("5").
                                        if(Amachineid[i].equals("4418")) {
                                            tvRDD2code.setVisibility(View.GONE);
                                            tvRDD2status.setVisibility(View.GONE);
                                            tvRDD2symptom.setText("ปัญหา "+Asymptom[i]);
                                            tvRDD2partchange.setVisibility(View.GONE);
                                        } else {
                                            tvRDD2code.setText("รหัสเครื่อง "+Amachinecode[i]);
                                            tvRDD2symptom.setText("อาการเสีย "+Asymptom[i]);
                                            if(Amachinestatus[i].equals("0")) {
                                                tvRDD2status.setTextColor(Color.parseColor("#F10808"));
                                                tvRDD2status.setText("สถานะเครื่องขณะรอซ่อม : ปิดให้บริการ");
                                            } else {
                                                tvRDD2status.setTextColor(Color.parseColor("#4CAF50"));
                                                tvRDD2status.setText("สถานะเครื่องขณะรอซ่อม : เปิดให้บริการ");
                                            }
                                            // A cancelled row has no part-change result, so that
                                            // line is hidden. Otherwise "0" shows "no part
                                            // changed" and any other value shows "part changed".
                                            if(Aresult[i].equals("5")) {
                                                tvRDD2partchange.setVisibility(View.GONE);
                                            } else {
                                                if (Apartchange[i].equals("0"))
                                                    tvRDD2partchange.setText("การเปลี่ยนอะไหล่ ไม่มี");
                                                else
                                                    tvRDD2partchange.setText("การเปลี่ยนอะไหล่ มี");
                                            }
                                        }
                                        tvRDD2informdate=(TextView) dialog5.findViewById(R.id.tvRDD2informdate);
                                        tvRDD2informdate.setText("วันที่แจ้ง "+Ainformdate[i]);
                                        tvRDD2informer=(TextView) dialog5.findViewById(R.id.tvRDD2informer);
                                        tvRDD2informer.setText("ผู้แจ้ง "+Ainformname[i]);
                                        tvRDD2technician=(TextView) dialog5.findViewById(R.id.tvRDD2technician);
                                        tvRDD2receivedate=(TextView) dialog5.findViewById(R.id.tvRDD2receivedate);
                                        tvRDD2planenterdate=(TextView) dialog5.findViewById(R.id.tvRDD2planenterdate);
                                        tvRDD2repairdate=(TextView) dialog5.findViewById(R.id.tvRDD2repairdate);
                                        tvRDD2type=(TextView) dialog5.findViewById(R.id.tvRDD2type);
                                        tvRDD2repairdetail=(TextView) dialog5.findViewById(R.id.tvRDD2repairdetail);
                                        tvRDD2result=(TextView) dialog5.findViewById(R.id.tvRDD2result);
                                        tvRDD2failreason=(TextView) dialog5.findViewById(R.id.tvRDD2failreason);
                                        // Result "5" is a cancellation. The technician line names
                                        // who cancelled, the receive line shows the cancel date
                                        // (held in repairdate) with the days since the report, and
                                        // the detail line is the cancel reason. The planned date,
                                        // repair date, type, media strip, result and fail reason
                                        // are hidden.
                                        if(Aresult[i].equals("5")) {
                                            //CLOSE
                                            tvRDD2technician.setText("ผู้ยกเลิกงาน "+Atechnicianname[i]);
                                            // Days from the report to the cancellation. For
                                            // example, a report on "1/3/2024" cancelled on
                                            // "11/3/2024" gives 10 and shows "(10 วัน)".
                                            tvRDD2receivedate.setText("วันยกเลิก "+Arepairdate[i]+" ("+nt.format(getDaysBetweenDates(Ainformdate[i],Arepairdate[i]))+" วัน)");
                                            tvRDD2planenterdate.setVisibility(View.GONE);
                                            tvRDD2repairdate.setVisibility(View.GONE);
                                            tvRDD2type.setVisibility(View.GONE);
                                            tvRDD2repairdetail.setText("สาเหตุการยกเลิก "+Adetail[i]);
                                            loRRDD2repairimagetab.setVisibility(View.GONE);
                                            tvRDD2result.setVisibility(View.GONE);
                                            tvRDD2failreason.setVisibility(View.GONE);
                                        } else {
                                            tvRDD2technician.setText("ผู้รับงาน "+Atechnicianname[i]);
                                            // Each of the three date lines shows its days since
                                            // the report, computed the same way. For example, a
                                            // report on "1/3/2024" received on "3/3/2024" shows
                                            // "(2 วัน)".
                                            tvRDD2receivedate.setText("วันรับงาน "+Areceivedate[i]+" ("+nt.format(getDaysBetweenDates(Ainformdate[i],Areceivedate[i]))+" วัน)");
                                            tvRDD2planenterdate.setText("ประมาณการวันเข้างาน "+Aplanenterdate[i]+" ("+nt.format(getDaysBetweenDates(Ainformdate[i],Aplanenterdate[i]))+" วัน)");
                                            tvRDD2repairdate.setText("วันเข้างาน "+Arepairdate[i]+" ("+nt.format(getDaysBetweenDates(Ainformdate[i],Arepairdate[i]))+" วัน)");
                                            // Type "1" is on-site work; any other value is phone
                                            // work.
                                            if(Atype[i].equals("1")) tvRDD2type.setText("ประเภทงาน : เข้าหน้างาน");
                                            else tvRDD2type.setText("ประเภทงาน : ทางโทรศัพท์");
                                            tvRDD2repairdetail.setText("รายละเอียดการซ่อม "+Adetail[i]);
                                            //picture 1
                                            imgRRDD21.setVisibility(View.VISIBLE);
                                            // Each photo slot's flag is read through rd.readvalue
                                            // from "repairlist2" under rhrepairlistID. A flag of
                                            // "1" loads the small image ("image1s") now and the
                                            // large one ("image1b") only when tapped. Any other
                                            // flag shows the no-camera icon, and taps then do
                                            // nothing.
                                            rhhaveimage1=rd.readvalue(rhrepairlistID,"haveimage1","repairlist2");
                                            if(rhhaveimage1.equals("1")) {
                                                new GetImageFromURL(imgRRDD21).execute(globalurl + rd.readvalue(rhrepairlistID, "image1s", "repairlist2"));
                                            } else {
                                                imgRRDD21.setImageResource(R.drawable.nocameraicon);
                                            }
                                            imgRRDD21.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The flag field is read again here at tap time, so
                                                    // opening another history row before tapping would
                                                    // switch which entry's image opens.
                                                    if(rhhaveimage1.equals("1")) {
                                                        Dialog dialogA=new Dialog(getrepairwork.this);
                                                        dialogA.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialogA.setContentView(R.layout.machineimagedialog);
                                                        dialogA.setCancelable(false);
                                                        Button btnMID=(Button) dialogA.findViewById(R.id.btnMID);
                                                        ImageView imgMID=(ImageView) dialogA.findViewById(R.id.imgMID);
                                                        // The large image path is read at tap time and
                                                        // opened in a zoomable, non-cancelable dialog that
                                                        // only btnMID closes.
                                                        new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(rhrepairlistID,"image1b","repairlist2"));
                                                        PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                            //picture 2
                                            imgRRDD22.setVisibility(View.VISIBLE);
                                            rhhaveimage2=rd.readvalue(rhrepairlistID,"haveimage2","repairlist2");
                                            if(rhhaveimage2.equals("1")) {
                                                new GetImageFromURL(imgRRDD22).execute(globalurl + rd.readvalue(rhrepairlistID, "image2s", "repairlist2"));
                                            } else {
                                                imgRRDD22.setImageResource(R.drawable.nocameraicon);
                                            }
                                            imgRRDD22.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(rhhaveimage2.equals("1")) {
                                                        Dialog dialogB=new Dialog(getrepairwork.this);
                                                        dialogB.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialogB.setContentView(R.layout.machineimagedialog);
                                                        dialogB.setCancelable(false);
                                                        Button btnMID=(Button) dialogB.findViewById(R.id.btnMID);
                                                        ImageView imgMID=(ImageView) dialogB.findViewById(R.id.imgMID);
                                                        new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(rhrepairlistID,"image2b","repairlist2"));
                                                        PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                            //picture 3
                                            imgRRDD23.setVisibility(View.VISIBLE);
                                            rhhaveimage3=rd.readvalue(rhrepairlistID,"haveimage3","repairlist2");
                                            if(rhhaveimage3.equals("1")) {
                                                new GetImageFromURL(imgRRDD23).execute(globalurl + rd.readvalue(rhrepairlistID, "image3s", "repairlist2"));
                                            } else {
                                                imgRRDD23.setImageResource(R.drawable.nocameraicon);
                                            }
                                            imgRRDD23.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(rhhaveimage3.equals("1")) {
                                                        Dialog dialogC=new Dialog(getrepairwork.this);
                                                        dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialogC.setContentView(R.layout.machineimagedialog);
                                                        dialogC.setCancelable(false);
                                                        Button btnMID=(Button) dialogC.findViewById(R.id.btnMID);
                                                        ImageView imgMID=(ImageView) dialogC.findViewById(R.id.imgMID);
                                                        new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(rhrepairlistID,"image3b","repairlist2"));
                                                        PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                            //vedio
                                            imgRRDD2vdo.setVisibility(View.VISIBLE);
                                            // The video flag only chooses the icon. The video URL
                                            // ("vdourl") is read when the icon is tapped.
                                            rhhavevdo = rd.readvalue(rhrepairlistID, "havevdo", "repairlist2");
                                            if (rhhavevdo.equals("1"))
                                                imgRRDD2vdo.setImageResource(R.drawable.videoicon);
                                            else
                                                imgRRDD2vdo.setImageResource(R.drawable.novideoicon);
                                            imgRRDD2vdo.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(rhhavevdo.equals("1")) {
                                                        // Player dialog. The progress bar stays until the
                                                        // video is prepared, then playback starts and loops.
                                                        // The back button only closes the dialog.
                                                        Dialog dialogV = new Dialog(getrepairwork.this);
                                                        dialogV.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialogV.setContentView(R.layout.videopreviewdialog);
                                                        dialogV.setCancelable(false);
                                                        Button btnVPDback = (Button) dialogV.findViewById(R.id.btnVPDback);
                                                        btnVPDback.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialogV.cancel();
                                                            }
                                                        });
                                                        ProgressBar pgbVDO = (ProgressBar) dialogV.findViewById(R.id.pgbVDO);
                                                        pgbVDO.setVisibility(View.VISIBLE);
                                                        String link = globalurl + rd.readvalue(rhrepairlistID, "vdourl", "repairlist2");
                                                        final VideoView vvVPD = (VideoView) dialogV.findViewById(R.id.vvVPD);
                                                        MediaController mediaController = new MediaController(getrepairwork.this);
                                                        mediaController.setAnchorView(vvVPD);
                                                        Uri video = Uri.parse(link);
                                                        vvVPD.setMediaController(mediaController);
                                                        vvVPD.setVideoURI(video);
                                                        vvVPD.requestFocus();
                                                        vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                            @Override
                                                            public void onPrepared(MediaPlayer mp) {
                                                                mp.setLooping(true);
                                                                pgbVDO.setVisibility(View.GONE);
                                                                vvVPD.start();
                                                            }
                                                        });
                                                        dialogV.show();
                                                    }
                                                }
                                            });
                                            // Outside cancellations, result "3" is success and
                                            // hides the fail reason. Anything else is a failure
                                            // with a reason code.
                                            if(Aresult[i].equals("3")) {
                                                tvRDD2result.setTextColor(Color.parseColor("#4CAF50"));
                                                tvRDD2result.setText("ผลการทำงาน สำเร็จ");
                                                tvRDD2failreason.setVisibility(View.GONE);
                                            } else {
                                                tvRDD2result.setTextColor(Color.parseColor("#F10808"));
                                                tvRDD2result.setText("ผลการทำงาน ไม่สำเร็จ");
                                                // Reason codes map to fixed texts: "0" key forgotten
                                                // or wrong, "1" late or unable to reach the site,
                                                // "2" no spare part, "3" replacement part faulty,
                                                // "4" no tools, "5" job returned without repair, "6"
                                                // cause not found, and "7" store closed before the
                                                // repair was finished. Any other code shows the "no
                                                // staff found to receive" text.
                                                if(Afailreason[i].equals("0")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ลืมกุญแจหรือนำมาผิด");
                                                else if(Afailreason[i].equals("1")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไปไม่ทันหรือมีเหตุให้ไปไม่ถึงที่หมาย");
                                                else if(Afailreason[i].equals("2")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีอะไหล่เปลี่ยน");
                                                else if(Afailreason[i].equals("3")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ อะไหล่ที่นำมาเปลี่ยนเสีย");
                                                else if(Afailreason[i].equals("4")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีเครื่องมือทำงาน");
                                                else if(Afailreason[i].equals("5")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ คืนใบงานโดยไม่ได้เข้าซ่อม");
                                                else if(Afailreason[i].equals("6")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ วิเคราะห์หาสาเหตุไม่เจอ");
                                                else if(Afailreason[i].equals("7")) tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ห้างปิดก่อนซ่อมเสร็จ");
                                                else tvRDD2failreason.setText("สาเหตุที่ไม่สำเร็จ ไม่พบพนักงาน เช่น ไม่มีคนรับของ");
                                            }
                                        }
                                        // Closes only this detail dialog; the history list stays
                                        // open underneath.
                                        btnRDD2back=(Button) dialog5.findViewById(R.id.btnRDD2back);
                                        btnRDD2back.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog5.cancel();
                                            }
                                        });

                                        // Job-level photos of the history row, read from "repair2"
                                        // under Hrepairid. They follow the same flag rule as the
                                        // entry photos: "1" loads "imageNs" now and "imageNb" on
                                        // tap.
                                        imgRDD21=(ImageView) dialog5.findViewById(R.id.imgRDD21);
                                        Ahaveimage1=rd.readvalue(Hrepairid,"haveimage1","repair2");
                                        if(Ahaveimage1.equals("1")) {
                                            new GetImageFromURL(imgRDD21).execute(globalurl + rd.readvalue(Hrepairid, "image1s", "repair2"));
                                        } else {
                                            imgRDD21.setImageResource(R.drawable.nocameraicon);
                                        }
                                        imgRDD21.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if(Ahaveimage1.equals("1")) {
                                                    Dialog dialogA=new Dialog(getrepairwork.this);
                                                    dialogA.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialogA.setContentView(R.layout.machineimagedialog);
                                                    dialogA.setCancelable(false);
                                                    Button btnMID=(Button) dialogA.findViewById(R.id.btnMID);
                                                    ImageView imgMID=(ImageView) dialogA.findViewById(R.id.imgMID);
                                                    new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(Hrepairid,"image1b","repair2"));
                                                    PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                        imgRDD22=(ImageView) dialog5.findViewById(R.id.imgRDD22);
                                        Ahaveimage2=rd.readvalue(Hrepairid,"haveimage2","repair2");
                                        if(Ahaveimage2.equals("1")) {
                                            new GetImageFromURL(imgRDD22).execute(globalurl + rd.readvalue(Hrepairid, "image2s", "repair2"));
                                        }else {
                                            imgRDD22.setImageResource(R.drawable.nocameraicon);
                                        }
                                        imgRDD22.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if(Ahaveimage2.equals("1")) {
                                                    Dialog dialogB=new Dialog(getrepairwork.this);
                                                    dialogB.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialogB.setContentView(R.layout.machineimagedialog);
                                                    dialogB.setCancelable(false);
                                                    Button btnMID=(Button) dialogB.findViewById(R.id.btnMID);
                                                    ImageView imgMID=(ImageView) dialogB.findViewById(R.id.imgMID);
                                                    new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(Hrepairid,"image2b","repair2"));
                                                    PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                        imgRDD23=(ImageView) dialog5.findViewById(R.id.imgRDD23);
                                        Ahaveimage3=rd.readvalue(Hrepairid,"haveimage3","repair2");
                                        if(Ahaveimage3.equals("1")) {
                                            new GetImageFromURL(imgRDD23).execute(globalurl + rd.readvalue(Hrepairid, "image3s", "repair2"));
                                        }else {
                                            imgRDD23.setImageResource(R.drawable.nocameraicon);
                                        }
                                        imgRDD23.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if(Ahaveimage3.equals("1")) {
                                                    Dialog dialogC=new Dialog(getrepairwork.this);
                                                    dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialogC.setContentView(R.layout.machineimagedialog);
                                                    dialogC.setCancelable(false);
                                                    Button btnMID=(Button) dialogC.findViewById(R.id.btnMID);
                                                    ImageView imgMID=(ImageView) dialogC.findViewById(R.id.imgMID);
                                                    new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(Hrepairid,"image3b","repair2"));
                                                    PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                        imgRDD2vdo=(ImageView) dialog5.findViewById(R.id.imgRDD2vdo);
                                        // Job-level video flag of the history row. It only chooses
                                        // the icon, and the "vdourl" path is read on tap.
                                        Ahavevdo=rd.readvalue(Hrepairid,"havevdo","repair2");
                                        if(Ahavevdo.equals("1")) imgRDD2vdo.setImageResource(R.drawable.videoicon);
                                        else imgRDD2vdo.setImageResource(R.drawable.novideoicon);
                                        imgRDD2vdo.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The player here does not loop. The progress bar
                                                // hides and playback starts once the video is
                                                // prepared.
                                                if(Ahavevdo.equals("1")) {
                                                    Dialog dialogV=new Dialog(getrepairwork.this);
                                                    dialogV.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialogV.setContentView(R.layout.videopreviewdialog);
                                                    dialogV.setCancelable(false);
                                                    Button btnVPDback=(Button) dialogV.findViewById(R.id.btnVPDback);
                                                    btnVPDback.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialogV.cancel();
                                                        }
                                                    });
                                                    final ProgressBar pgbVDO=(ProgressBar) dialogV.findViewById(R.id.pgbVDO);
                                                    String link=globalurl+rd.readvalue(Hrepairid,"vdourl","repair2");
                                                    final VideoView vdoVPD=(VideoView) dialogV.findViewById(R.id.vvVPD);
                                                    MediaController mediaController =new MediaController(getrepairwork.this);
                                                    mediaController.setAnchorView(vdoVPD);
                                                    Uri video = Uri.parse(link);
                                                    vdoVPD.setMediaController(mediaController);
                                                    vdoVPD.setVideoURI(video);
                                                    vdoVPD.requestFocus();
                                                    vdoVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                        @Override
                                                        public void onPrepared(MediaPlayer mp) {
                                                            pgbVDO.setVisibility(View.GONE);
                                                            vdoVPD.start();
                                                        }
                                                    });
                                                    dialogV.show();
                                                }
                                            }
                                        });
                                        // Shown only after every label, flag and handler is set.
                                        // The history dialog stays open beneath it.
                                        dialog5.show();
                                    }
                                });
                            } else {
                                // With no history, the list adapter is cleared so that no rows
                                // from an earlier job remain.
                                lvRHD.setAdapter(null);
                                Toast.makeText(getrepairwork.this,"ไม่พบประวัติ",Toast.LENGTH_LONG).show();
                            }
                            dialog4.show();
                        }
                    });
                    // Opens the take-work dialog for the job copied into the fields. It can end in
                    // three ways: it is blocked for a missing date, it takes the job, or it
                    // reports that the job was already taken.
                    btnGRWDgetwork=(Button) dialog1.findViewById(R.id.btnGRWDgetwork);
                    btnGRWDgetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog dialog3=new Dialog(getrepairwork.this);
                            // Reset on every opening, so a date picked in an earlier take-work
                            // dialog does not satisfy the on-site check.
                            enterdatenofill=true;
                            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog3.setContentView(R.layout.repairtypedialog);
                            dialog3.setCancelable(false);
                            rdgRTD=(RadioGroup) dialog3.findViewById(R.id.rdgRTD);
                            edtRTDenterdate=(EditText) dialog3.findViewById(R.id.edtRTDenterdate);
                            edtRTDenterdate.setInputType(InputType.TYPE_NULL);
                            edtRTDenterdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The picker opens at today's date each time the field is
                                    // tapped.
                                    final Calendar cldr = Calendar.getInstance();
                                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                                    int month = cldr.get(Calendar.MONTH);
                                    int year = cldr.get(Calendar.YEAR);
                                    picker = new DatePickerDialog(getrepairwork.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                            // DatePicker months run from 0 to 11, hence the +1.
                                            // Picking 5 March 2024 writes "5/3/2024", the same
                                            // d/M/yyyy form as curdate. The same text becomes
                                            // enterdate.
                                            edtRTDenterdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                                            enterdatenofill=false;
                                            enterdate=edtRTDenterdate.getText().toString();
                                        }
                                    }, year, month, day);
                                    picker.show();
                                }
                            });
                            btnRTDBack=(Button) dialog3.findViewById(R.id.btnRTDBack);
                            btnRTDBack.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog3.cancel();
                                }
                            });
                            btnRTDOK=(Button) dialog3.findViewById(R.id.btnRTDOK);
                            btnRTDOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Any choice other than rdRTD1, including no choice (id -1),
                                    // counts as phone work of type "2".
                                    if(rdgRTD.getCheckedRadioButtonId()==R.id.rdRTD1) repairType="1";
                                    else repairType="2";
                                    // Only on-site work is blocked here. The dialog stays open, so
                                    // the user can pick a date and press OK again.
                                    if(repairType.equals("1")&&enterdatenofill) {
                                        Toast.makeText(getrepairwork.this,"ต้องระบุประมาณการวันที่จะเข้าถึงสาขา",Toast.LENGTH_LONG).show();
                                    }
                                    else if(rd.readvalue(repairID,"status","repair").equals("1")) {
                                        dialog3.cancel();
                                        // generateRepairWorkList reads repairID, repairType,
                                        // enterdate, registerby and curdate from the fields. The
                                        // job dialog closes only after the post and its result
                                        // alert have run.
                                        generateRepairWorkList();
                                        dialog1.cancel();
                                    }
                                    else {
                                        // The job was taken by someone else. The alert says so,
                                        // and its CLOSE button reloads the branch's job list.
                                        dialog3.cancel();
                                        AlertDialog.Builder ad=new AlertDialog.Builder(getrepairwork.this);
                                        ad.setMessage("รายการนี้มีผู้กดรับงานไปแล้ว");
                                        ad.setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialog3.cancel();
                                                showAllRepairwork();
                                            }
                                        });
                                        ad.show();

                                    }
                                }
                            });
                            dialog3.show();
                        }
                    });
                    // Job photos. Each flag is read from "repair2" under repairID and chooses
                    // between loading the small image now and showing the no-camera icon. The
                    // large image path is read only on tap.
                    imgGRWD1=(ImageView) dialog1.findViewById(R.id.imgGRWD1);
                    haveimage1=rd.readvalue(repairID,"haveimage1","repair2");
                    if(haveimage1.equals("1")) {
                        new GetImageFromURL(imgGRWD1).execute(globalurl + rd.readvalue(repairID, "image1s", "repair2"));
                    } else {
                        imgGRWD1.setImageResource(R.drawable.nocameraicon);
                    }
                    imgGRWD1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The field, not a captured local, is checked, so the flag of the
                            // latest opened job dialog applies.
                            if(haveimage1.equals("1")) {
                                Dialog dialogA=new Dialog(getrepairwork.this);
                                dialogA.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogA.setContentView(R.layout.machineimagedialog);
                                dialogA.setCancelable(false);
                                Button btnMID=(Button) dialogA.findViewById(R.id.btnMID);
                                ImageView imgMID=(ImageView) dialogA.findViewById(R.id.imgMID);
                                new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(repairID,"image1b","repair2"));
                                PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                    imgGRWD2=(ImageView) dialog1.findViewById(R.id.imgGRWD2);
                    haveimage2=rd.readvalue(repairID,"haveimage2","repair2");
                    if(haveimage2.equals("1")) {
                            new GetImageFromURL(imgGRWD2).execute(globalurl + rd.readvalue(repairID, "image2s", "repair2"));

                    }else {
                        imgGRWD2.setImageResource(R.drawable.nocameraicon);
                    }
                    imgGRWD2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(haveimage2.equals("1")) {
                                Dialog dialogB=new Dialog(getrepairwork.this);
                                dialogB.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogB.setContentView(R.layout.machineimagedialog);
                                dialogB.setCancelable(false);
                                Button btnMID=(Button) dialogB.findViewById(R.id.btnMID);
                                ImageView imgMID=(ImageView) dialogB.findViewById(R.id.imgMID);
                                new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(repairID,"image2b","repair2"));
                                PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                    imgGRWD3=(ImageView) dialog1.findViewById(R.id.imgGRWD3);
                    haveimage3=rd.readvalue(repairID,"haveimage3","repair2");
                    if(haveimage3.equals("1")) {
                        new GetImageFromURL(imgGRWD3).execute(globalurl + rd.readvalue(repairID, "image3s", "repair2"));
                    }else {
                        imgGRWD3.setImageResource(R.drawable.nocameraicon);
                    }
                    imgGRWD3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(haveimage3.equals("1")) {
                                Dialog dialogC=new Dialog(getrepairwork.this);
                                dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogC.setContentView(R.layout.machineimagedialog);
                                dialogC.setCancelable(false);
                                Button btnMID=(Button) dialogC.findViewById(R.id.btnMID);
                                ImageView imgMID=(ImageView) dialogC.findViewById(R.id.imgMID);
                                new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(repairID,"image3b","repair2"));
                                PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                    imgGRWDvdo=(ImageView) dialog1.findViewById(R.id.imgGRWDvdo);
                    // Job video flag from "repair2". It only chooses the icon; the "vdourl" path
                    // is read on tap.
                    havevdo=rd.readvalue(repairID,"havevdo","repair2");
                    if(havevdo.equals("1")) imgGRWDvdo.setImageResource(R.drawable.videoicon);
                    else imgGRWDvdo.setImageResource(R.drawable.novideoicon);
                    imgGRWDvdo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The player does not loop here. The progress bar hides once the video
                            // is prepared.
                            if(havevdo.equals("1")) {
                                Dialog dialogV=new Dialog(getrepairwork.this);
                                dialogV.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogV.setContentView(R.layout.videopreviewdialog);
                                dialogV.setCancelable(false);
                                Button btnVPDback=(Button) dialogV.findViewById(R.id.btnVPDback);
                                btnVPDback.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogV.cancel();
                                    }
                                });
                                final ProgressBar pgbVDO=(ProgressBar) dialogV.findViewById(R.id.pgbVDO);
                                String link=globalurl+rd.readvalue(repairID,"vdourl","repair2");
                                final VideoView vdoVPD=(VideoView) dialogV.findViewById(R.id.vvVPD);
                                MediaController mediaController =new MediaController(getrepairwork.this);
                                mediaController.setAnchorView(vdoVPD);
                                Uri video = Uri.parse(link);
                                vdoVPD.setMediaController(mediaController);
                                vdoVPD.setVideoURI(video);
                                vdoVPD.requestFocus();
                                vdoVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        pgbVDO.setVisibility(View.GONE);
                                        vdoVPD.start();
                                    }
                                });
                                dialogV.show();
                            }
                        }
                    });
                    // Entries already recorded for this job. Their day counts start at
                    // Dinformdate, which is why that field is set at the top of this handler,
                    // before this call.
                    lvGRWD=(ListView) dialog1.findViewById(R.id.lvGRWD);
                    if(collectDialogRepairData(Vid[i])) {
                        informrepairdialogview2 irdv=new informrepairdialogview2(getrepairwork.this,Dname,Dtype,Dreceivedate,Dreceivedatecount,Drepairdate,Drepairdatecount,Dresult,Dinformname,Ddateinform,Dsymptom,Drepairdetail);
                        lvGRWD.setAdapter(irdv);
                        loGRWDheader.setVisibility(View.VISIBLE);
                        lvGRWD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            // Inside this handler, i is the tapped entry row and shadows the job
                            // position, so the D arrays are indexed by the entry row.
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
                                // Stored in a field because the media tap handlers below read it
                                // when tapped.
                                rrepairlistID=Did[i];
                                Dialog dialog2=new Dialog(getrepairwork.this);
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.repairdetaildialog);
                                dialog2.setCancelable(false);
                                tvRDDtechnician=(TextView)dialog2.findViewById(R.id.tvRDDtechnician);
                                tvRDDtechnician.setText("ผู้รับงาน "+Dname[i]);
                                tvRDDreceivedate=(TextView)dialog2.findViewById(R.id.tvRDDreceivedate);
                                tvRDDreceivedate.setText("วันรับงาน "+Dreceivedate[i]);
                                tvRDDplanenterdate=(TextView)dialog2.findViewById(R.id.tvRDDplanenterdate);
                                tvRDDplanenterdate.setText("ประมาณการวันเข้างาน "+Dplanenterdate[i]);
                                tvRDDrepairdate=(TextView)dialog2.findViewById(R.id.tvRDDrepairdate);
                                tvRDDworkstatus=(TextView)dialog2.findViewById(R.id.tvRDDworkstatus);
                                tvRDDrepairdetail=(TextView)dialog2.findViewById(R.id.tvRDDrepairdetail);
                                tvRDDpartchange=(TextView)dialog2.findViewById(R.id.tvRDDpartchange);
                                tvRDDresult=(TextView)dialog2.findViewById(R.id.tvRDDresult);
                                tvRDDfailreason=(TextView)dialog2.findViewById(R.id.tvRDDfailreason);
                                loRRDDrepairimagetab=(LinearLayout) dialog2.findViewById(R.id.loRRDDrepairimagetab);
                                imgRRDD1=(ImageView) dialog2.findViewById(R.id.imgRRDD1);
                                imgRRDD2=(ImageView) dialog2.findViewById(R.id.imgRRDD2);
                                imgRRDD3=(ImageView) dialog2.findViewById(R.id.imgRRDD3);
                                imgRRDDvdo=(ImageView) dialog2.findViewById(R.id.imgRRDDvdo);
                                // Results "3" and "4" are finished entries and show the repair
                                // date, detail, media, part change and outcome. Any other result
                                // is still in progress and shows only the work status line.
                                if(Dresult[i].equals("3")||Dresult[i].equals("4")) {
                                    tvRDDrepairdate.setVisibility(View.VISIBLE);
                                    tvRDDrepairdate.setText("วันเข้างาน "+Drepairdate[i]);
                                    tvRDDworkstatus.setVisibility(View.GONE);
                                    tvRDDrepairdetail.setVisibility(View.VISIBLE);
                                    tvRDDrepairdetail.setText("รายละเอียด "+Ddetail[i]);
                                    //picture 1
                                    imgRRDD1.setVisibility(View.VISIBLE);
                                    // Entry photos are read from "repairlist2" under
                                    // rrepairlistID, with the same "1" flag rule and tap-time
                                    // reading of the large image.
                                    rhaveimage1=rd.readvalue(rrepairlistID,"haveimage1","repairlist2");
                                    if(rhaveimage1.equals("1")) {
                                        new GetImageFromURL(imgRRDD1).execute(globalurl + rd.readvalue(rrepairlistID, "image1s", "repairlist2"));
                                    }else {
                                        imgRRDD1.setImageResource(R.drawable.nocameraicon);
                                    }
                                    imgRRDD1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if(rhaveimage1.equals("1")) {
                                                Dialog dialogA=new Dialog(getrepairwork.this);
                                                dialogA.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialogA.setContentView(R.layout.machineimagedialog);
                                                dialogA.setCancelable(false);
                                                Button btnMID=(Button) dialogA.findViewById(R.id.btnMID);
                                                ImageView imgMID=(ImageView) dialogA.findViewById(R.id.imgMID);
                                                new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(rrepairlistID,"image1b","repairlist2"));
                                                PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                    //picture 2
                                    imgRRDD2.setVisibility(View.VISIBLE);
                                    rhaveimage2=rd.readvalue(rrepairlistID,"haveimage2","repairlist2");
                                    if(rhaveimage2.equals("1")) {
                                        new GetImageFromURL(imgRRDD2).execute(globalurl + rd.readvalue(rrepairlistID, "image2s", "repairlist2"));
                                    } else {
                                        imgRRDD2.setImageResource(R.drawable.nocameraicon);
                                    }
                                    imgRRDD2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if(rhaveimage2.equals("1")) {
                                                Dialog dialogB=new Dialog(getrepairwork.this);
                                                dialogB.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialogB.setContentView(R.layout.machineimagedialog);
                                                dialogB.setCancelable(false);
                                                Button btnMID=(Button) dialogB.findViewById(R.id.btnMID);
                                                ImageView imgMID=(ImageView) dialogB.findViewById(R.id.imgMID);
                                                new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(rrepairlistID,"image2b","repairlist2"));
                                                PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                    //picture 3
                                    imgRRDD3.setVisibility(View.VISIBLE);
                                    rhaveimage3=rd.readvalue(rrepairlistID,"haveimage3","repairlist2");
                                    if(rhaveimage3.equals("1")) {
                                        new GetImageFromURL(imgRRDD3).execute(globalurl + rd.readvalue(rrepairlistID, "image3s", "repairlist2"));
                                    } else {
                                        imgRRDD3.setImageResource(R.drawable.nocameraicon);
                                    }
                                    imgRRDD3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if(rhaveimage3.equals("1")) {
                                                Dialog dialogC=new Dialog(getrepairwork.this);
                                                dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialogC.setContentView(R.layout.machineimagedialog);
                                                dialogC.setCancelable(false);
                                                Button btnMID=(Button) dialogC.findViewById(R.id.btnMID);
                                                ImageView imgMID=(ImageView) dialogC.findViewById(R.id.imgMID);
                                                new GetImageFromURL(imgMID).execute(globalurl+rd.readvalue(rrepairlistID,"image3b","repairlist2"));
                                                PhotoViewAttacher photoView=new PhotoViewAttacher(imgMID);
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
                                    //vedio
                                    imgRRDDvdo.setVisibility(View.VISIBLE);
                                    // The entry video flag only chooses the icon; its URL is read
                                    // on tap and the player loops.
                                    rhavevdo=rd.readvalue(rrepairlistID,"havevdo","repairlist2");
                                    if(rhavevdo.equals("1")) imgRRDDvdo.setImageResource(R.drawable.videoicon);
                                    else imgRRDDvdo.setImageResource(R.drawable.novideoicon);
                                    imgRRDDvdo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if(rhavevdo.equals("1")) {
                                                Dialog dialogV=new Dialog(getrepairwork.this);
                                                dialogV.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialogV.setContentView(R.layout.videopreviewdialog);
                                                dialogV.setCancelable(false);
                                                Button btnVPDback=(Button) dialogV.findViewById(R.id.btnVPDback);
                                                btnVPDback.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialogV.cancel();
                                                    }
                                                });
                                                final ProgressBar pgbVDO=(ProgressBar) dialogV.findViewById(R.id.pgbVDO);
                                                pgbVDO.setVisibility(View.VISIBLE);
                                                String link=globalurl+rd.readvalue(rrepairlistID,"vdourl","repairlist2");
                                                final VideoView vvVPD=(VideoView) dialogV.findViewById(R.id.vvVPD);
                                                MediaController mediaController =new MediaController(getrepairwork.this);
                                                mediaController.setAnchorView(vvVPD);
                                                Uri video = Uri.parse(link);
                                                vvVPD.setMediaController(mediaController);
                                                vvVPD.setVideoURI(video);
                                                vvVPD.requestFocus();
                                                vvVPD.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    public void onPrepared(MediaPlayer mp) {
                                                        mp.setLooping(true);
                                                        pgbVDO.setVisibility(View.GONE);
                                                        vvVPD.start();
                                                    }
                                                });
                                                dialogV.show();
                                            }
                                        }
                                    });
                                    // Part change is never shown for "4418" jobs. machineID here
                                    // is the job opened in the outer dialog, not a field of the
                                    // entry.
                                    if(machineID.equals("4418")) tvRDDpartchange.setVisibility(View.GONE);
                                    else {
                                        tvRDDpartchange.setVisibility(View.VISIBLE);
                                        if (Dpartchange[i].equals("0"))
                                            tvRDDpartchange.setText("การเปลี่ยนอะไหล่ ไม่มี");
                                        else
                                            tvRDDpartchange.setText("การเปลี่ยนอะไหล่ มี");
                                    }
                                    tvRDDresult.setVisibility(View.VISIBLE);
                                    // Only "3" counts as success, so a "4" entry shows red "not
                                    // successful" with its reason.
                                    if(Dresult[i].equals("3")) {
                                        tvRDDresult.setTextColor(Color.parseColor("#4CAF50"));
                                        tvRDDresult.setText("ผลการทำงาน สำเร็จ");
                                        tvRDDfailreason.setVisibility(View.GONE);
                                    } else {
                                        tvRDDresult.setTextColor(Color.parseColor("#F10808"));
                                        tvRDDresult.setText("ผลการทำงาน ไม่สำเร็จ");
                                        tvRDDfailreason.setVisibility(View.VISIBLE);
                                        // Same reason-code mapping as in the history detail
                                        // dialog, with any code outside "0" to "7" showing the "no
                                        // staff found" text.
                                        if(Dfailreason[i].equals("0")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ลืมกุญแจหรือนำมาผิด");
                                        else if(Dfailreason[i].equals("1")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไปไม่ทันหรือมีเหตุให้ไปไม่ถึงที่หมาย");
                                        else if(Dfailreason[i].equals("2")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีอะไหล่เปลี่ยน");
                                        else if(Dfailreason[i].equals("3")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ อะไหล่ที่นำมาเปลี่ยนเสีย");
                                        else if(Dfailreason[i].equals("4")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไม่มีเครื่องมือทำงาน");
                                        else if(Dfailreason[i].equals("5")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ คืนใบงานโดยไม่ได้เข้าซ่อม");
                                        else if(Dfailreason[i].equals("6")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ วิเคราะห์หาสาเหตุไม่เจอ");
                                        else if(Dfailreason[i].equals("7")) tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ห้างปิดก่อนซ่อมเสร็จ");
                                        else tvRDDfailreason.setText("สาเหตุที่ไม่สำเร็จ ไม่พบพนักงาน เช่น ไม่มีคนรับของ");
                                    }
                                } else {
                                    tvRDDrepairdate.setVisibility(View.GONE);
                                    tvRDDworkstatus.setVisibility(View.VISIBLE);
                                    tvRDDworkstatus.setTextColor(Color.parseColor("#4CAF50"));
                                    // Uses enterdate, which holds the opened job's estimate or a
                                    // date picked since then, not this entry's Dplanenterdate.
                                    tvRDDworkstatus.setText("สถานะงาน ดำเนินการ (est."+enterdate+")");
                                    tvRDDrepairdetail.setVisibility(View.GONE);
                                    tvRDDpartchange.setVisibility(View.GONE);
                                    tvRDDresult.setVisibility(View.GONE);
                                    tvRDDfailreason.setVisibility(View.GONE);
                                }
                                tvRDDtype=(TextView)dialog2.findViewById(R.id.tvRDDtype);
                                // Type "1" is on-site work; any other value is phone work.
                                if(Dtype[i].equals("1")) tvRDDtype.setText("ประเภทงาน เข้าหน้างาน");
                                else tvRDDtype.setText("ประเภทงาน ทางโทรศัพท์");
                                btnRDDback=(Button)dialog2.findViewById(R.id.btnRDDback);
                                btnRDDback.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog2.cancel();
                                    }
                                });
                                dialog2.show();
                            }
                        });
                    } else {
                        // With no entries, the list is cleared and its header hidden, and the job
                        // dialog still opens.
                        lvGRWD.setAdapter(null);
                        loGRWDheader.setVisibility(View.GONE);
                    }
                    dialog1.show();
                }
            });
        } else {
            // The list is emptied so that no job rows from an earlier branch remain tappable.
            lvGRW2.setAdapter(null);
            Toast.makeText(getrepairwork.this,"ไม่พบข้อมูลในขณะนี้",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Posts region=chooseregion and status=1, reads the whole reply and parses it as a JSON array
     * of branch objects with id, branch, description and count, refilling the four B arrays. It
     * returns true once parsing finishes; any network or JSON error is logged and gives false.
     */
    private boolean collectRepairworkGroupByBranch(){
        URL url;
        HttpURLConnection con;
        OutputStream os;
        BufferedWriter bw;
        String result="";
        try {
            url=new URL(urladdress12);
            con=(HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            // setDoOutput(true) lets the request carry the form body written below.
            // getOutputStream connects and opens that body.
            con.setDoOutput(true);
            con.setDoInput(true);
            os=con.getOutputStream();
            bw=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Form-encoded body, for example "region=3&status=1". Both names and values pass
            // through URLEncoder, so spaces and non-ASCII text arrive escaped.
            String post_data= URLEncoder.encode("region","UTF-8") + "=" + URLEncoder.encode(chooseregion,"UTF-8")+"&"+
                    URLEncoder.encode("status","UTF-8") + "=" + URLEncoder.encode("1","UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            // Reading the reply waits for the response. An HTTP error status makes getInputStream
            // throw an IOException, which the Exception catch turns into false.
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            // Lines are joined again with "\n", which JSON parsing skips as whitespace between
            // tokens.
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            if(result!=null) {
                // An empty array gives zero-length arrays and still returns true, so the list
                // shows no rows.
                JSONArray ja = new JSONArray(result);
                Bbranchid=new String[ja.length()];
                Bbranchname=new String[ja.length()];
                Bbranchdescription=new String[ja.length()];
                Bamount=new String[ja.length()];
                JSONObject jo;
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    // Every field is read with getString, so a row missing any of the four keys
                    // throws and the whole method returns false.
                    Bbranchid[i] = jo.getString("id");
                    Bbranchname[i] = jo.getString("branch");
                    Bbranchdescription[i] = jo.getString("description");
                    Bamount[i] = jo.getString("count");
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Posts machineid and branchid to the branch problem script when machineID is "4418", and to
     * the machine repair script otherwise, then parses the rows into the twenty-one A arrays.
     * Dates are converted to d/M/yyyy, and each row's day counts are measured from that row's own
     * inform date. Any error is logged and gives false.
     */
    private boolean collectHistoryRepairMachineData() {
        URL url;
        HttpURLConnection con;
        OutputStream os;
        BufferedWriter bw;
        String result="";
        try {
            if(machineID.equals("4418")) url=new URL(urladdress11);
            else url=new URL(urladdress9);
            con=(HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            os=con.getOutputStream();
            bw=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Both ids are always posted, whichever script is chosen, for example
            // "machineid=4418&branchid=12".
            String post_data= URLEncoder.encode("machineid","UTF-8") + "=" + URLEncoder.encode(machineID,"UTF-8")+"&"+
                    URLEncoder.encode("branchid","UTF-8") + "=" + URLEncoder.encode(branchID,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            if(result!=null) {
                // All A arrays are sized from the same array, so indexes match across them and
                // with the history adapter.
                JSONArray ja = new JSONArray(result);
                Aid=new String[ja.length()];
                Arepairid=new String[ja.length()];
                Atype=new String[ja.length()];
                Arepairby=new String[ja.length()];
                Areceivedate=new String[ja.length()];
                Arepairdate=new String[ja.length()];
                Adetail=new String[ja.length()];
                Apartchange=new String[ja.length()];
                Aresult=new String[ja.length()];
                Afailreason=new String[ja.length()];
                Atechnicianname=new String[ja.length()];
                Areceivedatecount=new String[ja.length()];
                Arepairdatecount=new String[ja.length()];
                Ainformdate=new String[ja.length()];
                Abranchname=new String[ja.length()];
                Amachineid=new String[ja.length()];
                Amachinecode=new String[ja.length()];
                Amachinestatus=new String[ja.length()];
                Asymptom=new String[ja.length()];
                Ainformname=new String[ja.length()];
                Aplanenterdate=new String[ja.length()];
                JSONObject jo;
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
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
                    // The technician name is name and surname joined by one space. Ainformname
                    // below is built the same way from the informer fields.
                    Atechnicianname[i] = jo.getString("name")+" "+jo.getString("surname");
                    Ainformdate[i] = parseDate(jo.getString("informdate"));
                    // Computed after Ainformdate, Areceivedate and Arepairdate are set in this
                    // iteration. For example, inform "2024-03-01" and receive "2024-03-04" become
                    // "1/3/2024" and "4/3/2024", giving "3".
                    Areceivedatecount[i]=nt.format(getDaysBetweenDates(Ainformdate[i],Areceivedate[i]));
                    Arepairdatecount[i]=nt.format(getDaysBetweenDates(Ainformdate[i],Arepairdate[i]));
                    // The branch label reads "name (description)" and is shown as is in the
                    // history detail dialog.
                    Abranchname[i]=jo.getString("branchname")+" ("+jo.getString("branchdescription")+")";
                    Amachineid[i]=jo.getString("machineid");
                    Amachinecode[i]=jo.getString("machinecode");
                    Amachinestatus[i]=jo.getString("machinestatus");
                    Asymptom[i]=jo.getString("symptom");
                    Ainformname[i]=jo.getString("informname")+" "+jo.getString("informsurname");
                    Aplanenterdate[i]=parseDate(jo.getString("planenterdate"));
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Posts a new entry for repairID as in progress ("2") by registerby, received on curdate with
     * enterdate as the planned date, and with "0" or empty values for repair date, detail, part
     * change and fail reason. The JSON reply carries StatusID and Message, and on success the new
     * ID, which is stored before updateRepairStatus runs. Each parsed reply ends in an alert; a
     * network or JSON error is only logged.
     */
    private void generateRepairWorkList(){
        URL url;
        HttpURLConnection httpURLConnection;
        OutputStream outputStream;
        BufferedWriter bufferedWriter;
        String msg="";
        // One builder serves both outcomes; its title and message are set in each branch below.
        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        try {
            url=new URL(urladdress6);
            httpURLConnection=(HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            outputStream=httpURLConnection.getOutputStream();
            bufferedWriter=new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            // repairType and enterdate come from the take-work dialog, and receivedate is today's
            // curdate. For example, on-site work picked for "8/3/2024" posts type=1 and
            // planenterdate=8%2F3%2F2024.
            String post_data= URLEncoder.encode("repairid","UTF-8") + "=" + URLEncoder.encode(repairID,"UTF-8")+"&"+
                    URLEncoder.encode("type","UTF-8") + "=" + URLEncoder.encode(repairType,"UTF-8")+"&"+
                    URLEncoder.encode("repairstatus","UTF-8") + "=" + URLEncoder.encode("2","UTF-8")+"&"+
                    URLEncoder.encode("repairby","UTF-8") + "=" + URLEncoder.encode(registerby,"UTF-8")+"&"+
                    URLEncoder.encode("receivedate","UTF-8") + "=" + URLEncoder.encode(curdate,"UTF-8")+"&"+
                    URLEncoder.encode("planenterdate","UTF-8") + "=" + URLEncoder.encode(enterdate,"UTF-8")+"&"+
                    URLEncoder.encode("repairdate","UTF-8") + "=" + URLEncoder.encode("0","UTF-8")+"&"+
                    URLEncoder.encode("repairdetail","UTF-8") + "=" + URLEncoder.encode("","UTF-8")+"&"+
                    URLEncoder.encode("partchange","UTF-8") + "=" + URLEncoder.encode("0","UTF-8")+"&"+
                    URLEncoder.encode("failreason","UTF-8") + "=" + URLEncoder.encode("0","UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply here is decoded as ISO-8859-1, while the fetch methods use the platform
            // default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            msg=sb.toString();

            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            JSONObject c;
            c=new JSONObject(msg);
            // getString throws when StatusID or Message is missing. That lands in the
            // JSONException catch, so no alert is shown.
            String statuscode=c.getString("StatusID");
            String statusmsg=c.getString("Message");
            if(statuscode.equals("1")) {
                // The new entry's ID is what updateRepairStatus posts as repairlistid.
                repairlistID=c.getString("ID");
                // Must come after repairlistID is stored, because updateRepairStatus posts it. If
                // it fails the job keeps its status, so the failure is shown instead.
                if(updateRepairStatus()) ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                else ad.setTitle("การบันทึกข้อมูลล้มเหลว").setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                // CLOSE reloads the branch's job list so that the job's new status is fetched
                // again.
                ad.setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showAllRepairwork();
                    }
                });
                ad.show();
            }
            else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Only the exact message "Cannot write to Database" gets the "could not save to
                // the database" text. Any other message is shown as "could not connect to the
                // database".
                if(statusmsg.equals("Cannot write to Database")) ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                else ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                // CLOSE only dismisses the alert here; the job list is not refreshed.
                ad.setPositiveButton("CLOSE",null);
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
     * Posts the job id, the technician, the new entry's id and the estimated arrival date to the
     * status update script. Errors are logged and give false.
     */
    private boolean updateRepairStatus() {
        URL url;
        HttpURLConnection httpURLConnection;
        OutputStream outputStream;
        BufferedWriter bufferedWriter;
        String msg="";
        try {
            url=new URL(urladdress7);
            httpURLConnection=(HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            outputStream=httpURLConnection.getOutputStream();
            bufferedWriter=new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            // Form body with four fields, for example
            // "repairid=57&technicianid=9&repairlistid=203&estimateenterdate=8%2F3%2F2024". The
            // slashes in the date arrive URL-encoded.
            String post_data= URLEncoder.encode("repairid","UTF-8") + "=" + URLEncoder.encode(repairID,"UTF-8")+"&"+
                    URLEncoder.encode("technicianid","UTF-8") + "=" + URLEncoder.encode(registerby,"UTF-8")+"&"+
                    URLEncoder.encode("repairlistid","UTF-8") + "=" + URLEncoder.encode(repairlistID,"UTF-8")+"&"+
                    URLEncoder.encode("estimateenterdate","UTF-8") + "=" + URLEncoder.encode(enterdate,"UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            msg=sb.toString();

            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            // Returns true as soon as the reply has been read; the reply text in msg is not
            // checked.
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts repairid=rID and parses the job's entries into the eighteen D arrays. Its day counts
     * start from the Dinformdate field rather than each row's own inform date, so
     * showAllRepairwork sets Dinformdate before calling this method. It returns true once parsing
     * finishes, and false after a logged error.
     */
    private boolean collectDialogRepairData(String rID){
        URL url;
        HttpURLConnection con;
        OutputStream os;
        BufferedWriter bw;
        String result="";
        try {
            url=new URL(urladdress4);
            con=(HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            os=con.getOutputStream();
            bw=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Only the job id is posted, for example "repairid=57".
            String post_data= URLEncoder.encode("repairid","UTF-8") + "=" + URLEncoder.encode(rID,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            if(result!=null) {
                JSONArray ja = new JSONArray(result);
                Did=new String[ja.length()];
                Drepairid=new String[ja.length()];
                Dtype=new String[ja.length()];
                Drepairby=new String[ja.length()];
                Dreceivedate=new String[ja.length()];
                Drepairdate=new String[ja.length()];
                Ddetail=new String[ja.length()];
                Dpartchange=new String[ja.length()];
                Dresult=new String[ja.length()];
                Dfailreason=new String[ja.length()];
                Dname=new String[ja.length()];
                Dreceivedatecount=new String[ja.length()];
                Drepairdatecount=new String[ja.length()];
                Dplanenterdate=new String[ja.length()];
                Dinformname=new String[ja.length()];
                Ddateinform=new String[ja.length()];
                Dsymptom=new String[ja.length()];
                Drepairdetail=new String[ja.length()];
                JSONObject jo;
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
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
                    // Both counts run from Dinformdate. For example, a job registered "1/3/2024"
                    // with an entry received "2024-03-02" gives "1".
                    Dreceivedatecount[i]=nt.format(getDaysBetweenDates(Dinformdate,Dreceivedate[i]));
                    Drepairdatecount[i]=nt.format(getDaysBetweenDates(Dinformdate,Drepairdate[i]));
                    Dplanenterdate[i]=parseDate(jo.getString("planenterdate"));
                    Dinformname[i]=jo.getString("informname")+" "+jo.getString("informsurname");
                    Ddateinform[i]=parseDate(jo.getString("informdate"));
                    Dsymptom[i]=jo.getString("symptom");
                    // Drepairdetail repeats the repairdetail column already stored in Ddetail. The
                    // adapter receives this copy, while the detail dialog reads Ddetail.
                    Drepairdetail[i]=jo.getString("repairdetail");
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Posts branchid=choosebranch and parses the branch's jobs into the twenty-three V arrays.
     * Interdate, register date and estimated enter date are converted to d/M/yyyy, and finish date
     * is kept as sent. Two day counts run from interdate and from the register date up to curdate.
     * It returns true once parsing finishes, and false after a logged error.
     */
    private boolean getAllRepairData() {
        URL url;
        HttpURLConnection con;
        OutputStream os;
        BufferedWriter bw;
        String result="";
        try {
            url=new URL(urladdress);
            con=(HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            os=con.getOutputStream();
            bw=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Only the branch id is posted, for example "branchid=12".
            String post_data=URLEncoder.encode("branchid","UTF-8") + "=" + URLEncoder.encode(choosebranch,"UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            con.disconnect();
            if(result!=null) {
                JSONArray ja = new JSONArray(result);
                Vid=new String[ja.length()];
                Vbranchid=new String[ja.length()];
                Vmachineid=new String[ja.length()];
                Vstatus=new String[ja.length()];
                Vsymptom=new String[ja.length()];
                Vmachinestatus=new String[ja.length()];
                Vrepairtimes=new String[ja.length()];
                Vinterdate=new String[ja.length()];
                Vfinishdate=new String[ja.length()];
                Vperiod=new String[ja.length()];
                Vregisterby=new String[ja.length()];
                Vregisterdate=new String[ja.length()];
                Vbranchname=new String[ja.length()];
                Vbranchdescription=new String[ja.length()];
                Vmachinecode=new String[ja.length()];
                Vmachineimage1=new String[ja.length()];
                Vmachineimage2=new String[ja.length()];
                Vinterdatecount=new String[ja.length()];
                Vdatecount=new String[ja.length()];
                Vinformname=new String[ja.length()];
                Vinformsurname=new String[ja.length()];
                Vinformtel=new String[ja.length()];
                Venterdate=new String[ja.length()];
                JSONObject jo;
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    Vid[i] = jo.getString("id");
                    Vbranchid[i] = jo.getString("branchid");
                    Vmachineid[i] =jo.getString("machineid");
                    Vstatus[i] = jo.getString("status");
                    Vsymptom[i] = jo.getString("symptom");
                    Vmachinestatus[i] = jo.getString("machinestatus");
                    Vrepairtimes[i] = jo.getString("repairtimes");
                    Vinterdate[i] = parseDate(jo.getString("interdate"));
                    // Kept as the server sent it, not converted with parseDate, unlike the other
                    // dates.
                    Vfinishdate[i] = jo.getString("finishdate");
                    Vperiod[i] = jo.getString("period");
                    Vregisterby[i] = jo.getString("registerby");
                    Vregisterdate[i] = parseDate(jo.getString("registerdate"));
                    Vbranchname[i] = jo.getString("branchname");
                    Vbranchdescription[i] = jo.getString("branchdescription");
                    Vmachinecode[i] = jo.getString("code");
                    Vmachineimage1[i] = jo.getString("image1");
                    Vmachineimage2[i] = jo.getString("image2");
                    // Days from interdate to today, grouped by nt. This depends on curdate having
                    // been set in onCreate.
                    Vinterdatecount[i]=nt.format(getDaysBetweenDates(Vinterdate[i],curdate));
                    // Days since the job was registered. For example, "2024-03-01" becomes
                    // "1/3/2024", and with curdate "5/3/2024" the count is "4".
                    Vdatecount[i] = nt.format(getDaysBetweenDates(Vregisterdate[i],curdate));
                    Vinformname[i]=jo.getString("informname");
                    Vinformsurname[i]=jo.getString("informsurname");
                    Vinformtel[i]=jo.getString("informtel");
                    Venterdate[i]=parseDate(jo.getString("estimateenterdate"));
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Posts id=pID and returns the first result's name and surname joined by a space. Any failure,
     * including an empty array where name[0] is out of range, is logged and gives null.
     */
    private String getPersonName(String pID) {
        URL url;
        HttpURLConnection con;
        OutputStream os;
        BufferedWriter bw;
        String strname=null;
        String result=null;
        try {
            url = new URL(urladdress5);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            os = con.getOutputStream();
            bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // Body is a single field, for example "id=9".
            String post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(pID, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            JSONArray ja = new JSONArray(result);
            String[] name = new String[ja.length()];
            String[] surname = new String[ja.length()];
            JSONObject jo;
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                name[i] = jo.getString("name");
                surname[i] = jo.getString("surname");
            }
            // Only the first object is used; any further rows are parsed and ignored.
            strname = name[0] + " " + surname[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strname;
    }
    /**
     * Converts yyyy-MM-dd text to d/M/yyyy, for example "2024-03-05" becomes "5/3/2024". Text that
     * fails to parse is logged and gives null. Both formats use the default time zone, so the day
     * does not shift between parsing and formatting.
     */
    private String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        try {
            // parse reads only a leading date, so trailing text such as a time part, as in
            // "2024-03-05 14:00:00", is ignored.
            Date date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Parses two d/M/yyyy strings and returns the whole days from start to end, negative when end
     * is earlier. For example, "1/3/2024" to "5/3/2024" gives 4. A ParseException is logged and
     * gives 0.
     */
    public static long getDaysBetweenDates(String start, String end) {
        // Locale.ENGLISH keeps the digits and separators fixed whatever the device locale is. The
        // pattern accepts both "5/3/2024" and "05/03/2024".
        SimpleDateFormat dateFormat = new SimpleDateFormat ("d/M/yyyy", Locale.ENGLISH);
        Date startDate, endDate;
        long numberOfDays = 0;
        try {
            startDate = dateFormat.parse(start);
            endDate = dateFormat.parse(end);
            numberOfDays = getUnitBetweenDates(startDate, endDate, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numberOfDays;
    }
    /**
     * The difference is taken in milliseconds and converted with TimeUnit.convert, which truncates
     * toward zero. For example, 4 days and 23 hours gives 4, and -1.5 days gives -1.
     */
    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff,TimeUnit.MILLISECONDS);
    }
}
