/*
 * Registers an office employee through a form, and also holds the static picture helpers that
 * pc_register calls. onCreate fills fixed position and department spinners and wires the date
 * pickers, the camera, gallery and rotate controls, and a confirm dialog whose save choice calls
 * SavePersonData. The picture arrives in onActivityResult, is kept full size in bitmap, and is
 * shown through compressBitmap as a preview; imageToString later encodes two sizes of it for
 * sending. Listeners clear the flags that SavePersonData checks, and BackgroundWorker starts with
 * "employee_insert" only when every check passes.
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
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Form for registering an office employee (branch "-1"). Input is checked in SavePersonData, and
 * the values are then passed to BackgroundWorker as one positional argument list.
 */
public class person_register extends AppCompatActivity {

    EditText edtPRname, edtPRsurname, edtPRnickname, edtPRtel, edtPRbirthdate, edtPRstartdate, edtPRusername, edtPRpassword;
    /**
     * position and department hold the selected list indexes as text, such as "5" for the sixth
     * entry counting the prompt; the other values are filled by SavePersonData and the date
     * listeners.
     */
    String name, surname, nickname, sex, tel, position, department, birthdate, startdate, username, password, status, registerby;
    Button btnPRback, btnPRinsert, btnPRgallery, btnPRrotate;
    RadioGroup rdgPRsex;
    Spinner spPRposition, spPRdepartment;
    ImageView imgPR;
    /**
     * Both date fields share this field, so it refers to whichever dialog was opened last.
     */
    DatePickerDialog picker;

    //รูปภาพ
    Uri file;
    /**
     * Full-size picture kept for rotation and for both encoded sizes; it stays null until a camera
     * or gallery result arrives.
     */
    Bitmap bitmap = null;

    /**
     * Each of these is true until its condition is met: a date chosen through its picker, a real
     * position or department selected, a picture taken or picked.
     */
    Boolean birthdatenofill = true, startdatenofill = true, nopositionchoose = true, nodepartmentchoose = true, nopicture = true;

    // The system back button is disabled; leaving goes through btnPRback
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_register);

        getSupportActionBar().hide();

        // Copied once and sent as the last argument to BackgroundWorker.
        singleToneClass singleTone = singleToneClass.getInstance();
        registerby = singleTone.getData();

        edtPRname = (EditText) findViewById(R.id.edtPRname);
        edtPRsurname = (EditText) findViewById(R.id.edtPRsurname);
        edtPRnickname = (EditText) findViewById(R.id.edtPRnickname);
        edtPRtel = (EditText) findViewById(R.id.edtPRtel);
        edtPRusername = (EditText) findViewById(R.id.edtPRusername);
        edtPRpassword = (EditText) findViewById(R.id.edtPRpassword);
        rdgPRsex = (RadioGroup) findViewById(R.id.rdgPRsex);

        imgPR = (ImageView) findViewById(R.id.imgPR);
        imgPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EXTRA_OUTPUT makes the camera write the full image to the new file, which
                // onActivityResult later reads and deletes.
                Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                // storage directory could not be created
                if (mediaFile == null) {
                    return;
                }
                file = Uri.fromFile(mediaFile);
                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, file);
                startActivityForResult(takepicture, 135);
            }
        });
        btnPRgallery = (Button) findViewById(R.id.btnPRgallery);
        btnPRgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user choose an existing image from external storage; the chosen URI
                // comes back under request 136.
                Intent folder = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(folder, 136);
            }
        });

        //------ หมุนรูป ------
        btnPRrotate = (Button) findViewById(R.id.btnPRrotate);
        btnPRrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picture yet the tap does nothing. Each tap turns the stored image 90
                // degrees clockwise and swaps its sides, so 4000x3000 becomes 3000x4000; the
                // uploaded copies turn too because they are built from this field.
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imgPR.setImageBitmap(compressBitmap(bitmap, 150, 150));
                }
            }
        });

        edtPRbirthdate = (EditText) findViewById(R.id.edtPRbirthdate);
        // TYPE_NULL keeps the keyboard away, so the date text can only come from the picker.
        edtPRbirthdate.setInputType(InputType.TYPE_NULL);
        edtPRbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                picker = new DatePickerDialog(person_register.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, hence month + 1; no zero padding is
                        // added, so one-digit days and months stay one digit.
                        edtPRbirthdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        birthdatenofill = false;
                        birthdate = edtPRbirthdate.getText().toString();
                    }
                }, cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH));
                picker.show();
            }
        });
        edtPRstartdate = (EditText) findViewById(R.id.edtPRstartdate);
        edtPRstartdate.setInputType(InputType.TYPE_NULL);
        edtPRstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                picker = new DatePickerDialog(person_register.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Same flow as the birth date field, but it clears startdatenofill and
                        // fills startdate.
                        edtPRstartdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        startdatenofill = false;
                        startdate = edtPRstartdate.getText().toString();
                    }
                }, cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH));
                picker.show();
            }
        });

        // The position sent is the list position as text, the codes removepersonview names.
        // Position 0 is the prompt, which blocks saving. The department list works the same way.
        spPRposition = findViewById(R.id.spPRposition);
        List<String> lposition = new ArrayList<>();
        lposition.add(0, "เลือกตำแหน่ง");
        lposition.add("กรรมการผู้จัดการ");
        lposition.add("รองกรรมการผู้จัดการ");
        lposition.add("ผู้ช่วยกรรมการผู้จัดการ");
        lposition.add("ที่ปรึกษากรรมการผู้จัดการ");
        lposition.add("ผู้จัดการ");
        lposition.add("รองผู้จัดการ");
        lposition.add("ผู้ช่วยผู้จัดการ");
        lposition.add("หัวหน้า");
        lposition.add("รองหัวหน้า");
        lposition.add("เจ้าหน้าที่");
        ArrayAdapter<String> positionadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lposition);
        positionadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPRposition.setAdapter(positionadapter);
        spPRposition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The first real title is index 1 and gives "1"; the last, index 10, gives "10",
                // the same text pc_register sends as its fixed position.
                position = Integer.toString(pos);
                nopositionchoose = pos == 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spPRdepartment = findViewById(R.id.spPRdepartment);
        List<String> ldepartment = new ArrayList<>();
        ldepartment.add(0, "เลือกฝ่าย");
        ldepartment.add("ฝ่ายบริหาร");
        ldepartment.add("ฝ่ายบุคคลและธุรการสำนักงาน");
        ldepartment.add("ฝ่ายบัญชีและการเงิน");
        ldepartment.add("ฝ่ายปฏิบัติการงานสาขา");
        ldepartment.add("ฝ่ายปฏิบัติการงานติดตั้ง");
        ldepartment.add("ฝ่ายปฏิบัติการงานซ่อมบำรุง");
        ldepartment.add("ฝ่ายปฏิบัติการงานจัดเก็บรายได้");
        ldepartment.add("ฝ่ายวิจัยและพัฒนา");
        ArrayAdapter<String> departmentadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ldepartment);
        departmentadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPRdepartment.setAdapter(departmentadapter);
        spPRdepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Index 4 gives "4", the same text pc_register sends as its fixed department.
                department = Integer.toString(pos);
                nodepartmentchoose = pos == 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnPRback = (Button) findViewById(R.id.btnPRback);
        btnPRback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(person_register.this);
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

        btnPRinsert = (Button) findViewById(R.id.btnPRinsert);
        btnPRinsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(person_register.this);
                ad.setTitle("บันทึกข้อมูล");
                ad.setMessage("ยืนยันการบันทึกข้อมูล");
                ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The boolean from SavePersonData is not used; any error is shown by
                        // SavePersonData itself.
                        SavePersonData();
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
     * Aspect ratio is kept and smaller images are never enlarged, as in machine_insert.
     */
    static Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        // One factor is taken from the longer side and rounded: 3000 wide by 4000 high at 150x150
        // gives round(4000 / 150.0) = 27. If both sides are within the limits, the factor stays 1
        // and the size is unchanged; a square image takes the width branch.
        final int height = bitmaptemp.getHeight();
        final int width = bitmaptemp.getWidth();
        float inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width < height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        // The float division is truncated by intValue, so 4000 / 27 and 3000 / 27 become 148x111.
        Float sHeightbmp = height / inSampleSize;
        Float sWidthbmp = width / inSampleSize;
        return Bitmap.createScaledBitmap(bitmaptemp, sWidthbmp.intValue(), sHeightbmp.intValue(), true);
    }

    /**
     * Scales the same way as compressBitmap, then encodes as JPEG at quality 50 in Base64.
     */
    static String imageToString(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // For the same 3000x4000 source, the 100 request gives factor 40 and 75x100, and the 1000
        // request gives factor 4 and 750x1000. Both are JPEG at quality 50, and Base64.DEFAULT
        // puts line breaks into the text.
        compressBitmap(bitmaptemp, reqWidth, reqHeight).compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 135 && resultCode == RESULT_OK) {
            try {
                // The camera wrote to the uri kept in file; it is read at full size, and the file
                // is then deleted so the capture does not stay in Pictures.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgPR.setImageBitmap(compressBitmap(bitmap, 150, 150));
            nopicture = false;
            File f1 = new File(file.getPath());
            f1.delete();
        }
        if (requestCode == 136 && resultCode == RESULT_OK) {
            // The image is loaded into the view from its URI, and its bitmap is taken back from
            // the view's drawable as the full-size source before the preview replaces it.
            Uri selectedImage = data.getData();
            imgPR.setImageURI(selectedImage);
            bitmap = ((BitmapDrawable) imgPR.getDrawable()).getBitmap();
            imgPR.setImageBitmap(compressBitmap(bitmap, 150, 150));
            nopicture = false;
        }
    }

    /**
     * Files go under the public Pictures directory in CameraDemo, named IMG_ plus a
     * yyyyMMdd_HHmmss time stamp, so two captures within the same second get the same name. An
     * existing directory is reused; null comes back only when it is missing and mkdirs fails.
     */
    static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The checks run in order. The first one that fails shows its message, moves focus where it
     * can, and returns false. A true result only means the request was handed to BackgroundWorker.
     */
    public boolean SavePersonData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(person_register.this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // Each text value is trimmed first, so a field holding only spaces counts as empty.
        name = edtPRname.getText().toString().trim();
        if (name.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อ");
            ad.show();
            edtPRname.requestFocus();
            return false;
        }
        surname = edtPRsurname.getText().toString().trim();
        if (surname.isEmpty()) {
            ad.setMessage("กรุณาใส่นามสกุล");
            ad.show();
            edtPRsurname.requestFocus();
            return false;
        }
        nickname = edtPRnickname.getText().toString().trim();
        if (nickname.isEmpty()) {
            ad.setMessage("กรุณาใส่ชื่อเล่น");
            ad.show();
            edtPRnickname.requestFocus();
            return false;
        }
        //check sex
        if (rdgPRsex.getCheckedRadioButtonId() == R.id.rdPRmale) {
            sex = "M";
        } else if (rdgPRsex.getCheckedRadioButtonId() == R.id.rdPRfemale) {
            sex = "F";
        } else {
            ad.setMessage("กรุณาเลือกเพศ");
            ad.show();
            return false;
        }
        tel = edtPRtel.getText().toString().trim();
        if (tel.isEmpty()) {
            ad.setMessage("กรุณาใส่เบอร์โทร");
            ad.show();
            edtPRtel.requestFocus();
            return false;
        }
        // These checks read the flags set by the spinner listeners, not the spinners themselves,
        // so reselecting a prompt sets its flag to true again.
        if (nopositionchoose) {
            ad.setMessage("กรุณาเลือกตำแหน่ง");
            ad.show();
            spPRposition.requestFocus();
            return false;
        }
        if (nodepartmentchoose) {
            ad.setMessage("กรุณาเลือกฝ่าย");
            ad.show();
            spPRdepartment.requestFocus();
            return false;
        }
        if (birthdatenofill) {
            ad.setMessage("กรุณาใส่วันเกิด");
            ad.show();
            edtPRbirthdate.requestFocus();
            return false;
        }
        if (startdatenofill) {
            ad.setMessage("กรุณาใส่วันเริ่มงาน");
            ad.show();
            edtPRstartdate.requestFocus();
            return false;
        }
        if (nopicture) {
            ad.setMessage("กรุณาถ่ายภาพพนักงาน");
            ad.show();
            imgPR.requestFocus();
            return false;
        }
        username = edtPRusername.getText().toString().trim();
        password = edtPRpassword.getText().toString().trim();
        // Username and password share one message and move no focus; the password is trimmed like
        // the other fields.
        if (username.isEmpty() || password.isEmpty()) {
            ad.setMessage("กรุณาใส่ Username และ Password");
            ad.show();
            return false;
        }

        // A new registration always goes out with status "1"; office staff have branch "-1".
        status = "1";
        // Seventeen arguments in fixed order: action, name, surname, nickname, sex, tel, position,
        // department, branch "-1", birth date, start date, the Base64 images for 100 and then 1000
        // pixels, username, password, status and registerby. BackgroundWorker reads them by place,
        // so the order must not change.
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        backgroundWorker.execute("employee_insert", name, surname, nickname, sex, tel, position, department, "-1", birthdate, startdate,
                imageToString(bitmap, 100, 100), imageToString(bitmap, 1000, 1000), username, password, status, registerby);
        return true;
    }
}
