/*
 * Shows one sale as an invoice and exports that view as a PDF. onCreate reads the SalesList passed
 * under "invoice" and the merchant's business name from prefManager, then inti fills the text
 * views from them. The download menu item hides the action bar and calls takeScreenshot, which,
 * once both storage permissions are held, renders the scrollDetail layout to a bitmap, stores it
 * as a JPEG, puts that image on a PDF page in an EverOffer folder in external storage and opens
 * the PDF in a viewer. The action bar comes back on resume, on a cancelled activity result or on
 * an export error.
 */
package com.pellerex.everoffer.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.pellerex.everoffer.R;
import com.pellerex.everoffer.constants.ScreenshotUtils;
import com.pellerex.everoffer.customfonts.MyRegulerText;
import com.pellerex.everoffer.model.SalesList;
import com.pellerex.everoffer.model.ScreenshotType;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class InvoiceActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * The layout that takeScreenshot renders to a bitmap, so only what lies inside it appears in
     * the PDF.
     */
    private LinearLayout scrollDetail;

    /**
     * The sale shown; set once in onCreate and read by inti, the menu handler and takeScreenshot.
     */
    private SalesList salesList;
    private MyRegulerText txtTraderName, txtCustomerName, txtInvoiceDate, txtInvoiceNumber, txtAmount;
    private MyRegulerText txtDiscount, txtPaidAmount;
    private DecimalFormat formatter;
    /**
     * Merchant business name read once in onCreate, before inti puts it in the trader name view.
     */
    private String businees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The caller must put a SalesList under "invoice"; without it this is null and the next
        // getSale_id call throws.
        salesList = (SalesList) getIntent().getSerializableExtra("invoice");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // For sale id 42 this title is "Invoice#42", the same string takeScreenshot later uses as
        // the PDF file name.
        getSupportActionBar().setTitle("Invoice#" + salesList.getSale_id());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The business name is written under this key by BaseActivity.storeProfile, at sign-in and
        // after a profile update. The connection is opened just for this read and closed right after.
        prefManager.connectDB();
        businees = prefManager.getString("merchantBusinessName");
        prefManager.closeDB();

        // Empty VM policy so file:// URIs can be handed to the PDF viewer
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        inti();
    }

    private void inti() {
        // DecimalFormat groups by the interval after the last comma only, so this pattern groups
        // in threes, e.g. 1234567 is shown as "1,234,567".
        formatter = new DecimalFormat("##,##,##,###");
        scrollDetail = (LinearLayout) findViewById(R.id.scrollDetail);
        txtTraderName = (MyRegulerText) findViewById(R.id.txtTraderName);
        txtTraderName.setText(businees);
        txtTraderName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only while the view is selected, so selecting it here starts the
        // scroll for long names.
        txtTraderName.setSelected(true);

        txtCustomerName = (MyRegulerText) findViewById(R.id.txtCustomerName);
        txtCustomerName.setText(salesList.getCustomer_name());
        txtCustomerName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtCustomerName.setSelected(true);

        txtInvoiceDate = (MyRegulerText) findViewById(R.id.txtInvoiceDate);
        // parseDate's result must be at least 11 characters long, or substring throws; only its
        // first 11 are shown.
        txtInvoiceDate.setText(parseDate(salesList.getSale_created_on()).substring(0, 11));

        txtInvoiceNumber = (MyRegulerText) findViewById(R.id.txtInvoiceNumber);
        txtInvoiceNumber.setText("Invoice#" + salesList.getSale_id());

        txtAmount = (MyRegulerText) findViewById(R.id.txtAmount);

        txtDiscount = (MyRegulerText) findViewById(R.id.txtDiscount);
        // The discount is shown as given, with a percent sign and no number formatting.
        txtDiscount.setText(salesList.getSale_discount() + " %");

        txtPaidAmount = (MyRegulerText) findViewById(R.id.txtPaidAmount);
        // parseInt throws NumberFormatException, an IllegalArgumentException, for null, empty or
        // decimal text such as "150.50", which sends both amounts to the catch below.
        try {
            txtAmount.setText(formatter.format(Integer.parseInt(salesList.getSale_amount()))
                    + " " + getResources().getString(R.string.Rs));
            txtPaidAmount.setText(formatter.format(Integer.parseInt(salesList.getSale_paid_amount()))
                    + " " + getResources().getString(R.string.Rs));
        } catch (IllegalArgumentException e) {
            // Fallback when either amount is not a plain integer: both are shown as given,
            // unformatted, so the two lines always use the same style.
            txtAmount.setText(salesList.getSale_amount() + " " + getResources().getString(R.string.Rs));
            txtPaidAmount.setText(salesList.getSale_paid_amount() + " " + getResources().getString(R.string.Rs));
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invoice_menu, menu);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_download:

                // The action bar is shown again in onResume when returning from the PDF viewer, in
                // onActivityResult on a cancelled result, or when the PDF can't be made or viewed.
                getSupportActionBar().hide();
                // CUSTOM and FULL both capture scrollDetail, so the type only changes the name of
                // the stored JPEG.
                takeScreenshot(ScreenshotType.CUSTOM, "Invoice#" + salesList.getSale_id());
                return true;

            case android.R.id.home:
                // The up arrow enabled in onCreate acts like the back button.
                onBackPressed();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first display, where showing an already visible bar is harmless.
        getSupportActionBar().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result restores the bar here; other results leave it to onResume.
        if (resultCode == RESULT_CANCELED) {
            getSupportActionBar().show();
        }
    }

    /**
     * Needs both storage permissions held; without them it only asks for them and returns, so a
     * capture happens only on a later call made with the permissions granted. With them, the
     * bitmap is stored as a JPEG, laid onto a PDF and handed to a viewer, and each failure path
     * shows an error and brings the action bar back.
     */
    private void takeScreenshot(ScreenshotType screenshotType, String fileName) {
        if (!checkPermission()) {
            requestPermission();
            Toasty.error(getApplicationContext(), "Need to provide Permission", Toast.LENGTH_LONG).show();
        } else {
            Bitmap bitmap = null;
            // Both cases fill the bitmap the same way; CUSTOM needs no break because it is the
            // last case.
            switch (screenshotType) {
                case FULL: {
                    bitmap = ScreenshotUtils.getScreenShot(scrollDetail);
                    break;
                }
                case CUSTOM:
                    bitmap = ScreenshotUtils.getScreenShot(scrollDetail);
            }

            // A null bitmap skips the whole export, and the action bar is not shown again on this
            // path.
            if (bitmap != null) {
                File mainDirectoryName = ScreenshotUtils.getMainDirectoryName(this);
                // For CUSTOM the file is named "screenshotCUSTOM.jpg", so each export of that type
                // uses the same name in the same folder.
                File screenshot = ScreenshotUtils.store(bitmap, "screenshot" + screenshotType + ".jpg", mainDirectoryName);

                System.out.println("Invoice File" + screenshot.isFile());
                System.out.println("Invoice File" + screenshot.exists());

                // The mkdirs result is not checked. If the folder cannot be created,
                // FileOutputStream below throws FileNotFoundException, which the user is told of.
                String dest = Environment.getExternalStorageDirectory().getPath() + "/EverOffer/";
                File file = new File(dest);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // For fileName "Invoice#42" this gives "<external
                // storage>/EverOffer/Invoice#42.pdf"; FileOutputStream truncates an existing file,
                // so exporting the same invoice again replaces it.
                String path = dest + fileName + ".pdf";
                // The stream is closed however the writing ends.
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    Document document = new Document();
                    // The writer must be bound to the document before open, or iText has no output
                    // for the page content.
                    PdfWriter.getInstance(document, fos);
                    document.open();
                    Image image = Image.getInstance(screenshot.getAbsolutePath());
                    // Percent scale that fits the image to the page width between margins. On the
                    // default A4 page (595 points, 36-point margins) the width is 523, so a
                    // 1046-pixel-wide image is scaled to 50 percent.
                    float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / image.getWidth()) * 100;

                    image.scalePercent(scaler);
                    image.setAlignment(Image.ALIGN_MIDDLE);
                    document.add(image);
                    // Closing writes out the PDF before the viewer is started; a viewer given the
                    // file earlier could find it incomplete.
                    document.close();

                    File outputFile = new File(dest,fileName+".pdf");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(outputFile), "application/pdf");

                    // Starting the viewer does not end this screen; the action bar stays hidden
                    // until onResume runs on return.
                    startActivity(intent);


                } catch (DocumentException e) {
                    System.out.println("Invoice "+e.getMessage());
                    e.printStackTrace();
                    Toasty.error(InvoiceActivity.this, "Error in creating PDF, try again", Toast.LENGTH_LONG).show();
                    getSupportActionBar().show();
                } catch (FileNotFoundException e) {
                    System.out.println("Invoice "+e.getMessage());
                    e.printStackTrace();
                    Toasty.error(InvoiceActivity.this, "Error in creating PDF, try again", Toast.LENGTH_LONG).show();
                    getSupportActionBar().show();
                } catch (MalformedURLException e) {
                    System.out.println("Invoice "+e.getMessage());
                    e.printStackTrace();
                    Toasty.error(InvoiceActivity.this, "Error in creating PDF, try again", Toast.LENGTH_LONG).show();
                    getSupportActionBar().show();
                } catch (IOException e) {
                    System.out.println("Invoice "+e.getMessage());
                    e.printStackTrace();
                    Toasty.error(InvoiceActivity.this, "Error in creating PDF, try again", Toast.LENGTH_LONG).show();
                    getSupportActionBar().show();
                }catch (ActivityNotFoundException anfe) {
                    // Thrown by startActivity when no installed app handles PDFs; the file has
                    // already been written by this point.
                    anfe.printStackTrace();
                    Toasty.error(InvoiceActivity.this, "No application available to view PDF", Toast.LENGTH_LONG).show();
                    getSupportActionBar().show();
                }


            } else {
                // If the Screenshot is null, then we may prompt some message to the user
                Toast.makeText(this, "screenshot_take_failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestPermission() {
        // Asks for both storage permissions together under request code 1.
        ActivityCompat.requestPermissions(InvoiceActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);
    }

    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

        // Both permissions must be granted; one alone still makes takeScreenshot ask again.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;

    }
}
