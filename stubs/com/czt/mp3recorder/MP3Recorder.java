// Stands in for com.czt.mp3recorder.MP3Recorder (AndroidMP3Recorder API): records the microphone
// into the given file with android.media.MediaRecorder (AAC in an MPEG-4 container, not LAME MP3).
// It can be started again after stop(); each take overwrites the file.
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    private final File mRecordFile;
    private MediaRecorder mMediaRecorder;
    private boolean mIsRecording;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            throw e;
        } catch (RuntimeException e) {
            recorder.release();
            throw new IOException("cannot start recording", e);
        }
        mMediaRecorder = recorder;
        mIsRecording = true;
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data; the take is simply empty.
        } finally {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }
}
