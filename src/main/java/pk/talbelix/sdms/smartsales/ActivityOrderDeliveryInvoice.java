/*
 * Shows the settlement screen for one customer's delivery. Sale and sale-return totals and a net
 * amount arrive as intent extras, and the KEY extra picks a receivable, payable or no-profit
 * layout; in the first two, typing a cash figure recomputes credit as total minus cash. Done packs
 * intent extras and on-screen figures into one row that a background task inserts as an invoice,
 * then flags the customer's delivery and sales-return masters and closes this screen and the
 * delivery task screen. A proof-of-delivery photo or signature is captured by another activity,
 * and its file path comes back through onActivityResult to a background upload.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.Cheque;
import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.dbml.ChequeDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliveryMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.InvoiceDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.Common;

public class ActivityOrderDeliveryInvoice extends Activity implements View.OnClickListener {
		
	private PreferencesHandler preferencesHandler;
	
	TextView lblTitle, lblTotalAmount, lblCash, lblCredit;
	
	TextView txtTotalAmount, txtSalesTotal, txtSalesReturnTotal, txtCash, txtCredit, txtCheque, txtPodStatus;
	TableRow tableRowCheque, tableRowCash;
	ImageButton imgBtnAddCheque;
	Button btnDone, btnTakePodPhoto, btnAddPodSignature;
	
	private ChequeDBML chequeDBML;
	private InvoiceDBML invoiceDBML;
    private DeliveryMasterDBML deliveryMasterDBML;
    private DeliverySalesMasterDBML deliverySalesMasterDBML;
	
	/**
	 * Taken from the DELIVERY extra; shown as the sale total and, after saving, compared with "0"
	 * to decide whether the delivery master is marked for sync.
	 */
	private String salesTotal;
	/**
	 * Taken from the SALES extra; shown as the return total and, after saving, compared with "0"
	 * to decide whether the delivery sales master is marked for sync.
	 */
	private String salesReturnTotal;
	/**
	 * Net amount from the AMOUNT extra; in payable mode any minus sign is stripped before display.
	 */
	private int amount;
    /**
     * Customer key: selects cheques, is passed to the cheque screen, is stored as customer_id and
     * goes into the photo file name and the upload body.
     */
    private int doctorId = 0;

    private static final int CAMERA_CAPTURE_POD_REQUEST_CODE = 201;
    private static final int SIGNATURE_POD_REQUEST_CODE = 202;

    /**
     * Path the camera writes to; it is kept across activity recreation so the result handler can
     * upload the same file.
     */
    private File podPhotoFile;
    private Uri podPhotoFileUri;

	@Override
	protected void onCreate(Bundle savedInstanseState) {
		super.onCreate(savedInstanseState);
		setContentView(R.layout.activity_order_delivery_invoice);
        // Restores the photo path saved by onSaveInstanceState when the activity was rebuilt while
        // the camera was open.
        if (savedInstanseState != null && savedInstanseState.getString("POD_PHOTO_FILE") != null) {
            podPhotoFile = new File(savedInstanseState.getString("POD_PHOTO_FILE"));
        }
        deliveryMasterDBML = new DeliveryMasterDBML(ActivityOrderDeliveryInvoice.this);
        deliverySalesMasterDBML = new DeliverySalesMasterDBML(ActivityOrderDeliveryInvoice.this);
        invoiceDBML = new InvoiceDBML(ActivityOrderDeliveryInvoice.this);
		chequeDBML = new ChequeDBML(this);
		preferencesHandler = new PreferencesHandler(this);
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/digital-7.ttf");

        // Read before the cheque query so the count shown belongs to this customer.
        doctorId = getIntent().getIntExtra("DOCTOR_ID", 0);
		ArrayList<Cheque> chequeArrayList = chequeDBML.getCheque(doctorId);
		
		txtSalesTotal = (TextView) findViewById(R.id.txtSalesTotal);
		txtSalesTotal.setTypeface(typeface);
		txtSalesTotal.setEnabled(false);
		
		txtSalesReturnTotal = (TextView) findViewById(R.id.txtSalesReturnTotal);
		txtSalesReturnTotal.setTypeface(typeface);
		txtSalesReturnTotal.setEnabled(false);
		
		tableRowCheque = (TableRow) findViewById(R.id.tableRowCheque);
		tableRowCash = (TableRow) findViewById(R.id.tableRowCash);
		
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTotalAmount = (TextView) findViewById(R.id.lblTotalAmount);
		lblCash = (TextView) findViewById(R.id.lblCash);
		lblCredit = (TextView) findViewById(R.id.lblCredit);
		
		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		txtTotalAmount.setTypeface(typeface);
		txtTotalAmount.setEnabled(false);
		
		txtCash = (TextView) findViewById(R.id.txtCash);
		txtCash.setTypeface(typeface);
		
		txtCheque = (TextView) findViewById(R.id.txtCheque);
		txtCheque.setTypeface(typeface);
		txtCheque.setEnabled(false);
		// Shows how many cheques are stored for the customer, not their amounts.
		txtCheque.setText(""+chequeArrayList.size());
		
		imgBtnAddCheque = (ImageButton) findViewById(R.id.imgBtnAddCheque);
		imgBtnAddCheque.setOnClickListener(this);
		
		txtCredit = (TextView) findViewById(R.id.txtCredit);
		txtCredit.setTypeface(typeface);
		txtCredit.setEnabled(false);
		
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);

        btnTakePodPhoto = (Button) findViewById(R.id.btnTakePodPhoto);
        btnTakePodPhoto.setOnClickListener(this);

        btnAddPodSignature = (Button) findViewById(R.id.btnAddPodSignature);
        btnAddPodSignature.setOnClickListener(this);

        txtPodStatus = (TextView) findViewById(R.id.txtPodStatus);

		String key = getIntent().getStringExtra("KEY");
		amount = getIntent().getIntExtra("AMOUNT",0);
		salesTotal = getIntent().getStringExtra("DELIVERY");
		salesReturnTotal = getIntent().getStringExtra("SALES");
		
		
		// Matching ignores case, and the title is the key upper-cased, e.g. "payable" becomes
		// "PAYABLE"; that title is later stored as the invoice type.
		if (key.equalsIgnoreCase("receivable")) {
			lblTitle.setText(key.toUpperCase());
			txtSalesTotal.setText(salesTotal);
			txtSalesReturnTotal.setText(salesReturnTotal);
			txtTotalAmount.setText(String.valueOf(amount));
			txtCheque.setText(""+chequeArrayList.size());
			
			txtCash.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					// Example: total 2000 and cash 500 give credit 1500; cash 2500 gives -500.
					// Clearing the field blanks credit, which Done then stores as "0".
					if (!s.toString().isEmpty()) {
						int totalAmt = Integer.parseInt(txtTotalAmount.getText().toString());
						int cashAmt = Integer.parseInt(s.toString());
						int creditAmt = totalAmt - cashAmt;
						txtCredit.setText(String.valueOf(creditAmt));
					} else {
						txtCredit.setText("");
					}
					
				}
			});
		} else if (key.equalsIgnoreCase("payable")) {
			lblTitle.setText(key.toUpperCase());
			txtSalesTotal.setText(salesTotal);
			txtSalesReturnTotal.setText(salesReturnTotal);
			// Example: amount -1500 displays as "1500", so credit here is computed from the
			// positive figure.
			txtTotalAmount.setText(String.valueOf(amount).replace("-", "").trim());
			
			txtCash.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					if (!s.toString().isEmpty()) {
						// Example: total 1500 and cash 1000 give credit 500.
						int totalAmt = Integer.parseInt(txtTotalAmount.getText().toString().replace("-", "").trim());
						int cashAmt = Integer.parseInt(s.toString());
						int creditAmt = totalAmt - cashAmt;
						txtCredit.setText(String.valueOf(creditAmt));
					} else {
						txtCredit.setText("");
					}
					
				}
			});
		} else if (key.equalsIgnoreCase("no profit")) {
			lblTitle.setText(key.toUpperCase());
			txtSalesTotal.setText(salesTotal);
			txtSalesReturnTotal.setText(salesReturnTotal);
			txtTotalAmount.setText(String.valueOf(amount));
			// No cash watcher in this mode; the credit row is relabelled as profit and shows the
			// amount, and Done stores the blank cash field as "0".
			lblCredit.setText("Profit: ");
			txtCredit.setText(""+amount);
			tableRowCash.setVisibility(View.GONE);
			tableRowCheque.setVisibility(View.GONE);
		} else {
			AppToast.Show(this, "Key not found");
		}
		
	}
	
	/**
	 * Runs when returning from ActivityCheque, so cheques added there are counted.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
        ArrayList<Cheque> chequeArrayList = chequeDBML.getCheque(doctorId);
        txtCheque.setText(""+chequeArrayList.size());
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnAddCheque:
                Intent intentCheque = new Intent(ActivityOrderDeliveryInvoice.this, ActivityCheque.class);
                intentCheque.putExtra("DOCTOR_ID", doctorId);
                startActivity(intentCheque);
                break;

            case R.id.btnDone:
                // Blank cash, blank credit and an empty SALES_ID are all stored as "0"; the type
                // column gets the title text, e.g. "RECEIVABLE".
                ContentValues contentValues = new ContentValues();
                contentValues.put("customer_id", doctorId);
                contentValues.put("employee_id", preferencesHandler.getUserID());
                contentValues.put("sale_id", getIntent().getIntExtra("DELIVERY_ID",0));
                contentValues.put("sale", getIntent().getStringExtra("DELIVERY"));
                contentValues.put("sale_return_id", getIntent().getStringExtra("SALES_ID").equals("") ? "0" : getIntent().getStringExtra("SALES_ID"));
                contentValues.put("sale_return", getIntent().getStringExtra("SALES"));
                contentValues.put("total_amount", txtTotalAmount.getText().toString());
                contentValues.put("cash", txtCash.getText().toString().equals("") ? "0" : txtCash.getText().toString());
                contentValues.put("credit", txtCredit.getText().toString().equals("") ? "0" : txtCredit.getText().toString());
                contentValues.put("invoice_at", Common.getSystemDate());
                contentValues.put("type", lblTitle.getText().toString());
                new MyAsyncInsertInvoice().execute(contentValues);
                break;

            case R.id.btnTakePodPhoto:
                // Errors while building the file URI or launching the camera are caught here and
                // reported with a toast instead of ending the activity.
                try {
                    openPodCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToast.Show(this, "Something wrong with camera");
                }
                break;

            case R.id.btnAddPodSignature:
                Intent signatureIntent = new Intent(this, ActivitySignaturePad.class);
                // The result returns under SIGNATURE_POD_REQUEST_CODE, where a SIGNATURE_PATH
                // extra is read.
                startActivityForResult(signatureIntent, SIGNATURE_POD_REQUEST_CODE);
                break;
        }
	}

    private void openPodCamera() {
        // Example name: POD_42_<millis>.jpg in the app's own pictures directory; the timestamp
        // keeps each retake in a separate file.
        podPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "POD_" + doctorId + "_" + System.currentTimeMillis() + ".jpg");
        // The camera app receives a content URI from FileProvider under the authority package name
        // plus ".provider", not a raw file path.
        podPhotoFileUri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider", podPhotoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, podPhotoFileUri);
        startActivityForResult(intent, CAMERA_CAPTURE_POD_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; the URI is needed just to launch the capture.
        if (podPhotoFile != null) {
            outState.putString("POD_PHOTO_FILE", podPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures and signatures start no upload.
        if (resultCode != RESULT_OK) return;

        if (requestCode == CAMERA_CAPTURE_POD_REQUEST_CODE) {
            if (podPhotoFile != null) {
                new UploadPodTask("Photo").execute(podPhotoFile.getAbsolutePath());
            }
        } else if (requestCode == SIGNATURE_POD_REQUEST_CODE) {
            if (data != null) {
                String signaturePath = data.getStringExtra("SIGNATURE_PATH");
                if (signaturePath != null) {
                    new UploadPodTask("Signature").execute(signaturePath);
                }
            }
        }
    }

    /**
     * Uploads one proof-of-delivery image, labelled "Photo" or "Signature", and reports the
     * outcome on the UI thread.
     */
    private class UploadPodTask extends AsyncTask<String, Void, Boolean> {
        private final String podType;

        UploadPodTask(String podType) {
            this.podType = podType;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String filePath = params[0];
                // Decodes the whole file; a missing or undecodable file yields null and ends as a
                // failed upload.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap == null) return false;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes at JPEG quality 70 and Base64 without line breaks, so the image
                // travels as one JSON string value.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

                // Locale.US keeps the digits in ASCII; the date is the device's current day at
                // upload time, not the invoice date.
                String orderDeliveryDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                String imageName = new File(filePath).getName();

                JSONObject json = new JSONObject();
                json.put("employeeId", preferencesHandler.getUserID());
                json.put("customerId", doctorId);
                json.put("orderDeliveryDate", orderDeliveryDate);
                json.put("podType", podType);
                json.put("imageName", imageName);
                json.put("imageURI", base64Image);

                ApiHelper api = new ApiHelper(ActivityOrderDeliveryInvoice.this);
                JSONObject response = api.uploadProofOfDelivery(json.toString());
                // Success needs a parsed response whose Successful field is true; a missing field
                // counts as failure.
                return response != null && response.optBoolean("Successful", false);

            } catch (Exception | OutOfMemoryError e) {
                AppLog.Debug("UploadPodTask: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Only a successful upload changes the status, and a later upload replaces the
                // text with its own type.
                txtPodStatus.setText(podType + " attached \u2713");
            } else {
                // The file stays on disk; the user can capture again, which starts a new upload.
                AppToast.Show(ActivityOrderDeliveryInvoice.this,
                        podType + " saved locally but upload failed \u2014 you can retake it.");
            }
        }
    }
	
	/**
	 * Inserts the invoice row off the UI thread, sets the related master flags, then closes the
	 * screens on success.
	 */
	private class MyAsyncInsertInvoice extends AsyncTask<ContentValues, Void, Long> {
		
		/**
		 * Modal and not cancellable, so the screen stays covered until onPostExecute dismisses it.
		 */
		private final ProgressDialog progressDialog = new ProgressDialog(ActivityOrderDeliveryInvoice.this);
		private long insertId = 0;
		
		public MyAsyncInsertInvoice() {
			progressDialog.setMessage("Loading");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Long doInBackground(ContentValues... params) {
			insertId = invoiceDBML.insertInvoice(params[0]);
			
			// Flags change only after a positive row id; both invoice-exist flags are set whatever
			// the totals.
			if (insertId > 0) {
				deliveryMasterDBML.updateDeliveryMasterInvoiceExist(doctorId, "true");
                deliverySalesMasterDBML.updateDeliverySalesMasterInvoiceExist(doctorId, "true");
                // Compares strings exactly: "0" skips the sync flag, while "0.0" counts as
                // non-zero and is flagged.
                if (!salesTotal.equals("0")) {
                    deliveryMasterDBML.updateDeliveryMasterIsSync(doctorId, 1);
                }
                if (!salesReturnTotal.equals("0")) {
                    deliverySalesMasterDBML.updateDeliverySalesMasterIsSync(doctorId, 1);
                }
			}
			return insertId;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result > 0) {
				AppToast.Show(ActivityOrderDeliveryInvoice.this, "Invoice saved.");
				finish();
				// The null check covers the case where the delivery task screen has already been
				// destroyed.
				if (ActivityOrderDeliveryTask.context != null)
					((ActivityOrderDeliveryTask) ActivityOrderDeliveryTask.context).finish();
			} else {
				// The screen stays open with its entries, so Done can be pressed again.
				AppToast.Show(ActivityOrderDeliveryInvoice.this, "Error occur.");
			}
		}
		
	}
	
}
