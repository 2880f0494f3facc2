/*
 * Acts as a menu that opens one of three report screens and passes their outcome back to whatever
 * started it. Each tile's click listener launches its screen through a launcher registered in
 * onCreate. The launcher callback copies a success or failure result, with its data, onto this
 * activity and finishes it. The caller then sees the child's outcome as if this menu had produced
 * it.
 */
package views.publicReport

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import crc.oneapp.databinding.ActivityPublicReportBinding

class PublicReportActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPublicReportBinding
    private lateinit var badWeatherCLauncher: ActivityResultLauncher<Intent>
    private lateinit var roadHazardCLauncher: ActivityResultLauncher<Intent>
    private lateinit var voiceReportingLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPublicReportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These listeners use the launchers before the launchers are assigned below. This works
        // because the lambdas run only on a click, after onCreate has initialized every lateinit
        // launcher.
        binding.badWeatherLayout.setOnClickListener {
            val intent = Intent(this, BadWeatherActivity::class.java)
            badWeatherCLauncher.launch(intent)
        }

        binding.roadHazardLayout.setOnClickListener {
            val intent = Intent(this, ReportHazardActivity::class.java)
            roadHazardCLauncher.launch(intent)
        }

        binding.voiceReportingLayout.setOnClickListener {
            val intent = Intent(this, VoiceReportingActivity::class.java)
            voiceReportingLauncher.launch(intent)
        }

        // Initialize all three ActivityResultLaunchers
        badWeatherCLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // Only RESULT_OK and RESULT_FIRST_USER + 1 are handled. Any other code, such as
                // RESULT_CANCELED from the child's cancel button or a back press, matches no
                // branch, so this menu stays open for another choice.
                RESULT_OK -> {
                    // Handle successful report submission
                    setResult(RESULT_OK, result.data)
                    finish()
                }

                // ReportHazardActivity sets RESULT_FIRST_USER + 1 when submission fails.
                // Forwarding it unchanged lets the caller tell a failed report apart from a
                // cancelled one.
                RESULT_FIRST_USER + 1 -> {
                    // Handle failure
                    setResult(RESULT_FIRST_USER + 1, result.data)
                    finish()
                }
            }
        }

        roadHazardCLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                RESULT_OK -> {
                    // Handle successful report submission
                    setResult(RESULT_OK, result.data)
                    finish()
                }

                RESULT_FIRST_USER + 1 -> {
                    // Handle failure
                    setResult(RESULT_FIRST_USER + 1, result.data)
                    finish()
                }
            }
        }

        voiceReportingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                RESULT_OK -> {
                    // Handle successful report submission
                    setResult(RESULT_OK, result.data)
                    finish()
                }

                RESULT_FIRST_USER + 1 -> {
                    // Handle failure
                    setResult(RESULT_FIRST_USER + 1, result.data)
                    finish()
                }
            }
        }
    }
}
