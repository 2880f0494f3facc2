/*
 * Records a spoken report through VoiceRecordViewModel and hands the transcribed text to
 * VoiceSubmitActivity. The view model's isRecording LiveData drives the label and button image,
 * and a click either starts recording or stops it and launches the submit screen. Recording starts
 * in onCreate when RECORD_AUDIO is already granted, or in onRequestPermissionsResult once the
 * request made in onCreate is granted. Whatever result the submit screen returns (canceled, OK, or
 * code 2) is passed on to this activity's caller, and then this activity finishes.
 */
package views.publicReport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import crc.oneapp.R
import viewModels.VoiceRecordViewModel
import kotlin.properties.Delegates

class VoiceRecordActivity : AppCompatActivity() {
    private lateinit var mRecordButton: ImageButton
    private lateinit var mMessageText: TextView
    private lateinit var mRecordingNow: TextView
    private lateinit var mRecordButtonLauncher: ActivityResultLauncher<Intent>
    /**
     * Must be assigned before it is read; reading it unset throws IllegalStateException. onCreate
     * sets it from the extra, and handFreeVoiceReport() then overwrites it.
     */
    private var mHandFree by Delegates.notNull<Boolean>()

    companion object {
        const val TRANSCRIBED_TEXT_KEY = "TRANSCRIBED_TEXT"
        const val HAND_FREE_KEY = "HAND_FREE"
    }

    private val mViewModel: VoiceRecordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_record)

        mRecordButton = findViewById(R.id.recordButton)
        mMessageText = findViewById(R.id.messageText)
        mRecordingNow = findViewById(R.id.tv_recording)
        mHandFree = intent.getBooleanExtra(HAND_FREE_KEY, false)

        // Recording permissions
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request is asynchronous; the answer arrives in onRequestPermissionsResult with
            // request code 0.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                0
            )
        }

        // Transcribe text.
        val transcribedText = mViewModel.transcribedText
        // The observer does nothing; it only gives the LiveData an active observer while this
        // activity is started.
        transcribedText.observe(this) { }

        // Recording.
        mViewModel.isRecording.observe(this) { isRecording ->
            if (isRecording) {
                mRecordingNow.visibility = View.VISIBLE
                mRecordButton.setImageResource(R.drawable.record_stop_button_drawable)
            } else {
                mRecordingNow.visibility = View.GONE
                mRecordButton.setImageResource(R.drawable.record_button_background)
            }
        }
        // Record button.
        mRecordButton.setOnClickListener {
            // Comparing with true treats a null value as not recording, so a click before any
            // value is set starts recording.
            if (mViewModel.isRecording.value == true) {
                mViewModel.stopRecording()
                val submitIntent = Intent(this, VoiceSubmitActivity::class.java)
                // Sends the value the LiveData holds right after stopRecording returns, which may
                // be null.
                submitIntent.putExtra(TRANSCRIBED_TEXT_KEY, mViewModel.transcribedText.value)
                mRecordButtonLauncher.launch(submitIntent)
            } else {
                mViewModel.startRecording()
            }
        }

        // Registered in onCreate, before the activity starts, as the Activity Result API requires;
        // the click listener above reads the launcher only when clicked, after this assignment.
        mRecordButtonLauncher =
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
                    // Code 2 is relayed unchanged along with its data.
                    2 -> {
                        setResult(2, result.data)
                        finish()
                    }
                }
            }

        // Runs after HAND_FREE_KEY was read, so its value replaces the extra's.
        handFreeVoiceReport()
        // When the permission is already granted, both branches start recording right away, so the
        // hand-free flag does not change this call. Otherwise recording starts once it is granted.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (mHandFree) {
                mViewModel.startRecording()
            } else {
                mViewModel.startRecording()
            }
        }
    }

    /**
     * Sets mHandFree to true whenever a "featureParam" string extra is present, whatever its
     * value, and to false when it is absent; a null intent leaves the value from onCreate in
     * place.
     */
    private fun handFreeVoiceReport() {
        intent?.let { it ->
            val featureParam = it.getStringExtra("featureParam")
            if (featureParam != null) {
                featureParam.equals("Kansas")
                mHandFree = true
            } else {
                mHandFree = false
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Code 0 matches the request in onCreate; an empty grantResults, as when the request is
        // interrupted, starts nothing.
        if (requestCode == 0 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mViewModel.startRecording()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any recording when this activity is destroyed, including after it finishes to
        // relay a result.
        mViewModel.stopRecording()
    }
}
