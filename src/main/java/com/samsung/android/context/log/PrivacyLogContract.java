/*
 * Holds the content URI of a play-music log provider. The BaseColumns interface adds the standard
 * _ID and _COUNT column names.
 */
package com.samsung.android.context.log;

import android.net.Uri;
import android.provider.BaseColumns;

public class PrivacyLogContract {
    public static final class PlayMusicColumns implements BaseColumns {
        public static final Uri PLAY_MUSIC_URI = Uri.parse("content://com.samsung.android.providers.context.log.play_music");
    }
}
