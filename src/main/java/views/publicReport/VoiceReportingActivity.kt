/*
 * Opens VoiceRecordActivity when the record button is tapped and returns that activity's outcome
 * to its own caller unchanged. A canceled result, RESULT_OK with data, or code 2 with data is
 * copied into this activity's result, and then it finishes.
 */
package views.publicReport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import crc.oneapp.R

class VoiceReportingActivity : AppCompatActivity() {
    private lateinit var recordButton: ImageButton
    private lateinit var recordButtonLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_reporting)

        recordButton = findViewById(R.id.recordButton)

        recordButton.setOnClickListener {
            val intent = Intent(this, VoiceRecordActivity::class.java)
            recordButtonLauncher.launch(intent)
        }

        // Registered during onCreate, before the activity starts; the click listener uses it only
        // later, when tapped.
        recordButtonLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                when (result.resultCode) {
                    RESULT_CANCELED -> {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                    Activity.RESULT_OK -> {
                        setResult(Activity.RESULT_OK, result.data)
                        finish()
                    }
                    // Any other result code is ignored, and this screen stays open.
                    2 -> {
                        setResult(2, result.data)
                        finish()
                    }
                }
            }
    }
}
