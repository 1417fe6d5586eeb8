/*
 * Registers a PC staff member through a form whose values are checked and then sent to
 * BackgroundWorker as an "employee_insert" call. onCreate copies the base URL and the registering
 * user from two singletons and wires the views. It then fills the branch spinner from a POST to
 * branch_reader3.php before the spinner's adapter is built. The picture comes from the camera
 * (request 135) or the gallery (request 136) through onActivityResult, is kept full size in
 * bitmap, and is shown as a 150-pixel preview. Date pickers, the spinner and the picture result
 * clear the flags that SavePCData checks, and the request is sent only when every check passes.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Form for registering branch staff (PC: department "4", position "10") at a branch, or at "0",
 * the relief unit. The picture code is person_register's.
 */
public class pc_register extends AppCompatActivity {

    EditText edtPCRname, edtPCRsurname, edtPCRnickname, edtPCRtel, edtPCRbirthdate, edtPCRstartdate, edtPCRusername, edtPCRpassword;
    /**
     * Filled by SavePCData and by the date and spinner listeners; branch holds the id taken from
     * lbranchID, not the shown name, and globalurl is the prefix that branch_reader3.php is
     * appended to.
     */
    String name, surname, nickname, sex, tel, branch, birthdate, startdate, username, password, status, registerby, globalurl;
    Button btnPCRback, btnPCRinsert, btnPCRgallery, btnPCRrotate;
    RadioGroup rdgPCRsex;
    Spinner spPCRbranch;
    ImageView imgPCR;
    /**
     * Both date fields share this field, so it refers to whichever dialog was opened last.
     */
    DatePickerDialog picker;

    /**
     * Spinner entries and their branch ids, index for index: 0 is the prompt, 1 the relief unit.
     */
    List<String> lbranch = new ArrayList<>();
    List<String> lbranchID = new ArrayList<>();

    //รูปภาพ
    Uri file;
    /**
     * Full-size picture: the rotate button replaces it, the preview is a scaled copy, and
     * SavePCData encodes it twice, scaled toward 100 and toward 1000 pixels.
     */
    Bitmap bitmap = null;

    /**
     * Each flag starts true and blocks SavePCData until its event happens: a date set in a picker,
     * a spinner position other than 0, or a picture result; nobranchchoose follows the spinner and
     * turns true again if the prompt is reselected.
     */
    Boolean birthdatenofill = true, startdatenofill = true, nobranchchoose = true, nopicture = true;

    // The system back button is disabled; leaving goes through btnPCRback
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_register);

        getSupportActionBar().hide();

        // Both values are copied once here, so later changes to either singleton are not seen by
        // this form.
        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        singleToneClass singleTone = singleToneClass.getInstance();
        registerby = singleTone.getData();

        edtPCRname = (EditText) findViewById(R.id.edtPCRname);
        edtPCRsurname = (EditText) findViewById(R.id.edtPCRsurname);
        edtPCRnickname = (EditText) findViewById(R.id.edtPCRnickname);
        edtPCRtel = (EditText) findViewById(R.id.edtPCRtel);
        edtPCRusername = (EditText) findViewById(R.id.edtPCRusername);
        edtPCRpassword = (EditText) findViewById(R.id.edtPCRpassword);
        rdgPCRsex = (RadioGroup) findViewById(R.id.rdgPCRsex);

        imgPCR = (ImageView) findViewById(R.id.imgPCR);
        imgPCR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because EXTRA_OUTPUT is set, the camera writes the full image to this file; the
                // uri is kept in the field so onActivityResult can read it and then delete the
                // file.
                Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = person_register.getOutputMediaFile();
                // storage directory could not be created
                if (mediaFile == null) {
                    return;
                }
                file = Uri.fromFile(mediaFile);
                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, file);
                startActivityForResult(takepicture, 135);
            }
        });
        btnPCRgallery = (Button) findViewById(R.id.btnPCRgallery);
        btnPCRgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user choose an existing image from external storage; the chosen URI
                // comes back in the result intent under request 136.
                Intent folder = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(folder, 136);
            }
        });

        //------ หมุนรูป ------
        btnPCRrotate = (Button) findViewById(R.id.btnPCRrotate);
        btnPCRrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any picture is set, bitmap is null and the tap does nothing. Each tap
                // turns the stored image 90 degrees clockwise and swaps its sides, so 4000x3000
                // becomes 3000x4000; the uploaded copies turn too because they are built from this
                // field.
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imgPCR.setImageBitmap(person_register.compressBitmap(bitmap, 150, 150));
                }
            }
        });

        edtPCRbirthdate = (EditText) findViewById(R.id.edtPCRbirthdate);
        // TYPE_NULL keeps the keyboard away, so the text can only come from the picker and
        // birthdate always matches what is shown.
        edtPCRbirthdate.setInputType(InputType.TYPE_NULL);
        edtPCRbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current date.
                final Calendar cldr = Calendar.getInstance();
                picker = new DatePickerDialog(pc_register.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, hence month + 1; nothing is zero-padded,
                        // so the text reads day/month/year with single digits kept as they are.
                        edtPCRbirthdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        birthdatenofill = false;
                        birthdate = edtPCRbirthdate.getText().toString();
                    }
                }, cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH));
                picker.show();
            }
        });
        edtPCRstartdate = (EditText) findViewById(R.id.edtPCRstartdate);
        edtPCRstartdate.setInputType(InputType.TYPE_NULL);
        edtPCRstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                picker = new DatePickerDialog(pc_register.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        edtPCRstartdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        // Same flow as the birth date field, but it clears startdatenofill and
                        // fills startdate.
                        startdatenofill = false;
                        startdate = edtPCRstartdate.getText().toString();
                    }
                }, cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH));
                picker.show();
            }
        });

        spPCRbranch = findViewById(R.id.spPCRbranch);
        // The two lists must grow together, item for item, because the selected spinner position
        // is used directly as an index into lbranchID.
        lbranch.add(0, "เลือกสาขา");
        lbranchID.add(0, "");
        lbranch.add("หน่วยแทน");
        lbranchID.add("0");
        // Runs before the adapter is created, so the spinner starts with every entry read;
        // onCreate does not continue until the reply has been read or the call has failed.
        collectBranchData();
        ArrayAdapter<String> branchadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lbranch);
        branchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPCRbranch.setAdapter(branchadapter);
        spPCRbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 gives id "0", the relief unit; server branches start at position 2.
                branch = lbranchID.get(position);
                nobranchchoose = position == 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnPCRback = (Button) findViewById(R.id.btnPCRback);
        btnPCRback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(pc_register.this);
                ad.setTitle("กรุณายืนยันการออกจากการทำงาน");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Opens menu with a new intent; this activity is not finished here.
                        Intent intent = new Intent(getApplicationContext(), menu.class);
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

        btnPCRinsert = (Button) findViewById(R.id.btnPCRinsert);
        btnPCRinsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(pc_register.this);
                ad.setTitle("บันทึกข้อมูล");
                ad.setMessage("ยืนยันการบันทึกข้อมูล");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The boolean from SavePCData is not used; any error is shown by
                        // SavePCData itself.
                        SavePCData();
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
     * Adds every branch from branch_reader3.php to the spinner lists. On a failure only the prompt
     * and the relief unit are left.
     */
    private void collectBranchData() {
        try {
            // The body is "searchtext=" with an empty value, and the reply is read as a JSON array
            // of objects carrying "id" and "branch" strings.
            URL url = new URL(globalurl + "branch_reader3.php");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String post_data = URLEncoder.encode("searchtext", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
            bw.write(post_data);
            bw.flush();
            bw.close();
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line ends, so each line is given "\n" back before the whole body is
            // parsed.
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            br.close();
            is.close();
            con.disconnect();

            JSONArray ja = new JSONArray(sb.toString());
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                // Id and name are added in the same step so that the two lists stay aligned.
                lbranchID.add(jo.getString("id"));
                lbranch.add(jo.getString("branch"));
            }
        } catch (Exception e) {
            // Network, HTTP and JSON errors all end here and are only printed; onCreate then
            // builds the spinner from whatever the lists hold.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the camera's file into bitmap at full size, then deletes the file so the capture
        // does not stay in the Pictures folder.
        if (requestCode == 135 && resultCode == RESULT_OK) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgPCR.setImageBitmap(person_register.compressBitmap(bitmap, 150, 150));
            nopicture = false;
            File f1 = new File(file.getPath());
            f1.delete();
        }
        if (requestCode == 136 && resultCode == RESULT_OK) {
            // The gallery image is loaded into the view from its URI, and its bitmap is taken back
            // from the view's drawable as the full-size source before the 150-pixel preview
            // replaces it.
            Uri selectedImage = data.getData();
            imgPCR.setImageURI(selectedImage);
            bitmap = ((BitmapDrawable) imgPCR.getDrawable()).getBitmap();
            imgPCR.setImageBitmap(person_register.compressBitmap(bitmap, 150, 150));
            nopicture = false;
        }
    }

    /**
     * The same checks as person_register, with the branch in place of position and department.
     */
    public boolean SavePCData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(pc_register.this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // Each text value is trimmed first, so a field holding only spaces counts as empty.
        name = edtPCRname.getText().toString().trim();
        if (name.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อ");
            ad.show();
            edtPCRname.requestFocus();
            return false;
        }
        surname = edtPCRsurname.getText().toString().trim();
        if (surname.isEmpty()) {
            ad.setMessage("กรุณาใส่นามสกุล");
            ad.show();
            edtPCRsurname.requestFocus();
            return false;
        }
        nickname = edtPCRnickname.getText().toString().trim();
        if (nickname.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อเล่น");
            ad.show();
            edtPCRnickname.requestFocus();
            return false;
        }
        //check sex
        if (rdgPCRsex.getCheckedRadioButtonId() == R.id.rdPCRmale) {
            sex = "M";
        } else if (rdgPCRsex.getCheckedRadioButtonId() == R.id.rdPCRfemale) {
            sex = "F";
        } else {
            ad.setMessage("กรุณาเลือกเพศ");
            ad.show();
            return false;
        }
        tel = edtPCRtel.getText().toString().trim();
        if (tel.isEmpty()) {
            ad.setMessage("กรุณาใส่เบอร์โทร");
            ad.show();
            edtPCRtel.requestFocus();
            return false;
        }
        if (nobranchchoose) {
            ad.setMessage("กรุณาเลือกสาขา");
            ad.show();
            spPCRbranch.requestFocus();
            return false;
        }
        if (birthdatenofill) {
            ad.setMessage("กรุณาใส่วันเกิด");
            ad.show();
            edtPCRbirthdate.requestFocus();
            return false;
        }
        if (startdatenofill) {
            ad.setMessage("กรุณาใส่วันเริ่มงาน");
            ad.show();
            edtPCRstartdate.requestFocus();
            return false;
        }
        if (nopicture) {
            ad.setMessage("กรุณาถ่ายภาพพนักงาน");
            ad.show();
            imgPCR.requestFocus();
            return false;
        }
        username = edtPCRusername.getText().toString().trim();
        password = edtPCRpassword.getText().toString().trim();
        // Username and password share one message and move no focus; the password is trimmed like
        // the other fields, so its leading and trailing spaces are dropped.
        if (username.isEmpty() || password.isEmpty()) {
            ad.setMessage("กรุณาใส่ Username และ Password");
            ad.show();
            return false;
        }

        // A new registration always goes out with status "1"; a PC is position "10" of department "4".
        status = "1";
        // Seventeen arguments in fixed order: action, name, surname, nickname, sex, tel, position
        // "10", department "4", branch id, birth date, start date, the image as Base64 JPEG scaled
        // for 100 and then for 1000 pixels, username, password, status and registerby.
        // BackgroundWorker reads them by place, so the order must not change.
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        backgroundWorker.execute("employee_insert", name, surname, nickname, sex, tel, "10", "4", branch, birthdate, startdate,
                person_register.imageToString(bitmap, 100, 100), person_register.imageToString(bitmap, 1000, 1000), username, password, status, registerby);
        return true;
    }
}
