/*
 * Prepared-callback for the MediaPlayer behind a MediaPlayerImpl. It only sets looping and does
 * not start playback itself.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final MediaPlayerImpl player;

	PreparedListener(MediaPlayerImpl player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// The ad video plays over and over until the view is hidden.
		mp.setLooping(true);
	}
}
