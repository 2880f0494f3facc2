/*
 * Collects a mobile number in a dialog, checks that it is ten characters long after trimming, and
 * hands it to the owning activity so that activity can request a verification code. The
 * constructor picks the owner, which is a SettingsActivity or otherwise an AccountActivity.
 * onCreate wires the buttons, and confirm builds a MobileNumberObject that retrieveData returns
 * afterwards. The carrier spinner and carrierId only matter when isThisColoradoState returns true,
 * which it never does here, so the spinner is hidden and the carrier id sent is 999.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.MobileNumberObject;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;

import java.util.ArrayList;
import java.util.List;

public class MobileNumberDialog extends Dialog implements AdapterView.OnItemSelectedListener {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextInputLayout mobileNumber;
    private Spinner carrierSpinner;
    private ArrayAdapter<MobileCarrier> adapter;
    private List<MobileCarrier> m_mobileCarriers = new ArrayList<>();
    private Activity activity;
    private MobileNumberObject mobileNumberObject;
    /**
     * Static, so the last value written by onItemSelected in any instance is the one every
     * instance's confirm reads.
     */
    private static int carrierId;
    private SettingsActivity settingsActivity;
    private AccountActivity accountActivity;

    /**
     * The context must be a SettingsActivity or an AccountActivity. A non-Activity context fails
     * the first cast, and any other Activity makes the second cast throw ClassCastException.
     * Exactly one of the two owner fields ends up set.
     */
    public MobileNumberDialog(Context context, List<MobileCarrier> mobileCarriers) {
        super(context);
        this.activity = (Activity) context;
        if (activity instanceof SettingsActivity) {
            this.settingsActivity = (SettingsActivity) this.activity;
        } else {
            this.accountActivity = (AccountActivity)  this.activity;
        }
        this.m_mobileCarriers = mobileCarriers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_number_dialog_layout);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.deleteButton);
        mobileNumber = findViewById(R.id.mobileNumber);
        carrierSpinner = findViewById(R.id.carrierList);

        // Only visibility depends on this check; the spinner still gets its adapter and listener
        // below.
        if (!isThisColoradoState()) {
            carrierSpinner.setVisibility(View.GONE);
        }

        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_checked, m_mobileCarriers);
        carrierSpinner.setAdapter(adapter);
        carrierSpinner.setOnItemSelectedListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Confirm never dismisses the dialog, so closing it is left to the owner. An invalid
        // number only shows an error on the field and sends nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePhoneNumber(mobileNumber)) {
                    mobileNumberObject = new MobileNumberObject();
                    mobileNumberObject.setPhoneNumber(mobileNumber.getEditText().getText().toString().trim());
                    if (isThisColoradoState()) {
                        mobileNumberObject.setMobileCarrierId(carrierId);
                    } else {
                        mobileNumberObject.setMobileCarrierId(999);
                    }
                    // 900 seconds gives the requested code a lifespan of 15 minutes.
                    mobileNumberObject.setRequestLifespan(900);
                    mobileNumberObject.setRequestLifespanUnit("SECONDS");
                    if (settingsActivity != null) {
                        settingsActivity.requestMobileVerificationCode(mobileNumberObject);
                    } else {
                        accountActivity.requestMobileVerificationCode(mobileNumberObject);
                    }
                }
            }
        });

    }

    /**
     * Returns null until confirm has accepted a number, then the most recently built object.
     */
    public MobileNumberObject retrieveData(){
        return mobileNumberObject;
    }

    /**
     * Returns true only when the trimmed length is exactly 10, and in that case clears any earlier
     * error. For example, "  3035551234 " trims to 10 characters and passes, while "555-1234" has
     * 8 and shows "Mobile number is not valid". Characters are not checked to be digits.
     */
    private boolean validatePhoneNumber(TextInputLayout phoneNumber) {
        if (!isPhoneNumberEmpty(phoneNumber)) {
            if (phoneNumber.getEditText().getText().toString().trim().length() == 10) {
                phoneNumber.setError(null);
                return true;
            }else {
                setErrorMessage("Mobile number is not valid");
                return false;
            }
        } else {
            setErrorMessage("Mobile number cannot be empty.");
            return false;
        }

    }

    private boolean isPhoneNumberEmpty(TextInputLayout phoneNumber) {
        int len = phoneNumber.getEditText().getText().toString().trim().length();
        if (phoneNumber.getEditText().getText().toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }

    }

    public void setErrorMessage(String message) {
        mobileNumber.setError(message);
    }

    private void sendData(TextInputLayout mobileNumber, int requestLifeSpan){
    }

    /**
     * Maps the spinner position to a carrier id by indexing m_mobileCarriers, so the list must
     * have an entry at that position. Because isThisColoradoState is false, this always stores
     * 999.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (isThisColoradoState()) {
                carrierId = m_mobileCarriers.get(position).getId();
            }else {
                carrierId = 999;
            }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private boolean isThisColoradoState(){
        return false;
    }
}
