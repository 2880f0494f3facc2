/*
 * Checks a voice report from recording to server. The first test grants the microphone, installs a
 * paced fake audio source and records about 300 ms through VoiceRecordViewModel. It then reads the
 * WAV file at WavRecorder's output path and checks its 44-byte header against the file length.
 * Next it puts a location on the shared AppModuleConfigurator, submits through
 * VoiceSubmitViewModel, polls that model's success LiveData, and compares the stub server's newest
 * report with the file. The second test denies the microphone and feeds that answer to the record
 * screen by hand.
 */
package views.publicReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import crc.oneapp.R;
import crc.oneapp.util.AppModuleConfigurator;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.StubServer;
import viewModels.VoiceRecordViewModel;
import viewModels.VoiceSubmitViewModel;

/**
 * A voice report: recording through the record screen's view model gives a WAV file, which the
 * submit screen's view model sends with the current location to the stub server. Same sandbox
 * settings as AppStartTest, so all use the one stub server this JVM starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceReportTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void recordedVoiceReportReachesTheServerAsAWavFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the view model is built and recording starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone: 16 kHz 16-bit mono delivers 32 bytes a millisecond.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeping sizeInBytes/32 ms paces reads like a live microphone: a 3200-byte
                    // read blocks for 100 ms. The floor of 1 ms keeps tiny reads from returning
                    // instantly.
                    Thread.sleep(Math.max(1, sizeInBytes / 32));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Every delivered byte is 7, so the test can recognise recorded audio at the first
                // byte after the header.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });

        VoiceRecordViewModel recorder = new VoiceRecordViewModel(app);
        recorder.startRecording();
        // Wall-clock time: with the paced source this yields roughly 300 × 32 ≈ 9600 bytes, but
        // the exact length is never asserted, only the header's consistency with the file.
        Thread.sleep(300);
        recorder.stopRecording();

        File wav = new File(WavRecorder.Companion.getInstance(app).getOutputFilePath());
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // WAV header fields are little-endian. wrap throws if the file is shorter than 44 bytes.
        ByteBuffer header = ByteBuffer.wrap(bytes, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(Arrays.copyOfRange(bytes, 0, 4), StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(Arrays.copyOfRange(bytes, 8, 12), StandardCharsets.US_ASCII));
        // The RIFF size at offset 4 counts everything after the "RIFF" tag and the size field
        // itself, hence the file length minus 8.
        assertEquals(bytes.length - 8, header.getInt(4));
        // Offset 24 holds the sample rate.
        assertEquals(16000, header.getInt(24));
        assertEquals("data", new String(Arrays.copyOfRange(bytes, 36, 40), StandardCharsets.US_ASCII));
        // Offset 40 holds the data chunk size: all bytes after the 44-byte header.
        assertEquals(bytes.length - 44, header.getInt(40));
        assertTrue("the recording holds sound", bytes.length > 44 && bytes[44] == 7);

        // Set before the submit view model is made, so the report carries this location.
        AppModuleConfigurator.getSharedInstance().setPublicReportCurrentLocation(new LatLng(39.74, -104.99));
        VoiceSubmitViewModel submit = new VoiceSubmitViewModel(app);
        submit.submitReport();
        // Boolean.TRUE.equals treats a LiveData value that is still null as not yet successful.
        assertTrue("the report is accepted", waitFor(() -> Boolean.TRUE.equals(submit.isReportSuccessful().getValue())));

        List<JsonObject> reports = StubServer.receivedReports();
        // The shared server may hold reports from other tests, so only the newest is checked; an
        // empty list would throw here.
        JsonObject last = reports.get(reports.size() - 1);
        assertEquals("voiceReport", last.get("kind").getAsString());
        // A recordingBytes value equal to the file length shows the whole WAV file was sent.
        assertEquals(bytes.length, last.getAsJsonObject("report").get("recordingBytes").getAsInt());
    }

    /** Job 38, first run: a user who refuses the microphone sees no recording and can leave the screen. */
    @Test
    public void refusingTheMicrophoneRecordsNothingAndTheScreenCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<VoiceRecordActivity> controller = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
        VoiceRecordActivity screen = controller.get();
        // The denial is delivered by calling the permission callback directly with request code 0.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // Anything other than VISIBLE passes, so both GONE and INVISIBLE count as no recording
        // shown.
        assertTrue("no recording is shown", screen.findViewById(R.id.tv_recording).getVisibility() != View.VISIBLE);

        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Same polling as in RegisterAndActivateAccountTest: up to 200 rounds of 100 ms looper time
     * plus a 25 ms real sleep, then one final check.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
