/*
 * Captures microphone audio on a background thread into a single WAV file in the app cache, then
 * plays that file back with progress updates on the main thread. startRecording opens an
 * AudioRecord and starts a thread that writes a blank header followed by raw samples.
 * stopRecording ends that loop, waits for the thread, releases the recorder and fills in the
 * header from the file's length. The companion keeps the most recently built recorder for
 * getInstance.
 */
package views.publicReport

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Records the microphone into a 16-bit mono PCM WAV file and plays it back. The file has one
 * fixed place in the app's cache, so the screen that submits a report finds the recording that
 * another screen made. Recording needs the RECORD_AUDIO permission.
 */
class WavRecorder(context: Context) {

    /**
     * Taken from the application context so the recorder holds no activity.
     */
    private val outputFile = File(context.applicationContext.cacheDir, OUTPUT_FILE_NAME)

    /**
     * Written by the caller's thread and read by the recording loop on another thread, hence
     * volatile.
     */
    @Volatile
    private var isRecording = false
    private var audioRecord: AudioRecord? = null
    private var recordingThread: Thread? = null

    private var mediaPlayer: MediaPlayer? = null
    private val progressHandler = Handler(Looper.getMainLooper())
    private var progressRunnable: Runnable? = null

    init {
        // The newest recorder is the one getInstance hands out, so playback finds its file.
        instance = this
    }

    fun getOutputFilePath(): String = outputFile.absolutePath

    /**
     * Starts writing the microphone to the output file, replacing any earlier recording. Does
     * nothing while already recording.
     */
    fun startRecording(context: Context) {
        if (isRecording) return
        // At least a tenth of a second of audio: 16000 / 10 * 2 = 3200 bytes.
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_ENCODING)
            .coerceAtLeast(SAMPLE_RATE / 10 * BYTES_PER_SAMPLE)
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_ENCODING, bufferSize)
        // A recorder that failed to initialise is released, and recording does not start;
        // isRecording stays false.
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder.release()
            return
        }
        audioRecord = recorder
        // Set before the thread starts, since its write loop runs only while this is true.
        isRecording = true
        recorder.startRecording()

        recordingThread = Thread({ writeAudioToFile(recorder, bufferSize) }, "WavRecorder").also { it.start() }
    }

    /**
     * Stops the microphone and completes the WAV header with the recorded length.
     */
    fun stopRecording() {
        if (!isRecording) return
        isRecording = false
        // Clearing the flag ends the loop after its current read. join then waits for the stream
        // to close, so the header is written over a finished file.
        recordingThread?.join()
        recordingThread = null
        audioRecord?.let {
            it.stop()
            it.release()
        }
        audioRecord = null
        // The sample byte count is everything after the 44-byte placeholder.
        writeWavHeader(outputFile, outputFile.length() - WAV_HEADER_SIZE)
    }

    /**
     * Plays the recording, reporting progress in percent (0 to 100) about ten times a second and
     * calling onCompletionCallback when it reaches the end.
     */
    fun playRecording(progressUpdate: (Int) -> Unit, onCompletionCallback: () -> Unit) {
        // Any previous playback is released first, so only one MediaPlayer exists at a time. With
        // no file, nothing plays and no callback runs.
        endMediaPlayer()
        if (!outputFile.exists()) return
        val player = MediaPlayer()
        mediaPlayer = player
        player.setDataSource(outputFile.absolutePath)
        player.prepare()
        player.setOnCompletionListener {
            stopProgressUpdates()
            onCompletionCallback()
        }
        player.start()

        val runnable = object : Runnable {
            override fun run() {
                val current = mediaPlayer ?: return
                val duration = current.duration
                if (duration > 0) {
                    // Integer percent of position over length; for example 1500 ms into 3000 ms
                    // gives 50.
                    progressUpdate(current.currentPosition * 100 / duration)
                }
                // Reposts itself until stopProgressUpdates removes it or the player is gone.
                progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS)
            }
        }
        progressRunnable = runnable
        progressHandler.post(runnable)
    }

    /**
     * Stops and frees any playback; safe to call when nothing is playing.
     */
    fun endMediaPlayer() {
        stopProgressUpdates()
        mediaPlayer?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        mediaPlayer = null
    }

    private fun stopProgressUpdates() {
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        progressRunnable = null
    }

    private fun writeAudioToFile(recorder: AudioRecord, bufferSize: Int) {
        val buffer = ByteArray(bufferSize)
        FileOutputStream(outputFile).use { out ->
            // Room for the header, which is written once the length is known.
            out.write(ByteArray(WAV_HEADER_SIZE))
            while (isRecording) {
                // Negative error codes from read are skipped rather than written.
                val read = recorder.read(buffer, 0, buffer.size)
                if (read > 0) out.write(buffer, 0, read)
            }
        }
    }

    companion object {
        private const val OUTPUT_FILE_NAME = "voice_report.wav"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val CHANNELS = 1
        private const val BYTES_PER_SAMPLE = 2
        private const val WAV_HEADER_SIZE = 44
        private const val PROGRESS_INTERVAL_MS = 100L

        @Volatile
        private var instance: WavRecorder? = null

        /**
         * The constructor stores itself in instance, so the synchronized block only builds a
         * recorder when none exists yet.
         */
        fun getInstance(context: Context): WavRecorder =
            instance ?: synchronized(this) { instance ?: WavRecorder(context) }

        /**
         * Writes the 44-byte RIFF/WAVE header for dataLength bytes of 16-bit mono PCM at the
         * start of the file.
         */
        private fun writeWavHeader(file: File, dataLength: Long) {
            val byteRate = SAMPLE_RATE * CHANNELS * BYTES_PER_SAMPLE
            val header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray(Charsets.US_ASCII))
                // The RIFF size counts everything after its first 8 bytes: one second of audio,
                // 32000 bytes, gives 32036.
                putInt((dataLength + WAV_HEADER_SIZE - 8).toInt())
                put("WAVE".toByteArray(Charsets.US_ASCII))
                put("fmt ".toByteArray(Charsets.US_ASCII))
                // A 16-byte fmt chunk with format 1, uncompressed PCM, followed later by block
                // align 2 and 16 bits per sample.
                putInt(16)
                putShort(1)
                putShort(CHANNELS.toShort())
                putInt(SAMPLE_RATE)
                putInt(byteRate)
                putShort((CHANNELS * BYTES_PER_SAMPLE).toShort())
                putShort((BYTES_PER_SAMPLE * 8).toShort())
                put("data".toByteArray(Charsets.US_ASCII))
                putInt(dataLength.toInt())
            }
            // Opening in rw mode and writing at position 0 overwrites only the placeholder and
            // keeps the samples after it.
            RandomAccessFile(file, "rw").use { raf ->
                raf.seek(0)
                raf.write(header.array())
            }
        }
    }
}
