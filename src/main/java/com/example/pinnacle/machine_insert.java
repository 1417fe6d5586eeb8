/*
 * Collects the details of a new machine on one form screen and submits them: a code, a type, a
 * start date, a cash-collection mode, meter and unit-sale figures, two fee and tax blocks, and a
 * photo. The photo comes from the camera (request 135) or the gallery (request 136).
 * onActivityResult stores it in the shared bitmap field, the rotate button can turn it, and
 * compressBitmap makes the small on-screen preview. Listeners clear three Boolean flags once the
 * date, the type and the photo are supplied, and SaveMachineData checks them at submit time. On
 * submit, imageToString encodes the bitmap into two Base64 JPEG strings of different sizes, and
 * every value goes to BackgroundWorker.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
 * Each widget below is bound once in onCreate, and the listeners and SaveMachineData read the
 * fields later.
 */
public class machine_insert extends AppCompatActivity {
    ImageView imgMachine;
    Button btnMIgallery;
    Button btnMIrotate;
    EditText edtMachineCode;
    EditText edtMachineMeterValue;
    Spinner spMachineType;
    RadioGroup rdgCashCollect;
    EditText edtMachineStartDate;
    DatePickerDialog picker;
    Button btnMachineInsertion;
    Button btnMachineInsertBack;
    EditText edtMCGPWHT, edtMCRENTWHT;
    RadioGroup rdgMCGPVATtype, rdgMCRENTVATtype;
    EditText edtMachineUnitsale;
    EditText edtMCGP, edtMCRENT;

    /**
     * Digit codes that SaveMachineData derives from the radio groups just before sending.
     */
    String cashcollect, gpvattype, rentvattype;
    String service;
    String status;

    /**
     * The submitted values. Most are copied from the widgets in SaveMachineData, but type and
     * startdate are written by the spinner and date-picker listeners as the user picks.
     */
    String code;
    String type;
    String startdate;
    String metervalue;
    String unitsale;
    String gp, gpwht, rent, rentwht;
    String registerby, branch;

    //รูปภาพ
    Uri file;

    /**
     * All three start true ("not provided yet") and are set to false only by their listeners, so a
     * fresh screen fails validation until the user acts on each one.
     */
    Boolean startinstalldatenofill = true;
    Boolean nomachinetypechoose = true;
    Boolean nopicture = true;
    /**
     * The full-size photo that gets uploaded; the ImageView only ever shows a scaled copy of it.
     * It stays null until a camera or gallery result arrives.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_insert);
        getSupportActionBar().hide();
        // The user and branch identifiers are read from two shared singletons once per creation
        // and are sent unchanged with the insert.
        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();
        globalBranchID gb = globalBranchID.getInstance();
        branch = gb.getData();

        imgMachine = (ImageView) findViewById(R.id.imgMachine);
        imgMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full-size image into this file rather than into the
                // result Intent, so the file Uri is kept in a field for onActivityResult to read
                // back.
                File mediaFile = getOutputMediaFile();
                // storage directory could not be created
                if (mediaFile == null) {
                    return;
                }
                file = Uri.fromFile(mediaFile);
                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, file);
                // Request code 135 routes the result to the camera branch of onActivityResult.
                startActivityForResult(takepicture, 135);
            }
        });
        btnMIgallery = (Button) findViewById(R.id.btnMIgallery);
        btnMIgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent folder = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 136 routes the result to the gallery branch, where the result
                // Intent carries the chosen image's Uri.
                startActivityForResult(folder, 136);
            }
        });

        edtMachineCode = (EditText) findViewById(R.id.edtMachineCode);

        //------ หมุนรูป ------
        btnMIrotate = (Button) findViewById(R.id.btnMIrotate);
        btnMIrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // The rotated copy replaces the full-size bitmap, so the turn is kept in the
                    // uploaded image. Four presses bring it back to the original orientation.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The preview is rebuilt from the rotated full-size bitmap, not rotated
                    // separately, so preview and upload stay in step.
                    imgMachine.setImageBitmap(compressBitmap(bitmap, 150, 150));
                }
            }
        });
        //------ หมุนรูป ------

        edtMachineMeterValue = (EditText) findViewById(R.id.edtMachineMeterValue);
        edtMachineUnitsale = (EditText) findViewById(R.id.edtMachineUnitsale);
        edtMCGP = (EditText) findViewById(R.id.edtMCGP);
        edtMCGPWHT = (EditText) findViewById(R.id.edtMCGPWHT);
        edtMCRENT = (EditText) findViewById(R.id.edtMCRENT);
        edtMCRENTWHT = (EditText) findViewById(R.id.edtMCRENTWHT);
        rdgMCGPVATtype = (RadioGroup) findViewById(R.id.rdgMCGPVATtype);
        rdgMCRENTVATtype = (RadioGroup) findViewById(R.id.rdgMCRENTVATtype);
        spMachineType = (Spinner) findViewById(R.id.spMachineType);
        //------ spinner ------
        List<String> machinetype = new ArrayList<String>();
        // Index 0 is a placeholder prompt, so entries 1 to 9 are the real choices and their index
        // is what gets sent as the type.
        machinetype.add(0, "เลือกประเภทของกลุ่มเครื่องเล่น");
        machinetype.add("ตู้แลกเหรียญ");
        machinetype.add("เครื่องเล่นเกมวัยรุ่น");
        machinetype.add("เครื่องเล่นเกมเด็ก");
        machinetype.add("บ้านบอล");
        machinetype.add("คาราโอเกะ");
        machinetype.add("ตู้คีบตุ๊กตา");
        machinetype.add("เครื่องเล่น VR");
        machinetype.add("เก้าอี้นวด");
        machinetype.add("อื่นๆ");

        ArrayAdapter<String> machinetypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, machinetype);
        machinetypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMachineType.setAdapter(machinetypeadapter);
        spMachineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The type is stored as the position string, for example "3" for the fourth list
                // entry. It is never the label text.
                type = Integer.toString(position);
                if (position == 0) {
                    nomachinetypechoose = true;
                } else {
                    nomachinetypechoose = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //------ spinner end ------
        rdgCashCollect = (RadioGroup) findViewById(R.id.rdgCashCollect);
        edtMachineStartDate = (EditText) findViewById(R.id.edtMachineStartDate);
        // TYPE_NULL keeps the soft keyboard closed, so the date can only come from the picker.
        edtMachineStartDate.setInputType(InputType.TYPE_NULL);
        edtMachineStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current day.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(machine_insert.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1; a monthOfYear of 0 is
                        // shown as 1. Day and month are not zero-padded.
                        edtMachineStartDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        startinstalldatenofill = false;
                        // Only a picked date clears the flag, and startdate is copied from the
                        // same text that is shown.
                        startdate = edtMachineStartDate.getText().toString();
                    }
                }, year, month, day);
                picker.show();
            }
        });

        btnMachineInsertion = (Button) findViewById(R.id.btnMachineInsertion);
        btnMachineInsertion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean result is ignored here, since SaveMachineData shows its own error
                // dialogs.
                SaveMachineData();
            }
        });

        btnMachineInsertBack = (Button) findViewById(R.id.btnMachineInsertBack);
        btnMachineInsertBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), machinepage.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onBackPressed() { //to disable or override the back button on the screen
    }

    /**
     * Makes a preview whose longer side is about the requested size. Example: a 4000x3000 bitmap
     * with 150x150 takes the width branch, 4000/150 = 26.67 rounds to 27, so the output is
     * 148x111.
     */
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = bitmaptemp.getHeight();
        final int width = bitmaptemp.getWidth();
        // The factor stays 1 when the image already fits, so small images keep their size and are
        // never enlarged.
        float inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Scale factor taken from the longer side, rounded to a whole number
            if (width < height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        float scale = inSampleSize;
        Float sHeightbmp = height / scale;
        Float sWidthbmp = width / scale;

        // intValue truncates the scaled sizes; the true flag asks for filtered, smoother scaling.
        return Bitmap.createScaledBitmap(bitmaptemp, sWidthbmp.intValue(), sHeightbmp.intValue(), true);
    }

    /**
     * Uses the same scaling as compressBitmap, then encodes the result as a JPEG at quality 50.
     * For a 4000x3000 photo, 100 gives 100x75 and 1000 gives 1000x750.
     */
    private String imageToString(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = bitmaptemp.getHeight();
        final int width = bitmaptemp.getWidth();
        float inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Scale factor taken from the longer side, rounded to a whole number
            if (width < height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        float scale = inSampleSize;
        Float sHeightbmp = height / scale;
        Float sWidthbmp = width / scale;

        Bitmap sbitmap = Bitmap.createScaledBitmap(bitmaptemp, sWidthbmp.intValue(), sHeightbmp.intValue(), true);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        sbitmap.compress(Bitmap.CompressFormat.JPEG,50,outputStream);
        // Base64.DEFAULT breaks the output into lines, so the string contains newline characters.
        return Base64.encodeToString(outputStream.toByteArray(),Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result branches also require RESULT_OK, so a cancelled capture or pick leaves the
        // current picture and the flag untouched.
        if (requestCode == 135 && resultCode == RESULT_OK) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was read, so the picture shown and nopicture stay as they were.
                return;
            }
            imgMachine.setImageBitmap(compressBitmap(bitmap,150,150));
            nopicture = false;
            // The decoded bitmap now holds the photo in memory, so the captured file on shared
            // storage is removed. Later rotations work on the in-memory copy.
            File f1 = new File(file.getPath());
            f1.delete();
        }
        if (requestCode == 136 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            imgMachine.setImageURI(selectedImage);
            // The bitmap is taken from whatever the ImageView decoded from the Uri, and the next
            // line replaces the shown image with the scaled preview.
            bitmap = ((BitmapDrawable)imgMachine.getDrawable()).getBitmap();
            imgMachine.setImageBitmap(compressBitmap(bitmap,150,150));
            nopicture = false;
        }
    }

    /**
     * Builds a path for the camera to write to. It returns null only when the folder is missing
     * and cannot be created, and the click handler then skips the capture.
     */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()) {
            if (! mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message, focuses the related
     * view and returns false without sending. One builder is reused and only its message changes.
     */
    public boolean SaveMachineData() {
        //------ Check & Save Button ------
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // Spaces are removed anywhere in the code, not only at the ends, and letters are
        // upper-cased; " ab 12 " becomes "AB12".
        code = edtMachineCode.getText().toString().trim().toUpperCase().replace(" ", "");
        if (code.isEmpty()) {
            ad.setMessage("กรุณาใส่รหัสเครื่อง");
            ad.show();
            edtMachineCode.requestFocus();
            return false;
        }
        if (nomachinetypechoose == true) {
            ad.setMessage("กรุณาใส่ข้อมูลประเภทเครื่องเล่น");
            ad.show();
            spMachineType.requestFocus();
            return false;
        }

        // Any state other than the coin button, including no selection, yields "1".
        if (rdgCashCollect.getCheckedRadioButtonId() == R.id.rdCoin) {
            cashcollect = "0";
        } else {
            cashcollect = "1";
        }
        if (startinstalldatenofill == true) {
            ad.setMessage("กรุณาใส่วันที่ติดตั้งเครื่อง");
            ad.show();
            edtMachineStartDate.requestFocus();
            return false;
        }
        if (nopicture == true) {
            ad.setMessage("กรุณาถ่ายภาพเครื่องเล่น");
            ad.show();
            imgMachine.requestFocus();
            return false;
        }
        // Each of the three listed buttons maps to its own digit string, "1" to "3"; the rent
        // group below follows the same pattern.
        if (rdgMCGPVATtype.getCheckedRadioButtonId() == R.id.rdMCGPVAT1) {
            gpvattype = "1";
        } else if (rdgMCGPVATtype.getCheckedRadioButtonId() == R.id.rdMCGPVAT2) {
            gpvattype = "2";
        } else if (rdgMCGPVATtype.getCheckedRadioButtonId() == R.id.rdMCGPVAT3) {
            gpvattype = "3";
        }

        if (rdgMCRENTVATtype.getCheckedRadioButtonId() == R.id.rdMCRENTVAT1) {
            rentvattype = "1";
        } else if (rdgMCRENTVATtype.getCheckedRadioButtonId() == R.id.rdMCRENTVAT2) {
            rentvattype = "2";
        } else if (rdgMCRENTVATtype.getCheckedRadioButtonId() == R.id.rdMCRENTVAT3) {
            rentvattype = "3";
        }
        //------ get value for each field ------
        metervalue = edtMachineMeterValue.getText().toString().trim();
        unitsale = edtMachineUnitsale.getText().toString().trim();
        gp = edtMCGP.getText().toString().trim();
        gpwht = edtMCGPWHT.getText().toString().trim();
        rent = edtMCRENT.getText().toString().trim();
        rentwht = edtMCRENTWHT.getText().toString().trim();

        // All four trade-term fields must be non-empty. This check has no focus request, so the
        // dialog alone reports the failure.
        if (gp.isEmpty() || gpwht.isEmpty() || rent.isEmpty() || rentwht.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลเงื่อนไขการค้าให้ครบถ้วน");
            ad.show();
            return false;
        }
        //------ set up for insertion ------
        service = "1";
        status = "1";
        //------ send all data through BackgroundWorker ------
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        // The same bitmap is encoded twice, at 100 and 1000 bounds. All values are passed as
        // strings by position, so the argument order here must be kept.
        backgroundWorker.execute("machine_insert", code, imageToString(bitmap,100,100), imageToString(bitmap,1000,1000), type, branch, startdate, cashcollect,
                service, "0", "0", metervalue, unitsale, gp, gpvattype, gpwht, rent, rentvattype, rentwht,
                status, registerby);
        // True only means the request was handed to the worker; it says nothing about how the
        // insert turned out.
        return true;
    }
}
