/*
 * Controls a voice recording and a speech recognizer. startRecording and stopRecording create and
 * stop a WavRecorder, guarded by isRecording so that repeated calls do nothing. The recognizer's
 * listener posts its first result to transcribedText and, on any error, marks isRecording false.
 * onCleared stops a running recording and then destroys the recognizer.
 */
package viewModels

import android.app.Application
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import views.publicReport.WavRecorder

class VoiceRecordViewModel(private val application: Application) : AndroidViewModel(application) {
    private lateinit var wavRecorder: WavRecorder
    private val speechRecognizer: SpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(application)

    private val _transcribedText = MutableLiveData<String>()
    val transcribedText: LiveData<String> = _transcribedText

    private val _isRecording = MutableLiveData<Boolean>()
    val isRecording: LiveData<Boolean> = _isRecording

    init {
        setupSpeechRecognizer()
    }

    private fun setupSpeechRecognizer() {
        // The LiveData are updated here with postValue, which works from any thread; the other
        // callbacks do nothing.
        speechRecognizer.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) = Unit
            override fun onBeginningOfSpeech() = Unit
            override fun onRmsChanged(rmsdB: Float) = Unit
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEndOfSpeech() = Unit
            override fun onError(error: Int) {
                _isRecording.postValue(false)
            }
            override fun onPartialResults(partialResults: Bundle?) = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit

            override fun onResults(results: Bundle?) {
                // Only the first candidate is published; a null bundle, a missing list or an empty
                // list leaves transcribedText unchanged.
                results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.let {
                        matches -> if (matches.isNotEmpty()) {
                            val text = matches[0]
                            _transcribedText.postValue(text)
                        }
                }
            }
        })
    }

    fun startRecording() {
        // A null value, before any start, counts as not recording, so the first call goes ahead; a
        // second call while recording returns without creating a new recorder.
        if (_isRecording.value == true) return

        _isRecording.value = true
        // A fresh recorder is made on each start, and this is what initializes the lateinit field
        // that stopRecording uses.
        wavRecorder = WavRecorder(application)
        wavRecorder.startRecording(application)
    }

    fun stopRecording() {
        // Returns early unless a recording is running; before any start the value is null, so a
        // stop then never reaches the uninitialized recorder.
        if (_isRecording.value != true) return

        _isRecording.value = false
        wavRecorder.stopRecording()
    }

    override fun onCleared() {
        super.onCleared()
        // Stopping first ends any running recording before the recognizer is released.
        stopRecording()
        speechRecognizer.destroy()
    }
}
