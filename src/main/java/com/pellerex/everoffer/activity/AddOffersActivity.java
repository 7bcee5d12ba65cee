/*
 * Lets a merchant create a new offer or edit an existing one. Title, discount, start and end dates
 * and an image taken by camera or picked from the gallery are checked, then sent to the backend as
 * a multipart request. onCreate sets up the toolbar, inti fills the fields from stored merchant
 * data and any OfferList passed in the intent, and onClick sends each tap to the image picker, a
 * date picker or the submit checks. onActivityResult compresses the chosen image into newFile,
 * saves its path under "offerImage" and sets upload_status to "1", and the submit path reads
 * these. The edit flag decides whether editOffer or addOffer is finally called.
 */
package com.pellerex.everoffer.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cielyang.android.clearableedittext.ClearableEditText;
import com.pellerex.everoffer.R;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.data.FileUtil;
import com.pellerex.everoffer.model.OfferList;
import com.pellerex.everoffer.model.Results;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.dmoral.toasty.Toasty;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The activity is its own click listener and date-set listener, so one onClick switch serves all
 * four tappable views and one onDateSet serves both date fields.
 */
public class AddOffersActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private static final String TAG = "AddOffersActivity";

    private Toolbar toolbar;
    private ClearableEditText add_offer_title, add_offer_discount, add_offer_start_date, add_offer_end_date;
    private String str_offer_title, str_offer_discount, str_offer_start_date, str_offer_end_date;
    private ImageView add_offer_image, add_offer_image_click;
    private Button fabAddOffer;

    private APIService apiService;
    private ProgressDialog progressDialog;
    /**
     * destination is the uncompressed image file built from the pick or capture. newFile is the
     * compressed copy that callAddOffer and callEditOffer upload.
     */
    private File destination, newFile;
    private Bitmap thumbnail;
    private String userChoosenTask;
    /**
     * These request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int SELECT_FILE = 102;

    private Calendar calendar;
    private int Year, Month, Day;
    private DatePickerDialog datePickerDialog;
    /**
     * onClick sets exactly one of these before opening the shared picker, so onDateSet knows which
     * field to fill.
     */
    private boolean fromDate, toDate;
    private String merchant_id, actual_discount, str_offer_id, str_offer_image;

    /**
     * "0" means no image was compressed in this session. onActivityResult sets "1" only after
     * compressToFile succeeds, and the edit request sends this string unchanged as a text part.
     */
    private String upload_status = "0";
    private OfferList offerList;
    /**
     * True only when the intent carries offerEdit set to true. It chooses editOffer and the
     * edit-mode start-date rule.
     */
    private boolean edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offers);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This is the add-mode title. inti replaces it with "Edit Offers" in edit mode.
        getSupportActionBar().setTitle("Add Offers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // inti must run first, because onClickListener attaches listeners to the views that inti
        // looks up.
        inti();
        onClickListener();

    }

    private void inti() {

        // The asset font is applied to each text field and to the submit button.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/URW Geometric W03 Regular.ttf");

        // In this class every prefManager read or write sits between connectDB and closeDB.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        actual_discount = prefManager.getString("merchantDiscount");
        prefManager.closeDB();

        add_offer_title = findViewById(R.id.add_offer_title);
        add_offer_title.setTypeface(tf);
        add_offer_discount = findViewById(R.id.add_offer_discount);
        add_offer_discount.setTypeface(tf);
        add_offer_start_date = findViewById(R.id.add_offer_start_date);
        add_offer_start_date.setTypeface(tf);
        add_offer_end_date = findViewById(R.id.add_offer_end_date);
        add_offer_end_date.setTypeface(tf);
        add_offer_image = findViewById(R.id.add_offer_image);
        add_offer_image_click = findViewById(R.id.add_offer_image_click);
        add_offer_image.setImageResource(R.drawable.splash);

        fabAddOffer = findViewById(R.id.fabAddOffer);
        fabAddOffer.setTypeface(tf);
        fabAddOffer.setText("Add Offer");

        apiService = APIUrl.getClient().create(APIService.class);

        // The launcher foreground stays as the preview until an offer image loads or a new image
        // is picked.
        add_offer_image.setImageResource(R.mipmap.ic_launcher_foreground);
        // The merchant's stored discount is the default. It is replaced below when an offer is
        // passed in.
        add_offer_discount.setText(actual_discount);
        // Without an offerModel extra, getSerializableExtra returns null and the first getter
        // throws NullPointerException. The catch swallows it, so add mode keeps empty fields and
        // never reaches the edit flag.
        try {
            offerList = (OfferList) getIntent().getSerializableExtra("offerModel");
            add_offer_title.setText(offerList.getOffer_title());
            add_offer_discount.setText(offerList.getOffer_discount());
            add_offer_start_date.setText(offerList.getOffer_strat_date());
            add_offer_end_date.setText(offerList.getOffer_end_date());
            str_offer_id = offerList.getOffer_id();
            str_offer_image = offerList.getOffer_image();
            add_offer_discount.setText(offerList.getOffer_discount());

            // The image URL is the everoffer.offer.url system property (or its default), a fixed
            // path and the offer's stored image name. Picasso shows the launcher icon while
            // loading and the splash drawable on error.
            Picasso.with(AddOffersActivity.this).load(System.getProperty("everoffer.offer.url", "https://api.example") + "/backendcode/Offer/" + offerList.getOffer_image()).placeholder(R.mipmap.ic_launcher).error(R.drawable.splash).into(add_offer_image);

            // Any passed offer pre-fills the form, but only the offerEdit extra switches the
            // title, the button text and the edit flag.
            if (getIntent().getBooleanExtra("offerEdit", false)) {
                getSupportActionBar().setTitle("Edit Offers");
                fabAddOffer.setText("Edit offer");
                edit = true;
            }
        } catch (NullPointerException e) {
            System.out.println(TAG + " Error " + e.getMessage());
        }
    }

    private void onClickListener() {
        add_offer_start_date.setOnClickListener(this);
        add_offer_end_date.setOnClickListener(this);
        add_offer_image_click.setOnClickListener(this);
        fabAddOffer.setOnClickListener(this);
    }

    /**
     * The options are matched by their label text. The two image options record the label in
     * userChoosenTask and start the matching intent, and Cancel only closes the dialog.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                AddOffersActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            // The annotation is needed because cameraIntent calls the Activity requestPermissions
            // method, which exists from API 23.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void cameraIntent() {
        // If camera permission is missing, it asks for camera and both storage permissions with
        // request code 1000 and returns without starting the camera.
        int CAMERA = ActivityCompat.checkSelfPermission(AddOffersActivity.this, Manifest.permission.CAMERA);

        if (CAMERA != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            return;
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }
    }

    /**
     * The gallery result arrives in onActivityResult with SELECT_FILE and a content URI in
     * data.getData().
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick only shows a toast. newFile, destination and upload_status keep their
        // earlier values.
        if (resultCode == RESULT_CANCELED) {
            Toasty.error(AddOffersActivity.this, "Image pick cancel", Toast.LENGTH_SHORT).show();
            return;
        } else if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                try {
                    // The decoded bitmap is only for the preview. FileUtil.from turns the content
                    // URI into a File, because Compressor takes a file as input.
                    thumbnail = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    destination = FileUtil.from(AddOffersActivity.this, data.getData());
                    add_offer_image.setImageBitmap(thumbnail);

                    // Compressor limits the image to 640 by 480, quality 50, WEBP format. The
                    // output goes to the public Pictures directory and becomes the upload file.
                    newFile = new Compressor(AddOffersActivity.this)
                            .setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(50)
                            .setCompressFormat(Bitmap.CompressFormat.WEBP)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToFile(destination);

                    System.out.println("File " + newFile.isFile() + " File path " + newFile.getAbsolutePath());
                    prefManager.connectDB();
                    // The compressed path is saved so that submitting an offer that already has an
                    // image can reload newFile from "offerImage".
                    prefManager.setString("offerImage", newFile.getAbsolutePath());
                    prefManager.closeDB();

                    // This line is reached only after compressToFile returns. An IOException skips
                    // it and leaves upload_status as it was.
                    upload_status = "1";

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (requestCode == REQUEST_CAMERA) {
                // As for a picked file, the flag is set only once the photo is written and
                // compressed.
                // With no output URI in the capture intent, the camera returns only a small bitmap
                // in the "data" extra.
                thumbnail = (Bitmap) data.getExtras().get("data");

                // The small capture bitmap is encoded as JPEG at quality 90 in memory, then
                // written to a file named after the current time in milliseconds in the external
                // storage root. This gives Compressor a file to read.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");


                try {
                    // The try-with-resources block closes the stream even if the write throws.
                    destination.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream(destination)) {
                        fo.write(bytes.toByteArray());
                    }

                    newFile = new Compressor(AddOffersActivity.this)
                            .setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(50)
                            .setCompressFormat(Bitmap.CompressFormat.WEBP)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToFile(destination);

                    System.out.println("File " + newFile.isFile() + " File path " + newFile.getAbsolutePath());

                    prefManager.connectDB();
                    prefManager.setString("offerImage", newFile.getAbsolutePath());
                    prefManager.closeDB();

                    upload_status = "1";
                    // The preview changes only after the file has been written and compressed.
                    add_offer_image.setImageBitmap(thumbnail);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add_offer_image_click:
                // Without both storage permissions it asks for them and shows a toast instead of
                // the dialog, so the user has to tap again once they are granted.
                if (!checkPermission()) {
                    requestPermission();
                    Toasty.error(getApplicationContext(), "Need to provide Permission", Toast.LENGTH_LONG).show();
                    break;
                }
                selectImage();

                break;

            case R.id.add_offer_start_date:
                // Set before the dialog opens, so onDateSet knows to write into the start field. The
                // end flag that a dismissed end picker left is cleared.
                fromDate = true;
                toDate = false;
                // Each picker opens on today's date, not on the date already in the field.
                calendar = Calendar.getInstance();
                Year = calendar.get(Calendar.YEAR);
                Month = calendar.get(Calendar.MONTH);
                Day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = DatePickerDialog.newInstance(AddOffersActivity.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setAccentColor(Color.parseColor("#0072BA"));
                datePickerDialog.setTitle("Select Start Date");
                // Both pickers use the same fragment tag, and onDateSet tells them apart only by
                // the flags.
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                break;

            case R.id.add_offer_end_date:

                toDate = true;
                fromDate = false;
                calendar = Calendar.getInstance();
                Year = calendar.get(Calendar.YEAR);
                Month = calendar.get(Calendar.MONTH);
                Day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = DatePickerDialog.newInstance(AddOffersActivity.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setAccentColor(Color.parseColor("#0072BA"));
                datePickerDialog.setTitle("Select End Date");
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                break;

            case R.id.fabAddOffer:
                // The field text is read at submit time, so edits made after a date was picked are
                // included.
                str_offer_title = add_offer_title.getText().toString();
                str_offer_discount = add_offer_discount.getText().toString();
                str_offer_start_date = add_offer_start_date.getText().toString();
                str_offer_end_date = add_offer_end_date.getText().toString();

                System.out.println("Send" + str_offer_title);
                System.out.println("Send" + str_offer_discount);
                System.out.println("Send" + str_offer_start_date);
                System.out.println("Send" + str_offer_end_date);

                // The checks run in order and the first failure stops the method. Only one field
                // error appears per tap, and an offline device gets no field errors at all.
                if (!isNetworkAvailable()) {
                    Toasty.error(this, "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(str_offer_title)) {
                    add_offer_title.setError("Enter offer title");
                    return;
                } else if (TextUtils.isEmpty(str_offer_discount)) {
                    add_offer_discount.setError("Enter offer discount");
                    return;
                } else if (TextUtils.isEmpty(str_offer_start_date)) {
                    add_offer_start_date.setError("Enter offer start date");
                    return;
                } else if (TextUtils.isEmpty(str_offer_end_date)) {
                    add_offer_end_date.setError("Enter offer end date");
                    return;
                } else if (!TextUtils.isEmpty(str_offer_image)) {
                    prefManager.connectDB();
                    newFile = new File(prefManager.getString("offerImage"));
                    prefManager.closeDB();
                    System.out.println("File " + newFile.isFile() + "File path " + prefManager.getString("offerImage"));
                }


                // Only whole numbers from 1 to 100 pass: "100" is accepted, "0" and "150" are
                // rejected. Text that is not an integer makes parseInt throw
                // NumberFormatException, which is not caught here.
                if (Integer.parseInt(str_offer_discount) > 100) {
                    Toasty.error(AddOffersActivity.this, "Discount should not be greater than 100 %", Toast.LENGTH_SHORT).show();
                    return;
                } else if (Integer.parseInt(str_offer_discount) <= 0) {
                    Toasty.error(AddOffersActivity.this, "Discount should be greater than 0 %", Toast.LENGTH_SHORT).show();
                    return;
                }


                // No new image picked: fall back to the stored image file
                if (upload_status.equals("0")) {
                    prefManager.connectDB();
                    newFile = new File(prefManager.getString("imageFile"));
                    prefManager.closeDB();
                    System.out.println("File " + newFile.isFile() + "File path " + newFile.getAbsolutePath());

                    // This check covers both modes, so with no image picked in this session, a
                    // missing "imageFile" file blocks both add and edit.
                    if (!newFile.isFile()) {
                        Toasty.error(AddOffersActivity.this, "Please upload the new image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (edit) {
                    // Only the first 10 characters are parsed as yyyy-MM-dd. DateFormat.parse
                    // stops reading once the pattern is matched, so any trailing text is ignored.
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date start_date = ft.parse(str_offer_start_date.substring(0, 10));
                        Date end_date = ft.parse(str_offer_end_date.substring(0, 10));
                        // In edit mode the new start date is compared to the offer's original
                        // start date instead of today.
                        Date offer = ft.parse(offerList.getOffer_strat_date());


                        // Only an earlier start date is rejected here. A start equal to the
                        // original date is accepted.
                        if (start_date.compareTo(offer) < 0) {
                            Toasty.error(AddOffersActivity.this, "Start date should be greater than today date", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // Together with the equality check below, the end date must be at least
                        // one calendar day after the start date.
                        if (end_date.compareTo(start_date) < 0) {
                            Toasty.error(AddOffersActivity.this, "End date should be greater than start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (end_date.compareTo(start_date) == 0) {
                            Toasty.error(AddOffersActivity.this, "End date should be greater than start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    editOffer();
                } else {

                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date start_date = ft.parse(str_offer_start_date.substring(0, 10));
                        Date end_date = ft.parse(str_offer_end_date.substring(0, 10));
                        // Formatting and then re-parsing today with yyyy-MM-dd drops the time of
                        // day. The comparison is therefore by calendar day, and a start date of
                        // today is accepted.
                        Date current_date = ft.parse(ft.format(new Date()));

                        if (start_date.compareTo(current_date) < 0) {
                            Toasty.error(AddOffersActivity.this, "Start date should be greater than today date", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        if (end_date.compareTo(start_date) < 0) {
                            Toasty.error(AddOffersActivity.this, "End date should be greater than start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (end_date.compareTo(start_date) == 0) {
                            Toasty.error(AddOffersActivity.this, "End date should be greater than start date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Add mode always needs a real image file, either just compressed or the
                    // stored "imageFile" fallback checked above.
                    if (!newFile.isFile()) {
                        Toasty.error(AddOffersActivity.this, "Please upload the image", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    addOffer();
                }


                break;
        }
    }


    private void editOffer() {

        // The dialog cannot be cancelled, so it blocks input until one of the callbacks dismisses
        // it.
        progressDialog = new ProgressDialog(AddOffersActivity.this);

        progressDialog.setMessage("editing offer ...");
        progressDialog.show();
        progressDialog.setCancelable(false);


        // enqueue runs the request in the background. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the UI calls inside them can run.
        callEditOffer().enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                progressDialog.dismiss();
                try {
                    // The body's response string is read as a numeric status. A null body, as with
                    // a non-2xx reply, throws NullPointerException, which the catch below turns
                    // into a toast.
                    int statusCode = Integer.parseInt(response.body().getResponse());
                    // In this method both 101 and 105 set RESULT_OK and close the screen. Every
                    // other code shows an error and leaves the form open for a retry.
                    if (statusCode == 101) {

                        progressDialog.dismiss();
                        Toasty.success(getApplicationContext(), "Offer Edited Successfully", Toast.LENGTH_LONG).show();

                        AddOffersActivity.this.setResult(RESULT_OK);
                        finish();

                    } else if (statusCode == 103) {
                        System.out.println(TAG + " Required Parameter Missing");
                        Toasty.error(getApplicationContext(), "Error in editing offer, try again", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 104) {
                        System.out.println(TAG + " Invalid Key");
                        Toasty.error(getApplicationContext(), "Error in editing offer, try again", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 105) {
                        System.out.println(TAG + " Invalid Mobile no");

                        Toasty.success(getApplicationContext(), "Offer Edited Successfully", Toast.LENGTH_LONG).show();

                        AddOffersActivity.this.setResult(RESULT_OK);
                        finish();

                    } else if (statusCode == 106) {
                        System.out.println(TAG + " Page Not Found");
                        Toasty.error(getApplicationContext(), "Error in editing offer, try again", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println(TAG + " Else Close");
                        Toasty.error(getApplicationContext(), "Error in editing offer, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException ex) {
                    Toasty.error(getApplicationContext(), "Error in editing offer, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                // This runs for transport or conversion errors, and the exception message is shown
                // as the toast.
                progressDialog.dismiss();
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the multipart parts for an edit. newFile must be non-null here, because the file part
     * is always attached whether upload_status is "0" or "1".
     */
    private Call<Results> callEditOffer() {


        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("*/*"), newFile);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("upload_offer", newFile.getName(), requestFile);

        RequestBody body_merchant_id =
                RequestBody.create(MediaType.parse("text/plain"), merchant_id);

        RequestBody body_offer_id =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_id);

        RequestBody body_title =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_title);

        RequestBody body_discount =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_discount);

        RequestBody body_start_date =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_start_date);

        RequestBody body_end_date =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_end_date);

        // The existing image name is sent as text next to the file part.
        RequestBody body_image =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_image);

        RequestBody body_upload_offer =
                RequestBody.create(MediaType.parse("text/plain"), upload_status);

        RequestBody body_key =
                RequestBody.create(MediaType.parse("text/plain"), "API_KEY_PLACEHOLDER");

        System.out.println("pram body_image_status" + " " + upload_status);

        System.out.println("pram body_end_date" + " " + str_offer_end_date);
        System.out.println("pram body_start_date" + " " + str_offer_start_date);
        System.out.println("pram body_discount" + " " + str_offer_discount);
        System.out.println("pram body_title" + " " + str_offer_title);
        System.out.println("pram body_image" + " " + str_offer_image);
        System.out.println("pram body_offer_id" + " " + str_offer_id);
        System.out.println("pram body_merchant_id" + " " + merchant_id);
        System.out.println("pram File" + " " + merchant_id);

        // Each argument must be in the same position as its parameter in APIService.callEditOffer.
        // Swapping two text parts would send the wrong value under a field name.
        return apiService.callEditOffer(body_key, body_offer_id, body_merchant_id, body_title, body_discount, body_start_date,
                body_end_date, body_image, body_upload_offer, body);
    }

    /**
     * Same flow as editOffer, but only status 101 counts as success. In this method 105 is shown
     * as an error.
     */
    private void addOffer() {

        progressDialog = new ProgressDialog(AddOffersActivity.this);

        progressDialog.setMessage("adding offer ...");
        progressDialog.show();
        progressDialog.setCancelable(false);


        callAddOffer().enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                progressDialog.dismiss();
                try {
                    int statusCode = Integer.parseInt(response.body().getResponse());
                    if (statusCode == 101) {

                        progressDialog.dismiss();
                        Toasty.success(getApplicationContext(), "Offer Post Successfully", Toast.LENGTH_LONG).show();
                        AddOffersActivity.this.setResult(RESULT_OK);
                        finish();


                    } else if (statusCode == 103) {
                        System.out.println(TAG + " Required Parameter Missing");
                        Toasty.error(getApplicationContext(), "Error in adding offer, try again", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 104) {
                        System.out.println(TAG + " Invalid Key");
                        Toasty.error(getApplicationContext(), "Error in adding offer, try again", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 105) {
                        System.out.println(TAG + " Invalid Mobile no");

                        Toasty.error(getApplicationContext(), "Error in adding offer, try again", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 106) {
                        System.out.println(TAG + " Page Not Found");
                        Toasty.error(getApplicationContext(), "Error in adding offer, try again", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println(TAG + " Else Close");
                        Toasty.error(getApplicationContext(), "Error in adding offer, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException ex) {
                    Toasty.error(getApplicationContext(), "Error in adding offer, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                progressDialog.dismiss();
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Unlike the edit request, this one has no offer id, no existing image name and no
     * upload_status part.
     */
    private Call<Results> callAddOffer() {


        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("*/*"), newFile);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("upload_offer", newFile.getName(), requestFile);

        RequestBody body_merchant_id =
                RequestBody.create(MediaType.parse("text/plain"), merchant_id);

        RequestBody body_title =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_title);

        RequestBody body_discount =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_discount);

        RequestBody body_start_date =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_start_date);

        RequestBody body_end_date =
                RequestBody.create(MediaType.parse("text/plain"), str_offer_end_date);

        RequestBody body_key =
                RequestBody.create(MediaType.parse("text/plain"), "API_KEY_PLACEHOLDER");

        // The arguments must follow the parameter order of APIService.callAddOffer.
        return apiService.callAddOffer(body_key, body_merchant_id, body_title, body_discount, body_start_date,
                body_end_date, body);
    }

    /**
     * Asks for both storage permissions with request code 1. onClick only calls this when
     * checkPermission returned false.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(AddOffersActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Returns true only when both write and read storage permissions are granted. Missing either
     * one sends onClick to requestPermission.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, so 1 is added. Month and day are not zero-padded, and
        // the time is fixed at 12:00:00. The flag is cleared after use.
        if (fromDate) {
            add_offer_start_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + "12:00:00");
            fromDate = false;
        }

        if (toDate) {
            add_offer_end_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + "12:00:00");
            toDate = false;
        }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }
}
