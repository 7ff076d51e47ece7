package com.lanrarel.puretie.custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.lanrarel.puretie.api.TiebaAPI;

/**
 * Description: 语音播放span
 */

public class VoiceClickableSpan extends ClickableSpan {
    private MediaPlayer player;
    private Context appContext;
    private String url;
    private Uri uri;
    private boolean isPlay;
    private final String voiceServer = TiebaAPI.getBaseUrl() + "/c/p/voice?voice_md5=";

    /**
     * The player is made on the first click and released when the voice ends, so a span that is
     * only shown holds no player. MediaPlayer.create prepares the player synchronously over the
     * network, so the click can block the calling thread; it returns null on failure.
     */
    public VoiceClickableSpan(final Context appContext, String url) {
        super();
        this.url = url;
        this.appContext = appContext;
        this.uri = Uri.parse(voiceServer + url);
    }

    @Override
    public void onClick(View widget) {
        // 播放音频
        playVoice();
    }

    public void playVoice(){
        if (player == null) {
            player = MediaPlayer.create(appContext, uri);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The next click makes a new player.
                        isPlay = false;
                        mediaPlayer.release();
                        player = null;
                    }
                });
            }
        }
        if(player == null){
            Toast.makeText(appContext, "语音已损坏", Toast.LENGTH_SHORT).show();
        }else{
            // isPlay ignores clicks while audio is playing, so a second tap does not restart
            // playback.
            if (!isPlay){
                isPlay = true;
                player.start();
            }
        }
    }
}
