/*
 * Lets the user enter a permit number, checks it with the API and returns the matching Permit to
 * the activity that started this screen. An empty field is rejected locally with an inline error;
 * otherwise the request runs asynchronously through Retrofit. On a 2xx response, the Permit body
 * goes into the result Intent under "permitData" with RESULT_OK and the screen finishes. On an
 * error response, the server's error body text becomes the field's error. A TextWatcher clears
 * that error as soon as the text changes, so an old message never stays beside edited input.
 */
package oversized

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.activity.enableEdgeToEdge
import crc.oneapp.R
import crc.oneapp.apikit.CrcLogger
import crc.oneapp.databinding.ActivityOversizeLoadCheckInBinding
import crc.oneapp.util.Common
import oversized.model.Permit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OversizeLoadCheckInActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding : ActivityOversizeLoadCheckInBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOversizeLoadCheckInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        enableEdgeToEdge()
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        this.setSupportActionBar(binding.toolbar)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.setDisplayShowHomeEnabled(true)

        // Set up TextWatcher for permit number input
        setupPermitNumberValidation()
        binding.findPermitButton.setOnClickListener {
            // Only a zero-length field is rejected here; whitespace-only input passes and is sent
            // exactly as typed.
            if("${binding.permitNumberInput.editText?.text}".isEmpty()) {
                binding.permitNumberInput.error = "Permit number cannot be empty"
            } else {
                binding.permitNumberInput.error = null
                Common.getApiServiceInstance(this).validateOverSizedLoadPermit("${binding.permitNumberInput.editText?.text}").enqueue(object: Callback<Permit> {
                    override fun onResponse(call: Call<Permit>, response: Response<Permit>) {
                        if(response.isSuccessful) {
                             var data = response.body()
                            CrcLogger.LOG_INFO("OversizeLoadCheckInActivity","${data?.permitNumber}")
                            val i = Intent()
                            // putExtra with an object needs Permit to be Parcelable or
                            // Serializable; the result is only delivered to a caller that started
                            // this activity for a result.
                            i.putExtra("permitData", response.body())
                            setResult(RESULT_OK, i)
                            finish()



                        } else {
                            // errorBody().string() consumes the body, so it can be read only once;
                            // the log below therefore prints the ResponseBody object, not this
                            // text.
                            val errorMessage = response?.errorBody()?.string()
                            if (errorMessage != null) {
                                binding.permitNumberInput.error = errorMessage
                            }
                            CrcLogger.LOG_INFO("OversizeLoadCheckInActivity","${response.errorBody()}")
                        }
                    }

                    // Network and conversion failures are only logged, leaving the form unchanged
                    // with no message shown to the user.
                    override fun onFailure(call: Call<Permit>, t: Throwable) {
                        CrcLogger.LOG_INFO("OversizeLoadCheckInActivity","${t.message}")
                    }

                })
            }
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Called once from onCreate, so a single watcher stays attached to the permit field for the
     * life of the activity.
     */
    private fun setupPermitNumberValidation() {
        binding.permitNumberInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not needed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clear error when user starts typing
                if (binding.permitNumberInput.error != null) {
                    binding.permitNumberInput.error = null
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Not needed
            }
        })
    }
}
