package com.dalritix.firstday;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dalritix.wisdomvibes.R;

public class Common {
	/**
	 * Gallery thumbnails in page order; a tap on position p opens page p+1, so the order here must
	 * match the page sequence.
	 */
	public static Integer[] PagesIcons =
		{
		R.drawable.pagea,
        R.drawable.pageb,
        R.drawable.pagec,
        R.drawable.paged,
        R.drawable.pagee,
        R.drawable.pagef,
        R.drawable.pageg,
        R.drawable.pageh,
        R.drawable.pagei,
        R.drawable.pagej,
        R.drawable.pagek,
        R.drawable.pagel,
        R.drawable.pagem,
        R.drawable.pagen,
        R.drawable.pageo
		};

	/**
	 * For a page's play button: lets the player go, and turns the speakerphone back off, once the
	 * recording has played.
	 */
	public static MediaPlayer.OnCompletionListener releaseWhenPlayed(final Context context) {
		return new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
				((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
			}
		};
	}
}
