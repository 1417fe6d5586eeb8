/*
 * Works as one screen with two modes swapped by visibility. showItemList reloads the stock and
 * shows the list, showItemForm copies one row into the form and keeps its id, and SaveItemEditData
 * checks the form and posts it under that id. The shared state is the parallel item arrays, the
 * chosen id and the pending bitmap. A picture comes from the camera, through a file under the
 * public Pictures folder, or from the gallery, and reaches bitmap in onActivityResult. It is then
 * sent as two Base64 JPEGs of different sizes. After a successful save or a cancel, the list is
 * read again from the server.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits an item of the main stock: the list shows the stock, a tap opens the item's form (code,
 * type, description, prices, picture) in place of the list, and saving goes back to the list.
 */
public class edititem extends AppCompatActivity {
    Button btnEIback, btnEIgallery, btnEIsave, btnEIcancel;
    ListView lvEI;
    ScrollView svEIform;
    ImageView imgEI;
    EditText edtEIcode, edtEIdescription, edtEIunitprice, edtEIsaleprice;
    Spinner spEItype;
    /**
     * urladdress reads the stock and urladdress2 saves an item. id is the item being edited and is
     * set by showItemForm.
     */
    String urladdress, urladdress2, globalurl, registerby, id;
    /**
     * Parallel arrays filled by collectStockData; index i is list row i.
     */
    String[] itemID, itemCode, itemType, itemDescription, itemCost, itemSaleprice, itemAmount, itemImage1, itemImage2;

    /**
     * The camera's output file. It is set before the capture intent starts and read back when that
     * result arrives.
     */
    Uri file;
    /** Null until a new picture is taken or picked; then both pictures are replaced. */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edititem);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "itemstock_reader.php";
        urladdress2 = globalurl + "item_update.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        registerby = singleToneClass1.getData();

        btnEIback = findViewById(R.id.btnEIback);
        btnEIback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        lvEI = findViewById(R.id.lvEI);
        svEIform = findViewById(R.id.svEIform);

        imgEI = findViewById(R.id.imgEI);
        imgEI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera writes its full-size picture into the file named by EXTRA_OUTPUT. If
                // the folder cannot be made, the tap does nothing.
                Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaFile = getOutputMediaFile();
                if (mediaFile == null) {
                    return;
                }
                file = Uri.fromFile(mediaFile);
                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, file);
                // Request code 148 marks a camera result and 149 a gallery pick in
                // onActivityResult.
                startActivityForResult(takepicture, 148);
            }
        });
        btnEIgallery = findViewById(R.id.btnEIgallery);
        btnEIgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 149);
            }
        });

        edtEIcode = findViewById(R.id.edtEIcode);
        spEItype = findViewById(R.id.spEItype);
        // The prompt sits at position 0 and the three types at 1 to 3. The selected position is
        // itself the type code sent on save and read back by showItemForm.
        List<String> itemtype = new ArrayList<String>();
        itemtype.add(0, "เลือกประเภทสินค้า");
        itemtype.add("สินค้าใส่เครื่องเล่น");
        itemtype.add("สินค้าเพื่อขาย");
        itemtype.add("สินค้าอื่นๆ");
        ArrayAdapter<String> itemtypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemtype);
        itemtypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEItype.setAdapter(itemtypeadapter);
        edtEIdescription = findViewById(R.id.edtEIdescription);
        edtEIunitprice = findViewById(R.id.edtEIunitprice);
        // Both price fields take decimal numbers only.
        edtEIunitprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtEIsaleprice = findViewById(R.id.edtEIsaleprice);
        edtEIsaleprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        btnEIsave = findViewById(R.id.btnEIsave);
        btnEIsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveItemEditData();
            }
        });
        btnEIcancel = findViewById(R.id.btnEIcancel);
        btnEIcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemList();
            }
        });

        // The screen opens in list mode.
        showItemList();
    }

    @Override
    public void onBackPressed() {
    }

    private void showItemList() {
        // The form is hidden before the reload, so list mode shows even when the read fails.
        svEIform.setVisibility(View.GONE);
        lvEI.setVisibility(View.VISIBLE);
        if (collectStockData() == true) {
            itemDialogListView idlv = new itemDialogListView(edititem.this, itemCode, itemType, itemDescription, itemCost, itemSaleprice, itemAmount, itemImage1, itemImage2);
            lvEI.setAdapter(idlv);
            // Each reload sets a new listener, bound to the new adapter's rows.
            lvEI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showItemForm(i);
                }
            });
        } else {
            lvEI.setAdapter(null);
            Toast.makeText(edititem.this, "ไม่มีรายการสินค้าคงเหลือในสต็อก", Toast.LENGTH_LONG).show();
        }
    }

    /** Fills the form from row i; the type spinner stays on its prompt for a type other than 1-3. */
    private void showItemForm(int i) {
        id = itemID[i];
        edtEIcode.setText(itemCode[i]);
        // For example, type "2" selects position 2, while "4" or "" selects 0, which saving
        // rejects until a type is picked.
        int type = itemType[i].matches("[1-3]") ? Integer.parseInt(itemType[i]) : 0;
        spEItype.setSelection(type);
        edtEIdescription.setText(itemDescription[i]);
        edtEIunitprice.setText(itemCost[i]);
        edtEIsaleprice.setText(itemSaleprice[i]);
        // Clears any picture left from an earlier edit, so it is not sent with this item.
        bitmap = null;
        imgEI.setImageBitmap(null);
        try {
            // The stored small-picture path is relative to the base address. If it cannot be read,
            // the view stays empty and no new picture is pending.
            URL url = new URL(globalurl + itemImage1[i]);
            imgEI.setImageBitmap(BitmapFactory.decodeStream(url.openConnection().getInputStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        lvEI.setVisibility(View.GONE);
        svEIform.setVisibility(View.VISIBLE);
    }

    /** Checks code, type, description and prices in that order, then posts item_update.php. */
    public boolean SaveItemEditData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(edititem.this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // The code is trimmed, upper-cased and stripped of every space, so " ab 12 " becomes
        // "AB12".
        String code = edtEIcode.getText().toString().trim().toUpperCase().replace(" ", "");
        String description = edtEIdescription.getText().toString().trim();
        String unitprice = edtEIunitprice.getText().toString().trim();
        String saleprice = edtEIsaleprice.getText().toString().trim();
        if (code.isEmpty()) {
            ad.setMessage("กรุณาใส่รหัสสินค้า");
            ad.show();
            edtEIcode.requestFocus();
            return false;
        }
        if (spEItype.getSelectedItemPosition() == 0) {
            ad.setMessage("กรุณาเลือกประเภทสินค้า");
            ad.show();
            spEItype.requestFocus();
            return false;
        }
        if (description.isEmpty()) {
            ad.setMessage("กรุณาใส่รายละเอียดสินค้า");
            ad.show();
            edtEIdescription.requestFocus();
            return false;
        }
        // Prices are only checked for being present; the numeric input type limits what can be
        // typed.
        if (unitprice.isEmpty() || saleprice.isEmpty()) {
            ad.setMessage("กรุณาใส่ราคาต้นทุนและราคาขาย");
            ad.show();
            edtEIunitprice.requestFocus();
            return false;
        }
        // A network failure leaves result empty, which makes the JSON parse below fail and keeps
        // the defaults.
        String result = "";
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // "0" for the pictures keeps the stored ones.
            String post_data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8") + "&"
                    + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(code, "UTF-8") + "&"
                    + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(spEItype.getSelectedItemPosition()), "UTF-8") + "&"
                    + URLEncoder.encode("description", "UTF-8") + "=" + URLEncoder.encode(description, "UTF-8") + "&"
                    + URLEncoder.encode("unitprice", "UTF-8") + "=" + URLEncoder.encode(unitprice, "UTF-8") + "&"
                    + URLEncoder.encode("saleprice", "UTF-8") + "=" + URLEncoder.encode(saleprice, "UTF-8") + "&"
                    + URLEncoder.encode("image1", "UTF-8") + "=" + URLEncoder.encode(bitmap == null ? "0" : imageToString(bitmap, 100, 100), "UTF-8") + "&"
                    + URLEncoder.encode("image2", "UTF-8") + "=" + URLEncoder.encode(bitmap == null ? "0" : imageToString(bitmap, 1000, 1000), "UTF-8") + "&"
                    + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1 and joined without line breaks.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These defaults stand unless a reply carrying both StatusID and Message parses.
        String strStatusID = "0";
        String strMessage = "Database cannot connect";
        try {
            JSONObject c = new JSONObject(result);
            strStatusID = c.getString("StatusID");
            strMessage = c.getString("Message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The success dialog cannot be dismissed with back or an outside touch, so the list always
        // reloads through CLOSE.
        if (strStatusID.equals("1")) {
            ad.setTitle("แก้ไขข้อมูลสำเร็จเรียบร้อย");
            ad.setCancelable(false);
            ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    showItemList();
                }
            });
        } else {
            ad.setTitle("การบันทึกข้อมูลล้มเหลว");
            // Only "Cannot write to Database" gets the write-failed message; every other text gets
            // the connection message.
            if (strMessage.equals("Cannot write to Database"))
                ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
            else
                ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
        }
        ad.show();
        // True only for StatusID 1, matching the success dialog.
        return strStatusID.equals("1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the full picture is read from the file, a preview at most 150 pixels on
        // its longer side is shown, and the file is deleted. bitmap keeps the full picture for
        // saving.
        if (requestCode == 148 && resultCode == RESULT_OK) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgEI.setImageBitmap(compressBitmap(bitmap, 150, 150));
            File f1 = new File(file.getPath());
            f1.delete();
        }
        if (requestCode == 149 && resultCode == RESULT_OK) {
            // Gallery result: the view decodes the picked picture, and the bitmap of its drawable
            // is kept as the one to save.
            Uri selectedImage = data.getData();
            imgEI.setImageURI(selectedImage);
            bitmap = ((BitmapDrawable) imgEI.getDrawable()).getBitmap();
            imgEI.setImageBitmap(compressBitmap(bitmap, 150, 150));
        }
    }

    /**
     * Returns null when the folder is missing and cannot be created. Names are stamped to the
     * second, so two captures within one second share a name.
     */
    private static File getOutputMediaFile() {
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

    /** Scales down by a whole factor of the longer side, keeping the aspect ratio. */
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        // For example, a 3000x4000 picture with a 150x150 request: the height is longer, 4000/150
        // = 26.67 rounds to 27, and the result is 111x148. When both sides already fit, the factor
        // stays 1 and the size is unchanged.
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
        Float sHeightbmp = height / inSampleSize;
        Float sWidthbmp = width / inSampleSize;
        return Bitmap.createScaledBitmap(bitmaptemp, sWidthbmp.intValue(), sHeightbmp.intValue(), true);
    }

    /** The picture scaled as compressBitmap does, as JPEG at quality 50 in Base64. */
    private String imageToString(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        // Called twice per save with a new picture: 100x100 for image1 and 1000x1000 for image2.
        // Base64.DEFAULT inserts line breaks, which URLEncoder then encodes along with the rest.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        compressBitmap(bitmaptemp, reqWidth, reqHeight).compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /** The main stock, as mainstock reads it. */
    private boolean collectStockData() {
        // POST with no body. Every object must carry all nine fields or the whole load fails,
        // while an empty array is a success that gives an empty list.
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            JSONArray ja = new JSONArray(result);
            itemID = new String[ja.length()];
            itemCode = new String[ja.length()];
            itemType = new String[ja.length()];
            itemDescription = new String[ja.length()];
            itemCost = new String[ja.length()];
            itemSaleprice = new String[ja.length()];
            itemAmount = new String[ja.length()];
            itemImage1 = new String[ja.length()];
            itemImage2 = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                itemID[i] = jo.getString("id");
                itemCode[i] = jo.getString("code");
                itemType[i] = jo.getString("type");
                itemDescription[i] = jo.getString("description");
                itemCost[i] = jo.getString("unitprice");
                itemSaleprice[i] = jo.getString("saleprice");
                itemAmount[i] = jo.getString("amount");
                itemImage1[i] = jo.getString("image1");
                itemImage2[i] = jo.getString("image2");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
