// Stand-in for the TV music app's service (action android.tcl.localMusicBox.MediaPlaybackService,
// not available here): keeps a play queue of a folder's audio files, the play/stop state, the
// repeat mode and a 0..15 volume. It makes no sound: playing is a state.
package android.tcl.localMusicBox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaPlaybackService extends Service {

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "wav", "ogg", "aac", "m4a", "flac", "wma", "amr", "mid", "midi");
    private static final int MAX_VOLUME = 15;

    private final List<File> queue = new ArrayList<File>();
    private int queuePosition;
    private boolean playing;
    private int repeatMode;
    private int volume = MAX_VOLUME / 2;

    private final IMediaPlaybackService.Stub binder = new IMediaPlaybackService.Stub() {

        @Override
        public synchronized int getCurVolum() {
            return volume;
        }

        @Override
        public synchronized void setVolum(int v) {
            volume = Math.max(0, Math.min(v, MAX_VOLUME));
        }

        @Override
        public synchronized boolean isPlaying() {
            return playing;
        }

        @Override
        public synchronized boolean reloadQueue(String key, String path, int position) {
            playing = false;
            queue.clear();
            File[] files = path == null ? null : new File(path).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    String name = f.getName();
                    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                    if (f.isFile() && AUDIO_EXTENSIONS.contains(ext)) {
                        queue.add(f);
                    }
                }
            }
            queuePosition = position < queue.size() ? position : 0;
            return !queue.isEmpty();
        }

        @Override
        public synchronized void setRepeatMode(int mode) {
            repeatMode = mode;
        }

        @Override
        public synchronized void stop() {
            playing = false;
        }

        /** Plays the queue from its position; with nothing queued there is nothing to play. */
        @Override
        public synchronized void play() {
            playing = !queue.isEmpty();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
