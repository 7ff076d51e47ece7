package com.lanrarel.puretie.custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.lanrarel.puretie.api.TiebaAPI;

import java.io.IOException;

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
     * MediaPlayer.create prepares the player synchronously over the network, so this can block the
     * calling thread; it returns null on failure.
     */
    public VoiceClickableSpan(final Context appContext, String url) {
        super();
        this.url = url;
        this.appContext = appContext;
        this.uri = Uri.parse(voiceServer + url);
        player = MediaPlayer.create(appContext, uri);

        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        // After stop, the player cannot start again, so it is reset and prepared
                        // again so the next click can replay.
                        isPlay = false;
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(appContext, uri);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View widget) {
        // 播放音频
        playVoice();
    }

    public void playVoice(){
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
