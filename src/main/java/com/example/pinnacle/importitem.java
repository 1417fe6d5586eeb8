/*
 * Builds a list of stock being imported from one supplier and saves it to the server one line at a
 * time. onCreate loads the suppliers into a spinner with a blocking request, then wires camera and
 * gallery picture capture and the two add buttons. addNewItem and addOldItem both end in addLine,
 * which appends one value to every line list and rebuilds the on-screen list through
 * updateImportList. The picture for a new item travels from onActivityResult to addNewItem through
 * the bitmap field and the nopicture flag. saveImportData repeatedly posts index 0 with
 * writeImportLine and drops index 0 from every list after each success, so the lists must stay the
 * same length.
 */
package com.example.pinnacle;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
 * Brings stock into the main stock from a supplier. Each line is a new item (code, type,
 * description, prices, picture) or an item already in stock chosen from the addolditemdialog list,
 * with the amount brought in; ItemListView shows the lines of this import until they are saved.
 */
public class importitem extends AppCompatActivity {
    Button btnIMback, btnIMgallery, btnIMaddnew, btnIMaddold, btnIMsave;
    Spinner spIMsupplier, spIMtype;
    ImageView imgIMitem;
    EditText edtIMcode, edtIMdescription, edtIMunitprice, edtIMsaleprice, edtIMamount;
    ListView lvIM;
    /**
     * Endpoint addresses built in onCreate by appending script names to the shared base URL;
     * globalurl is also the prefix for stock image paths in addOldItem.
     */
    String urladdress, urladdress2, urladdress3, globalurl, registerby;
    /**
     * Filled by collectSupplierData in JSON order; spinner position p maps to index p - 1 because
     * position 0 holds the prompt entry.
     */
    String[] supplierID, supplierName;
    /**
     * Filled by collectStockData in JSON order, so index i matches row i of the dialog list that
     * itemDialogListView shows.
     */
    String[] itemID, itemCode, itemType, itemDescription, itemCost, itemSaleprice, itemAmount, itemImage1, itemImage2;

    /** The lines of this import, index-aligned; itemid "0" is a new item, images "0" none. */
    List<String> lineItemID = new ArrayList<>(), lineCode = new ArrayList<>(), lineType = new ArrayList<>(),
            lineDescription = new ArrayList<>(), lineCost = new ArrayList<>(), lineSaleprice = new ArrayList<>(),
            lineAmount = new ArrayList<>(), lineImage1 = new ArrayList<>(), lineImage2 = new ArrayList<>();
    /**
     * Thumbnail per line, aligned with the string lists; for an existing item it stays null when
     * its image could not be fetched.
     */
    List<Bitmap> lineBitmap = new ArrayList<>();

    /**
     * Camera output file, set just before the capture starts so the handler for request 135 can
     * read and then delete it.
     */
    Uri file;
    /**
     * Stays true until a picture is taken or picked; addNewItem refuses to add a new item while it
     * is true and sets it back after each add.
     */
    Boolean nopicture = true;
    /**
     * Full-size picture of the new item; it is scaled three ways only when the line is added.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importitem);
        getSupportActionBar().hide();

        globalURLClass gu = globalURLClass.getInstance();
        globalurl = gu.getData();
        urladdress = globalurl + "suppliername_reader.php";
        urladdress2 = globalurl + "itemstock_reader.php";
        urladdress3 = globalurl + "importitem_insert.php";

        singleToneClass singleToneClass1 = singleToneClass.getInstance();
        // Logged-in user value, sent as registerby with every saved line.
        registerby = singleToneClass1.getData();

        btnIMback = findViewById(R.id.btnIMback);
        btnIMback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });

        spIMsupplier = findViewById(R.id.spIMsupplier);
        List<String> suppliers = new ArrayList<String>();
        // The prompt at position 0 is why saveImportData treats selection 0 as "no supplier" and
        // subtracts 1 from the position.
        suppliers.add(0, "เลือกซัพพลายเออร์");
        // Runs the request on the calling thread; if it fails the spinner holds only the prompt,
        // so no supplier can be chosen.
        if (collectSupplierData()) {
            for (int i = 0; i < supplierName.length; i++) {
                suppliers.add(supplierName[i]);
            }
        }
        ArrayAdapter<String> supplieradapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, suppliers);
        supplieradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spIMsupplier.setAdapter(supplieradapter);

        imgIMitem = findViewById(R.id.imgIMitem);
        imgIMitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Null when the picture folder cannot be created; the tap then does nothing.
                File mediaFile = getOutputMediaFile();
                if (mediaFile == null) {
                    return;
                }
                // Kept in a field because the camera writes the photo to this file and
                // onActivityResult must read it back.
                file = Uri.fromFile(mediaFile);
                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, file);
                // Request code 135 is the camera branch of onActivityResult; 136 below is the
                // gallery branch.
                startActivityForResult(takepicture, 135);
            }
        });
        btnIMgallery = findViewById(R.id.btnIMgallery);
        btnIMgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent folder = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(folder, 136);
            }
        });

        edtIMcode = findViewById(R.id.edtIMcode);
        spIMtype = findViewById(R.id.spIMtype);
        List<String> itemtype = new ArrayList<String>();
        // The saved type is the selected position as text, so the order of these entries fixes the
        // stored codes: the second added entry is sent as "2".
        itemtype.add(0, "เลือกประเภทสินค้า");
        itemtype.add("สินค้าใส่เครื่องเล่น");
        itemtype.add("สินค้าเพื่อขาย");
        itemtype.add("สินค้าอื่นๆ");
        ArrayAdapter<String> itemtypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemtype);
        itemtypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spIMtype.setAdapter(itemtypeadapter);
        edtIMdescription = findViewById(R.id.edtIMdescription);
        edtIMunitprice = findViewById(R.id.edtIMunitprice);
        // Prices accept decimals; the amount below accepts whole numbers only.
        edtIMunitprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtIMsaleprice = findViewById(R.id.edtIMsaleprice);
        edtIMsaleprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtIMamount = findViewById(R.id.edtIMamount);
        edtIMamount.setInputType(InputType.TYPE_CLASS_NUMBER);

        btnIMaddnew = findViewById(R.id.btnIMaddnew);
        btnIMaddnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewItem();
            }
        });

        btnIMaddold = findViewById(R.id.btnIMaddold);
        btnIMaddold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOldItem();
            }
        });

        lvIM = findViewById(R.id.lvIM);

        btnIMsave = findViewById(R.id.btnIMsave);
        btnIMsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImportData();
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    /** Checks the new item's fields in form order, stopping at the first one missing. */
    private boolean addNewItem() {
        // One builder serves every check; only its message changes, and the first failing check
        // shows it and returns.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);

        // Trimmed, upper-cased and stripped of every space, so " ab 12 " becomes "AB12".
        String code = edtIMcode.getText().toString().trim().toUpperCase().replace(" ", "");
        String description = edtIMdescription.getText().toString().trim();
        String unitprice = edtIMunitprice.getText().toString().trim();
        String saleprice = edtIMsaleprice.getText().toString().trim();
        String amount = edtIMamount.getText().toString().trim();
        if (code.isEmpty()) {
            ad.setMessage("กรุณาใส่รหัสสินค้า");
            ad.show();
            edtIMcode.requestFocus();
            return false;
        }
        if (spIMtype.getSelectedItemPosition() == 0) {
            ad.setMessage("กรุณาเลือกประเภทสินค้า");
            ad.show();
            spIMtype.requestFocus();
            return false;
        }
        if (description.isEmpty()) {
            ad.setMessage("กรุณาใส่รายละเอียดสินค้า");
            ad.show();
            edtIMdescription.requestFocus();
            return false;
        }
        if (unitprice.isEmpty() || saleprice.isEmpty()) {
            ad.setMessage("กรุณาใส่ราคาต้นทุนและราคาขาย");
            ad.show();
            edtIMunitprice.requestFocus();
            return false;
        }
        // The picture is checked before the amount; the amount field is also the one addOldItem
        // reads, so it is checked last.
        if (nopicture == true) {
            ad.setMessage("กรุณาถ่ายภาพสินค้า");
            ad.show();
            imgIMitem.requestFocus();
            return false;
        }
        if (amount.isEmpty()) {
            ad.setMessage("กรุณาใส่จำนวนสินค้า");
            ad.show();
            edtIMamount.requestFocus();
            return false;
        }
        // Item id "0" marks a new item, the type is the spinner position, and the picture goes out
        // as two Base64 JPEGs bounded near 100 and 1000 pixels plus a 150-pixel thumbnail for the
        // list.
        addLine("0", code, Integer.toString(spIMtype.getSelectedItemPosition()), description, unitprice, saleprice, amount,
                imageToString(bitmap, 100, 100), imageToString(bitmap, 1000, 1000), compressBitmap(bitmap, 150, 150));

        // The form is cleared for the next item; the amount is cleared by addLine, and resetting
        // bitmap and nopicture forces a fresh picture next time.
        edtIMcode.setText("");
        spIMtype.setSelection(0);
        edtIMdescription.setText("");
        edtIMunitprice.setText("");
        edtIMsaleprice.setText("");
        imgIMitem.setImageBitmap(null);
        bitmap = null;
        nopicture = true;
        return true;
    }

    /** Asks for the amount first, then lists the main stock; a tap adds that item. */
    private boolean addOldItem() {
        // Read and captured before the dialog opens, so the tapped item gets this amount even if
        // the field changes while the dialog is up.
        final String amount = edtIMamount.getText().toString().trim();
        if (amount.isEmpty()) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
            ad.setPositiveButton("Close", null);
            ad.setMessage("กรุณาใส่จำนวนสินค้า");
            ad.show();
            edtIMamount.requestFocus();
            return false;
        }
        final Dialog dialog = new Dialog(importitem.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addolditemdialog);
        // Not cancelable by touching outside or the back key; only btnIMAODback or a tap on an
        // item closes it.
        dialog.setCancelable(false);
        TextView tvIMAODheader = (TextView) dialog.findViewById(R.id.tvIMAODheader);
        tvIMAODheader.setText("เลือกสินค้าที่มีอยู่ในสต็อก");
        Button btnIMAODback = (Button) dialog.findViewById(R.id.btnIMAODback);
        btnIMAODback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ListView lvIMAOD = (ListView) dialog.findViewById(R.id.lvIMAOD);
        // The stock is fetched again each time the dialog opens, overwriting the item arrays.
        if (collectStockData()) {
            itemDialogListView idlv = new itemDialogListView(importitem.this, itemCode, itemType, itemDescription, itemCost, itemSaleprice, itemAmount, itemImage1, itemImage2);
            lvIMAOD.setAdapter(idlv);
            lvIMAOD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Bitmap bmp = null;
                    try {
                        // The thumbnail is downloaded on tap from the base URL plus the stored
                        // image path; an IOException leaves bmp null and the line is still added.
                        URL url = new URL(globalurl + itemImage1[i]);
                        bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An existing item keeps its own id, code, type, description and prices from
                    // stock; its images are sent as "0" and only the amount comes from this
                    // screen.
                    addLine(itemID[i], itemCode[i], itemType[i], itemDescription[i], itemCost[i], itemSaleprice[i], amount, "0", "0", bmp);
                    dialog.cancel();
                }
            });
        } else {
            // When the stock cannot be read the dialog still opens, with an empty list.
            lvIMAOD.setAdapter(null);
        }
        dialog.show();
        return true;
    }

    private void addLine(String id, String code, String type, String description, String cost, String saleprice, String amount,
                         String image1, String image2, Bitmap thumbnail) {
        // Every list gets exactly one entry per call; writeImportLine and the removal loop in
        // saveImportData read and remove by index 0 and rely on equal lengths.
        lineItemID.add(id);
        lineCode.add(code);
        lineType.add(type);
        lineDescription.add(description);
        lineCost.add(cost);
        lineSaleprice.add(saleprice);
        lineAmount.add(amount);
        lineImage1.add(image1);
        lineImage2.add(image2);
        lineBitmap.add(thumbnail);
        // The amount is cleared after each add, so the next line needs a new amount.
        edtIMamount.setText("");
        updateImportList();
    }

    private void updateImportList() {
        // A new adapter is built from array snapshots, so it does not follow later list changes;
        // each change to the lists must be followed by this call.
        ItemListView ilv = new ItemListView(this, lineCode.toArray(new String[0]), lineType.toArray(new String[0]),
                lineDescription.toArray(new String[0]), lineCost.toArray(new String[0]), lineSaleprice.toArray(new String[0]),
                lineAmount.toArray(new String[0]), lineBitmap.toArray(new Bitmap[0]));
        lvIM.setAdapter(ilv);
    }

    /**
     * Posts the lines one by one; each saved line leaves the list, so a refusal keeps only the
     * lines not yet stored.
     */
    private boolean saveImportData() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error! ข้อมูลไม่ครบถ้วน");
        ad.setPositiveButton("Close", null);
        if (spIMsupplier.getSelectedItemPosition() == 0) {
            ad.setMessage("กรุณาเลือกซัพพลายเออร์");
            ad.show();
            spIMsupplier.requestFocus();
            return false;
        }
        if (lineCode.isEmpty()) {
            ad.setMessage("กรุณาเพิ่มรายการสินค้า");
            ad.show();
            return false;
        }
        // For example, spinner position 2 picks supplierID[1]; one supplier id applies to every
        // line of the import.
        String supplierid = supplierID[spIMsupplier.getSelectedItemPosition() - 1];
        // Each pass saves the current first line; writeImportLine always reads index 0.
        while (!lineCode.isEmpty()) {
            String strMessage = writeImportLine(supplierid);
            if (!strMessage.isEmpty()) {
                // The list is refreshed before the error so the screen shows only the lines not
                // yet stored, and pressing save again resumes from the first of them.
                updateImportList();
                ad.setTitle("การบันทึกข้อมูลล้มเหลว");
                // Only "Cannot write to Database" gets its own message; every other reply,
                // including writeImportLine's fallback, is shown as a connection failure.
                if (strMessage.equals("Cannot write to Database"))
                    ad.setMessage("ไม่สามารถบันทึกข้อมูลลงในฐานข้อมูล");
                else
                    ad.setMessage("ไม่สามารถเชื่อมต่อฐานข้อมูลได้");
                ad.show();
                return false;
            }
            // Removal happens only after the server accepted the line.
            lineItemID.remove(0);
            lineCode.remove(0);
            lineType.remove(0);
            lineDescription.remove(0);
            lineCost.remove(0);
            lineSaleprice.remove(0);
            lineAmount.remove(0);
            lineImage1.remove(0);
            lineImage2.remove(0);
            lineBitmap.remove(0);
        }
        updateImportList();
        ad.setTitle("บันทึกข้อมูลสำเร็จเรียบร้อย");
        // The success dialog cannot be dismissed without its button, whose listener replaces the
        // plain Close set above and opens the menu.
        ad.setCancelable(false);
        ad.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), menu.class);
                startActivity(intent);
            }
        });
        ad.show();
        return true;
    }

    /**
     * Posts the first line. Returns "" when the reply's StatusID is "1", else its Message
     * ("Database cannot connect" when there was no readable reply).
     */
    private String writeImportLine(String supplierid) {
        try {
            URL url = new URL(urladdress3);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Form-encoded body from the first line; URLEncoder escapes the +, / and line breaks
            // that the Base64 images contain.
            String post_data = URLEncoder.encode("supplierid", "UTF-8") + "=" + URLEncoder.encode(supplierid, "UTF-8") + "&"
                    + URLEncoder.encode("itemid", "UTF-8") + "=" + URLEncoder.encode(lineItemID.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(lineCode.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(lineType.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("description", "UTF-8") + "=" + URLEncoder.encode(lineDescription.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("unitprice", "UTF-8") + "=" + URLEncoder.encode(lineCost.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("saleprice", "UTF-8") + "=" + URLEncoder.encode(lineSaleprice.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("image1", "UTF-8") + "=" + URLEncoder.encode(lineImage1.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("image2", "UTF-8") + "=" + URLEncoder.encode(lineImage2.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(lineAmount.get(0), "UTF-8") + "&"
                    + URLEncoder.encode("registerby", "UTF-8") + "=" + URLEncoder.encode(registerby, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1 and its lines are joined without separators
            // before JSON parsing.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            JSONObject c = new JSONObject(result);
            // A reply missing StatusID or Message throws JSONException, which lands in the catch
            // and yields the fallback below.
            return c.getString("StatusID").equals("1") ? "" : c.getString("Message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception anywhere in the request or parsing.
        return "Database cannot connect";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch decodes the full photo from the output file, shows a 150-pixel
        // thumbnail, then deletes the file so the picture lives only in the bitmap field.
        if (requestCode == 135 && resultCode == RESULT_OK) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgIMitem.setImageBitmap(compressBitmap(bitmap, 150, 150));
            nopicture = false;
            File f1 = new File(file.getPath());
            f1.delete();
        }
        // The gallery branch decodes through the ImageView: setImageURI loads the image, its
        // drawable's bitmap becomes the full-size picture, and the view then switches to the
        // thumbnail.
        if (requestCode == 136 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            imgIMitem.setImageURI(selectedImage);
            bitmap = ((BitmapDrawable) imgIMitem.getDrawable()).getBitmap();
            imgIMitem.setImageBitmap(compressBitmap(bitmap, 150, 150));
            nopicture = false;
        }
    }

    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names are IMG_yyyyMMdd_HHmmss.jpg in Pictures/CameraDemo, so two captures in the same
        // second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /** Scales down by a whole factor of the longer side, keeping the aspect ratio. */
    private Bitmap compressBitmap(Bitmap bitmaptemp, int reqWidth, int reqHeight) {
        // Worked example for a 4000x3000 picture and 150x150: the width is not smaller than the
        // height, so the factor is round(4000/150) = 27 and the result is 148x111 after
        // truncation; a 1240x930 picture with a 1000 bound gets round(1.24) = 1 and keeps its
        // size.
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
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        compressBitmap(bitmaptemp, reqWidth, reqHeight).compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        // Base64.DEFAULT inserts line breaks into the text; these are sent as part of the image1
        // and image2 fields.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /** Suppliers by GET: a JSON array of id, name, contactperson and phone. */
    private boolean collectSupplierData() {
        try {
            URL url = new URL(urladdress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            // Plain GET with no body; lines are rejoined with "\n" before parsing as a JSON array.
            BufferedInputStream is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            String result = sb.toString();
            br.close();
            is.close();
            con.disconnect();

            JSONArray ja = new JSONArray(result);
            supplierID = new String[ja.length()];
            supplierName = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                // Only id and name are read; any exception, including a missing key, makes the
                // method return false.
                supplierID[i] = jo.getString("id");
                supplierName[i] = jo.getString("name");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The main stock, as mainstock reads it. */
    private boolean collectStockData() {
        try {
            URL url = new URL(urladdress2);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // POST with no request body; the reply is read exactly like the supplier list.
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

            // Nine arrays are sized to the reply and filled in its order, keeping them
            // index-aligned for the dialog and for addOldItem's tap handler.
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
