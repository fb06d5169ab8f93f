/*
 * Keeps two prepared MediaPlayer instances on the notification stream, one for adding a bookmark
 * and one for removing it. loadSounds must run, with context already set, before playBookmarkSound
 * is called. It first releases any earlier players, and releaseSounds frees both when they are no
 * longer needed.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.alravik.dolly.Spartans.R;
import com.newrelic.agent.android.NewRelic;

import java.io.IOException;

public class BookmarkSoundPlayer {
    private MediaPlayer bookmarkPlayer;

    private MediaPlayer unbookmarkPlayer;

    Context context;

    void loadSounds() {
        releaseSounds();
        bookmarkPlayer = createPlayer(context, R.raw.bookmark_tapped);
        unbookmarkPlayer = createPlayer(context, R.raw.unbookmark_tapped);
    }

    void releaseSounds() {
        if (bookmarkPlayer != null) bookmarkPlayer.release();
        if (unbookmarkPlayer != null) unbookmarkPlayer.release();
    }

    public void playBookmarkSound(boolean bookmarking) {
        // true picks the bookmark sound and false picks the unbookmark sound.
        MediaPlayer bookmarkSound = bookmarking ? bookmarkPlayer : unbookmarkPlayer;
        bookmarkSound.start();
    }

    /**
     * Returns a prepared player built from a raw resource, or null when opening or preparing
     * fails; the IOException is printed and reported to New Relic as a handled exception.
     */
    private MediaPlayer createPlayer(Context ctx, int resId) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();

            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

            AssetFileDescriptor afd = ctx.getResources().openRawResourceFd(resId);
            if (afd != null) {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }

            mp.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();

            NewRelic.recordHandledException(ex);
            mp = null;
        }

        return mp;
    }
}
