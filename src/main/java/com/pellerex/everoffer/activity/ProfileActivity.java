/*
 * Fills the form from the "merchant*" keys in prefManager, then fetches the district list for the
 * stored state. Through the district spinner's listener it also fetches the taluka list of the
 * chosen district. district_id and taluka_id are shared by the two spinner listeners, the two load
 * callbacks and updateProfile, which sends them with the text fields. Each district selection
 * starts a new taluka request, and loadTaluka ignores any answer for a district that is no longer
 * selected. A successful update writes the server's returned profile back through storeProfile, so
 * other screens read the new values.
 */
package com.pellerex.everoffer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.customfonts.MyEditText;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.DistrictModel;
import com.pellerex.everoffer.model.ProfileUpade;
import com.pellerex.everoffer.model.TalukaModel;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the profile stored at login and sends changes. The district list is the stored state's;
 * choosing a district loads its talukas. The stored district and taluka are preselected.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ProfileActivity";
    private Toolbar toolbar;
    private MyEditText profile_name, profile_email, profile_business, profile_mobile, profile_alt_mobile,
            profile_address, profile_pincode;
    private Spinner spinner_district, spinner_taluka;
    private Button btn_update_profile;
    /**
     * district_id and taluka_id start as the stored ones and follow the spinners' selections.
     */
    private String merchant_id, state_id, district_id, taluka_id;
    /**
     * Replaced by the server's lists in the callbacks; the listeners index them by spinner
     * position, so each list must stay in step with the adapter built from it.
     */
    private ArrayList<DistrictModel.DistrictList> districtList = new ArrayList<>();
    private ArrayList<TalukaModel.TalukaList> talukaList = new ArrayList<>();

    private APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profile_name = findViewById(R.id.profile_name);
        profile_email = findViewById(R.id.profile_email);
        profile_business = findViewById(R.id.profile_business);
        profile_mobile = findViewById(R.id.profile_mobile);
        profile_alt_mobile = findViewById(R.id.profile_alt_mobile);
        profile_address = findViewById(R.id.profile_address);
        profile_pincode = findViewById(R.id.profile_pincode);
        spinner_district = findViewById(R.id.spinner_district);
        spinner_taluka = findViewById(R.id.spinner_taluka);
        btn_update_profile = findViewById(R.id.btn_update_profile);

        // All stored values are read in one connectDB/closeDB span; state_id is never changed on
        // this screen and only chooses which districts are listed.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        state_id = prefManager.getString("merchantStateId");
        district_id = prefManager.getString("merchantDistrictId");
        taluka_id = prefManager.getString("merchantTalukaId");
        profile_name.setText(prefManager.getString("merchantName"));
        profile_email.setText(prefManager.getString("merchantEmail"));
        profile_business.setText(prefManager.getString("merchantBusinessName"));
        profile_mobile.setText(prefManager.getString("merchantMobile"));
        profile_alt_mobile.setText(prefManager.getString("merchantAltMobile"));
        profile_address.setText(prefManager.getString("merchantAddress"));
        profile_pincode.setText(prefManager.getString("merchantPinCode"));
        prefManager.closeDB();

        // Fires for the user's picks and for the setSelection made in loadDistrict; either way the
        // picked district becomes district_id and its talukas are requested.
        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                district_id = districtList.get(position).getDistrict_id();
                loadTaluka();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_taluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the stored taluka id as soon as any taluka is selected, including the
                // preselection made after a list loads.
                taluka_id = talukaList.get(position).getTaluka_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_update_profile.setOnClickListener(this);
        apiService = APIUrl.getClient().create(APIService.class);

        // Without a connection no list loads and both spinners stay empty. An update then still
        // sends the stored district and taluka ids.
        if (isNetworkAvailable()) {
            loadDistrict();
        } else {
            Toasty.error(ProfileActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadDistrict() {
        apiService.callDistrictList("YOUR_API_KEY", state_id).enqueue(new Callback<DistrictModel>() {
            @Override
            public void onResponse(Call<DistrictModel> call, Response<DistrictModel> response) {
                try {
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        // The list is swapped in before the adapter is built, so the listener's
                        // districtList.get(position) matches the names shown.
                        districtList = response.body().getDistrict_list();
                        ArrayList<String> names = new ArrayList<>();
                        // Index 0 is the fallback when no district id equals the stored one, and
                        // if several match the last one wins. For example, stored id found at
                        // index 2 selects the third name.
                        int selected = 0;
                        for (int i = 0; i < districtList.size(); i++) {
                            names.add(districtList.get(i).getDistrict_name());
                            if (districtList.get(i).getDistrict_id().equals(district_id)) {
                                selected = i;
                            }
                        }
                        spinner_district.setAdapter(spinnerAdapter(names));
                        // The selection listener then loads the talukas of this district.
                        spinner_district.setSelection(selected);
                    } else {
                        // On any code other than 101 no adapter is set, and district_id keeps its
                        // stored value for the update.
                        Toasty.error(getApplicationContext(), "No district found", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    Toasty.error(getApplicationContext(), "Error in fetching district, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DistrictModel> call, Throwable t) {
                // On failure the district spinner stays empty and no taluka request is made.
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadTaluka() {
        // Captured so the callback can tell whether the selection moved on while the request was
        // out.
        final String requestedDistrictId = district_id;
        apiService.callTalukaList("YOUR_API_KEY", requestedDistrictId).enqueue(new Callback<TalukaModel>() {
            @Override
            public void onResponse(Call<TalukaModel> call, Response<TalukaModel> response) {
                // A late answer for a district that is no longer chosen is dropped.
                if (!requestedDistrictId.equals(district_id)) {
                    return;
                }
                try {
                    ArrayList<String> names = new ArrayList<>();
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        talukaList = response.body().getTaluka_list();
                        // The current taluka_id is looked up in the new list; when no id matches,
                        // index 0 is selected and the taluka listener then sets taluka_id to the
                        // first taluka's id.
                        int selected = 0;
                        for (int i = 0; i < talukaList.size(); i++) {
                            names.add(talukaList.get(i).getTaluka_name());
                            if (talukaList.get(i).getTaluka_id().equals(taluka_id)) {
                                selected = i;
                            }
                        }
                        spinner_taluka.setAdapter(spinnerAdapter(names));
                        spinner_taluka.setSelection(selected);
                    } else {
                        // The old taluka does not belong to this district, so none is sent.
                        talukaList = new ArrayList<>();
                        taluka_id = "";
                        spinner_taluka.setAdapter(spinnerAdapter(names));
                        Toasty.error(getApplicationContext(), "No taluka found", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    // talukaList, taluka_id and the taluka spinner keep what they held before this
                    // reply.
                    Toasty.error(getApplicationContext(), "Error in fetching taluka, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<TalukaModel> call, Throwable t) {
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Used by both spinners: simple_spinner_item draws the closed spinner and
     * simple_spinner_dropdown_item the open list, both platform layouts.
     */
    private ArrayAdapter<String> spinnerAdapter(ArrayList<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void updateProfile() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();
        // Not cancelable, so the form cannot be sent again while the request is out.
        progressDialog.setCancelable(false);
        // Sends the fields' current text plus district_id and taluka_id. profile_mobile and
        // state_id are not part of this call.
        apiService.callUpdateProfile("YOUR_API_KEY", merchant_id, profile_name.getText().toString(),
                profile_email.getText().toString(), profile_business.getText().toString(),
                profile_alt_mobile.getText().toString(), profile_address.getText().toString(),
                district_id, taluka_id, profile_pincode.getText().toString()).enqueue(new Callback<ProfileUpade>() {
            @Override
            public void onResponse(Call<ProfileUpade> call, Response<ProfileUpade> response) {
                progressDialog.dismiss();
                try {
                    System.out.println(TAG + " Response " + response.body().getResponse());
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        prefManager.connectDB();
                        // Stores the first profile in the reply under the "merchant*" keys inside
                        // its own connectDB/closeDB pair. The form is not refilled from the reply,
                        // and the screen stays open.
                        storeProfile(response.body().getResult_profile().get(0));
                        prefManager.closeDB();
                        Toasty.success(getApplicationContext(), "Profile updated successfully", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println(TAG + " Else Close");
                        Toasty.error(getApplicationContext(), "Error in updating profile, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    // Reached when response.body() is null, as Retrofit returns for an
                    // unsuccessful HTTP status; nothing is stored.
                    Toasty.error(getApplicationContext(), "Error in updating profile, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileUpade> call, Throwable t) {
                progressDialog.dismiss();
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_profile) {
            // Only connectivity is checked before sending; no field is tested for being empty.
            if (!isNetworkAvailable()) {
                Toasty.error(ProfileActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            } else {
                updateProfile();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
