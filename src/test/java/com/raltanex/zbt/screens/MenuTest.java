/*
 * Drives the menu by taps: the best score and tips kept between runs, the sound switch, the help
 * and about pages, more games and the quit dialog. tapWorld480 flips the menu's y-upward 800x480
 * world into phone pixels.
 */
package com.raltanex.zbt.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.util.Constant;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import phone.Phone;

public class MenuTest extends OnPhone {

	@Test
	public void menuShowsTheBestScoreAndTipsKeptFromTheLastRun() throws Exception {
		assertEquals("menuScreen", phone.screen());
		assertTrue(ZhaoBuTong.music.isPlaying());
		ZhaoBuTong.saveHigh(4213, 7);
		phone.stop();
		// The values saved above must outlive the phone; the statics are overwritten here so that
		// only the new phone's loadHigh can bring back 4213 and 7.
		Constant.HISCORE = 0;
		Constant.TipsNum = 100;

		phone = new Phone();
		assertEquals("menuScreen", phone.screen());
		assertEquals(4213, Constant.HISCORE);
		assertEquals(7, Constant.TipsNum);
	}

	@Test
	public void soundSwitchSilencesMusicAndSoundsAndTurnsThemBackOn() throws Exception {
		MenuScreen menu = phone.game.menuScreen;
		tapWorld480(529, 437);
		assertFalse(Constant.isMusic);
		assertFalse(Constant.isAudio);
		assertFalse(ZhaoBuTong.music.isPlaying());
		assertSame(menu.soundDrawables[1], menu.butOn.getDrawable());
		List<?> played = playedSounds();
		// Cleared so that only the sound played next is counted; with sounds off, playSound must
		// not reach the pool.
		played.clear();
		ZhaoBuTong.playSound(3);
		assertTrue(played.isEmpty());

		tapWorld480(529, 437);
		assertTrue(Constant.isMusic);
		assertTrue(Constant.isAudio);
		assertTrue(ZhaoBuTong.music.isPlaying());
		assertSame(menu.soundDrawables[0], menu.butOn.getDrawable());
		ZhaoBuTong.playSound(3);
		assertEquals(1, played.size());
	}

	private static List<?> playedSounds() throws ReflectiveOperationException {
		// Reads the sound pool that libGDX's Android audio holds privately, then Robolectric's
		// record of the sounds played on it.
		ShadowSoundPool pool = shadowOf((SoundPool) field(Gdx.audio, "soundPool"));
		Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
		played.setAccessible(true);
		return (List<?>) played.get(pool);
	}

	@Test
	public void helpAndAboutOpenAndBackReturnsToTheMenu() throws Exception {
		String held = null;
		for (int visit = 1; visit <= 2; visit++) {
			tapWorld480(84, 67);
			assertEquals("helpScreen", phone.screen());
			phone.tap(740, 450);
			assertEquals("menuScreen", phone.screen());
			tapWorld480(211, 67);
			assertEquals("aboutScreen", phone.screen());
			phone.tap(740, 450);
			assertEquals("menuScreen", phone.screen());
			// A second visit must leave as many textures and shaders alive as the first, so each
			// page releases what it built before.
			if (visit == 2) {
				assertEquals(held, held());
			}
			held = held();
		}
	}

	@Test
	public void moreGamesAsksTheBillingLibrary() {
		tapWorld480(84, 178);
		assertEquals("[more games]", billing().toString());
	}

	@Test
	public void quitFinishesOnOkAndKeepsTheMenuOnCancel() throws Exception {
		tapWorld480(736, 67);
		// Cancel must keep the activity running and the menu shown; only OK finishes it.
		phone.answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(phone.activity.isFinishing());
		assertEquals("menuScreen", phone.screen());

		tapWorld480(736, 67);
		phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(phone.activity.isFinishing());
	}
}
