/*
 * Lets the user report bad weather. A generic BAD_WEATHER report is submitted automatically after
 * a 10-second progress countdown unless the user acts first. Tapping a specific category tile, or
 * the progress bar itself, cancels the timer and submits at once through BadWeatherViewModel. The
 * view model's LiveData result then sets the activity result. Success sets RESULT_OK and finishes.
 * Failure sets result code 2 and shows a toast, leaving the activity open.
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
import crc.oneapp.databinding.ActivityBadWeatherBinding
import services.models.publicReport.EVENT_CATEGORY
import viewModels.BadWeatherViewModel
import viewModels.ViewModelFactory

class BadWeatherActivity : AppCompatActivity() {

    private lateinit var mBinding: ActivityBadWeatherBinding
    private lateinit var mViewModel: BadWeatherViewModel
    private lateinit var mProgressBar: ProgressBar
    private var mCountDownTimer: CountDownTimer? = null
    private val mTotalTime: Long = 10000 // Total time is 10 seconds
    private val INTERVAL: Long = 100 // Update every 100ms
    /**
     * Set when the progress bar is tapped, so that onFinish cannot send a second BAD_WEATHER
     * report alongside the manual one.
     */
    private var progressBarClick: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityBadWeatherBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        mViewModel = ViewModelProvider(this, ViewModelFactory(application)).get(BadWeatherViewModel::class.java)
        mProgressBar = mBinding.reportProgessBar
        // The first tick comes well before any submission, so the observer and listeners below are
        // attached before any report can be sent.
        startCountdown()
        mBinding.cancelButton.setOnClickListener {
            val resultIntent = Intent()
            setResult(RESULT_CANCELED, resultIntent)
            finish()
        }

        val isReportSuccessful = mViewModel.isReportSuccessful
        // Observed with the activity as lifecycle owner, so results are delivered only while it is
        // active.
        isReportSuccessful.observe(this) { success ->
            if (success == true) {
                endCountdown()
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                endCountdown()
                // The activity is not finished and the countdown is not restarted, so a new report
                // needs another tap.
                setResult(2, Intent())
                Toast.makeText(this, "Failed to submit report.", Toast.LENGTH_SHORT).show()
            }
        }

        // The generic tile is highlighted by default because it is what the countdown submits.
        // Each specific tile clears that highlight when chosen.
        mBinding.badWeatherLayout.setBackground(getDrawable(R.drawable.bg_selected))
        mBinding.floodingLayout.setOnClickListener {
            mBinding.floodingLayout.setBackground(getDrawable(R.drawable.bg_selected))
            mBinding.badWeatherLayout.setBackground(null)
            endCountdown()
            mViewModel.submitReport(EVENT_CATEGORY.FLOODING)
        }
        mBinding.highWindLayout.setOnClickListener {
            mBinding.highWindLayout.setBackground(getDrawable(R.drawable.bg_selected))
            mBinding.badWeatherLayout.setBackground(null)
            endCountdown()
            mViewModel.submitReport(EVENT_CATEGORY.HIGH_WIND)
        }
        mBinding.fogLayout.setOnClickListener {
            mBinding.fogLayout.setBackground(getDrawable(R.drawable.bg_selected))
            mBinding.badWeatherLayout.setBackground(null)
            endCountdown()
            mViewModel.submitReport(EVENT_CATEGORY.FOG)
        }
        mBinding.smokeLayout.setOnClickListener {
            mBinding.smokeLayout.setBackground(getDrawable(R.drawable.bg_selected))
            mBinding.badWeatherLayout.setBackground(null)
            endCountdown()
            mViewModel.submitReport(EVENT_CATEGORY.SMOKE)
        }
        // Tapping the bar skips the remaining wait and submits the generic category right away.
        mBinding.reportProgessBar.setOnClickListener {
            progressBarClick = true
            endCountdown()
            mViewModel.submitReport(EVENT_CATEGORY.BAD_WEATHER)
        }
    }

    private fun startCountdown() {
        mProgressBar.progress = 0
        mProgressBar.visibility = View.VISIBLE

        mCountDownTimer = object : CountDownTimer(mTotalTime, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed fraction as a percentage. For example, with 7500 ms left: (10000 - 7500)
                // / 10000 * 100 = 25.
                val progress = ((mTotalTime - millisUntilFinished) / mTotalTime.toFloat() * 100).toInt()
                mProgressBar.progress = progress
            }

            override fun onFinish() {
                // Runs only if the timer was never cancelled. The flag is an extra guard against a
                // duplicate BAD_WEATHER submission.
                if (!progressBarClick) {
                    mProgressBar.progress = 100
                    mViewModel.submitReport(EVENT_CATEGORY.BAD_WEATHER)
                }
            }
        }.start()
    }

    private fun endCountdown() {
        mCountDownTimer?.cancel()
        // Resets the bar to empty, so a cancelled countdown does not look partly complete.
        mBinding.reportProgessBar.progress = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks or an onFinish submission after the views are gone.
        mCountDownTimer?.cancel()
    }
}
