/*
 * Plays back a recorded voice report and submits it through VoiceSubmitViewModel, either when a
 * 10-second countdown runs out or when the user taps the countdown bar. onCreate starts the
 * countdown. Tapping play cancels the countdown and plays the recording through WavRecorder,
 * mirroring progress on the seek bar. When playback completes or is paused, a fresh countdown
 * starts. Once the view model reports a result, the activity sets RESULT_OK, or 2 on failure, and
 * finishes; cancel returns RESULT_CANCELED.
 */
package views.publicReport

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import crc.oneapp.R
import viewModels.VoiceSubmitViewModel

//This activity is the first page of a voice submission. The VoiceSubmitViewModel handles the submission logic
class VoiceSubmitActivity : AppCompatActivity(){
    private val viewModel: VoiceSubmitViewModel by viewModels()

    private lateinit var wavRecorder: WavRecorder
    private lateinit var playButton: ImageButton
    private lateinit var cancelbutton: Button
    private lateinit var pauseButton: ImageButton
    private lateinit var seekBar: SeekBar
    private lateinit var seekBarContainer: LinearLayout
    private lateinit var submitButton: Button
    private lateinit var reportProgressBar: ProgressBar
    private lateinit var textReportProgressBar: TextView

    /**
     * Countdown length in milliseconds; with the 100 ms tick interval this gives roughly 100
     * ticks, each moving the bar about one percent.
     */
    private val totalTime: Long = 10000
    private val INTERVAL: Long = 100
    /**
     * Set when the user taps the countdown bar to submit, so onFinish does not submit a second
     * time; nothing resets it to false.
     */
    private var progressBarClick: Boolean = false

    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_submit)

        wavRecorder = WavRecorder.getInstance(this)
        playButton = findViewById(R.id.playButton)
        cancelbutton = findViewById(R.id.cancelButton)
        pauseButton = findViewById(R.id.playPauseButton)
        seekBar = findViewById(R.id.audioSeekBar)
        seekBarContainer = findViewById(R.id.seekBarContainer)
        submitButton = findViewById(R.id.submitButton)
        reportProgressBar = findViewById(R.id.report_progess_bar)
        textReportProgressBar = findViewById(R.id.progressText)

        // Stops the countdown for the whole playback; completion pins the seek bar at 100 and goes
        // through togglePause, which restarts the countdown.
        playButton.setOnClickListener{
            seekBar.progress = 0
            wavRecorder.playRecording(
                progressUpdate = { progress -> seekBar.progress = progress },
                onCompletionCallback = {
                    seekBar.progress = 100
                    togglePause()
                }
            )
            seekBarContainer.visibility = View.VISIBLE
            playButton.visibility = View.GONE
            submitButton.visibility = View.VISIBLE
            endCountdown()
        }

        // Sets the flag and cancels the timer before submitting, so a pending onFinish cannot
        // trigger a duplicate submission.
        fun submitReport(){
            progressBarClick = true
            endCountdown()
            viewModel.submitReport()
        }
        reportProgressBar.setOnClickListener{
            submitReport()
        }
        pauseButton.setOnClickListener {
            togglePause()
        }
        viewModel.isReportSuccessful().observe(this){
            val resultIntent = Intent()
            if (it == true) {
                setResult(RESULT_OK, resultIntent)
            } else {
                // Code 2 lets the caller tell a failed submission apart from RESULT_OK and
                // RESULT_CANCELED.
                setResult(2, resultIntent)
            }
            finish()
        }
        submitButton.setOnClickListener{
            viewModel.submitReport()
        }
        cancelbutton.setOnClickListener{
            // Send back the result indicating cancellation
            setResult(RESULT_CANCELED)
            finish()
        }
        startCountdown()
    }


    /**
     * Stops playback, hides the seek bar and starts a new countdown from zero instead of resuming
     * the previous one.
     */
    fun togglePause(){
        seekBarContainer.visibility = View.GONE
        playButton.visibility = View.VISIBLE
        wavRecorder.endMediaPlayer()
        startCountdown()
    }

    private fun startCountdown() {
        reportProgressBar.progress = 0
        reportProgressBar.visibility = View.VISIBLE
        textReportProgressBar.visibility = View.VISIBLE
        submitButton.visibility = View.GONE

        // A new timer object replaces the field each time, so the old one must already be
        // cancelled by endCountdown or it keeps ticking.
        countDownTimer = object : CountDownTimer(totalTime, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed fraction as a percentage, e.g. 7500 ms left gives (10000 − 7500) / 10000
                // × 100 = 25.
                val progress = ((totalTime - millisUntilFinished).toFloat() / totalTime.toFloat() * 100).toInt()
                reportProgressBar.progress = progress
            }

            // Auto-submits only when the user has not already submitted by tapping the countdown
            // bar.
            override fun onFinish() {
                if(!progressBarClick) {
                    reportProgressBar.progress = 100
                    submitButton.visibility = View.VISIBLE
                    playButton.visibility = View.VISIBLE
                    seekBarContainer.visibility = View.GONE
                    reportProgressBar.visibility = View.GONE
                    textReportProgressBar.visibility = View.GONE
                    viewModel.submitReport()
                }
            }
        }

        countDownTimer?.start()
    }

    /**
     * Cancels any running timer so its onFinish cannot fire, then resets and hides the countdown
     * UI.
     */
    private fun endCountdown() {
        countDownTimer?.cancel()
        reportProgressBar.progress = 0
        reportProgressBar.visibility = View.GONE
        textReportProgressBar.visibility = View.GONE
        submitButton.visibility = View.VISIBLE
        playButton.visibility = View.VISIBLE
    }

    /**
     * Cancels the timer and releases the player so neither calls back into this activity after it
     * is destroyed.
     */
    override fun onDestroy() {
        endCountdown()
        wavRecorder.endMediaPlayer()
        super.onDestroy()
    }
}
