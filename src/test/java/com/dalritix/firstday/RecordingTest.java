/*
 * Every page is driven through its record and play buttons, with Robolectric shadows standing in
 * for external storage, MediaRecorder and MediaPlayer. The page's private recorder field is read
 * by reflection to learn the recorder's state, and every MediaPlayer created is collected so that
 * the latest one's state can be checked. The first case goes through recording with no storage,
 * recording and its countdown label, stopping, playing the file, and leaving the page while
 * recording. The second case shows that a recording stops by itself once a minute has passed.
 */
package com.dalritix.firstday;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalritix.wisdomvibes.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** The record and play buttons of the tool drawer. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
	@Test
	public void everyPageRecordsCountsDownStopsAndPlaysItsOwnFile() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Every player the pages create is collected in order, so lastState looks at the most
		// recent one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (Class<?> page : Host.PAGES) {
			String name = page.getSimpleName();
			String file = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/kids/storyfirstday" + name.charAt(0) + ".3gp";
			ActivityController<? extends Activity> controller = Host.launch(page);
			Activity activity = controller.get();
			View record = activity.findViewById(R.id.record);
			TextView label = activity.findViewById(R.id.tvTimer2);
			AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

			// With storage removed, record leaves the recorder released and the button showing
			// record.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			record.performClick();
			assertEquals(name + " without storage", ShadowMediaRecorder.STATE_RELEASED, stateOf(activity));
			assertEquals(name, R.drawable.record, Host.resourceOf(record.getBackground()));
			// The speaker is turned off first, so the check below shows what play did.
			audio.setSpeakerphoneOn(false);
			activity.findViewById(R.id.play).performClick();
			assertFalse(name + " has nothing to play", audio.isSpeakerphoneOn());
			// The player made for a missing recording has already been taken to its end state.
			assertEquals(name + " without a recording", ShadowMediaPlayer.State.END, lastState(players));

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			record.performClick();
			// Reading the recorder from the page's field only after the click shows the recorder
			// this click set up.
			ShadowMediaRecorder recorder = Shadow.extract(recorderOf(activity));
			assertEquals(name, ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
			assertEquals(name, file, recorder.getOutputPath());
			assertEquals(name, R.drawable.stop, Host.resourceOf(record.getBackground()));
			assertEquals(name, View.VISIBLE, label.getVisibility());
			// After 2500 ms of looper time, the countdown label shows 57.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
			assertEquals(name, "Left: 57", label.getText().toString());

			record.performClick();
			assertEquals(name, ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
			assertEquals(name, R.drawable.record, Host.resourceOf(record.getBackground()));
			assertEquals(name, View.INVISIBLE, label.getVisibility());

			// The file is registered as 1000 ms of media, so the 1100 ms idle below plays it
			// through to its end.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
			activity.findViewById(R.id.play).performClick();
			assertTrue(name + " plays " + file, audio.isSpeakerphoneOn());
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertEquals(name + " once played", ShadowMediaPlayer.State.END, lastState(players));

			// Turning the page while recording: the page ends the recording and its countdown.
			record.performClick();
			// The next arrow is pressed while a recording is running, and the controller then
			// takes the page through pause, stop and destroy.
			Host.imageShowing(activity, R.drawable.next).performClick();
			controller.pause().stop().destroy();
			assertEquals(name + " left while recording", ShadowMediaRecorder.STATE_RELEASED, stateOf(activity));
			// Further looper time passes, and the label stays empty, so the countdown wrote
			// nothing after the page ended.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
			assertEquals(name + " left while recording", "", label.getText().toString());
		}
	}

	@Test
	public void aRecordingStopsByItselfAfterAMinute() throws Exception {
		// Storage is set as mounted here, since this case does not run the one above first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Host.start(cThree.class);
		View record = activity.findViewById(R.id.record);
		record.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, stateOf(activity));
		// 61 s is just past the one-minute limit.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, stateOf(activity));
		assertEquals(R.drawable.record, Host.resourceOf(record.getBackground()));
		assertEquals(View.INVISIBLE, ((TextView) activity.findViewById(R.id.tvTimer2)).getVisibility());
	}

	private static MediaRecorder recorderOf(Activity activity) throws Exception {
		// getDeclaredField looks only at the page's own class, so each page must declare recorder
		// itself or NoSuchFieldException is thrown.
		java.lang.reflect.Field field = activity.getClass().getDeclaredField("recorder");
		field.setAccessible(true);
		return (MediaRecorder) field.get(activity);
	}

	private static ShadowMediaPlayer.State lastState(List<MediaPlayer> players) {
		// The last player in the list is the most recently created; an empty list would throw.
		return ((ShadowMediaPlayer) Shadow.extract(players.get(players.size() - 1))).getState();
	}

	private static int stateOf(Activity activity) throws Exception {
		return ((ShadowMediaRecorder) Shadow.extract(recorderOf(activity))).getState();
	}
}
