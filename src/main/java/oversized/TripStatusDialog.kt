/*
 * Shows a dialog with a message and two buttons, end trip and continue trip; each button runs its
 * action and then dismisses the dialog. The setters write into the view binding, which exists only
 * after onCreate runs on first show, so they must be called after show().
 */
package oversized

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import crc.oneapp.databinding.TripStatusDialogLayoutBinding

class TripStatusDialog(context: Context) : Dialog(context) {
    private lateinit var binding: TripStatusDialogLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TripStatusDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.endTripButton.setOnClickListener {
            endTripAction()
            dismiss()
        }

        binding.continueTripButton.setOnClickListener {
            continueTripAction()
            dismiss()
        }
    }

    /**
     * Calling this before the dialog is shown throws, because binding is still uninitialised.
     */
    fun setMessage(message: String) {
        binding.messageTextView.text = message
    }

    fun setEndTripButtonText(text: String) {
        binding.endTripButton.text = text
    }

    fun setContinueTripButtonText(text: String) {
        binding.continueTripButton.text = text
    }

    private fun endTripAction() {
    }

    private fun continueTripAction() {
    }
}
