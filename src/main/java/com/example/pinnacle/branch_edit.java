/*
 * Loads one branch record from the server, fills an edit form with it, and sends the edited values
 * back as a "branch_update" job to BackgroundWorker. In onCreate, getBranchData runs synchronously
 * first and must finish before any widget is filled, because the zone, VAT-type and spinner setup
 * read the loaded fields directly. The String fields are shared state: the server values land in
 * them, and the spinner and date-picker listeners write into them. SaveBranchEditData refreshes
 * them from the text boxes and radio groups, then passes them all to the worker.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class branch_edit extends AppCompatActivity {
    /**
     * Full endpoint for the record read: the global base URL followed by "branch_idreader.php",
     * set in onCreate.
     */
    String urladdress;
    String globalurl;
    /**
     * Set only by the region spinner listener, true for position 0 (the prompt item) and false
     * otherwise. SaveBranchEditData refuses to save while it is true.
     */
    Boolean noregionchoose = true;
    /**
     * Each field holds one column as text. getBranchData fills them from JSON, the widgets and
     * listeners overwrite them, and they are sent as the update arguments. zone and the VAT types
     * hold "1".."5" or "1".."3", and region, cluster, partner and contract hold a spinner position
     * as a decimal string.
     */
    String branch, description, startservicedate, zone, region, cluster, partner, contract, endcontractdate;
    String area, deposit, depositvat, gpvattype, rentvattype, gp, igp, gpwht, min, rent, rentwht, machinecondition;
    String other, police, copyright, salary, elec, status, registerby, branchid;

    EditText edtBEBranch, edtBEDescription, edtBEStartService, edtBEEndContract, edtBEArea, edtBEDEPOSIT, edtBEDEPOSITVAT, edtBEGP, edtBEIGP, edtBEGPWHT, edtBEGPmin;
    EditText edtBERENT, edtBERENTWHT, edtBEMachineCondition, edtBESALARY, edtBEELEC, edtBEOTHER, edtBEPOLICE, edtBECOPYRIGHT;
    RadioGroup rdgBEZone, rdgBEGPVATtype, rdgBERENTVATtype;
    Spinner spBECluster, spBEPartner, spBEContract, spBERegion;
    Button btnBEBranchBack,btnBEBranchInsert;

    /**
     * One dialog reference shared by both date fields and replaced on every click.
     */
    DatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_edit);
        // Hides the action bar. getSupportActionBar is assumed non-null here, so the activity
        // theme must provide one.
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "branch_idreader.php";

        singleToneClass singleToneClass = com.example.pinnacle.singleToneClass.getInstance();
        // The value read here is sent unchanged as the last update argument, registerby.
        registerby = singleToneClass.getData();

        globalBranchID gb = globalBranchID.getInstance();
        // The branch id is used twice: as the "id" POST parameter when loading and as the record
        // key in the update.
        branchid = gb.getData();

        // This must come before the widget setup below. zone.equals, gpvattype.equals and the
        // Integer.parseInt calls all need fields that only this load sets.
        getBranchData();
        // police is the last key read, so it is still null when the load failed.
        if (police == null) {
            Toast.makeText(branch_edit.this, "ไม่สามารถเชื่อมต่อฐานข้อมูลได้", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        edtBEBranch = (EditText) findViewById(R.id.edtBEBranch);
        edtBEBranch.setText(branch);

        edtBEDescription = (EditText) findViewById(R.id.edtBEDescription);
        edtBEDescription.setText(description);

        edtBEStartService = (EditText) findViewById(R.id.edtBEStartService);
        // TYPE_NULL stops the soft keyboard from opening, so the date can only change through the
        // picker dialog opened on click.
        edtBEStartService.setInputType(InputType.TYPE_NULL);
        edtBEStartService.setText(startservicedate);
        edtBEStartService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today's date, not on the stored start date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(branch_edit.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1. Day 5 with monthOfYear
                                // 2 gives "5/3/" plus the year, with no zero padding, whereas
                                // parseDate produces "05/03/...".
                                edtBEStartService.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // The field is updated here because SaveBranchEditData sends
                                // startservicedate and never reads this text box.
                                startservicedate = edtBEStartService.getText().toString();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        rdgBEZone = (RadioGroup) findViewById(R.id.rdgBEZone);
        // Any zone value other than "1".."5" leaves no button checked. SaveBranchEditData then
        // keeps the loaded zone unchanged.
        if (zone.equals("1")) {
            rdgBEZone.check(R.id.rdBEZone1);
        } else if (zone.equals("2")) {
            rdgBEZone.check(R.id.rdBEZone2);
        } else if (zone.equals("3")) {
            rdgBEZone.check(R.id.rdBEZone3);
        } else if (zone.equals("4")) {
            rdgBEZone.check(R.id.rdBEZone4);
        } else if (zone.equals("5")) {
            rdgBEZone.check(R.id.rdBEZone5);
        }

        spBERegion = (Spinner) findViewById(R.id.spBERegion);
        List<String> lregion = new ArrayList<String>();
        // Position 0 is a "choose a region" prompt and positions 1 to 6 are regions. The stored
        // region is that position, so parseInt selects it directly, and a non-numeric value throws
        // NumberFormatException.
        lregion.add(0, "เลือกภาคที่สาขาตั้งอยู่");
        lregion.add("กรุงเทพและปริมณฑล");
        lregion.add("ภาคกลาง");
        lregion.add("ภาคตะวันออก");
        lregion.add("ภาคตะวันออกเฉียงเหนือ");
        lregion.add("ภาคเหนือ");
        lregion.add("ภาคใต้");
        ArrayAdapter<String> regionadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lregion);
        regionadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBERegion.setAdapter(regionadapter);
        spBERegion.setSelection(Integer.parseInt(region));
        spBERegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The position is stored as text, so picking the third region (position 3) sets
                // region to "3".
                region = Integer.toString(position);
                if (position == 0) {
                    noregionchoose = true;
                } else {
                    noregionchoose = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spBECluster = (Spinner) findViewById(R.id.spBECluster);
        List<String> lcluster = new ArrayList<String>();
        // Position 0 means none. The cluster is stored and restored as the list index, so the
        // order of these entries must stay fixed for existing records.
        lcluster.add(0, "ไม่มี");
        lcluster.add("บิ๊กซี");
        lcluster.add("โลตัส");
        lcluster.add("เซ็นทรัล");
        lcluster.add("เดอะมอลล์");
        ArrayAdapter<String> clusteradapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lcluster);
        clusteradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBECluster.setAdapter(clusteradapter);
        spBECluster.setSelection(Integer.parseInt(cluster));
        spBECluster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                cluster = Integer.toString(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spBEPartner = (Spinner) findViewById(R.id.spBEPartner);
        List<String> lpartner = new ArrayList<String>();
        // As with cluster, partner is the index into this list, with 0 meaning none.
        lpartner.add(0, "ไม่มี");
        lpartner.add("VMVK");
        lpartner.add("Pandaland");
        lpartner.add("PP Game");
        lpartner.add("Music Palace");
        ArrayAdapter<String> partneradapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lpartner);
        partneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBEPartner.setAdapter(partneradapter);
        spBEPartner.setSelection(Integer.parseInt(partner));
        spBEPartner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                partner = Integer.toString(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spBEContract = (Spinner) findViewById(R.id.spBEContract);
        List<String> lcontract = new ArrayList<String>();
        // Index 0 means no contract, and the stored contract value is this index.
        lcontract.add(0, "ไม่มีสัญญา");
        lcontract.add("บริษัท");
        lcontract.add("สมปอง");
        ArrayAdapter<String> contractadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lcontract);
        contractadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBEContract.setAdapter(contractadapter);
        spBEContract.setSelection(Integer.parseInt(contract));
        spBEContract.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                contract = Integer.toString(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        edtBEEndContract = (EditText) findViewById(R.id.edtBEEndContract);
        // Like the start date, this field is read-only text driven by the picker below.
        edtBEEndContract.setInputType(InputType.TYPE_NULL);
        // endcontractdate is null when parseDate could not read the server value.
        edtBEEndContract.setText(endcontractdate);
        edtBEEndContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(branch_edit.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                edtBEEndContract.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // Keeps endcontractdate in step with the picked date, since the
                                // save sends this field directly.
                                endcontractdate = edtBEEndContract.getText().toString();
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        edtBEArea = (EditText) findViewById(R.id.edtBEArea);
        edtBEArea.setText(area);

        edtBEDEPOSIT = (EditText) findViewById(R.id.edtBEDEPOSIT);
        edtBEDEPOSIT.setText(deposit);

        edtBEDEPOSITVAT = (EditText) findViewById(R.id.edtBEDEPOSITVAT);
        edtBEDEPOSITVAT.setText(depositvat);

        edtBEGP = (EditText) findViewById(R.id.edtBEGP);
        edtBEGP.setText(gp);

        edtBEIGP = (EditText) findViewById(R.id.edtBEIGP);
        edtBEIGP.setText(igp);

        rdgBEGPVATtype = (RadioGroup) findViewById(R.id.rdgBEGPVATtype);
        // VAT type codes "1".."3" map to the three radio buttons. Any other value leaves the group
        // unchecked, and the loaded code is then sent back unchanged.
        if (gpvattype.equals("1")) {
            rdgBEGPVATtype.check(R.id.rdBEGPVAT1);
        } else if (gpvattype.equals("2")) {
            rdgBEGPVATtype.check(R.id.rdBEGPVAT2);
        } else if (gpvattype.equals("3")) {
            rdgBEGPVATtype.check(R.id.rdBEGPVAT3);
        }

        edtBEGPWHT = (EditText) findViewById(R.id.edtBEGPWHT);
        edtBEGPWHT.setText(gpwht);

        edtBEGPmin = (EditText) findViewById(R.id.edtBEGPmin);
        edtBEGPmin.setText(min);

        edtBERENT = (EditText) findViewById(R.id.edtBERENT);
        edtBERENT.setText(rent);

        rdgBERENTVATtype = (RadioGroup) findViewById(R.id.rdgBERENTVATtype);
        // Same mapping as the GP VAT type, applied to the rent VAT radio group.
        if (rentvattype.equals("1")) {
            rdgBERENTVATtype.check(R.id.rdBERENTVAT1);
        } else if (rentvattype.equals("2")) {
            rdgBERENTVATtype.check(R.id.rdBERENTVAT2);
        } else if (rentvattype.equals("3")) {
            rdgBERENTVATtype.check(R.id.rdBERENTVAT3);
        }

        edtBERENTWHT = (EditText) findViewById(R.id.edtBERENTWHT);
        edtBERENTWHT.setText(rentwht);

        edtBEMachineCondition = (EditText) findViewById(R.id.edtBEMachineCondition);
        edtBEMachineCondition.setText(machinecondition);

        edtBESALARY = (EditText) findViewById(R.id.edtBESALARY);
        edtBESALARY.setText(salary);

        edtBEELEC = (EditText) findViewById(R.id.edtBEELEC);
        edtBEELEC.setText(elec);

        edtBEOTHER = (EditText) findViewById(R.id.edtBEOTHER);
        edtBEOTHER.setText(other);

        edtBECOPYRIGHT = (EditText) findViewById(R.id.edtBECOPYRIGHT);
        edtBECOPYRIGHT.setText(copyright);

        edtBEPOLICE = (EditText) findViewById(R.id.edtBEPOLICE);
        edtBEPOLICE.setText(police);

        btnBEBranchBack = (Button) findViewById(R.id.btnBEBranchBack);
        btnBEBranchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(branch_edit.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts branchmanage without calling finish, so this activity
                        // stays on the back stack beneath it.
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

        btnBEBranchInsert = (Button) findViewById(R.id.btnBEBranchInsert);
        btnBEBranchInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(branch_edit.this);
                ad.setTitle("บันทึกข้อมูล");
                ad.setMessage("ยืนยันการบันทึกข้อมูล");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The boolean result is ignored. On a validation failure its own error
                        // dialog shows and the form stays open for correction.
                        SaveBranchEditData();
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
     * Left empty so the system Back key does nothing. The only way out is the confirmed back
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Validates the form in a fixed order and stops at the first failure, showing its message and
     * usually focusing the field. It returns false then, or true once the update has been handed
     * to BackgroundWorker.
     */
    public boolean SaveBranchEditData() {
        // One builder is reused for every failure. Only the message changes before each show call.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // Trimmed, so a name made only of spaces counts as empty.
        branch = edtBEBranch.getText().toString().trim();
        if (branch.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อสาขา");
            ad.show();
            edtBEBranch.requestFocus();
            return false;
        }
        description = edtBEDescription.getText().toString().trim();
        if (description.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลทำเล");
            ad.show();
            edtBEDescription.requestFocus();
            return false;
        }
        // If no zone button is checked, none of these branches match and zone keeps its loaded
        // value.
        if (rdgBEZone.getCheckedRadioButtonId() == R.id.rdBEZone1) {
            zone = "1";
        } else if (rdgBEZone.getCheckedRadioButtonId() == R.id.rdBEZone2) {
            zone = "2";
        } else if (rdgBEZone.getCheckedRadioButtonId() == R.id.rdBEZone3) {
            zone = "3";
        } else if (rdgBEZone.getCheckedRadioButtonId() == R.id.rdBEZone4) {
            zone = "4";
        } else if (rdgBEZone.getCheckedRadioButtonId() == R.id.rdBEZone5) {
            zone = "5";
        }
        // The region must be a real region, not the prompt at position 0.
        if (noregionchoose) {
            ad.setMessage("กรุณาเลือกภาคที่ตั้งของสาขา");
            ad.show();
            spBERegion.requestFocus();
            return false;
        }
        area = edtBEArea.getText().toString().trim();
        if (area.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลขนาดพื้นที่");
            ad.show();
            edtBEArea.requestFocus();
            return false;
        }
        deposit = edtBEDEPOSIT.getText().toString().trim();
        depositvat = edtBEDEPOSITVAT.getText().toString().trim();
        // Both deposit values are required together. No field is focused because either could be
        // the empty one.
        if (deposit.isEmpty() || depositvat.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลเงินประกันให้ครบถ้วน");
            ad.show();
            return false;
        }
        if (rdgBEGPVATtype.getCheckedRadioButtonId() == R.id.rdBEGPVAT1) {
            gpvattype = "1";
        } else if (rdgBEGPVATtype.getCheckedRadioButtonId() == R.id.rdBEGPVAT2) {
            gpvattype = "2";
        } else if (rdgBEGPVATtype.getCheckedRadioButtonId() == R.id.rdBEGPVAT3) {
            gpvattype = "3";
        }
        if (rdgBERENTVATtype.getCheckedRadioButtonId() == R.id.rdBERENTVAT1) {
            rentvattype = "1";
        } else if (rdgBERENTVATtype.getCheckedRadioButtonId() == R.id.rdBERENTVAT2) {
            rentvattype = "2";
        } else if (rdgBERENTVATtype.getCheckedRadioButtonId() == R.id.rdBERENTVAT3) {
            rentvattype = "3";
        }
        gp = edtBEGP.getText().toString().trim();
        igp = edtBEIGP.getText().toString().trim();
        gpwht = edtBEGPWHT.getText().toString().trim();
        min = edtBEGPmin.getText().toString().trim();
        rent = edtBERENT.getText().toString().trim();
        rentwht = edtBERENTWHT.getText().toString().trim();
        // machinecondition is read but not part of the required check below, so it may be sent
        // empty.
        machinecondition = edtBEMachineCondition.getText().toString().trim();
        salary = edtBESALARY.getText().toString().trim();
        elec = edtBEELEC.getText().toString().trim();
        other = edtBEOTHER.getText().toString().trim();
        copyright = edtBECOPYRIGHT.getText().toString().trim();
        police = edtBEPOLICE.getText().toString().trim();
        // The empty then-branch means validation passes only when every listed value is non-empty.
        // A single blank sends control to the else branch.
        if (!gp.isEmpty() && !igp.isEmpty() && !gpwht.isEmpty() && !min.isEmpty() && !rent.isEmpty() && !rentwht.isEmpty() &&
                !salary.isEmpty() && !elec.isEmpty() && !other.isEmpty() && !copyright.isEmpty()
                && !police.isEmpty()) {
        } else {
            ad.setMessage("กรุณาใส่ข้อมูลเงื่อนไขการค้าให้ครบถ้วน");
            ad.show();
            return false;
        }
        //add to database
        status = "1";
        // A branch stored without an end of contract loads none; "0" sends it as branch_register does.
        if (endcontractdate == null) endcontractdate = "0";
        // The worker gets this activity as its context, and the update runs from there.
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        // The 30 arguments are positional after the "branch_update" action tag, so adding or
        // moving a field means changing the worker's reading order to match.
        backgroundWorker.execute("branch_update", branchid, branch, description, startservicedate, zone,
                region, cluster, partner, contract, endcontractdate,
                area, deposit, depositvat, gp, igp, gpvattype, gpwht, min, rent, rentvattype,
                rentwht, machinecondition, salary, elec, other, copyright, police, status, registerby);
        // True means the job was queued, not that the server accepted the update.
        return true;
    }

    /**
     * Posts id=branchid as a URL-encoded form body, reads the whole reply as one string, and
     * copies the JSON keys into the fields. Any exception is printed and swallowed, so fields
     * after the failing point keep their previous values, which on first load is null.
     */
    private void getBranchData() {
        String result = "";
        InputStream is = null;
        BufferedReader br;
        OutputStream os;

        JSONObject c = null;
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // If branchid is null, URLEncoder.encode throws here and the catch below ends the load
            // with every field unset.
            String post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(branchid, "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            is = new BufferedInputStream(con.getInputStream());
            br = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators. That is harmless because JSON needs no line
                // breaks between tokens.
                result += line;
            }
            br.close();
            is.close();
            os.close();
            con.disconnect();
            // The reply must be a single JSON object. getString throws for a missing key, which
            // stops the assignments at that key.
            c = new JSONObject(result);
            branch = c.getString("branch");
            description = c.getString("description");
            // Server dates come as yyyy-MM-dd and are shown as dd/MM/yyyy.
            startservicedate = parseDate(c.getString("startservicedate"));
            zone = c.getString("zone");
            region = c.getString("region");
            cluster = c.getString("cluster");
            partner = c.getString("partner");
            contract = c.getString("contract");
            endcontractdate = parseDate(c.getString("endcontractdate"));
            area = c.getString("area");
            deposit = c.getString("deposit");
            depositvat = c.getString("depositvat");
            gp = c.getString("gp");
            igp = c.getString("igp");
            gpvattype = c.getString("gpvattype");
            gpwht = c.getString("gpwht");
            min = c.getString("min");
            rent = c.getString("rent");
            rentvattype = c.getString("rentvattype");
            rentwht = c.getString("rentwht");
            machinecondition = c.getString("machinecondition");
            salary = c.getString("salary");
            // The JSON keys "electric" and "otherexpense" differ from the field names elec and
            // other.
            elec = c.getString("electric");
            other = c.getString("otherexpense");
            copyright = c.getString("copyright");
            police = c.getString("police");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reformats a yyyy-MM-dd string as dd/MM/yyyy, so YYYY-03-05 becomes 05/03/YYYY. It returns
     * null when the input cannot be parsed.
     */
    public String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";

        // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13 rolls
        // over into the next year instead of failing.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        // This stays null unless both the parse and the format succeed.
        String formattedDate = null;
        try {
            Date date = inputFormat.parse(d);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

}
