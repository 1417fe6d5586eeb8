/*
 * Loads one machine record from the server by the ID held in a shared holder, fills an edit form
 * with it, and sends the edited record back. onCreate runs getMachineData and the stored-picture
 * download synchronously before any widget is bound, then copies the loaded strings into the
 * widgets. The string fields are shared by the load, the widget listeners and SaveMachineEditData,
 * which overwrites them from the form before handing them to BackgroundWorker. The picture lives
 * in the bitmap field. Camera and gallery results in onActivityResult and the rotate button
 * replace it, and on save it is scaled and Base64-encoded twice.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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

public class machine_edit extends AppCompatActivity {
    EditText edtMachineCodeEdit,edtMachineStartDateEdit,edtMEmetervalue,edtMEunitsale,
    edtMEGP,edtMEGPWHT,edtMERENT,edtMERENTWHT;
    ImageView imgMachineEdit;
    Button btnMEgallery,btnMErotate;
    Button btnMachineEditCancel,btnMachineEditConfirm;
    Spinner spMachineTypeEdit;
    RadioGroup rdgCashCollectEdit,rdgMEGPVATtype,rdgMERENTVATtype;
    /**
     * nomachinetypechoose is true while the spinner shows its prompt entry at position 0, and save
     * refuses in that state. nopicture starts true and is set false when a camera or gallery
     * picture arrives.
     */
    Boolean nomachinetypechoose=false,nopicture=true;
    DatePickerDialog picker;
    /**
     * Full-resolution working picture: first the downloaded stored image, then any camera, gallery
     * or rotated replacement. After a change only scaled copies are shown, but this full bitmap is
     * what gets encoded on save.
     */
    Bitmap bitmap;
    /**
     * Uri of the file the camera writes to. It is set before capture is launched and read back in
     * onActivityResult for request 148.
     */
    Uri file;
    /**
     * Response stream of the load request, opened and closed inside getMachineData.
     */
    BufferedInputStream is;

    /**
     * Record values kept as strings in the server's encoding. type is the spinner index,
     * cashcollect is 0 for coin and 1 for cash, and the VAT types are 1 to 3. startdate holds the
     * displayed date and tstartdate the raw server value.
     */
    String id,code,image,type,cashcollect,startdate,service,metervalue,unitsale,gp,gpwht,gpvattype,
            rent,rentwht,rentvattype,status,registerby,branch,urladdress,globalurl,tstartdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_edit);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        // The same base URL later prefixes the image value, so image is a path relative to it.
        urladdress = globalurl+"machine_idreader.php";

        singleToneClass singleToneClass1 =singleToneClass.getInstance();
        registerby = singleToneClass1.getData();

        globalBranchID gb = globalBranchID.getInstance();
        branch = gb.getData();

        globalMachineID gm = globalMachineID.getInstance();
        id = gm.getData();

        // This blocking call must finish before the widgets below are filled, because they read
        // the fields it sets.
        getMachineData();
        // rentwht is the last key read, so it is still null when the load failed.
        if (rentwht == null) {
            Toast.makeText(machine_edit.this, "ไม่สามารถเชื่อมต่อฐานข้อมูลได้", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        imgMachineEdit = (ImageView) findViewById(R.id.imgMachineEdit);
        try {
            URL urltemp;
            // Downloads the stored picture from the server path in image; any failure is only
            // logged.
            urltemp = new URL(globalurl+image);
            InputStream srt= urltemp.openStream();
            bitmap = BitmapFactory.decodeStream(srt);
        } catch (Exception w) {
            w.printStackTrace();
        }
        // If the download failed, bitmap is still null and the view shows nothing. The rotate
        // button and the save check for null for this reason.
        imgMachineEdit.setImageBitmap(bitmap);

        imgMachineEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                // storage directory could not be created
                if (mediaFile == null) {
                    return;
                }
                file = Uri.fromFile(mediaFile);
                // The camera app writes the full-size photo to this file Uri, and the result comes
                // back under request code 148.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                startActivityForResult(intent, 148);
            }
        });

        btnMEgallery = findViewById(R.id.btnMEgallery);
        btnMEgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Under request 149 the result intent carries the picked image's content Uri.
                startActivityForResult(pickPhoto , 149);

            }
        });

        edtMachineCodeEdit = (EditText) findViewById(R.id.edtMachineCodeEdit);
        edtMachineCodeEdit.setText(code);

        spMachineTypeEdit = (Spinner) findViewById(R.id.spMachineTypeEdit);
        List<String> machinetype = new ArrayList<>();
        // Index 0 is a prompt, not a type. The list positions are the type codes exchanged with
        // the server, so reordering entries would change what stored codes mean.
        machinetype.add(0,"เลือกประเภทของกลุ่มเครื่องเล่น");
        machinetype.add("ตู้แลกเหรียญ");
        machinetype.add("เครื่องเล่นเกมวัยรุ่น");
        machinetype.add("เครื่องเล่นเกมเด็ก");
        machinetype.add("บ้านบอล");
        machinetype.add("คาราโอเกะ");
        machinetype.add("ตู้คีบตุ๊กตา");
        machinetype.add("เครื่องเล่น VR");
        machinetype.add("เก้าอี้นวด");
        machinetype.add("อื่นๆ");
        ArrayAdapter<String> machinetypeadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,machinetype);
        machinetypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMachineTypeEdit.setAdapter(machinetypeadapter);
        // The server's type string is used directly as the list index, and parseInt throws if it
        // is not numeric.
        spMachineTypeEdit.setSelection(Integer.parseInt(type));
        spMachineTypeEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // type is rewritten on every selection, so save sends the current position.
                type=Integer.toString(position);
                if(position==0){
                    nomachinetypechoose=true;
                }else if (position != 0) {
                    nomachinetypechoose=false;
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        btnMErotate = (Button) findViewById(R.id.btnMErotate);
        btnMErotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // Rotates the full bitmap, not the preview, so repeated presses accumulate and
                    // swap width and height, and the rotated picture is what save encodes.
                    bitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imgMachineEdit.setImageBitmap(compressBitmap(bitmap,150,150));
                }
            }
        });

        rdgCashCollectEdit = (RadioGroup) findViewById(R.id.rdgCashCollectEdit);
        // Any stored value other than 0 selects cash, which matches the save mapping of coin to 0
        // and everything else to 1.
        if (cashcollect.equals("0")) {
            rdgCashCollectEdit.check(R.id.rdCoinEdit);
        }else{
            rdgCashCollectEdit.check(R.id.rdCashEdit);
        }

        edtMachineStartDateEdit = (EditText)findViewById(R.id.edtMachineStartDateEdit);
        // TYPE_NULL keeps the soft keyboard away, so the date comes only from the picker.
        edtMachineStartDateEdit.setInputType(InputType.TYPE_NULL);
        edtMachineStartDateEdit.setText(startdate);
        edtMachineStartDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Use the current date as the default date in the picker
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
// Create a new instance of DatePickerDialog
                picker = new DatePickerDialog(machine_edit.this,
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1. The text is unpadded
                        // d/M/yyyy, so the ninth day of the third month shows as 9/3/ and the
                        // year. The loaded value is the zero-padded dd/MM/yyyy from parseDate, so
                        // either form may be sent.
                        edtMachineStartDateEdit.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        startdate = edtMachineStartDateEdit.getText().toString();
                    }
                }, year,month,day);
                picker.show();
            }
        });

        edtMEmetervalue = (EditText)findViewById(R.id.edtMEmetervalue);
        edtMEmetervalue.setText(metervalue);

        edtMEunitsale = (EditText)findViewById(R.id.edtMEunitsale);
        edtMEunitsale.setText(unitsale);

        edtMEGP = (EditText)findViewById(R.id.edtMEGP);
        edtMEGP.setText(gp);

        edtMEGPWHT = (EditText)findViewById(R.id.edtMEGPWHT);
        edtMEGPWHT.setText(gpwht);

        edtMERENT = (EditText)findViewById(R.id.edtMERENT);
        edtMERENT.setText(rent);

        edtMERENTWHT = (EditText)findViewById(R.id.edtMERENTWHT);
        edtMERENTWHT.setText(rentwht);

        rdgMEGPVATtype = (RadioGroup) findViewById(R.id.rdgMEGPVATtype);
        // A value outside 1 to 3 leaves the group unchecked. Save then keeps the loaded value,
        // because none of its branches match.
        if (gpvattype.equals("1")) {
            rdgMEGPVATtype.check(R.id.rdMEGPVAT1);
        }else if (gpvattype.equals("2")){
            rdgMEGPVATtype.check(R.id.rdMEGPVAT2);
        }else if (gpvattype.equals("3")){
            rdgMEGPVATtype.check(R.id.rdMEGPVAT3);
        }

        rdgMERENTVATtype = (RadioGroup) findViewById(R.id.rdgMERENTVATtype);
        if (rentvattype.equals("1")) {
            rdgMERENTVATtype.check(R.id.rdMERENTVAT1);
        }else if (rentvattype.equals("2")){
            rdgMERENTVATtype.check(R.id.rdMERENTVAT2);
        }else if (rentvattype.equals("3")){
            rdgMERENTVATtype.check(R.id.rdMERENTVAT3);
        }

        btnMachineEditCancel = (Button) findViewById(R.id.btnMachineEditCancel);
        btnMachineEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens machinepage without finishing this activity.
                Intent intent = new Intent(getApplicationContext(), machinepage.class);
                startActivity(intent);
            }
        });

        btnMachineEditConfirm = (Button) findViewById(R.id.btnMachineEditConfirm);
        btnMachineEditConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveMachineEditData();
            }
        });
    }

    /**
     * Back presses are ignored, so the screen is left through the cancel button, the load-failure
     * finish or whatever follows a save.
     */
    @Override
    public void onBackPressed() { }

//Camera//////////////////////////////////////////////////////////////////////////////
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight){
        // Shrinks the picture by one divisor taken from its longer side, keeping the aspect ratio.
        // Example: 4000x3000 with 150x150 gives ratio round(26.67)=27 and a 148x111 result.
        // Rounding can leave the result above the bound: 200x100 gives round(1.33)=1, and the
        // picture is not scaled.
        int height = bitmaptemp.getHeight();
        int width = bitmaptemp.getWidth();

        float heightRatio = 1;
        float widthRatio = 1;
        float ratio=1;

        if(height > reqHeight || width > reqWidth){
            if(width<height){
                ratio = Math.round( (float)height/reqHeight);
            }else{
                ratio = Math.round( (float)width/reqWidth);
            }
        }
            // With equal bounds, which every call here passes, the ratio is at least 1, because
            // the longer side exceeds the bound whenever scaling happens. An int divided by a
            // float gives a float, and the cast below truncates it.
            heightRatio = height / ratio;
            widthRatio = width / ratio;

        return Bitmap.createScaledBitmap(bitmaptemp, (int)widthRatio, (int)heightRatio,true);
    }

    // Scales the bitmap down and returns it as a Base64 encoded JPEG
    private String imageToString(Bitmap bitmaptemp, int reqWidth, int reqHeight){
        // Uses the same divisor rule as compressBitmap. Example: 4000x3000 at 1000 gives ratio 4
        // and 1000x750, and at 100 gives ratio 40 and 100x75.
        int height = bitmaptemp.getHeight();
        int width = bitmaptemp.getWidth();

        float heightRatio = 1;
        float widthRatio = 1;
        float ratio=1;

        Bitmap sbitmap;

        if(height > reqHeight || width > reqWidth){
            if(width<height){
                ratio = Math.round( (float)height/reqHeight);
            }else{
                ratio = Math.round( (float)width/reqWidth);
            }
        }
            heightRatio = height / ratio;
            widthRatio = width / ratio;

        sbitmap = Bitmap.createScaledBitmap(bitmaptemp, (int)widthRatio, (int)heightRatio,true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 50 trades detail for a smaller upload.
        sbitmap.compress(Bitmap.CompressFormat.JPEG,50,outputStream);
        // Base64.DEFAULT wraps the encoded text with line breaks.
        return Base64.encodeToString(outputStream.toByteArray(),Base64.DEFAULT);
    }

    /**
     * Camera results come under 148 and gallery picks under 149. Other codes and cancelled results
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 148 && resultCode == RESULT_OK) {
            try {
                // Decodes the full-size file the camera wrote to the Uri set before launch.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was read, so the picture shown and the flag stay as they were.
                return;
            }
            imgMachineEdit.setImageBitmap(compressBitmap(bitmap,150,150));
            nopicture = false;
            // The photo file is deleted only after decoding, since the bitmap now holds the
            // picture.
            File f = new File(file.getPath());
            f.delete();
        }
        if (requestCode == 149 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // The view decodes the picked Uri. Its drawable's bitmap then becomes the working
            // bitmap used by rotate and save, and the view shows a 150-pixel copy.
            imgMachineEdit.setImageURI(selectedImage);
            bitmap = ((BitmapDrawable)imgMachineEdit.getDrawable()).getBitmap();
            imgMachineEdit.setImageBitmap(compressBitmap(bitmap,150,150));
            nopicture = false;
        }
    }

    /**
     * Builds a timestamped JPEG path in a CameraDemo folder under the public Pictures directory,
     * creating the folder if needed, and returns null when it cannot. Only the path is made, not
     * the file. Names have one-second resolution, so two captures in the same second get the same
     * path.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");
    }

    // Converts yyyy-MM-dd to dd/MM/yyyy
    public String parseDate(String d) {
        // Returns null when the input does not match. DateFormat.parse reads from the start and
        // ignores trailing text, so a value with a time after the date still converts.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date;
        String str = null;

        try {
            date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Posts the machine id form-encoded and reads the reply as one JSON object. Fields are
     * assigned in order, so a network error or a missing key stops assignment part way and leaves
     * later fields null, which onCreate detects through rentwht.
     */
    private void getMachineData(){
        String result = "";
        try {
                    URL url = new URL(urladdress);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    OutputStream os = con.getOutputStream();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                    String post_data = URLEncoder.encode("id","UTF-8")+"="+
                            URLEncoder.encode(id,"UTF-8");
                    bw.write(post_data);
                    bw.flush();
                    bw.close();

                    is = new BufferedInputStream(con.getInputStream());
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line=br.readLine())!=null){
                        // Lines are joined without separators, and the JSON parser does not need
                        // the line breaks.
                        result+=line;
                    }
                    br.close();
                    is.close();
                    os.close();
                    con.disconnect();

                    // org.json's getString returns numeric values as text, so numbers from the
                    // server also arrive as strings.
                    JSONObject c = new JSONObject(result);
                    code = c.getString("code");
                    image = c.getString("image2");
                    type = c.getString("type");
                    cashcollect = c.getString("cashcollect");
                    tstartdate = c.getString("startdate");
                    // startdate gets the dd/MM/yyyy display form, or null if the server value does
                    // not parse.
                    startdate = parseDate(tstartdate);

                    metervalue = c.getString("metervalue");
                    unitsale = c.getString("unitsale");
                    gp = c.getString("gp");
                    gpvattype = c.getString("gpvattype");
                    gpwht = c.getString("gpwht");
                    rent = c.getString("rent");
                    rentvattype = c.getString("rentvattype");
                    rentwht = c.getString("rentwht");

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Checks run in this order: code, then type, then picture, then trade terms. Each failure shows
     * one message and returns false. Returning true only means the request was handed to
     * BackgroundWorker.
     */
    public boolean SaveMachineEditData(){
        // One builder is reused for every check; only the message differs per failure.
        AlertDialog.Builder ad = new AlertDialog.Builder(machine_edit.this);
        ad.setTitle("Error!"+" "+"ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close",null);

        // Removes every space and uppercases letters, so " ab 12 " becomes "AB12". An input of
        // only spaces counts as empty.
        code = edtMachineCodeEdit.getText().toString().trim().toUpperCase().replace( " ","");
        if (code.isEmpty()) {
            ad.setMessage("กรุณาใส่รหัสเครื่อง");
            ad.show();
            edtMachineCodeEdit.requestFocus();
            return false;
        }else if (nomachinetypechoose){
            ad.setMessage("กรุณาใส่ข้อมูลประเภทเครื่องเล่น");
            ad.show();
            spMachineTypeEdit.requestFocus();
            return false;
        }else if (bitmap == null){
            // The stored picture failed to download and no new one was taken or picked.
            ad.setMessage("กรุณาถ่ายภาพเครื่องเล่น");
            ad.show();
            imgMachineEdit.requestFocus();
            return false;
        }
        // Coin maps to 0 and any other checked state to 1.
        if (rdgCashCollectEdit.getCheckedRadioButtonId()==R.id.rdCoinEdit) {
            cashcollect = "0";
        }else{
            cashcollect ="1";
        }

        // If no VAT button is checked, gpvattype keeps the value loaded from the server; the same
        // holds for rentvattype below.
        if (rdgMEGPVATtype.getCheckedRadioButtonId()==R.id.rdMEGPVAT1) {
            gpvattype = "1";
        }else if (rdgMEGPVATtype.getCheckedRadioButtonId()==R.id.rdMEGPVAT2){
            gpvattype = "2";
        }else if (rdgMEGPVATtype.getCheckedRadioButtonId()==R.id.rdMEGPVAT3){
            gpvattype = "3";
        }

        if (rdgMERENTVATtype.getCheckedRadioButtonId()==R.id.rdMERENTVAT1) {
            rentvattype = "1";
        }else if (rdgMERENTVATtype.getCheckedRadioButtonId()==R.id.rdMERENTVAT2){
            rentvattype = "2";
        }else if (rdgMERENTVATtype.getCheckedRadioButtonId()==R.id.rdMERENTVAT3){
            rentvattype = "3";
        }

        // Meter value and unit sale are read but not required. Only the four trade-term fields are
        // checked for emptiness.
        metervalue = edtMEmetervalue.getText().toString().trim();
        unitsale = edtMEunitsale.getText().toString().trim();
        gp = edtMEGP.getText().toString().trim();
        gpwht = edtMEGPWHT.getText().toString().trim();
        rent = edtMERENT.getText().toString().trim();
        rentwht = edtMERENTWHT.getText().toString().trim();
        if (gp.isEmpty()||gpwht.isEmpty()||rent.isEmpty()||rentwht.isEmpty()) {
            ad.setMessage("กรุณาใส่ข้อมูลเงื่อนไขการค้าให้ครบถ้วน");
            ad.show();
            return false;
        }
            // service and status are always sent as 1.
            service ="1";
            status ="1";

        // The arguments are positional: the action name first, then the record in this order. It
        // includes a copy scaled to about 100 pixels and one to about 1000 pixels, both from the
        // full working bitmap.
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        backgroundWorker.execute("machine_update", id, code, imageToString(bitmap,100,100),imageToString(bitmap,1000,1000), type, branch, startdate,
                cashcollect, service, metervalue, unitsale, gp, gpvattype, gpwht, rent, rentvattype,
                rentwht, status, registerby);
        return true;
    }
}
