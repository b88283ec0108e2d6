package com.belravia.activity.ui;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The platform recorder with a microphone behind it: Robolectric's recorder keeps its state but
 * writes nothing, so a stopped take is written to the output file here as a short AMR stream.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    /**
     * The bytes start with the AMR file header, so the take reads as an AMR stream.
     */
    static final byte[] TAKE = "#!AMR\n take of the microphone".getBytes();

    @Implementation
    @Override
    protected void stop() {
        // The shadow's own stop runs first, so a stop in the wrong state fails before anything is
        // written.
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(TAKE);
        } catch (IOException e) {
            // stop() declares no IOException, so a failed write surfaces unchecked.
            throw new IllegalStateException(e);
        }
    }
}
