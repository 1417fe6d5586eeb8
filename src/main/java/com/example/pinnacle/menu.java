/*
 * Builds the main menu: it posts the logged-in employee's ID to a server script, reads back one
 * rights string, and shows or hides each menu button depending on whether that string contains the
 * button's number wrapped in braces, such as "{13}". The server base address and the employee ID
 * come from two shared singletons. The request finishes inside onCreate before any button is
 * looked up, so every visibility check sees the loaded rights. Each button opens another activity,
 * and many first write a screen code into globalChooseID and reset globalBranchIndex to "0" so the
 * shared selectbranch screen knows which follow-up to run.
 */
package com.example.pinnacle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one field per menu button; each is looked up and given its listener exactly once in
 * onCreate, and nothing else in the class reads them afterwards.
 */
public class menu extends AppCompatActivity{
    Button btnChangePassword,btnPersonRegister,btnPCRegister,btnBranchRegister,btnMachineManage,btnTradeName,btnRevenue;
    Button btnRTF,btnTFcheck,btnTCcheck,btnTDcheck,btnIMitem,btnWDitem,btnCFitem,btnRTitem,btnRIC;
    Button btnDMR,btnBTF,btnCBTF,btnCBS,btnCMS,btnASR,btnPCBR,btnCUTM,btnSupplierName,btnBankManage;
    Button btnCFI2,btnRemovePC,btnRemovePerson,btnWithdrawHistory,btnMainstock,btnBranchstock;
    Button button35,button36,button37,button38,button39,button40,button41,button42,button43,button44,button45,button46;
    Button button47,button48,button49,button50,button51,button52;
    Button btnExitapp,btnMenuToken;
    /**
     * Full endpoint address, built in onCreate from the shared base plus the script name;
     * getEmployeeButtonRight reads this field rather than taking a parameter, so it must be
     * assigned before that call.
     */
    String urladdress;
    /**
     * ID of the logged-in employee, copied from singleToneClass and sent as the "id" form field.
     */
    String strID;
    /**
     * Rights string from the server, tested with contains for brace-wrapped numbers; after the
     * fallback in onCreate it holds at least "" and is never null when the checks run.
     */
    String globalurl,right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, otherwise those lookups find
        // no views and the setVisibility and setOnClickListener calls would fail.
        setContentView(R.layout.activity_menu);
        getSupportActionBar().hide();

        // The script name is appended with no separator, so any trailing slash must already be
        // part of the stored base address.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "getemployeebuttonright.php";

        // The local variable has the same name as its class and is in scope inside its own
        // initializer, so the class must be fully qualified here to reach the static getInstance.
        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        strID =singleToneClass.getData();
        // Runs synchronously: onCreate waits for the server reply before wiring any button. With
        // right = "{2}{13}", only buttons gated by 2 and 13, plus the ungated ones, stay visible.
        right = getEmployeeButtonRight(strID);
        // No rights could be loaded: treat as having none
        if (right == null) {
            right = "";
        }

        // Never hidden by a rights check, so every employee can reach the change-password screen.
        btnChangePassword = findViewById(R.id.button3);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),ChangePassword.class);
                startActivity(intent);
            }
        });

        // The braces act as delimiters. With right = "{22}{23}", contains("{2}") is false because
        // the character after 2 is another 2, not '}'. This button therefore hides, while those
        // gated by 22 and 23 stay visible.
        btnPersonRegister = findViewById(R.id.button4);
        if(!right.contains("{2}")){
            btnPersonRegister.setVisibility(View.GONE);
        }
        // The listener is attached even when the view is GONE; a GONE view takes no layout space
        // and receives no taps, so the listener only runs when the right was present.
        btnPersonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),person_register.class);
                startActivity(intent);
            }
        });
        // The layout id number and the rights number differ for these early entries (button5 needs
        // "{3}", button7 needs "{4}"), so check both when moving a button.
        btnPCRegister = findViewById(R.id.button5);
        if(!right.contains("{3}")){
            btnPCRegister.setVisibility(View.GONE);
        }
        btnPCRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),pc_register.class);
                startActivity(intent);
            }
        });
        btnBranchRegister = findViewById(R.id.button7);
        if(!right.contains("{4}")){
            btnBranchRegister.setVisibility(View.GONE);
        }
        btnBranchRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),branchmanage.class);
                startActivity(intent);
            }
        });
        // Opens selectbranch instead of a dedicated screen; both singletons are written before
        // startActivity so the values are already set when the next activity starts.
        btnMachineManage = findViewById(R.id.button8);
        if(!right.contains("{5}")){
            btnMachineManage.setVisibility(View.GONE);
        }
        btnMachineManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code "1" tells selectbranch which entry sent it. Each routed button in this menu
                // writes a different code: machine management "1", revenue "2", token entry "3",
                // and so on up to "16".
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("1");
                // Resetting to "0" makes every trip from this menu start selectbranch at index 0,
                // instead of at whatever an earlier visit left in the shared singleton.
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        btnTradeName = findViewById(R.id.button9);
        if(!right.contains("{6}")){
            btnTradeName.setVisibility(View.GONE);
        }
        btnTradeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),tradename_manage.class);
                startActivity(intent);
            }
        });
        // Hidden with no rights check, so this entry stays unreachable whatever the server
        // returns, even though its listener still routes with code "2".
        btnRevenue = findViewById(R.id.button10);
        btnRevenue.setVisibility(View.GONE);
        btnRevenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("2");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        // Gated by right 8 and routed through selectbranch with code "3".
        btnMenuToken = findViewById(R.id.btnMenuToken);
        if(!right.contains("{8}")){
            btnMenuToken.setVisibility(View.GONE);
        }
        btnMenuToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("3");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        // This button and the next three are hidden unconditionally and never consult right.
        btnRTF = findViewById(R.id.btnRTF);
        btnRTF.setVisibility(View.GONE);
        btnRTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),transfer.class);
                startActivity(intent);
            }
        });
        btnTFcheck = findViewById(R.id.btnTFcheck);
        btnTFcheck.setVisibility(View.GONE);
        btnTFcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),checktransfer.class);
                startActivity(intent);
            }
        });
        btnTCcheck = findViewById(R.id.btnTCcheck);
        btnTCcheck.setVisibility(View.GONE);
        btnTCcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),checktencoin.class);
                startActivity(intent);
            }
        });
        btnTDcheck = findViewById(R.id.btnTDcheck);
        btnTDcheck.setVisibility(View.GONE);
        btnTDcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),checkdefectcoin.class);
                startActivity(intent);
            }
        });
        // Gated by right 13 and opens importitem directly, without the selectbranch step.
        btnIMitem = findViewById(R.id.btnIMitem);
        if(!right.contains("{13}")){
            btnIMitem.setVisibility(View.GONE);
        }
        btnIMitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),importitem.class);
                startActivity(intent);
            }
        });
        btnWDitem = findViewById(R.id.btnWDitem);
        if(!right.contains("{14}")){
            btnWDitem.setVisibility(View.GONE);
        }
        btnWDitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code "4" routes this entry through selectbranch, with the branch index reset
                // like every other routed button.
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("4");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        btnCFitem = findViewById(R.id.btnCFitem);
        if(!right.contains("{15}")){
            btnCFitem.setVisibility(View.GONE);
        }
        btnCFitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),confirmitem.class);
                startActivity(intent);
            }
        });
        // Gated by right 16 and routed with code "5".
        btnRTitem = findViewById(R.id.btnRTitem);
        if(!right.contains("{16}")){
            btnRTitem.setVisibility(View.GONE);
        }
        btnRTitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("5");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        btnRIC = findViewById(R.id.btnRIC);
        if(!right.contains("{17}")){
            btnRIC.setVisibility(View.GONE);
        }
        btnRIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),checkreturnitem.class);
                startActivity(intent);
            }
        });
        // Hidden unconditionally. The two buttons after it, btnBTF and btnCBTF, are hidden the
        // same way, so none of these three is affected by right.
        btnDMR = findViewById(R.id.btnDMR);
        btnDMR.setVisibility(View.GONE);
        btnDMR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("6");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }

        });
        btnBTF = findViewById(R.id.btnBTF);
        btnBTF.setVisibility(View.GONE);
        btnBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("8");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }

        });
        btnCBTF = findViewById(R.id.btnCBTF);
        btnCBTF.setVisibility(View.GONE);
        btnCBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),checkbranchtransfer.class);
                startActivity(intent);
            }

        });
        // Gated by right 22 and routed with code "9". Thanks to the braces, "{2}" in right does
        // not reveal it, and "{22}" does not reveal the button gated by 2.
        btnCBS = findViewById(R.id.btnCBS);
        if(!right.contains("{22}")){
            btnCBS.setVisibility(View.GONE);
        }
        btnCBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("9");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }

        });
        btnCMS = findViewById(R.id.btnCMS);
        if(!right.contains("{23}")){
            btnCMS.setVisibility(View.GONE);
        }
        btnCMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),countmainstock.class);
                startActivity(intent);
            }

        });
        // Gated by right 24 and opens assignrightforbutton directly.
        btnASR = findViewById(R.id.btnASR);
        if(!right.contains("{24}")){
            btnASR.setVisibility(View.GONE);
        }
        btnASR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),assignrightforbutton.class);
                startActivity(intent);
            }

        });
        // Gated by right 25 and opens assignrightforbranch directly.
        btnPCBR = findViewById(R.id.btnPCBR);
        if(!right.contains("{25}")){
            btnPCBR.setVisibility(View.GONE);
        }
        btnPCBR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),assignrightforbranch.class);
                startActivity(intent);
            }

        });
        btnCUTM = findViewById(R.id.btnCUTM);
        if(!right.contains("{26}")){
            btnCUTM.setVisibility(View.GONE);
        }
        btnCUTM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),cutmainstock.class);
                startActivity(intent);
            }
        });
        btnSupplierName = findViewById(R.id.btnSupplierName);
        if(!right.contains("{27}")){
            btnSupplierName.setVisibility(View.GONE);
        }
        btnSupplierName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),suppliername.class);
                startActivity(intent);
            }

        });
        btnBankManage = findViewById(R.id.btnBankManage);
        if(!right.contains("{28}")){
            btnBankManage.setVisibility(View.GONE);
        }
        btnBankManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),bankmanage.class);
                startActivity(intent);
            }
        });
        // From here to button48, the layout id number equals the rights number it checks: button29
        // needs "{29}", up to button48 needing "{48}". button40 and button41 are the only ones in
        // that range without a check.
        btnCFI2 = findViewById(R.id.button29);
        if(!right.contains("{29}")){
            btnCFI2.setVisibility(View.GONE);
        }
        btnCFI2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed with code "10". Like every routed button, it only differs from its
                // neighbours by this code and the right that gates it.
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("10");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        btnRemovePC = findViewById(R.id.button30);
        if(!right.contains("{30}")){
            btnRemovePC.setVisibility(View.GONE);
        }
        btnRemovePC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),removepc.class);
                startActivity(intent);
            }
        });
        btnRemovePerson = findViewById(R.id.button31);
        if(!right.contains("{31}")){
            btnRemovePerson.setVisibility(View.GONE);
        }
        btnRemovePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),removeperson.class);
                startActivity(intent);
            }
        });
        // Gated by right 32 and routed with code "11".
        btnWithdrawHistory = findViewById(R.id.button32);
        if(!right.contains("{32}")){
            btnWithdrawHistory.setVisibility(View.GONE);
        }
        btnWithdrawHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("11");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        btnMainstock = findViewById(R.id.button33);
        if(!right.contains("{33}")){
            btnMainstock.setVisibility(View.GONE);
        }
        btnMainstock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),mainstock.class);
                startActivity(intent);
            }
        });
        // Gated by right 34 and routed with code "12".
        btnBranchstock = findViewById(R.id.button34);
        if(!right.contains("{34}")){
            btnBranchstock.setVisibility(View.GONE);
        }
        btnBranchstock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("12");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        // Gated by right 35 and opens its screen directly, skipping selectbranch.
        button35 = findViewById(R.id.button35);
        if(!right.contains("{35}")){
            button35.setVisibility(View.GONE);
        }
        button35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),nobranchtransferdata.class);
                startActivity(intent);
            }
        });
        button36 = findViewById(R.id.button36);
        if(!right.contains("{36}")){
            button36.setVisibility(View.GONE);
        }
        button36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),showbranchrecorddata.class);
                startActivity(intent);
            }
        });
        button37 = findViewById(R.id.button37);
        if(!right.contains("{37}")){
            button37.setVisibility(View.GONE);
        }
        button37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),showsaledata.class);
                startActivity(intent);
            }
        });
        button38 = findViewById(R.id.button38);
        if(!right.contains("{38}")){
            button38.setVisibility(View.GONE);
        }
        button38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),showrevenuerecorddata.class);
                startActivity(intent);
            }
        });
        button39 = findViewById(R.id.button39);
        if(!right.contains("{39}")){
            button39.setVisibility(View.GONE);
        }
        button39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),showrevenuedetail.class);
                startActivity(intent);
            }
        });
        // No visibility call at all, so like the change-password entry it is never hidden by this
        // code, and any employee can open changeusername.
        button40 =findViewById(R.id.button40);
        button40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),changeusername.class);
                startActivity(intent);
            }
        });
        // Hidden regardless of rights, so the code "13" its listener writes is never sent from
        // this menu.
        button41 = findViewById(R.id.button41);
        button41.setVisibility(View.GONE);
        button41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("13");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        // Gated by right 42 and opens edititem directly.
        button42 = findViewById(R.id.button42);
        if(!right.contains("{42}")){
            button42.setVisibility(View.GONE);
        }
        button42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),edititem.class);
                startActivity(intent);
            }
        });
        button43 = findViewById(R.id.button43);
        if(!right.contains("{43}")){
            button43.setVisibility(View.GONE);
        }
        button43.setOnClickListener(new View.OnClickListener() {
            // Gated by right 43 and routed with code "14".
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("14");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        button44 = findViewById(R.id.button44);
        if(!right.contains("{44}")){
            button44.setVisibility(View.GONE);
        }
        button44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),getrepairwork.class);
                startActivity(intent);
            }
        });
        button45 = findViewById(R.id.button45);
        if(!right.contains("{45}")){
            button45.setVisibility(View.GONE);
        }
        button45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),reportrepair.class);
                startActivity(intent);
            }
        });
        button46 = findViewById(R.id.button46);
        if(!right.contains("{46}")){
            button46.setVisibility(View.GONE);
        }
        button46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),sendkeepjung.class);
                startActivity(intent);
            }
        });
        // Gated by right 47; this entry and button48 are the last ones whose visibility depends on
        // right.
        button47 = findViewById(R.id.button47);
        if(!right.contains("{47}")){
            button47.setVisibility(View.GONE);
        }
        button47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),sendkeepjunghistory.class);
                startActivity(intent);
            }
        });
        button48 = findViewById(R.id.button48);
        if(!right.contains("{48}")){
            button48.setVisibility(View.GONE);
        }
        button48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),seetokendetail.class);
                startActivity(intent);
            }
        });
        // This entry and the three after it, button49 through button52, are all hidden
        // unconditionally; two of them would route with codes "15" and "16".
        button49 = findViewById(R.id.button49);
        button49.setVisibility(View.GONE);
        button49.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),accountreceivable.class);
                startActivity(intent);
            }
        });
        button50  = findViewById(R.id.button50);
        button50.setVisibility(View.GONE);
        button50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("15");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        button51  = findViewById(R.id.button51);
        button51.setVisibility(View.GONE);
        button51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalChooseID gc = com.example.pinnacle.globalChooseID.getInstance();
                gc.setData("16");
                globalBranchIndex gb = globalBranchIndex.getInstance();
                gb.setData("0");
                Intent intent = new Intent(getApplicationContext(),selectbranch.class);
                startActivity(intent);
            }
        });
        button52  = findViewById(R.id.button52);
        button52.setVisibility(View.GONE);
        button52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),payment.class);
                startActivity(intent);
            }
        });
        // Never hidden by this code. finishAffinity closes this activity and every activity below
        // it in the same task, instead of returning to an earlier screen.
        btnExitapp = findViewById(R.id.btnExitapp);
        btnExitapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }

    // Back navigation is disabled on the main menu
    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the employee ID as a form-encoded "id" field to urladdress. Returns the "buttonright"
     * string of the first object in the JSON array reply. Any exception is caught and printed, and
     * null is returned; this covers network errors, a reply that is not an array, a missing key,
     * or an empty array.
     */
    private String getEmployeeButtonRight(String pID){
        try {
            URL url = new URL(urladdress);
            // The connection is opened and configured before any data is written;
            // setDoOutput(true) is what allows the request body written below.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // Both name and value are URL-encoded, so an ID containing '&' or '=' cannot split
            // into extra fields; for example, ID "a&b" is sent as id=a%26b.
            String post_data =
                    URLEncoder.encode("id","UTF-8")+"="+URLEncoder.encode(pID,"UTF-8");
            bw.write(post_data);
            bw.flush();
            // Closing the writer completes the request body; the response stream is requested only
            // after this, since getInputStream sends the request and waits for the reply.
            bw.close();
            // For HTTP error status codes, getInputStream throws instead of returning the error
            // body, so such replies land in the catch and produce null.
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            // Decoded with the platform default charset, which on Android is UTF-8.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb= new StringBuilder();
            String line = new String();
            // readLine strips line endings, so each line is rejoined with "\n". The result ends
            // with one extra newline, which is only whitespace after the JSON text.
            while ((line=br.readLine()) !=null){
                sb.append(line+"\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            os.close();
            con.disconnect();
            // The reply must be a JSON array of objects, each with a "buttonright" value, for
            // example [{"buttonright":"{2}{13}"}]. A bare object, plain text or an error page
            // throws here.
            JSONArray ja = new JSONArray(result);
            JSONObject jo;
            // The array is sized to the reply, and a value is read from every element, but only
            // the first is returned; later rows have no effect on the menu.
            String[] buttonRight = new String[ja.length()];
            for (int i=0;i<ja.length();i++){
                jo = ja.getJSONObject(i);
                // getString throws when an element lacks the "buttonright" key, so one malformed
                // row anywhere in the array discards the whole result.
                buttonRight[i] = jo.getString("buttonright");
            }
            // With an empty reply array, buttonRight has length 0 and this index throws
            // ArrayIndexOutOfBoundsException. That exception is caught below, so an empty array
            // has the same effect as a failed request.
            return buttonRight[0];

        }catch (Exception e){e.printStackTrace();}
        // Reached only after an exception; the stack trace is printed, and the caller learns
        // nothing more than that no rights string was obtained.
        return null;
    }

}
