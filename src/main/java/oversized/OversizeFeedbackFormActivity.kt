/*
 * Shows a like/dislike feedback form for an oversized-load trip and posts the choice, with the
 * free-text comment, to the API. The two frames work as a toggle pair through toggleSelection,
 * which keeps feedbackType in step with the selected frame. The submit button refuses to send
 * while feedbackType is null. The request is keyed by the load ID read from
 * OverSizedLoadStatusHelper and runs asynchronously via Retrofit's enqueue. The screen closes only
 * on a successful HTTP response and shows a toast otherwise.
 */
package oversized

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.activity.enableEdgeToEdge
import crc.oneapp.R
import crc.oneapp.apikit.CrcLogger
import crc.oneapp.databinding.ActivityOversizeFeedbackFormBinding
import crc.oneapp.helpers.OverSizedLoadStatusHelper
import crc.oneapp.util.Common
import oversized.model.Feedback
import oversized.model.FeedbackResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OversizeFeedbackFormActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOversizeFeedbackFormBinding
    /**
     * Null means neither frame is selected; otherwise it holds "LIKE" or "DISLIKE", the value sent
     * in the Feedback.
     */
    private var feedbackType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOversizeFeedbackFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.setSupportActionBar(binding.toolbar)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.setDisplayShowHomeEnabled(true)
        enableEdgeToEdge()
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        binding.frameLike.setOnClickListener {
            toggleSelection(true)
        }
        binding.frameDislike.setOnClickListener {
            toggleSelection(false)
        }

        binding.button.setOnClickListener {
            when {
                feedbackType == null -> {
                    Toast.makeText(this, "Please select Like or Dislike", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }

            // feedbackType is non-null here because the branch above returns when it is null.
            var feedback = Feedback(feedbackType!!, binding.textView33.text.toString())
            // enqueue runs the call asynchronously, so the button returns at once; repeated taps
            // each start another request.
            Common.getApiServiceInstance(this).getOverSizedTripFeedback(OverSizedLoadStatusHelper.readOverSizedLoadID(this), feedback ).enqueue(object : Callback<FeedbackResponse> {
                override fun onResponse(call: Call<FeedbackResponse>, response: Response<FeedbackResponse>) {

                    // isSuccessful covers any 2xx status; the response body is not inspected
                    // before finishing.
                    if(response.isSuccessful) {
                        finish()
                    } else {
                        Toast.makeText(this@OversizeFeedbackFormActivity, "Failed to submit feedback", Toast.LENGTH_SHORT).show()
                    }
                }

                // Reached on network or conversion errors rather than HTTP error codes, which go
                // to the else branch of onResponse.
                override fun onFailure(call: Call<FeedbackResponse>, t: Throwable) {
                    CrcLogger.LOG_INFO("OversizeFeedbackFormActivity", t.message.toString())
                    Toast.makeText(this@OversizeFeedbackFormActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Tapping Like while it is unselected selects it, clears Dislike and sets feedbackType to
     * "LIKE". Tapping Like again deselects it and resets feedbackType to null. The two frames are
     * never selected at the same time.
     */
    private fun toggleSelection(isLikeSelected: Boolean) {
        if (isLikeSelected) {
            val isSelected = binding.frameLike.isSelected
            binding.frameLike.isSelected = !isSelected
            binding.frameDislike.isSelected = false
            feedbackType = if (!isSelected) "LIKE" else null // Store the feedback type
        } else {
            val isSelected = binding.frameDislike.isSelected
            binding.frameDislike.isSelected = !isSelected
            binding.frameLike.isSelected = false
            feedbackType = if (!isSelected) "DISLIKE" else null // Store the feedback type
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the toolbar up arrow through back handling so it leaves the screen like the
        // system back action.
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}
