/*
 * Collects a new branch record from a form and hands it to BackgroundWorker as the
 * "branch_register" action. onCreate binds the views, fills four spinners from fixed lists and
 * attaches listeners that copy date-picker and spinner choices into fields as they happen. The
 * insert button asks for confirmation and then calls SaveBranchData, which reads the text fields,
 * checks them in a fixed order and stops at the first gap with an error dialog. Spinner choices
 * travel as their position written as a decimal string. The sender name comes from singleToneClass
 * and is read once, when the activity is created.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class branch_register extends AppCompatActivity {

    /**
     * Text inputs, each bound once in onCreate. The two date fields take no typing and are filled
     * only through a DatePickerDialog.
     */
    EditText edtBranch, edtDescription, edtStartServiceDate, edtEndContract, edtArea, edtDEPOSIT, edtDEPOSITVAT, edtGP, edtIGP, edtGPWHT, edtGPmin, edtRENT, edtRENTWHT, edtMachineCondition, edtSALARY, edtELEC, edtOTHER, edtCOPYRIGHT, edtPOLICE;
    /**
     * The values sent on save. Text values are filled by SaveBranchData; the dates, region,
     * cluster, partner and contract are filled by listeners as the user picks. zone and the two
     * VAT types are codes "1" to "5" or "1" to "3", taken from radio buttons.
     */
    String branch, description, startservicedate, endcontractdate, area, deposit, depositvat, gp, gpvattype, igp, gpwht, min, rent, rentvattype, rentwht, machinecondition, salary, elec, other, copyright, police, zone, region, cluster, partner, contract, status, registerby;
    Button btnBranchBack, btnBranchInsert;

    RadioGroup rdgZone, rdgGPVATtype, rdgRENTVATtype;

    /**
     * Shared by both date fields. Each click builds a new dialog and overwrites this reference.
     */
    DatePickerDialog picker;

    Spinner spRegion, spCluster, spPartner, spContract;

    /**
     * Both date flags start true and become false once a date is picked; nothing sets them back to
     * true. noregionchoose stays true while the region spinner sits on its prompt entry at
     * position 0.
     */
    Boolean startservicedatenofill = true, endcontractdatenofill = true, noregionchoose=true;

    // The system back button is disabled; leaving goes through btnBranchBack
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_register);

        getSupportActionBar().hide();

        // registerby is read here only once, so later changes to the singleton do not reach this
        // screen. It is sent as the last value on save.
        singleToneClass singleTone=singleToneClass.getInstance();
        registerby=singleTone.getData();

        edtBranch = (EditText) findViewById(R.id.edtBranch);
        edtDescription = (EditText) findViewById(R.id.edtDescription);
        edtDEPOSIT = (EditText) findViewById(R.id.edtDEPOSIT);
        edtDEPOSITVAT = (EditText) findViewById(R.id.edtDEPOSITVAT);
        edtGP = (EditText) findViewById(R.id.edtGP);
        edtIGP = (EditText) findViewById(R.id.edtIGP);
        rdgGPVATtype = findViewById(R.id.rdgGPVATtype);
        edtGPWHT = (EditText) findViewById(R.id.edtGPWHT);
        edtGPmin = (EditText) findViewById(R.id.edtGPmin);
        edtRENT = (EditText) findViewById(R.id.edtRENT);
        rdgRENTVATtype = findViewById(R.id.rdgRENTVATtype);
        edtRENTWHT = (EditText) findViewById(R.id.edtRENTWHT);
        edtMachineCondition = (EditText) findViewById(R.id.edtMachineCondition);
        edtSALARY = (EditText) findViewById(R.id.edtSALARY);
        edtELEC = (EditText) findViewById(R.id.edtELEC);
        edtOTHER = (EditText) findViewById(R.id.edtOTHER);
        edtCOPYRIGHT = (EditText) findViewById(R.id.edtCOPYRIGHT);
        edtPOLICE = (EditText) findViewById(R.id.edtPOLICE);
        edtStartServiceDate = (EditText) findViewById(R.id.edtStartService);
        // TYPE_NULL keeps the soft keyboard from opening, so a date can only come from the picker
        // below.
        edtStartServiceDate.setInputType(InputType.TYPE_NULL);
        edtStartServiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date from the device's default Calendar.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(branch_register.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so day 5 of month index 2 is shown as
                        // "5/3/" and then the year, without zero padding. This text is the exact
                        // string that gets sent.
                        edtStartServiceDate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        // Clearing the flag lets the start-date check in SaveBranchData pass. The
                        // stored string is read back from the field so the two always match.
                        startservicedatenofill = false;
                        startservicedate=edtStartServiceDate.getText().toString();
                    }
                }, year, month, day);
                picker.show();
            }
        });
        edtEndContract = (EditText) findViewById(R.id.edtEndContract);
        edtEndContract.setInputType(InputType.TYPE_NULL);
        edtEndContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(branch_register.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        edtEndContract.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        // The end date is optional. The flag only tells SaveBranchData whether to
                        // send "0" in its place.
                        endcontractdatenofill = false;
                        endcontractdate=edtEndContract.getText().toString();
                    }
                }, year, month, day);
                picker.show();
            }
        });

        rdgZone = findViewById(R.id.rdgZone);

        spRegion = findViewById(R.id.spRegion);
        List<String> lregion = new ArrayList<>();
        // The prompt is inserted at index 0, so real regions start at position 1. SaveBranchData
        // refuses to save while position 0 is selected.
        lregion.add(0, "เลือกภาคที่สาขาตั้งอยู่");
        lregion.add("กรุงเทพและปริมณฑล");
        lregion.add("ภาคกลาง");
        lregion.add("ภาคตะวันออก");
        lregion.add("ภาคตะวันออกเฉียงเหนือ");
        lregion.add("ภาคเหนือ");
        lregion.add("ภาคใต้");
        ArrayAdapter<String> regionadapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, lregion);
        regionadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRegion.setAdapter(regionadapter);
        spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored, not the label. Picking the second real region gives "2".
                region=Integer.toString(position);
                if(position==0)
                {
                    noregionchoose=true;
                }
                else
                {
                    noregionchoose=false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spCluster = findViewById(R.id.spCluster);
            List<String> lcluster = new ArrayList<>();
            lcluster.add(0, "ไม่มี");
            lcluster.add("บิ๊กซี");
            lcluster.add("โลตัส");
            lcluster.add("เซ็นทรัล");
            lcluster.add("เดอะมอลล์");
            ArrayAdapter<String> clusteradapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, lcluster);
            clusteradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCluster.setAdapter(clusteradapter);
            // The default is set before any selection callback, so the value is defined even if
            // the listener never fires. "0" matches the first entry of the list.
            cluster="0";
            spCluster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    cluster=Integer.toString(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        spPartner = findViewById(R.id.spPartner);
        List<String> lpartner = new ArrayList<>();
        lpartner.add(0, "ไม่มี");
        lpartner.add("VMVK");
        lpartner.add("Pandaland");
        lpartner.add("PP Game");
        lpartner.add("Music Palace");
        ArrayAdapter<String> partneradapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, lpartner);
        partneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPartner.setAdapter(partneradapter);
        // Same pattern as cluster: "0" until a selection arrives, and afterwards the chosen
        // position.
        partner="0";
        spPartner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                partner=Integer.toString(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spContract = findViewById(R.id.spContract);
        List<String> lcontract = new ArrayList<>();
        lcontract.add(0, "ไม่มีสัญญา");
        lcontract.add("บริษัท");
        lcontract.add("สมชาย");
        ArrayAdapter<String> contractadapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, lcontract);
        contractadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spContract.setAdapter(contractadapter);
        // Contract also defaults to "0", which is the first entry of the list. Later picks give
        // "1" or "2".
        contract="0";
        spContract.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                contract=Integer.toString(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtArea = (EditText) findViewById(R.id.edtArea);

        btnBranchBack = (Button) findViewById(R.id.btnBranchBack);
        btnBranchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving needs confirmation. On confirm it starts branchmanage without calling
                // finish, so this activity stays below it on the back stack.
                AlertDialog.Builder ad = new AlertDialog.Builder(branch_register.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(getApplicationContext(), branchmanage.class);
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
            }
        });

        btnBranchInsert = (Button) findViewById(R.id.btnBranchInsert);
        btnBranchInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs confirmation first. The callback ignores the boolean that
                // SaveBranchData returns, so the user only sees the outcome through its error
                // dialogs.
                AlertDialog.Builder ad = new AlertDialog.Builder(branch_register.this);
                ad.setTitle("บันทึกข้อมูล");
                ad.setMessage("ยืนยันการบันทึกข้อมูล");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SaveBranchData();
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
    }

    /**
     * Validates the form and, if it passes, sends it. Checks run in this order: name, description,
     * start date, region, area, deposit pair, then the trade terms. It returns false at the first
     * failure and true once the worker has been started. True does not mean the background call
     * succeeded.
     */
    public boolean SaveBranchData() {
        // One builder serves every check. Each failure sets its own message before show(), and the
        // Close button only dismisses the dialog.
        AlertDialog.Builder ad = new AlertDialog.Builder(branch_register.this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        //check branch
        branch = edtBranch.getText().toString().trim();
        if (branch.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อสาขา");
            ad.show();
            edtBranch.requestFocus();
            return false;
        }

        //check description
        description = edtDescription.getText().toString().trim();
        if (description.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลทำเล ");
            ad.show();
            edtDescription.requestFocus();
            return false;
        }

        if (startservicedatenofill) {
            ad.setMessage("กรุณาใส่ข้อมูลวันเเปิดร้าน");
            ad.show();
            edtStartServiceDate.requestFocus();
            return false;
        }

        // With no end date picked, "0" is sent in its place. Otherwise the value picked in the
        // dialog is used.
        if(endcontractdatenofill)
        {
            endcontractdate="0";
        }

        //check Zone
        if (rdgZone.getCheckedRadioButtonId() == R.id.rdZone1) {
            zone = "1";
        } else if (rdgZone.getCheckedRadioButtonId() == R.id.rdZone2) {
            zone = "2";
        } else if (rdgZone.getCheckedRadioButtonId() == R.id.rdZone3) {
            zone = "3";
        } else if (rdgZone.getCheckedRadioButtonId() == R.id.rdZone4) {
            zone = "4";
        } else if (rdgZone.getCheckedRadioButtonId() == R.id.rdZone5) {
            zone = "5";
        }

        //region
        if (noregionchoose == true) {
            ad.setMessage("กรุณาเลือกภาคที่ตั้งของสาขา");
            ad.show();
            spRegion.requestFocus();
            return false;
        }

        //check area
        area = edtArea.getText().toString().trim();
        if (area.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลขนาดพื้นที่");
            ad.show();
            edtArea.requestFocus();
            return false;
        }

        //check deposit,depositvat
        deposit = edtDEPOSIT.getText().toString().trim();
        depositvat = edtDEPOSITVAT.getText().toString().trim();
        // Both deposit values must be present. Unlike most checks, this one moves focus to no
        // field.
        if (deposit.isEmpty() || depositvat.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลเงินประกันให้ครบถ้วน");
            ad.show();
            return false;
        }

        //check gpvattype
        if (rdgGPVATtype.getCheckedRadioButtonId() == R.id.rdGPVAT1) {
            gpvattype = "1";
        } else if (rdgGPVATtype.getCheckedRadioButtonId() == R.id.rdGPVAT2) {
            gpvattype = "2";
        } else if (rdgGPVATtype.getCheckedRadioButtonId() == R.id.rdGPVAT3) {
            gpvattype = "3";
        }

        //check rentvattype
        if (rdgRENTVATtype.getCheckedRadioButtonId() == R.id.rdRENTVAT1) {
            rentvattype = "1";
        } else if (rdgRENTVATtype.getCheckedRadioButtonId() == R.id.rdRENTVAT2) {
            rentvattype = "2";
        } else if (rdgRENTVATtype.getCheckedRadioButtonId() == R.id.rdRENTVAT3) {
            rentvattype = "3";
        }

        gp = edtGP.getText().toString().trim();
        igp = edtIGP.getText().toString().trim();
        gpwht = edtGPWHT.getText().toString().trim();
        min = edtGPmin.getText().toString().trim();
        rent = edtRENT.getText().toString().trim();
        rentwht = edtRENTWHT.getText().toString().trim();
        machinecondition = edtMachineCondition.getText().toString().trim();
        salary = edtSALARY.getText().toString().trim();
        elec = edtELEC.getText().toString().trim();
        other = edtOTHER.getText().toString().trim();
        copyright = edtCOPYRIGHT.getText().toString().trim();
        police = edtPOLICE.getText().toString().trim();
        // machinecondition and salary are read above but are not part of this check, so they may
        // be sent as empty strings. All the other trade fields must be non-empty.
        if (gp.isEmpty() || igp.isEmpty() || gpwht.isEmpty() || min.isEmpty() || rent.isEmpty() || rentwht.isEmpty() || elec.isEmpty() || other.isEmpty() || copyright.isEmpty() || police.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลเงื่อนไขการค้าให้ครบถ้วน");
            ad.show();
            return false;
        }

        // Every new branch is sent with status "1".
        status="1";
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        // The arguments are positional: the action name comes first, then 28 values in a fixed
        // order. Any change to their order or count has to match the order in which
        // BackgroundWorker reads them.
        backgroundWorker.execute("branch_register", branch, description, startservicedate, zone, region, cluster, partner, contract, endcontractdate, area, deposit, depositvat, gp, igp, gpvattype, gpwht, min, rent, rentvattype, rentwht, machinecondition, salary, elec, other, copyright, police, status, registerby);

        return true;
    }
}
