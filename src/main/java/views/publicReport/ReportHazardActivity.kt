/*
 * Lets the user pick a hazard category and falls back to road hazard when no choice is made within
 * ten seconds. onCreate starts a countdown that fills the progress bar and, when it finishes,
 * submits ROAD_HAZARD through the view model. Tapping a category tile or the bar ends the
 * countdown and submits at once. The view model's isReportSuccessful LiveData decides the outcome:
 * success returns RESULT_OK and closes the screen, while anything else sets RESULT_FIRST_USER + 1
 * and shows a toast but stays open.
 */
package views.publicReport

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import crc.oneapp.R
import crc.oneapp.databinding.ActivityReportHazardBinding
import services.models.publicReport.EVENT_CATEGORY
import viewModels.ReportHazardViewModel
import viewModels.ViewModelFactory

class ReportHazardActivity : AppCompatActivity() {
    private lateinit var mBinding: ActivityReportHazardBinding
    private lateinit var mViewModel: ReportHazardViewModel
    private lateinit var mProgressBar: ProgressBar
    /**
     * Set when the bar itself is tapped, so onFinish does not submit ROAD_HAZARD a second time.
     */
    private var progressBarClick = false
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Countdown length and tick spacing, in milliseconds. 10000 / 100 gives roughly a hundred
     * ticks, one per percent of progress.
     */
    private val mTotalTime: Long = 10000*1L
    private val INTERVAL: Long = 100*1L;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityReportHazardBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        mViewModel = ViewModelProvider(this, ViewModelFactory(application)).get(ReportHazardViewModel::class.java)
        mProgressBar = mBinding.reportProgessBar
        startCountdown()

        mBinding.cancelButton.setOnClickListener {
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
        // success is compared with true, so both false and null take the failure branch. That
        // branch leaves the activity open with the failure result already set, so a later cancel
        // or a successful resubmission replaces it. Because the countdown was ended, no automatic
        // resubmission follows.
        mViewModel.isReportSuccessful.observe(this) { success ->
            if (success == true) {
                endCountdown()
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            } else {
                endCountdown()
                val intent = Intent()
                setResult(RESULT_FIRST_USER + 1, intent)
                Toast.makeText(this, "Failed to submit report.", Toast.LENGTH_SHORT).show()
            }
        }

        mBinding.roadHazardLayout.background = getDrawable(R.drawable.bg_selected)

        // Choosing another category moves the highlight off the default road-hazard tile. The
        // countdown is ended, so ROAD_HAZARD is not submitted when it would have finished.
        mBinding.crashLayout.setOnClickListener {
            endCountdown()
            mBinding.crashLayout.background = getDrawable(R.drawable.bg_selected)
            mBinding.roadHazardLayout.background = null
            mViewModel.submitReport(EVENT_CATEGORY.CRASH)
        }

        mBinding.stalledVehicleLayout.setOnClickListener {
            endCountdown()
            mBinding.stalledVehicleLayout.background = getDrawable(R.drawable.bg_selected)
            mBinding.roadHazardLayout.background = null
            mViewModel.submitReport(EVENT_CATEGORY.STALLED_VEHICLE)
        }

        mBinding.roadConditionsLayout.setOnClickListener {
            endCountdown()
            mBinding.roadConditionsLayout.background = getDrawable(R.drawable.bg_selected)
            mBinding.roadHazardLayout.background = null
            mViewModel.submitReport(EVENT_CATEGORY.ROAD_CONDITIONS)
        }

        mBinding.potholeLayout.setOnClickListener {
            endCountdown()
            mBinding.potholeLayout.background = getDrawable(R.drawable.bg_selected)
            mBinding.roadHazardLayout.background = null
            mViewModel.submitReport(EVENT_CATEGORY.POTHOLE)
        }

        mBinding.reportProgessBar.setOnClickListener {
            progressBarClick = true
            endCountdown()
            mViewModel.submitReport(EVENT_CATEGORY.ROAD_HAZARD)
        }
    }

    private fun startCountdown() {
        mProgressBar.progress = 0
        mProgressBar.visibility = View.VISIBLE

        mCountDownTimer = object : CountDownTimer(mTotalTime, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Progress is elapsed time as a percentage: with 7500 ms remaining, (10000 - 7500)
                // / 10000 * 100 gives 25.
                val progress = ((mTotalTime - millisUntilFinished).toFloat() / mTotalTime * 100).toInt()
                mProgressBar.progress = progress
            }

            override fun onFinish() {
                if (!progressBarClick){
                    mProgressBar.progress = 100
                    mViewModel.submitReport(EVENT_CATEGORY.ROAD_HAZARD)
                }
            }
        }.start()
    }

    private fun endCountdown() {
        // Cancelling prevents onFinish, so an explicit choice is never followed by an automatic
        // ROAD_HAZARD submission. The bar is also reset to empty.
        mCountDownTimer?.cancel()
        mBinding.reportProgessBar.progress = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks and onFinish from touching views or the view model after the activity is
        // gone.
        mCountDownTimer?.cancel()
    }
}
