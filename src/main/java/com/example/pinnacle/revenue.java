/*
 * Records one coin-collection round for a single branch and sends it to PHP endpoints built on a
 * shared base URL. On start it loads the branch's machines, employees and token total, and before
 * each expense dialog it loads trade partners; the user then enters readings per machine, up to
 * ten on-site expenses, the sale and the cash taken back. Machine data sits in parallel String
 * arrays indexed by list position, and expenses sit in ten-slot parallel arrays whose filled
 * length is expenseCount. showSaleData recomputes every total and loss from the machine arrays
 * after each edit, and the summary dialog, the draft and the save all read those results. A draft
 * is one comma-joined string in SharedPreferences, and saving posts a revenue header whose
 * returned ID then tags one row per opened machine and one row per expense.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields rather than locals because the anonymous listeners and dialogs
 * created in onCreate read and write it long after onCreate returns.
 */
public class revenue extends AppCompatActivity {
    Button btnREX;
    Button btnRVBack2;
    Button btnRVOK2;
    Button btnRVscreenM;
    Button btnRVscreenE;
    Button btnSummarize;
    Button btnRVsavedraft;
    Button btnRVgetdraft;

    Spinner spRVP1;
    Spinner spRVP2;
    Spinner spRVType;

    EditText edtRVDate;
    EditText edtRVSale;
    EditText edtRVCashBack;
    EditText edtRVCoinBack;

    TextView tvMachineAmount;
    TextView tvRevenueHeader;

    ListView lvRevenueMachine;
    ListView lvREX;

    LinearLayout loREXheader;

    /**
     * Machine count as text, set by collectMachineData and set to "0" by updateMachineList on
     * failure. Most loops use Integer.parseInt(len) as their bound, so it must stay numeric and
     * match the length of the machine arrays.
     */
    String len;
    String urladdress;
    /**
     * Trade-partner count as text, set by collectTradeNameData and used as the loop bound when the
     * pay-to spinners are filled.
     */
    String len2;
    String urladdress2;
    /**
     * Length of the employee arrays, one more than the rows the server returned, because slot 0 is
     * the "none" entry.
     */
    int len3;
    /**
     * Indexed the same way as spRVPData, so a spinner position maps straight to an employee ID.
     * Slot 0 holds "0", meaning no person.
     */
    String[] employeeID;
    String[] employeeName;
    String[] employeeSurname;
    String[] tradeID;
    String[] tradename;

    String registerby;
    String branchID;
    String branchName;

    /**
     * Labels shared by both person spinners through one adapter. Entry 0 is the "none" label and
     * the rest follow employeeID from index 1.
     */
    List<String> spRVPData;
    /**
     * Hold "0" when no person is chosen. SaveRevenueData rejects a save whose first person is "0",
     * and the spinner listeners keep the two from naming the same person.
     */
    String employee1ID;
    String employee2ID;

    /**
     * Parallel arrays. Index i in every array describes the same machine, in the order of the
     * server reply, and each one is reallocated by collectMachineData.
     */
    String[] machineID;
    String[] machineCode;
    String[] machineImageURL;
    String[] machineBigImageURL;
    String[] machineType;
    String[] machinePreviousMeterDate;
    /**
     * Holds "-1" when the machine has no earlier reading, which showSaleData counts as a meter
     * problem.
     */
    String[] machinePreviousMeter;
    /**
     * The six entry fields, from meter through defect, hold "0" until the user types a value. A
     * machine counts as opened when any of the six is not "0".
     */
    String[] machineMeter;
    String[] machineBanknote;
    String[] machineTencoin;
    String[] machineToken;
    String[] machineService;
    String[] machineDefect;
    /**
     * Money value of one meter step, used as the multiplier in showSaleData.
     */
    String[] machineMetervalue;
    /**
     * Derived by showSaleData from the meter difference. Drafts store it too, but showSaleData
     * recomputes it after a restore.
     */
    String[] machineMeterAmount;
    /**
     * Cash counted minus metered value, clipped so it is never above zero. A shortfall shows as a
     * negative number.
     */
    String[] machineMeterLoss;

    /**
     * nf prints two decimals with grouping, for baht amounts that may carry satang. nt prints
     * whole numbers with grouping, for counts and integer sums.
     */
    NumberFormat nf;
    NumberFormat nt;
    /**
     * Total paid on site. showExpenseListview rebuilds it as amount + VAT − WHT + AMT over all
     * filled expense slots.
     */
    Double sumex = 0.0;
    /**
     * Text copies of the sale, cash-back and coin-back fields. Both the summary dialog and
     * SaveRevenueData overwrite them with the current field text.
     */
    String revsale = "0";
    String revcashback = "0";
    String revcoinback = "0";
    String urladdress6;
    /**
     * Stays true until the date picker sets a date or a draft restores one. SaveRevenueData
     * refuses to save while it is true.
     */
    Boolean rvdatenofill = true;
    /**
     * Collection date as d/M/yyyy text, with no leading zeros, matching DATE_FORMAT.
     */
    String rvdate;
    String revenueID;
    /**
     * Selected position of spRVType as text. "0" is the prompt row and blocks saving.
     */
    String revenueType;
    String urladdress7;
    /**
     * Previous collection date for the branch in d/M/yyyy, or "0" when the server reports none.
     */
    String previousdate;
    String urladdress8;
    String urladdress9;
    String urladdress10;

    DatePickerDialog picker;
    SharedPreferences pref;

    /**
     * Number of filled expense slots, which is also the slot that the add dialog writes into. It
     * is only incremented when OK passes its check.
     */
    int expenseCount = 0;
    /**
     * Index of the expense count inside a split draft, worked out from the machine count in the
     * draft.
     */
    int expposition = 0;
    /**
     * Token total for the branch as text, never null after onCreate, because null or "null"
     * becomes "0".
     */
    String tokenamount;
    String globalurl;
    /**
     * Kept in fields because the confirm and edit dialogs read the row index after the list
     * callback that set it has returned.
     */
    int deleteIndex;
    int chooseExpenseIndex;

    /**
     * Shared by the add and edit dialogs. It is true while the mode spinner rests on the prompt
     * row, and OK refuses to accept the expense while it is true.
     */
    Boolean nomodechoose = true;

    /**
     * Sums rebuilt from scratch by showSaleData on every call. The coin-exchanger and game-machine
     * meter sums only include machines whose meter passed the problem check.
     */
    int totalCoinExchangerMeter;
    int totalMachineMeter;
    int totalBanknote;
    int totalTencoin;
    int totalToken;
    int totalService;
    int totalDefect;

    /**
     * Machines with at least one non-"0" reading. The OK handler of the machine dialog and
     * getDraftedData recount it over every machine.
     */
    int machineCount;

    /**
     * Loss figures from showSaleData. saleloss is set by SaveRevenueData and stays 0 until a save
     * passes the sale check.
     */
    int tokenloss;
    int machineloss;
    double saleloss;
    int totalCoinExchangerBanknote;
    int unopenmachine;
    int meterProblemCount;
    int coinexchangerloss;

    /**
     * Days since the previous collection as text, or "0" when there is none.
     */
    String period;

    /**
     * Ten-slot parallel arrays. Slot i across all of them is expense i, and only slots below
     * expenseCount are meaningful.
     */
    String[] expensePayToID;
    String[] expensePayTo;
    String[] expensePayBy;
    String[] expenseModeID;
    String[] expenseMode;
    String[] expenseDescription;
    String[] expenseAmount;
    String[] expenseVAT;

    String[] expenseWHT;
    String[] expenseBranch;

    String[] expensePayMethod;
    String[] expenseRegisterby;
    String[] expensePayDate;
    String[] expenseRevenueID;

    /**
     * Spinner lists rebuilt each time an expense dialog opens, in the same order as tradeID and
     * tradename, so positions line up with those arrays.
     */
    List<String> sptradeID;
    List<String> sptradename;

    /**
     * Day and month carry no leading zero. This matches the text the date picker writes and the
     * output of parseDate, so all three produce comparable strings.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";

    /**
     * Per-row copies sized exactly to expenseCount and handed to the expense list adapter. Column
     * 1 is pay-to, 2 mode, 3 pay-by, 4 amount, 5 VAT, 6 WHT and 7 AMT.
     */
    String[] relData1;
    String[] relData2;
    String[] relData3;
    String[] relData4;
    String[] relData5;
    String[] relData6;
    String[] relData7;

    /**
     * Fourth money component of an expense. It is added into sumex alongside amount and VAT.
     */
    String[] expenseAMT;

    String urladdress3;

    /**
     * Builds the screen. The order matters: the endpoint URLs and branchID are set before the
     * token lookup, views are bound before listeners use them, and updateMachineList runs near the
     * end to fill the machine arrays that showSaleData then reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue);
        getSupportActionBar().hide();

        // Each endpoint is the base URL from globalURLClass with a script name appended, so
        // changing the base changes every request together.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();

        urladdress = globalurl + "machine_reader2.php";
        urladdress2 = globalurl + "tradename_reader.php";
        urladdress3 = globalurl + "employee_reader.php";
        urladdress6 = globalurl + "revenue_insert.php";
        urladdress7 = globalurl + "getpreviousrevenuedate.php";
        urladdress8 = globalurl + "machinerevenue_insert.php";
        urladdress9 = globalurl + "expenserevenue_insert.php";
        urladdress10 = globalurl + "gettotaltoken.php";

        nf = new DecimalFormat("#,###.00");
        nt = new DecimalFormat("#,###");
        pref = getSharedPreferences("prefData", Context.MODE_PRIVATE);

        // The logged-in ID from singleToneClass. It preselects person 1 and is sent as registerby
        // on every insert.
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        registerby = singleToneClass.getData();

        globalBranchID gb = globalBranchID.getInstance();
        branchID = gb.getData();

        globalBranchName gn = globalBranchName.getInstance();
        branchName = gn.getData();

        // Blocking request made before any view is bound. The value is later shown in the summary
        // and posted as tokenamount on save.
        tokenamount = getTotalToken(branchID);
        // org.json returns a JSON null as the string "null". A branch with no token sum therefore
        // starts at 0, as does one whose sum could not be read (null).
        if (tokenamount == null || tokenamount.equals("null")) tokenamount = "0";

        // Each expense field has ten slots. An add writes slot expenseCount, so btnREX opens the add
        // dialog only while expenseCount is below 10.
        expensePayToID = new String[10];
        expensePayTo = new String[10];
        expensePayBy = new String[10];
        expenseModeID = new String[10];
        expenseMode = new String[10];
        expenseDescription = new String[10];
        expenseAmount = new String[10];
        expenseVAT = new String[10];
        expenseWHT = new String[10];
        expenseAMT = new String[10];
        expenseBranch = new String[10];
        expensePayMethod = new String[10];
        expenseRegisterby = new String[10];

        btnRVsavedraft = (Button) findViewById(R.id.btnRVsavedraft);

        // Confirms before saving, because the draft key holds only one draft and saveToDrafted
        // overwrites it.
        btnRVsavedraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder ad = new AlertDialog.Builder(revenue.this);
                ad.setTitle("เก็บข้อมูลชั่วคราว");
                ad.setMessage("ยืนยันการเก็บข้อมูลชั่วคราว ข้อมูลชั่วคราวเก่าจะถูกเขียนทับ");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        saveToDrafted();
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

        btnRVgetdraft = (Button) findViewById(R.id.btnRVgetdraft);

        // Confirms before loading, because getDraftedData overwrites the current fields, readings
        // and expenses with the stored draft.
        btnRVgetdraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder ad = new AlertDialog.Builder(revenue.this);
                ad.setTitle("ดึงข้อมูลชั่วคราวมาใช้งาน");
                ad.setMessage("กรุณายืนยัน อาจทำให้ข้อมูลใหม่สูญหาย");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        getDraftedData();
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

        btnRVscreenM = (Button) findViewById(R.id.btnRVscreenM);

        btnRVscreenM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the machine list, leaving the rest of the form in place.
                if (lvRevenueMachine.getVisibility() == View.VISIBLE) {
                    lvRevenueMachine.setVisibility(View.GONE);
                } else {
                    lvRevenueMachine.setVisibility(View.VISIBLE);
                }
            }
        });

        loREXheader = (LinearLayout) findViewById(R.id.loREXheader);

        btnRVscreenE = (Button) findViewById(R.id.btnRVscreenE);

        btnRVscreenE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides or shows the expense header row together with its list, so the two stay in
                // step.
                if (lvREX.getVisibility() == View.VISIBLE) {
                    loREXheader.setVisibility(View.GONE);
                    lvREX.setVisibility(View.GONE);
                } else {
                    loREXheader.setVisibility(View.VISIBLE);
                    lvREX.setVisibility(View.VISIBLE);
                }
            }
        });

        tvRevenueHeader = (TextView) findViewById(R.id.tvRevenueHeader);
        tvRevenueHeader.setText("สาขา " + branchName);

        tvMachineAmount = (TextView) findViewById(R.id.tvMachineAmount);

        lvRevenueMachine = (ListView) findViewById(R.id.lvRevenueMachine);

        lvREX = (ListView) findViewById(R.id.lvREX);

        btnSummarize = (Button) findViewById(R.id.btnSummarize);

        // Shows figures last computed by showSaleData and showExpenseListview. Only the sale, cash
        // back and coin back are read fresh from their fields here, so a reading changed without
        // pressing the machine dialog's OK is not reflected.
        btnSummarize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Information Dialog
                final Dialog dialog3 = new Dialog(revenue.this);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.setContentView(R.layout.revenuesummarizedialog);
                dialog3.setCancelable(false);

                TextView tvRSDtokenamount = (TextView) dialog3.findViewById(R.id.tvRSDtokenamount);
                TextView tvRSDtotalmachine = (TextView) dialog3.findViewById(R.id.tvRSDtotalmachine);
                TextView tvRSDunopenmachine = (TextView) dialog3.findViewById(R.id.tvRSDunopenmachine);
                TextView tvRSDproblemmetermachine = (TextView) dialog3.findViewById(R.id.tvRSDproblemmetermachine);
                TextView tvRSDcoinexchangermeter = (TextView) dialog3.findViewById(R.id.tvRSDcoinexchangermeter);
                TextView tvRSDcoinexchangerbanknote = (TextView) dialog3.findViewById(R.id.tvRSDcoinexchangerbanknote);
                TextView tvRSDcoinexchangerloss = (TextView) dialog3.findViewById(R.id.tvRSDcoinexchangerloss);
                TextView tvRSDgamemeter = (TextView) dialog3.findViewById(R.id.tvRSDgamemeter);
                TextView tvRSDtencoin = (TextView) dialog3.findViewById(R.id.tvRSDtencoin);
                TextView tvRSDtoken = (TextView) dialog3.findViewById(R.id.tvRSDtoken);
                TextView tvRSDservice = (TextView) dialog3.findViewById(R.id.tvRSDservice);
                TextView tvRSDdefect = (TextView) dialog3.findViewById(R.id.tvRSDdefect);
                TextView tvRSDmachineloss = (TextView) dialog3.findViewById(R.id.tvRSDmachineloss);
                TextView tvRSDtokenloss = (TextView) dialog3.findViewById(R.id.tvRSDtokenloss);
                TextView tvRSDsale = (TextView) dialog3.findViewById(R.id.tvRSDsale);
                TextView tvRSDtotalcash = (TextView) dialog3.findViewById(R.id.tvRSDtotalcash);
                TextView tvRSDsaleloss = (TextView) dialog3.findViewById(R.id.tvRSDsaleloss);
                TextView tvRSDexpense = (TextView) dialog3.findViewById(R.id.tvRSDexpense);
                TextView tvRSDcashback = (TextView) dialog3.findViewById(R.id.tvRSDcashback);
                TextView tvRSDcoinback = (TextView) dialog3.findViewById(R.id.tvRSDcoinback);

                Button btnRSDBack = (Button) dialog3.findViewById(R.id.btnRSDBack);
                btnRSDBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.cancel();
                    }
                });

                // tokenamount is "0" or server text at this point. Integer.parseInt fails on a
                // decimal sum such as "10.5".
                tvRSDtokenamount.setText("วงเงินโทเคนล่าสุด = " + nt.format(Integer.parseInt(tokenamount)));
                tvRSDtotalmachine.setText("จำนวนตู้ทั้งหมด = " + len);
                // Unopened count is total minus opened. For example, 12 machines with 9 opened
                // shows 3.
                tvRSDunopenmachine.setText("จำนวนตู้ที่ไม่ได้ไข = " + nt.format(Integer.parseInt(len) - machineCount));
                tvRSDproblemmetermachine.setText("จำนวนตู้ที่มิเตอร์มีปัญหา = " + nt.format(meterProblemCount));

                tvRSDcoinexchangermeter.setText("ยอดมิเตอร์ตู้แลกเหรียญ = " + nt.format(totalCoinExchangerMeter));
                tvRSDcoinexchangerbanknote.setText("ยอดธนบัตรตู้แลกเหรียญ = " + nt.format(totalCoinExchangerBanknote));
                tvRSDcoinexchangerloss.setText("Coin Exchanger Loss = " + nt.format(coinexchangerloss));
                tvRSDgamemeter.setText("ยอดมิเตอร์เครื่องเล่นเกม = " + nt.format(totalMachineMeter));
                tvRSDtencoin.setText("ยอดเหรียญสิบ = " + nt.format(totalTencoin));
                tvRSDtoken.setText("ยอดโทเคน = " + nt.format(totalToken));
                tvRSDservice.setText("ยอดเหรียญเซอร์วิส = " + nt.format(totalService));
                tvRSDdefect.setText("ยอดเหรียญชำรุด = " + nt.format(totalDefect));
                tvRSDmachineloss.setText("Machine Loss = " + nt.format(machineloss));
                tvRSDtokenloss.setText("Token Loss = " + nt.format(tokenloss));

                // An empty sale field is treated as 0 and written back into revsale, which
                // SaveRevenueData replaces with its own reading.
                revsale = edtRVSale.getText().toString();
                if (revsale.isEmpty()) revsale = "0";
                if (Double.parseDouble(revsale) == 0) {
                    tvRSDsale.setText("ยอดขาย = 0.00");
                } else {
                    tvRSDsale.setText("ยอดขาย = " + nf.format(Double.parseDouble(revsale)));
                }

                // Cash means banknotes plus ten-baht coins over all machines. For example, 5000 +
                // 1200 shows 6,200.
                if ((totalBanknote + totalTencoin) == 0) {
                    tvRSDtotalcash.setText("ยอดเงินสด = 0");
                } else {
                    tvRSDtotalcash.setText("ยอดเงินสด = " + nt.format(totalBanknote + totalTencoin));
                }

                tvRSDsaleloss.setText("Sale Loss = " + nt.format(saleloss));

                if (sumex == 0) {
                    tvRSDexpense.setText("จ่ายเงินสดหน้างาน = 0.00");
                } else {
                    tvRSDexpense.setText("จ่ายเงินสดหน้างาน = " + nf.format(sumex));
                }

                revcashback = edtRVCashBack.getText().toString();
                if (revcashback.isEmpty()) revcashback = "0";
                // The test compares text, so only a literal "0" takes the zero branch. "0.0" goes
                // through nf and prints the same .00 figure.
                if (revcashback.equals("0")) {
                    tvRSDcashback.setText("ยอดธนบัตรนำกลับ = 0.00");
                } else {
                    tvRSDcashback.setText("ยอดธนบัตรนำกลับ = " + nf.format(Double.parseDouble(revcashback)));
                }


                revcoinback = edtRVCoinBack.getText().toString();
                if (revcoinback.isEmpty()) revcoinback = "0";
                if (revcoinback.equals("0")) {
                    tvRSDcoinback.setText("ยอดเหรียญสิบนำกลับ = 0.00");
                } else {
                    tvRSDcoinback.setText("ยอดเหรียญสิบนำกลับ = " + nf.format(Double.parseDouble(revcoinback)));
                }

                dialog3.show();
                //Information Dialog -----END
            }
        });

        btnREX = (Button) findViewById(R.id.btnREX);
        btnREX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expense fields hold ten entries, so an eleventh add is refused.
                if (expenseCount >= 10) {
                    Toast.makeText(revenue.this, "เพิ่มค่าใช้จ่ายได้ไม่เกิน 10 รายการ", Toast.LENGTH_LONG).show();
                    return;
                }
                // Reloads the trade list before each dialog so tradeID, tradename and len2 match
                // the spinner this dialog is about to fill.
                collectTradeNameData();
                //Information Dialog
                final Dialog dialog2 = new Dialog(revenue.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.revenue_expensedialog);
                dialog2.setCancelable(false);

                //Spinner #1
                sptradeID = new ArrayList<String>();
                sptradename = new ArrayList<String>();

                Spinner spRDEpayto = (Spinner) dialog2.findViewById(R.id.spRDEPayto);

                //Load Data in List
                for (int i = 0; i < Integer.parseInt(len2); i++) {
                    sptradeID.add(tradeID[i]);
                    sptradename.add(tradename[i]);
                }
                //Load Data in List -----END

                ArrayAdapter<String> bn = new ArrayAdapter<String>(revenue.this, android.R.layout.simple_spinner_item, sptradename);
                bn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spRDEpayto.setAdapter(bn);

                // A Spinner reports its initial selection once it is laid out, so slot
                // expenseCount receives the first trade partner even if the user never opens the
                // list.
                spRDEpayto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        expensePayToID[expenseCount] = tradeID[position];
                        expensePayTo[expenseCount] = tradename[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Spinner #1 ---END

                final RadioGroup rdgRDEPayby = (RadioGroup) dialog2.findViewById(R.id.rdgRDEPayby);

                //Spinner #2
                Spinner spRDEmode = (Spinner) dialog2.findViewById(R.id.spRDEmode);

                // Row 0 is a prompt. Rows 1 to 4 become mode IDs "1" to "4", and row 5 is stored
                // as "99", which the edit dialog maps back to row 5.
                List<String> mode = new ArrayList<String>();
                mode.add(0, "เลือกประเภทค่าใช้จ่าย");
                mode.add("ค่าเช่า");
                mode.add("ส่วนแบ่งรายได้");
                mode.add("ค่าไฟฟ้าพื้นที่");
                mode.add("ค่าใช้จ่ายอื่นๆ หน้างาน");
                mode.add("ลูกหนี้การค้า");

                ArrayAdapter<String> modeadapter = new ArrayAdapter<String>(revenue.this, android.R.layout.simple_spinner_item, mode);
                modeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spRDEmode.setAdapter(modeadapter);

                spRDEmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the prompt sets nomodechoose, so OK refuses the expense until a
                        // real mode is chosen.
                        if (position == 0) {
                            nomodechoose = true;
                            expenseModeID[expenseCount] = "0";

                        } else {
                            nomodechoose = false;
                            expenseModeID[expenseCount] = Integer.toString(position);
                            // For example, row 5 first yields "5", which is then replaced with
                            // "99". The mode label is stored next to the ID for the list and the
                            // draft.
                            if (expenseModeID[expenseCount].equals("5")) {
                                expenseModeID[expenseCount] = "99";
                            }

                            if (position == 1) {
                                expenseMode[expenseCount] = "ค่าเช่า";
                            } else if (position == 2) {
                                expenseMode[expenseCount] = "ส่วนแบ่งรายได้";
                            } else if (position == 3) {
                                expenseMode[expenseCount] = "ค่าไฟฟ้าพื้นที่";
                            } else if (position == 4) {
                                expenseMode[expenseCount] = "ค่าใช้จ่ายอื่นๆ หน้างาน";
                            } else {
                                expenseMode[expenseCount] = "ลูกหนี้การค้า";
                            }
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                //Spinner #2 ---END

                final EditText edtRDEAmount = (EditText) dialog2.findViewById(R.id.edtRDEAmount);
                final EditText edtRDEVAT = (EditText) dialog2.findViewById(R.id.edtRDEVAT);
                final EditText edtRDEWHT = (EditText) dialog2.findViewById(R.id.edtRDEWHT);
                final EditText edtRDEAMT = (EditText) dialog2.findViewById(R.id.edtRDEAMT);
                final EditText edtRDEDescription = (EditText) dialog2.findViewById(R.id.edtRDEDescription);

                Button btnRDEBack = (Button) dialog2.findViewById(R.id.btnRDEBack);
                btnRDEBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.cancel();
                    }
                });

                Button btnRDEOK = (Button) dialog2.findViewById(R.id.btnRDEOK);
                btnRDEOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pay-by code "1" when the personal radio button is checked. Any other
                        // state, including none checked, gives "2".
                        if (rdgRDEPayby.getCheckedRadioButtonId() == R.id.rdRDEPersonal) {
                            expensePayBy[expenseCount] = "1"; //ชำระส่วนตัว
                        } else {
                            expensePayBy[expenseCount] = "2"; //ชำระบริษัท
                        }

                        // Empty money fields become "0" so that Double.parseDouble in
                        // showExpenseListview and the save always receive a number.
                        expenseBranch[expenseCount] = branchID;
                        expenseAmount[expenseCount] = edtRDEAmount.getText().toString().trim();
                        if (expenseAmount[expenseCount].isEmpty()) expenseAmount[expenseCount] = "0";

                        expenseVAT[expenseCount] = edtRDEVAT.getText().toString().trim();
                        if (expenseVAT[expenseCount].isEmpty()) expenseVAT[expenseCount] = "0";

                        expenseWHT[expenseCount] = edtRDEWHT.getText().toString().trim();
                        if (expenseWHT[expenseCount].isEmpty()) expenseWHT[expenseCount] = "0";

                        expenseAMT[expenseCount] = edtRDEAMT.getText().toString().trim();
                        if (expenseAMT[expenseCount].isEmpty()) expenseAMT[expenseCount] = "0";

                        expenseDescription[expenseCount] = edtRDEDescription.getText().toString();
                        expensePayMethod[expenseCount] = "1";
                        expenseRegisterby[expenseCount] = registerby;

                        // Only passing this check commits the slot by incrementing expenseCount.
                        // Back or a failed check leaves values in slot expenseCount, and the next
                        // add overwrites them.
                        if (nomodechoose || expenseAmount[expenseCount].isEmpty()) {
                            Toast.makeText(revenue.this, "ใส่ข้อมูลไม่ครบถ้วน", Toast.LENGTH_LONG).show();
                        } else {
                            expenseCount++;
                            showExpenseListview();

                            dialog2.cancel();
                        }
                    }
                });

                dialog2.show();
                //Information Dialog -----END
            }
        });

        // TYPE_NULL keeps the keyboard away, so the date can only be set through the picker and
        // always has its d/M/yyyy shape.
        edtRVDate = (EditText) findViewById(R.id.edtRVDate);
        edtRVDate.setInputType(InputType.TYPE_NULL);
        edtRVDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(revenue.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based, so 1 is added. The text is
                                // built without padding to match DATE_FORMAT.
                                edtRVDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                rvdatenofill = false;
                                rvdate = edtRVDate.getText().toString();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        spRVP1 = (Spinner) findViewById(R.id.spRVP1);
        spRVPData = new ArrayList<String>();
        // Must run before the adapter below is built, because it fills spRVPData and the employee
        // arrays that the spinner positions index.
        collectEmployeeData();

        ArrayAdapter<String> ca = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spRVPData);
        ca.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRVP1.setAdapter(ca);

        // Starts at 1 to skip the "none" entry. If the logged-in ID is in the list it becomes
        // person 1; otherwise employee1ID stays unset until the spinner reports a selection.
        for (int i = 1; i < len3; i++) {
            if (employeeID[i].equals(registerby)) {
                employee1ID = employeeID[i];
                spRVP1.setSelection(i);
            }
        }

        // Person 1 may not equal person 2, and clearing person 1 also clears person 2. For
        // example, with person 2 set to ID "7" and "7" picked here, employee1ID falls back to "0",
        // which in turn resets person 2 to "0".
        spRVP1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                employee1ID = employeeID[position];
                if (!employee2ID.equals("0")) {
                    if (employee1ID.equals(employee2ID)) {
                        employee1ID = "0";
                        spRVP1.setSelection(0);
                    }
                }

                if (employee1ID.equals("0") && !employee2ID.equals("0")) {
                    employee2ID = "0";
                    spRVP2.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spRVP2 = (Spinner) findViewById(R.id.spRVP2);
        // Both person spinners share one adapter, so their positions index the same employeeID
        // array. employee2ID is set to "0" before either listener can first fire.
        spRVP2.setAdapter(ca);
        employee2ID = "0";
        spRVP2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The check runs one way only: person 2 is reset when it matches a chosen person
                // 1, and a cleared person 1 already cleared it above.
                employee2ID = employeeID[position];
                if (!employee1ID.equals("0")) {
                    if (employee2ID.equals(employee1ID)) {
                        employee2ID = "0";
                        spRVP2.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spRVType = (Spinner) findViewById(R.id.spRVType);

        // Row 0 is a prompt. The selected row number itself is stored as the revenue type, so rows
        // 1 to 4 are sent as types "1" to "4".
        List<String> rvType = new ArrayList<String>();
        rvType.add(0, "เลือกประเภทการไขเหรียญ");
        rvType.add("ไขสด");
        rvType.add("ไขแบ่งสด");
        rvType.add("ไขวางบิลห้างเก็บ");
        rvType.add("ไขวางบิลบริษัทเก็บ");

        ArrayAdapter<String> rvTypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rvType);
        rvTypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRVType.setAdapter(rvTypeadapter);

        revenueType = "0";

        spRVType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                revenueType = Integer.toString(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtRVSale = (EditText) findViewById(R.id.edtRVSale);

        btnRVBack2 = (Button) findViewById(R.id.btnRVBack2);

        btnRVBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before leaving only when some machine has readings. Expenses alone do not
                // trigger the warning.
                if (machineCount > 0) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(revenue.this);

                    ad.setTitle("Warning! มีข้อมูลยังไม่บันทึก");
                    ad.setMessage("กรุณายืนยันการออกจากการทำงาน");
                    ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                            startActivity(intent);
                        }
                    });
                    ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    ad.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), selectbranch.class);
                    startActivity(intent);
                }
            }
        });

        btnRVOK2 = (Button) findViewById(R.id.btnRVOK2);

        btnRVOK2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(revenue.this);

                ad.setTitle("บันทึกข้อมูล");
                ad.setMessage("ยืนยันการบันทึกข้อมูล");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The boolean result is not used here. SaveRevenueData shows its own
                        // dialogs for success and failure.
                        SaveRevenueData();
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

        edtRVCashBack = (EditText) findViewById(R.id.edtRVCashBack);
        edtRVCoinBack = (EditText) findViewById(R.id.edtRVCoinBack);

        // Needs tvMachineAmount and lvRevenueMachine bound above. Until it runs, len and the
        // machine arrays read by showSaleData, the drafts and the save are unset.
        updateMachineList();

        if (expenseCount == 0) {
            lvREX.setAdapter(null);
        }

        // Computes the starting totals. All readings are "0" at this point, so meterProblemCount
        // starts at the machine count.
        if (Integer.parseInt(len) > 0) {
            showSaleData();
        }


    }

    /**
     * Empty override, so the system back key does nothing. Leaving the screen goes through
     * btnRVBack2 and its unsaved-data warning.
     */
    public void onBackPressed() {

    }

    /**
     * Serialises the whole form into one string under the key "revenuetempdata", replacing any
     * earlier draft. apply() writes it in the background.
     */
    private void saveToDrafted()
    {
        String draftData;
        // Draft record layout, read back by position in getDraftedData. Indices 0–11 hold the
        // header: branch, date text, sale, cash back, coin back, first person ID, its spinner
        // position, second person ID, its spinner position, revenueType, its spinner position, and
        // the machine count. Eight fields per machine follow, then the expense count, then
        // thirteen fields per expense. For example, with 3 machines the machine fields fill
        // 12..35, the expense count is at 36, and the first expense fills 37..49. Values are
        // joined with plain commas and split on commas, so every value must be comma-free or every
        // later offset shifts; the free-text pay-to name and description are therefore stored
        // Uri-encoded (a comma as %2C) and decoded in getDraftedData.
        draftData = branchID + "," + edtRVDate.getText().toString() + "," + edtRVSale.getText().toString().trim() + "," + edtRVCashBack.getText().toString().trim() + "," + edtRVCoinBack.getText().toString().trim() + "," +
        employee1ID + "," + Integer.toString(spRVP1.getSelectedItemPosition()) + "," + employee2ID + "," + Integer.toString(spRVP2.getSelectedItemPosition()) + "," + revenueType + "," + Integer.toString(spRVType.getSelectedItemPosition()) + "," + len;

        // Eight fields per machine, in the order getDraftedData reads them back: meter, banknote,
        // ten-coin, token, service, defect, meter amount, meter loss.
        for (int i = 0; i < Integer.parseInt(len); i++)
        {
            draftData = draftData + "," + machineMeter[i] + "," + machineBanknote[i] + "," + machineTencoin[i] + "," + machineToken[i] + "," + machineService[i] + "," + machineDefect[i] + "," + machineMeterAmount[i] + "," + machineMeterLoss[i];
        }

        draftData = draftData + "," + Integer.toString(expenseCount);

        for (int i = 0; i < expenseCount; i++)
        {
            // Thirteen fields per expense, in the order of the +1 to +13 offsets in
            // getDraftedData.
            draftData = draftData + "," + expensePayToID[i] + "," + Uri.encode(expensePayTo[i]) + "," + expensePayBy[i] + "," + expenseModeID[i] + "," + expenseMode[i] + "," + Uri.encode(expenseDescription[i]) + ","
            + expenseAmount[i] + "," + expenseVAT[i] + "," + expenseWHT[i] + "," + expenseAMT[i] + "," + expenseBranch[i] + "," + expensePayMethod[i] + "," + expenseRegisterby[i];
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.putString("revenuetempdata", draftData);
        edit.apply();

        Toast.makeText(revenue.this, "เก็บข้อมูลชั่วคราวเรียบร้อย", Toast.LENGTH_LONG).show();
    }

    /**
     * Restores a draft only when its branch and machine count match the current screen, because
     * machine fields are matched by index and a different count would shift every later offset.
     */
    private void getDraftedData()
    {
        String draftdata = pref.getString("revenuetempdata", null);
        String[] datastr;
        // A missing or empty draft only shows a message and leaves the form untouched.
        if(draftdata != null && !draftdata.equals(""))
        {
            datastr = draftdata.split(",");
            // Index 11 is the machine count written by saveToDrafted, compared as text with len.
            if(datastr[0].equals(branchID) && datastr[11].equals(len))
            {
                // An empty date slot puts the form back into the no-date state, so saving again
                // requires a date.
                if(!datastr[1].isEmpty())
                {
                    edtRVDate.setText(datastr[1]);
                    rvdate = datastr[1];
                    rvdatenofill = false;
                }
                else {
                    edtRVDate.setText("");
                    rvdate = "";
                    rvdatenofill = true;
                }

                edtRVSale.setText(datastr[2]);
                edtRVCashBack.setText(datastr[3]);
                edtRVCoinBack.setText(datastr[4]);

                // The IDs are set directly and then the spinners are moved. Each spinner listener
                // later fires and recomputes the ID from the restored position.
                employee1ID = datastr[5];
                spRVP1.setSelection(Integer.parseInt(datastr[6]));
                employee2ID = datastr[7];
                spRVP2.setSelection(Integer.parseInt(datastr[8]));

                revenueType = datastr[9];
                spRVType.setSelection(Integer.parseInt(datastr[10]));

                // The expense count sits right after the eight fields of each machine. For 3
                // machines: 12 + (3*8) = 36; with no machines it is at 12.
                expposition = 12 + Integer.parseInt(datastr[11]) * 8;
                // Restores eight fields per machine. For example, machine 2 reads indices 28 to
                // 35.
                for(int i=0;i<Integer.parseInt(datastr[11]);i++)
                {
                    machineMeter[i] = datastr[(i*8)+12];
                    machineBanknote[i] = datastr[(i*8)+13];
                    machineTencoin[i] = datastr[(i*8)+14];
                    machineToken[i] = datastr[(i*8)+15];
                    machineService[i] = datastr[(i*8)+16];
                    machineDefect[i] = datastr[(i*8)+17];
                    machineMeterAmount[i] = datastr[(i*8)+18];
                    machineMeterLoss[i] = datastr[(i*8)+19];
                }

                ((BaseAdapter) lvRevenueMachine.getAdapter()).notifyDataSetChanged();

                // Same rule as the machine dialog's OK handler: a machine is opened when any of
                // its six readings is not "0".
                machineCount = 0;
                for (int i = 0; i < Integer.parseInt(len); i++) {

                    if (machineMeter[i].equals("0") && machineBanknote[i].equals("0") && machineTencoin[i].equals("0") && machineToken[i].equals("0") && machineService[i].equals("0") && machineDefect[i].equals("0")) {
                        ;
                    } else {
                        machineCount++;
                    }

                }
                unopenmachine = Integer.parseInt(len) - machineCount;
                tvMachineAmount.setText(Integer.toString(machineCount) + "/" + len);

                // Recomputes every total and also overwrites the meter amount and loss just
                // restored, so those two draft fields only have to be well-formed.
                showSaleData();

                // Must be set before showExpenseListview, which loops up to expenseCount.
                expenseCount = Integer.parseInt(datastr[expposition]);

                if(!datastr[expposition].equals("0"))
                {
                    for(int i=0;i<Integer.parseInt(datastr[expposition]);i++)
                    {
                        // Offsets for expense i start at expposition + 1 + 13i. For example, with
                        // expposition 36, expense 0 fills 37 to 49 and expense 1 starts at 50.
                        expensePayToID[i] = datastr[expposition+1+(i*13)];
                        expensePayTo[i] = Uri.decode(datastr[expposition+2+(i*13)]);
                        expensePayBy[i] = datastr[expposition+3+(i*13)];
                        expenseModeID[i] = datastr[expposition+4+(i*13)];
                        expenseMode[i] = datastr[expposition+5+(i*13)];
                        expenseDescription[i] = Uri.decode(datastr[expposition+6+(i*13)]);
                        expenseAmount[i] = datastr[expposition+7+(i*13)];
                        expenseVAT[i] = datastr[expposition+8+(i*13)];
                        expenseWHT[i] = datastr[expposition+9+(i*13)];
                        expenseAMT[i] = datastr[expposition+10+(i*13)];
                        expenseBranch[i] = datastr[expposition+11+(i*13)];
                        expensePayMethod[i] = datastr[expposition+12+(i*13)];
                        expenseRegisterby[i] = datastr[expposition+13+(i*13)];
                    }
                }
                // Rebuilds the list and sumex from the restored slots.
                showExpenseListview();
                //Expense Data Drafted
                Toast.makeText(revenue.this, "ดึงข้อมูลชั่วคราวมาใช้งานเรียบร้อย", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(revenue.this, "ข้อมูลชั่วคราวเป็นของคนละสาขาหรือจำนวนตู้ไม่เท่ากัน", Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(revenue.this, "ไม่พบข้อมูลชั่วคราว", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the expense list from slots 0 to expenseCount − 1 and recomputes sumex. Every add,
     * edit, delete and draft load calls it so the list, sumex and the arrays stay in step.
     */
    private void showExpenseListview()
    {
        sumex = 0.0;
        if (expenseCount > 0)
        {
            relData1 = new String[expenseCount];
            relData2 = new String[expenseCount];
            relData3 = new String[expenseCount];
            relData4 = new String[expenseCount];
            relData5 = new String[expenseCount];
            relData6 = new String[expenseCount];
            relData7 = new String[expenseCount];

            for (int i = 0; i < expenseCount; i++) {
                relData1[i] = expensePayTo[i];
                relData2[i] = expenseMode[i];
                relData3[i] = expensePayBy[i];
                relData4[i] = expenseAmount[i];
                relData5[i] = expenseVAT[i];
                relData6[i] = expenseWHT[i];
                relData7[i] = expenseAMT[i];

                // For example, amount 1000, VAT 70, WHT 30 and AMT 0 add 1000 + 70 − 30 + 0 = 1040
                // to sumex.
                sumex = sumex + Double.parseDouble(expenseAmount[i]) + Double.parseDouble(expenseVAT[i]) - Double.parseDouble(expenseWHT[i]) + Double.parseDouble(expenseAMT[i]);
            }

            // A new adapter is built on every call, because the relData arrays are reallocated at
            // the new size.
            RevenueExpenseListView rel = new RevenueExpenseListView(this, relData1, relData2, relData3, relData4, relData5, relData6, relData7);
            lvREX.setAdapter(rel);

            // A long press deletes a row after confirmation. The row index is kept in deleteIndex
            // because the dialog callback runs later.
            lvREX.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    deleteIndex = i;
                    AlertDialog.Builder ad = new AlertDialog.Builder(revenue.this);
                    ad.setCancelable(false);
                    ad.setTitle("ยืนยันการลบข้อมูลค่าใช้จ่าย");
                    ad.setMessage("จ่าย " + expensePayTo[deleteIndex] + " ยอด " + expenseAmount[deleteIndex] + " บาท");
                    ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            // Shifts every later slot down by one. For example, with 4 expenses
                            // and row 1 deleted, slots 2 and 3 move to 1 and 2; slot 3 keeps a
                            // stale copy that the lower expenseCount hides.
                            for (int i = deleteIndex; i < expenseCount - 1; i++) {
                                expensePayToID[i] = expensePayToID[i + 1];
                                expensePayTo[i] = expensePayTo[i + 1];
                                expensePayBy[i] = expensePayBy[i + 1];
                                expenseModeID[i] = expenseModeID[i + 1];
                                expenseMode[i] = expenseMode[i + 1];
                                expenseDescription[i] = expenseDescription[i + 1];
                                expenseAmount[i] = expenseAmount[i + 1];
                                expenseVAT[i] = expenseVAT[i + 1];
                                expenseWHT[i] = expenseWHT[i + 1];
                                expenseAMT[i] = expenseAMT[i + 1];
                                expenseBranch[i] = expenseBranch[i + 1];
                                expensePayMethod[i] = expensePayMethod[i + 1];
                                expenseRegisterby[i] = expenseRegisterby[i + 1];
                            }

                            expenseCount = expenseCount - 1;
                            showExpenseListview();
                        }
                    });
                    ad.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    ad.show();
                    return true;
                }
            });

            // A tap opens the same dialog layout in edit mode for slot chooseExpenseIndex. The
            // spinners write into the slot as soon as they change, while the text fields are only
            // copied when OK is pressed.
            lvREX.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    collectTradeNameData();
                    //Information Dialog
                    final Dialog dialog5 = new Dialog(revenue.this);
                    dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog5.setContentView(R.layout.revenue_expensedialog);
                    dialog5.setCancelable(false);

                    chooseExpenseIndex = i;

                    final TextView tvRDEheader = (TextView) dialog5.findViewById(R.id.tvRDEheader);
                    tvRDEheader.setText("แก้ไขข้อมูลค่าใช้จ่าย");


                    //Spinner #1
                    int tradeposition = 0;
                    sptradeID = new ArrayList<String>();
                    sptradename = new ArrayList<String>();

                    Spinner spRDEpayto = (Spinner) dialog5.findViewById(R.id.spRDEPayto);

                    //Load Data in List
                    for (int j = 0; j < Integer.parseInt(len2); j++) {
                        sptradeID.add(tradeID[j]);
                        if (tradeID[j].equals(expensePayToID[chooseExpenseIndex])) {
                            tradeposition = j;
                        }
                        sptradename.add(tradename[j]);
                    }
                    //Load Data in List -----END

                    ArrayAdapter<String> bn = new ArrayAdapter<String>(revenue.this, android.R.layout.simple_spinner_item, sptradename);
                    bn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spRDEpayto.setAdapter(bn);
                    spRDEpayto.setSelection(tradeposition);

                    spRDEpayto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            expensePayToID[chooseExpenseIndex] = tradeID[position];
                            expensePayTo[chooseExpenseIndex] = tradename[position];

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    //Spinner #1 ---END

                    final RadioGroup rdgRDEPayby = (RadioGroup) dialog5.findViewById(R.id.rdgRDEPayby);
                    if (expensePayBy[chooseExpenseIndex].equals("1")) {
                        rdgRDEPayby.check(R.id.rdRDEPersonal);
                    } else {
                        rdgRDEPayby.check(R.id.rdRDECompany);
                    }

                    //Spinner #2
                    Spinner spRDEmode = (Spinner) dialog5.findViewById(R.id.spRDEmode);

                    List<String> mode = new ArrayList<String>();
                    mode.add(0, "เลือกประเภทค่าใช้จ่าย");
                    mode.add("ค่าเช่า");
                    mode.add("ส่วนแบ่งรายได้");
                    mode.add("ค่าไฟฟ้าพื้นที่");
                    mode.add("ค่าใช้จ่ายอื่นๆ หน้างาน");
                    mode.add("ลูกหนี้การค้า");

                    ArrayAdapter<String> modeadapter = new ArrayAdapter<String>(revenue.this, android.R.layout.simple_spinner_item, mode);
                    modeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spRDEmode.setAdapter(modeadapter);
                    // The slot already has a mode, so the flag starts false and OK is allowed
                    // unless the user picks the prompt row.
                    nomodechoose = false;

                    // Turns the stored mode ID back into a spinner row: "99" becomes row 5 and "1"
                    // to "4" are used as they are.
                    if (!expenseModeID[chooseExpenseIndex].equals("99")) {
                        spRDEmode.setSelection(Integer.parseInt(expenseModeID[chooseExpenseIndex]));
                    } else {
                        spRDEmode.setSelection(5);
                    }

                    spRDEmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position == 0) {
                                nomodechoose = true;
                                expenseModeID[chooseExpenseIndex] = "0";
                            } else {
                                nomodechoose = false;
                                expenseModeID[chooseExpenseIndex] = Integer.toString(position);
                                if (expenseModeID[chooseExpenseIndex].equals("5")) {
                                    expenseModeID[chooseExpenseIndex] = "99";
                                }

                                if (position == 1) {
                                    expenseMode[chooseExpenseIndex] = "ค่าเช่า";
                                } else if (position == 2) {
                                    expenseMode[chooseExpenseIndex] = "ส่วนแบ่งรายได้";
                                } else if (position == 3) {
                                    expenseMode[chooseExpenseIndex] = "ค่าไฟฟ้าพื้นที่";
                                } else if (position == 4) {
                                    expenseMode[chooseExpenseIndex] = "ค่าใช้จ่ายอื่นๆ หน้างาน";
                                } else {
                                    expenseMode[chooseExpenseIndex] = "ลูกหนี้การค้า";
                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    //Spinner #2 ---END

                    final EditText edtRDEAmount = (EditText) dialog5.findViewById(R.id.edtRDEAmount);
                    edtRDEAmount.setText(expenseAmount[chooseExpenseIndex]);
                    final EditText edtRDEVAT = (EditText) dialog5.findViewById(R.id.edtRDEVAT);
                    edtRDEVAT.setText(expenseVAT[chooseExpenseIndex]);
                    final EditText edtRDEWHT = (EditText) dialog5.findViewById(R.id.edtRDEWHT);
                    edtRDEWHT.setText(expenseWHT[chooseExpenseIndex]);
                    final EditText edtRDEAMT = (EditText) dialog5.findViewById(R.id.edtRDEAMT);
                    edtRDEAMT.setText(expenseAMT[chooseExpenseIndex]);
                    final EditText edtRDEDescription = (EditText) dialog5.findViewById(R.id.edtRDEDescription);
                    edtRDEDescription.setText(expenseDescription[chooseExpenseIndex]);

                    Button btnRDEBack = (Button) dialog5.findViewById(R.id.btnRDEBack);
                    btnRDEBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog5.cancel();
                        }
                    });

                    Button btnRDEOK = (Button) dialog5.findViewById(R.id.btnRDEOK);
                    btnRDEOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same pay-by and zero-default rules as the add dialog. Branch, pay
                            // method and registerby stay as they were when the expense was added.
                            if (rdgRDEPayby.getCheckedRadioButtonId() == R.id.rdRDEPersonal) {
                                expensePayBy[chooseExpenseIndex] = "1"; //ชำระส่วนตัว
                            } else {
                                expensePayBy[chooseExpenseIndex] = "2"; //ชำระบริษัท
                            }

                            expenseAmount[chooseExpenseIndex] = edtRDEAmount.getText().toString().trim();
                            if (expenseAmount[chooseExpenseIndex].isEmpty()) expenseAmount[chooseExpenseIndex] = "0";

                            expenseVAT[chooseExpenseIndex] = edtRDEVAT.getText().toString().trim();
                            if (expenseVAT[chooseExpenseIndex].isEmpty()) expenseVAT[chooseExpenseIndex] = "0";

                            expenseWHT[chooseExpenseIndex] = edtRDEWHT.getText().toString().trim();
                            if (expenseWHT[chooseExpenseIndex].isEmpty()) expenseWHT[chooseExpenseIndex] = "0";

                            expenseAMT[chooseExpenseIndex] = edtRDEAMT.getText().toString().trim();
                            if (expenseAMT[chooseExpenseIndex].isEmpty()) expenseAMT[chooseExpenseIndex] = "0";

                            expenseDescription[chooseExpenseIndex] = edtRDEDescription.getText().toString();

                            if (nomodechoose || expenseAmount[chooseExpenseIndex].isEmpty()) {
                                Toast.makeText(revenue.this, "ใส่ข้อมูลไม่ครบถ้วน", Toast.LENGTH_LONG).show();
                            } else {
                                // Rebuilding the list refreshes the rows and sumex with the edited
                                // values.
                                dialog5.cancel();
                                showExpenseListview();
                            }
                        }
                    });

                    dialog5.show();
                    //Information Dialog -----END
                }
            });
        } else {
            // With no expenses the list is cleared, and sumex stays at the 0.0 set above.
            lvREX.setAdapter(null);
        }
    }

    /**
     * Validates the form, posts the revenue header, then posts one row per opened machine and one
     * per expense, all tagged with the returned revenue ID. Returns true only when the header
     * insert succeeded and every row was sent.
     */
    private boolean SaveRevenueData() {
        // One builder serves every message. The validation failures below only set the message,
        // and the later branches also change the title and button.
        AlertDialog.Builder ad = null;
        ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // Checks run in this order and stop at the first failure, which shows its message and
        // moves focus to the field at fault.
        if (rvdatenofill) {
            ad.setMessage("กรุณาใส่ข้อมูลวันไขเหรียญ ");
            ad.show();
            edtRVDate.requestFocus();
            return false;
        } else if (employee1ID.equals("0")) {
            ad.setMessage("กรุณาใส่ข้อมูลผู้ไขเหรียญหลัก ");
            ad.show();
            spRVP1.requestFocus();
            return false;
        } else if (revenueType.equals("0")) {
            ad.setMessage("กรุณาใส่ข้อมูลประเภทการไขเหรียญ");
            ad.show();
            spRVType.requestFocus();
            return false;
        } else if ((revsale = edtRVSale.getText().toString().trim()).isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลยอดขาย");
            ad.show();
            edtRVSale.requestFocus();
            return false;
        } else {
            // saleloss = cash collected (banknotes + ten-baht coins across all machines) − entered
            // sale. For example, 5000 + 1200 − 6000 = 200. The sale is read as a double, as the
            // summary dialog reads it, so it may carry satang.
            saleloss = (totalBanknote + totalTencoin) - Double.parseDouble(revsale);
        }

        if ((revcashback = edtRVCashBack.getText().toString().trim()).isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลยอดธนบัตรนำกลับ");
            ad.show();
            edtRVCashBack.requestFocus();
            return false;
        }

        if ((revcoinback = edtRVCoinBack.getText().toString().trim()).isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลยอดเหรียญสิบนำกลับ");
            ad.show();
            edtRVCoinBack.requestFocus();
            return false;
        } else {
            // Cash collected minus cash paid on site must match the banknotes and coins taken back
            // to within 1. For example, 6200 − 1040 = 5160; taking back 5000 + 160 gives 0 and
            // passes, while 5000 + 158 gives 2 and fails.
            Double chk_num = Math.abs((totalBanknote + totalTencoin) - sumex - (Double.parseDouble(revcashback) + Double.parseDouble(revcoinback)));
            if (chk_num > 1) {
                ad.setMessage("ยอดเงินนำกลับคำนวณไม่ถูกต้อง");
                ad.show();
                return false;
            }
        }

        // A null reply means the request failed, and saving stops before anything is posted.
        previousdate = getPreviousRevenueDate(branchID);
        if (previousdate == null) {
            ad.setTitle("การบันทึกข้อมูลล้มเหลว");
            ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
            ad.show();
            return false;
        }
        // The server's "-1" is treated like "0", meaning no earlier collection, so the period
        // becomes "0".
        if (previousdate.equals("-1")) previousdate = "0";
        if (previousdate.equals("0")) {
            period = "0";
        } else {
            // Whole days between the two d/M/yyyy texts. A gap of exactly seven days gives "7".
            period = Long.toString(getDaysBetweenDates(previousdate,rvdate));
        }

        // A current date earlier than the previous one is refused, while the same day is allowed
        // because only compareTo > 0 fails. A parse error is logged and saving goes on.
        if (!previousdate.equals("-1") && !previousdate.equals("0")) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            try {
                Date date1 = sdf.parse(previousdate);
                Date date2 = sdf.parse(rvdate);
                if (date1.compareTo(date2) > 0) {
                    ad.setMessage("วันที่ไขเหรียญต้องหลังจากวันไขครั้งก่อนเท่านั้น");
                    ad.show();
                    edtRVDate.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            URL url = new URL(urladdress6);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Form-encoded body for the header. The status fields and transferid are fixed
            // constants, and totalmachine, unopenmachine and problemmeter come from the counts
            // kept by the machine dialog and showSaleData.
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchID, "UTF-8") + "&" +
                    URLEncoder.encode("previousdate", "UTF-8") + "=" + URLEncoder.encode(previousdate, "UTF-8") + "&" +
                    URLEncoder.encode("date", "UTF-8") + "=" + URLEncoder.encode(rvdate, "UTF-8") + "&" +
                    URLEncoder.encode("period", "UTF-8") + "=" + URLEncoder.encode(period, "UTF-8") + "&" +
                    URLEncoder.encode("person1", "UTF-8") + "=" + URLEncoder.encode(employee1ID, "UTF-8") + "&" +
                    URLEncoder.encode("person2", "UTF-8") + "=" + URLEncoder.encode(employee2ID, "UTF-8") + "&" +
                    URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(revenueType, "UTF-8") + "&" +
                    URLEncoder.encode("totalmachine", "UTF-8") + "=" + URLEncoder.encode(len, "UTF-8") + "&" +
                    URLEncoder.encode("unopenmachine", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(unopenmachine), "UTF-8") + "&" +
                    URLEncoder.encode("problemmeter", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(meterProblemCount), "UTF-8") + "&" +
                    URLEncoder.encode("tokenamount", "UTF-8") + "=" + URLEncoder.encode(tokenamount, "UTF-8") + "&" +
                    URLEncoder.encode("sale", "UTF-8") + "=" + URLEncoder.encode(revsale, "UTF-8") + "&" +
                    URLEncoder.encode("cash", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(totalBanknote), "UTF-8") + "&" +
                    URLEncoder.encode("coin", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(totalTencoin), "UTF-8") + "&" +
                    URLEncoder.encode("payatsite", "UTF-8") + "=" + URLEncoder.encode(Double.toString(sumex), "UTF-8") + "&" +
                    URLEncoder.encode("cashback", "UTF-8") + "=" + URLEncoder.encode(revcashback, "UTF-8") + "&" +
                    URLEncoder.encode("cashbackstatus", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8") + "&" +
                    URLEncoder.encode("transferid", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" +
                    URLEncoder.encode("coinback", "UTF-8") + "=" + URLEncoder.encode(revcoinback, "UTF-8") + "&" +
                    URLEncoder.encode("coinbackstatus", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8") + "&" +
                    URLEncoder.encode("sumcoinexchangermeter", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(totalCoinExchangerMeter), "UTF-8") + "&" +
                    URLEncoder.encode("summachinemeter", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(totalMachineMeter), "UTF-8") + "&" +
                    URLEncoder.encode("sumtoken", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(totalToken), "UTF-8") + "&" +
                    URLEncoder.encode("sumservice", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(totalService), "UTF-8") + "&" +
                    URLEncoder.encode("sumdefect", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(totalDefect), "UTF-8") + "&" +
                    URLEncoder.encode("sumdefectstatus", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8") + "&" +
                    URLEncoder.encode("coinexchangerloss", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(coinexchangerloss), "UTF-8") + "&" +
                    URLEncoder.encode("machineloss", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(machineloss), "UTF-8") + "&" +
                    URLEncoder.encode("tokenloss", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tokenloss), "UTF-8") + "&" +
                    URLEncoder.encode("saleloss", "UTF-8") + "=" + URLEncoder.encode(Double.toString(saleloss), "UTF-8") + "&" +
                    URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply body is decoded as ISO-8859-1 before it is parsed as JSON.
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

            // The reply carries StatusID and Message, plus ID when StatusID is "1". A missing key
            // raises JSONException, which ends in the catch below.
            JSONObject c = new JSONObject(result);
            String strStatusID = c.getString("StatusID");
            String strMessage = c.getString("Message");

            if (strStatusID.equals("1")) {

                // The new revenue's ID, which links every machine and expense row posted below.
                revenueID = c.getString("ID");
                boolean rowsWritten = true;

                for (int i = 0; i < Integer.parseInt(len); i++) {
                    // Posts only opened machines, using the same any-reading-not-"0" rule as
                    // machineCount.
                    if (!machineMeter[i].equals("0") || (!machineBanknote[i].equals("0") || !machineTencoin[i].equals("0") || !machineToken[i].equals("0") || !machineService[i].equals("0")) || !machineDefect[i].equals("0")) {
                        // A row that cannot be sent turns the success dialog below into a
                        // failure, so no reading is lost unseen.
                        if (!writeMachineRevenue(branchID, machineID[i], revenueID, rvdate, machineMeter[i], machineBanknote[i], machineTencoin[i], machineToken[i], machineService[i], machineDefect[i], machinePreviousMeterDate[i], machinePreviousMeter[i], registerby)) rowsWritten = false;
                    }
                }

                for (int i = 0; i < expenseCount; i++) {
                    // VAT status, WHT status, AP status and AP date are always sent as "0", and
                    // the pay date is the collection date.
                    if (!writeExpenseRevenue(rvdate, expensePayToID[i], expensePayBy[i], branchID, expenseModeID[i], expenseDescription[i], expenseAmount[i], expenseVAT[i], expenseWHT[i], expenseAMT[i], "0", "0", "0", "0", expensePayMethod[i], revenueID, registerby)) rowsWritten = false;
                }

                // The header has already been accepted by this point, so a failed row only changes
                // which dialog is shown.
                if (!rowsWritten) {
                    ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                    ad.show();
                    return false;
                }

                ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
                // The success dialog's button replaces the plain Close button and opens the menu
                // screen.
                ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), menu.class);
                        startActivity(intent);
                    }
                });
                ad.show();
                return true;
            } else {
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Three known server messages get their own text. Any other message leaves the
                // failure dialog with its title only.
                if (strMessage.equals("Already Registered")) {
                    ad.setMessage("รายการนี้ได้ถูกบันทึกแล้ว");
                } else if (strMessage.equals("Cannot write to Database")) {
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                } else if (strMessage.equals("Database cannot connect")) {
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                }
                ad.show();
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts one machine's readings for a revenue. The reply is read and discarded; returns false
     * when the request fails.
     */
    private boolean writeMachineRevenue(String branchid, String machineid, String revenueid, String revenuedate, String meter, String cash, String coin, String token, String service, String defect, String previousrevenuedate, String previousmeter, String registerby) {
        String result;
        try {
            URL url = new URL(urladdress8);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchid, "UTF-8") + "&" +
                    URLEncoder.encode("machineid", "UTF-8") + "=" + URLEncoder.encode(machineid, "UTF-8") + "&" +
                    URLEncoder.encode("revenueid", "UTF-8") + "=" + URLEncoder.encode(revenueid, "UTF-8") + "&" +
                    URLEncoder.encode("revenuedate", "UTF-8") + "=" + URLEncoder.encode(revenuedate, "UTF-8") + "&" +
                    URLEncoder.encode("meter", "UTF-8") + "=" + URLEncoder.encode(meter, "UTF-8") + "&" +
                    URLEncoder.encode("cash", "UTF-8") + "=" + URLEncoder.encode(cash, "UTF-8") + "&" +
                    URLEncoder.encode("coin", "UTF-8") + "=" + URLEncoder.encode(coin, "UTF-8") + "&" +
                    URLEncoder.encode("token", "UTF-8") + "=" + URLEncoder.encode(token, "UTF-8") + "&" +
                    URLEncoder.encode("service", "UTF-8") + "=" + URLEncoder.encode(service, "UTF-8") + "&" +
                    URLEncoder.encode("defect", "UTF-8") + "=" + URLEncoder.encode(defect, "UTF-8") + "&" +
                    URLEncoder.encode("previousrevenuedate", "UTF-8") + "=" + URLEncoder.encode(previousrevenuedate, "UTF-8") + "&" +
                    URLEncoder.encode("previousmeter", "UTF-8") + "=" + URLEncoder.encode(previousmeter, "UTF-8") + "&" +
                    URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");

            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            // HttpURLConnection raises IOException from getInputStream for an error status, so a
            // reply the server rejects also returns false.
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return true;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts one expense for a revenue. Like writeMachineRevenue, it reads the reply without using
     * it, and returns false when the request fails.
     */
    private boolean writeExpenseRevenue(String payDate, String payTo, String payBy, String branchid, String mode, String description, String amount, String vat, String wht, String amt, String vatStatus, String whtStatus, String apStatus, String apDate, String payMethod, String revenueid, String registerby) {
        String result;
        try {
            URL url = new URL(urladdress9);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Form-encoded body whose field names match the parameters passed in by
            // SaveRevenueData.
            String post_data = URLEncoder.encode("paydate", "UTF-8") + "=" + URLEncoder.encode(payDate, "UTF-8") + "&" +
                    URLEncoder.encode("payto", "UTF-8") + "=" + URLEncoder.encode(payTo, "UTF-8") + "&" +
                    URLEncoder.encode("payby", "UTF-8") + "=" + URLEncoder.encode(payBy, "UTF-8") + "&" +
                    URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(branchid, "UTF-8") + "&" +
                    URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(mode, "UTF-8") + "&" +
                    URLEncoder.encode("description", "UTF-8") + "=" + URLEncoder.encode(description, "UTF-8") + "&" +
                    URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(amount, "UTF-8") + "&" +
                    URLEncoder.encode("vat", "UTF-8") + "=" + URLEncoder.encode(vat, "UTF-8") + "&" +
                    URLEncoder.encode("wht", "UTF-8") + "=" + URLEncoder.encode(wht, "UTF-8") + "&" +
                    URLEncoder.encode("amt", "UTF-8") + "=" + URLEncoder.encode(amt, "UTF-8") + "&" +
                    URLEncoder.encode("vatstatus", "UTF-8") + "=" + URLEncoder.encode(vatStatus, "UTF-8") + "&" +
                    URLEncoder.encode("whtstatus", "UTF-8") + "=" + URLEncoder.encode(whtStatus, "UTF-8") + "&" +
                    URLEncoder.encode("apstatus", "UTF-8") + "=" + URLEncoder.encode(apStatus, "UTF-8") + "&" +
                    URLEncoder.encode("apdate", "UTF-8") + "=" + URLEncoder.encode(apDate, "UTF-8") + "&" +
                    URLEncoder.encode("paymethod", "UTF-8") + "=" + URLEncoder.encode(payMethod, "UTF-8") + "&" +
                    URLEncoder.encode("revenueid", "UTF-8") + "=" + URLEncoder.encode(revenueid, "UTF-8") + "&" +
                    URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");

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
            result = sb.toString();
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return true;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Recomputes every machine total and loss from the per-machine arrays, resetting each sum
     * first so repeated calls never double count. It expects every reading to be integer text,
     * which the dialogs and collectMachineData ensure by storing "0" for empty fields.
     */
    private void showSaleData() {
        totalMachineMeter = 0;
        totalBanknote = 0;
        totalTencoin = 0;
        totalToken = 0;
        totalService = 0;
        totalDefect = 0;

        totalCoinExchangerMeter = 0;
        totalCoinExchangerBanknote = 0;
        meterProblemCount = 0;
        coinexchangerloss = 0;
        machineloss = 0;
        tokenloss = 0;
        for (int i = 0; i < Integer.parseInt(len); i++) {

            // The meter counts as a problem when there is no previous reading, no current meter
            // was entered, or the new value is below the old one. Such machines get 0 amount and
            // loss and stay out of the meter totals, but their cash still counts below.
            if (machinePreviousMeter[i].equals("-1") || machineMeter[i].equals("0") || Integer.parseInt(machineMeter[i]) < Integer.parseInt(machinePreviousMeter[i])) {
                meterProblemCount++;
                machineMeterAmount[i] = "0";
                machineMeterLoss[i] = "0";
            } else {
                // Meter amount is the meter difference times the step value. For example, (1250 −
                // 1200) × 10 = 500.
                machineMeterAmount[i] = Integer.toString((Integer.parseInt(machineMeter[i])-Integer.parseInt(machinePreviousMeter[i]))*Integer.parseInt(machineMetervalue[i]));
                // For example, banknote 300 + ten-coin 100 + token 50 + service 0 + defect 10 −
                // 500 = −40. A positive result is clipped to 0, so the loss is never above zero.
                machineMeterLoss[i] = Integer.toString(Integer.parseInt(machineBanknote[i])+Integer.parseInt(machineTencoin[i])+Integer.parseInt(machineToken[i])+Integer.parseInt(machineService[i])+Integer.parseInt(machineDefect[i])-Integer.parseInt(machineMeterAmount[i]));
                if(Integer.parseInt(machineMeterLoss[i]) > 0) machineMeterLoss[i] = "0";
                // Type "1" feeds the coin-exchanger totals, and every other type feeds the
                // game-machine totals.
                if(machineType[i].equals("1")) { //ตู้แลกเหรียญ
                    totalCoinExchangerBanknote += Integer.parseInt(machineBanknote[i]);
                    totalCoinExchangerMeter += Integer.parseInt(machineMeterAmount[i]);
                    coinexchangerloss += Integer.parseInt(machineMeterLoss[i]);
                }

                else { //ตู้เครื่องเล่นเกม
                    totalMachineMeter += Integer.parseInt(machineMeterAmount[i]);
                    machineloss += Integer.parseInt(machineMeterLoss[i]);
                }
            }

            // Collected amounts are summed over every machine, including those with a meter
            // problem.
            totalBanknote += Integer.parseInt(machineBanknote[i]);
            totalTencoin += Integer.parseInt(machineTencoin[i]);
            totalToken += Integer.parseInt(machineToken[i]);
            totalService += Integer.parseInt(machineService[i]);
            totalDefect += Integer.parseInt(machineDefect[i]);
        }

        // Tokens collected minus coin-exchanger meter value. For example, 800 − 1000 = −200.
        tokenloss = totalToken - totalCoinExchangerMeter;
    }

    /**
     * Fetches the employee list and builds arrays offset by one, so that spinner position p maps
     * to employeeID[p]. Errors are only logged, which leaves the arrays as they were and spRVPData
     * possibly partly filled.
     */
    private void collectEmployeeData() {


        URL url = null;
        try {
            url = new URL(urladdress3);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            String result = sb.toString();

            JSONArray ja = new JSONArray(result);

            // One extra slot for the "none" entry at index 0. For example, 5 employees give arrays
            // of length 6.
            len3 = ja.length() + 1;
            employeeID = new String[ja.length()+1];
            employeeName = new String[ja.length()+1];
            employeeSurname = new String[ja.length()+1];
            spRVPData.add("ไม่มี");
            employeeID[0] = "0";
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                employeeID[i+1] = jo.getString("id");
                employeeName[i+1] = jo.getString("name");
                employeeSurname[i+1] = jo.getString("surname");
                spRVPData.add(employeeName[i+1]+ " " + employeeSurname[i+1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the "sum" value from the branch's token total reply as text. Any failure, including
     * a reply without "sum", returns null, which onCreate turns into "0".
     */
    private String getTotalToken(String bID) {
        String result;
        try {
            URL url = new URL(urladdress10);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bID, "UTF-8");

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
            result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();

            JSONObject c = new JSONObject(result);
            result = c.getString("sum");
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Returns "-1" or "0" unchanged and converts any other date from yyyy-MM-dd to d/M/yyyy so it
     * can be compared with rvdate. Returns null on any failure, and also when parseDate cannot
     * parse the value.
     */
    private String getPreviousRevenueDate(String bID) {
        String result;
        try {
            URL url = new URL(urladdress7);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("branchid", "UTF-8") + "=" + URLEncoder.encode(bID, "UTF-8");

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
            result = sb.toString();

            br.close();
            is.close();
            os.close();
            con.disconnect();

            JSONObject c = new JSONObject(result);
            String str = c.getString("date");
            if (!str.equals("-1") && !str.equals("0"))
                str = parseDate(str);
            return str;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the branch ID and rebuilds every machine array from the reply, with all six readings
     * and the derived amount and loss set to "0". Returns false on any exception, leaving the
     * earlier arrays and len in place.
     */
    private boolean collectMachineData() {
        //Collecting data
        String result;
        try {
            URL url = new URL(urladdress);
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
            result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();


            JSONArray ja = new JSONArray(result);

            if (result != null) {

                // len is set from the reply length, and every array is allocated at that same
                // length so the index bounds agree.
                len = Integer.toString(ja.length());
                machineID = new String[ja.length()];
                machineCode = new String[ja.length()];
                machineType = new String[ja.length()];
                machinePreviousMeter = new String[ja.length()];
                machinePreviousMeterDate = new String[ja.length()];
                machineMeter = new String[ja.length()];
                machineMetervalue = new String[ja.length()];
                machineBanknote = new String[ja.length()];
                machineTencoin = new String[ja.length()];
                machineToken = new String[ja.length()];
                machineService = new String[ja.length()];
                machineDefect = new String[ja.length()];
                machineMeterAmount = new String[ja.length()];
                machineMeterLoss = new String[ja.length()];
                machineImageURL = new String[ja.length()];
                machineBigImageURL = new String[ja.length()];

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);

                    machineID[i] = jo.getString("id");
                    machineCode[i] = jo.getString("code");
                    machineImageURL[i] = jo.getString("image1");
                    machineBigImageURL[i] = jo.getString("image2");
                    machineType[i] = jo.getString("type");
                    machinePreviousMeter[i] = jo.getString("previousmeter");
                    machinePreviousMeterDate[i] = jo.getString("previousmeterdate");
                    machineMetervalue[i] = jo.getString("metervalue");

                    // Readings start at "0", meaning not yet opened, and the dialogs keep "0" and
                    // empty text interchangeable.
                    machineMeter[i] = "0";
                    machineBanknote[i] = "0";
                    machineTencoin[i] = "0";
                    machineToken[i] = "0";
                    machineService[i] = "0";
                    machineDefect[i] = "0";
                    machineMeterAmount[i] = "0";
                    machineMeterLoss[i] = "0";

                }

                return true;
            } else {

                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Loads the machines and wires the list. On success every machine starts unopened; on failure
     * len becomes "0" so the loops elsewhere do nothing.
     */
    private void updateMachineList() {
        if (collectMachineData() == true) {

            unopenmachine = Integer.parseInt(len);
            tvMachineAmount.setText(Integer.toString(machineCount) + "/" + len);

            // The adapter is handed these machine arrays, and the dialog's OK calls
            // notifyDataSetChanged after writing into them.
            final RevenueMachineListView rml = new RevenueMachineListView(this, machineID, machineImageURL, machineBigImageURL, machineCode, machinePreviousMeter, machineMeter, machineMetervalue, machineBanknote, machineTencoin, machineToken, machineService, machineDefect, machineType);
            lvRevenueMachine.setAdapter(rml);


            lvRevenueMachine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final Dialog dialog = new Dialog(revenue.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.revenue_machinedialog);
                    dialog.setCancelable(false);

                    // Publishes the selected machine's ID through globalMachineID while its dialog
                    // is open.
                    globalMachineID gm = globalMachineID.getInstance();
                    gm.setData(machineID[position]);

                    TextView txtRMDHeader = (TextView) dialog.findViewById(R.id.txtRMDHeader);
                    txtRMDHeader.setText("รหัสเครื่อง " + machineCode[position]);

                    final TextView tvRMDPreviousMeter = (TextView) dialog.findViewById(R.id.tvRMDPreviousMeter);

                    final EditText edtRDMMeter = (EditText) dialog.findViewById(R.id.edtRDMMeter);
                    final EditText edtRDMBanknote = (EditText) dialog.findViewById(R.id.edtRDMBanknote);
                    final EditText edtRDMTencoin = (EditText) dialog.findViewById(R.id.edtRDMTencoin);
                    final EditText edtRDMToken = (EditText) dialog.findViewById(R.id.edtRDMToken);
                    final EditText edtRDMService = (EditText) dialog.findViewById(R.id.edtRDMService);
                    final EditText edtRDMDefect = (EditText) dialog.findViewById(R.id.edtRDMDefect);

                    // A previous meter of "-1" shows a no-data label instead of the number.
                    if (machinePreviousMeter[position].equals("-1")) {
                        tvRMDPreviousMeter.setText("มิเตอร์ครั้งก่อน = ไม่มีข้อมูล");
                    } else {
                        tvRMDPreviousMeter.setText("มิเตอร์ครั้งก่อน = " + machinePreviousMeter[position]);
                    }

                    // A stored "0" is shown as an empty field, and OK turns an empty field back
                    // into "0", so an untouched machine keeps all "0" readings.
                    if (machineMeter[position].equals("0")) {
                        edtRDMMeter.setText("");
                    } else {
                        edtRDMMeter.setText(machineMeter[position]);
                    }

                    if (machineBanknote[position].equals("0")) {
                        edtRDMBanknote.setText("");
                    } else {
                        edtRDMBanknote.setText(machineBanknote[position]);
                    }

                    if (machineTencoin[position].equals("0")) {
                        edtRDMTencoin.setText("");
                    } else {
                        edtRDMTencoin.setText(machineTencoin[position]);
                    }

                    if (machineToken[position].equals("0")) {
                        edtRDMToken.setText("");
                    } else {
                        edtRDMToken.setText(machineToken[position]);
                    }

                    if (machineService[position].equals("0")) {
                        edtRDMService.setText("");
                    } else {
                        edtRDMService.setText(machineService[position]);
                    }

                    if (machineDefect[position].equals("0")) {
                        edtRDMDefect.setText("");
                    } else {
                        edtRDMDefect.setText(machineDefect[position]);
                    }


                    Button btnRMDOK = (Button) dialog.findViewById(R.id.btnRDMOK);
                    btnRMDOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Raw field text is stored without trimming. Only fully empty fields
                            // are replaced with "0" below.
                            machineMeter[position] = edtRDMMeter.getText().toString();
                            machineBanknote[position] = edtRDMBanknote.getText().toString();
                            machineTencoin[position] = edtRDMTencoin.getText().toString();
                            machineToken[position] = edtRDMToken.getText().toString();
                            machineService[position] = edtRDMService.getText().toString();
                            machineDefect[position] = edtRDMDefect.getText().toString();

                            if (machineMeter[position].isEmpty()) {
                                machineMeter[position] = "0";
                            }
                            if (machineBanknote[position].isEmpty()) {
                                machineBanknote[position] = "0";
                            }
                            if (machineTencoin[position].isEmpty()) {
                                machineTencoin[position] = "0";
                            }
                            if (machineToken[position].isEmpty()) {
                                machineToken[position] = "0";
                            }
                            if (machineService[position].isEmpty()) {
                                machineService[position] = "0";
                            }
                            if (machineDefect[position].isEmpty()) {
                                machineDefect[position] = "0";
                            }


                            // Recounts opened machines over all of them, so an edit that clears a
                            // machine lowers the count again.
                            machineCount = 0;
                            for (int i = 0; i <= Integer.parseInt(len) - 1; i++) {

                                if (machineMeter[i].equals("0") && machineBanknote[i].equals("0") && machineTencoin[i].equals("0") && machineToken[i].equals("0") && machineService[i].equals("0") && machineDefect[i].equals("0")) {
                                    ;
                                } else {
                                    machineCount++;
                                }

                            }
                            unopenmachine = Integer.parseInt(len) - machineCount;
                            tvMachineAmount.setText(Integer.toString(machineCount) + "/" + len);
                            dialog.cancel();

                            rml.notifyDataSetChanged();

                            // Recomputes the totals after each edit, so the summary and the save
                            // see the new reading.
                            showSaleData();

                        }
                    });

                    Button btnRMDBack = (Button) dialog.findViewById(R.id.btnRDMBack);
                    btnRMDBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();


                }
            });
        } else {
            // With len "0" every loop bounded by it is skipped, and the counter shows "0" instead
            // of "opened/total".
            len = "0";
            tvMachineAmount.setText("0");
            lvRevenueMachine.setAdapter(null);
        }


    }

    /**
     * Fetches trade partners with a GET and refills tradeID, tradename and len2. On failure the
     * error is logged and the previous lists, if any, stay in use.
     */
    private void collectTradeNameData()
    {
        String result;
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();

            JSONArray ja = new JSONArray(result);
            len2 = Integer.toString(ja.length());
            tradeID = new String[ja.length()];
            tradename = new String[ja.length()];

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                tradeID[i] = jo.getString("id");
                tradename[i] = jo.getString("name");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns server dates such as yyyy-MM-dd into d/M/yyyy without leading zeros. Returns null when
     * the input cannot be parsed.
     */
    private String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        String str = null;
        Date date;
        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Parses both texts with DATE_FORMAT and returns the whole days from start to end. Returns 0
     * when either text fails to parse, and a negative count when end is before start.
     */
    public static long getDaysBetweenDates(String start, String end){
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        Date startDate;
        Date endDate;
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
     * TimeUnit.convert truncates toward zero, so a gap of 47 hours counts as 1 day and −47 hours
     * as −1.
     */
    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }


}
