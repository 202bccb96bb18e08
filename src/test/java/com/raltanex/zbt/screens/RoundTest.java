/*
 * Plays rounds by tapping the round's 800x440 world: scoring, misses, tips, clearing missions with
 * and without the full version, time-out, retry, pause and exit. Each round starts from 60 seconds
 * and 100 tips.
 */
package com.raltanex.zbt.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.gamelogic.Items;
import com.raltanex.zbt.gamelogic.Missions;
import com.raltanex.zbt.util.Constant;

import cn.cmgame.billing.api.Paid;

import org.junit.Test;

public class RoundTest extends OnPhone {

	private static Missions missions() throws ReflectiveOperationException {
		return (Missions) field(ZhaoBuTong.gameScreen, "missions");
	}

	/** A tap on mission 1's scene away from its differences. */
	private void miss() {
		tapWorld440(600, 380);
	}

	/** The clock may tick once while a tap is taken. */
	private static void assertClock(int expected) {
		// With expected 55, both 55 and 54 pass; 56 or 53 fails.
		assertTrue("time " + Constant.time, Constant.time == expected || Constant.time == expected - 1);
	}

	@Test
	public void aRoundStartsAtMissionOneAndTheClockFalls() throws Exception {
		startRound();
		assertEquals(1, Constant.missionNum);
		assertEquals(0, Constant.score);
		int time = Constant.time;
		assertTrue(time >= 59);
		phone.await(2.2f);
		assertClock(time - 2);
	}

	@Test
	public void aDifferenceScores500AndItsThumbnailSlidesAway() throws Exception {
		startRound();
		Items bottom = missions().missionItems.get(4);
		tapDifference(5);
		assertEquals(500, Constant.score);
		assertTrue(bottom.collisionFlag);
		assertEquals(801, bottom.rightFrame.getX(), 0);
	}

	@Test
	public void aMissTakes200And5SecondsNeitherBelowZero() throws Exception {
		startRound();
		int time = Constant.time;
		miss();
		// The first miss, on a score of 0, leaves it at 0 rather than -200.
		assertEquals(0, Constant.score);
		assertClock(time - 5);
		assertTrue((Boolean) field(missions(), "drawPlusFlag"));

		tapDifference(1);
		time = Constant.time;
		miss();
		assertEquals(300, Constant.score);
		assertClock(time - 5);

		// With 3 seconds left, the 5-second penalty stops at 0 instead of reaching -2.
		Constant.time = 3;
		miss();
		assertEquals(0, Constant.time);
	}

	@Test
	public void aTapOnAnUnfoundThumbnailOnlyShakesIt() throws Exception {
		startRound();
		int time = Constant.time;
		tapWorld440(752, 384);
		assertEquals(0, Constant.score);
		assertClock(time);
		assertFalse(missions().missionItems.get(0).collisionFlag);
	}

	@Test
	public void aTipShowsTheHandOverTheFirstUnfoundAndIsSaved() throws Exception {
		startRound();
		tapDifference(1);
		// The tip button; the hand goes on item 1, the second, because item 0 was found just
		// above.
		phone.tap(40, 370);
		assertTrue(missions().missionItems.get(1).drawTips);
		assertEquals(99, Constant.TipsNum);
		assertEquals(99, savedTips());

		// With no tips left, the button neither goes below 0 nor saves again, so the saved 99
		// stays.
		Constant.TipsNum = 0;
		phone.tap(40, 370);
		assertEquals(0, Constant.TipsNum);
		assertEquals(99, savedTips());
	}

	@Test
	public void nextWithoutTheFullVersionEndsInGameOver() throws Exception {
		startRound();
		clearMission();
		// Next on the clear popup bills item 4 as buyType 5; unpaid, pay's callback calls
		// payFailed, which leads to game over.
		phone.tap(400, 348);
		assertEquals("[bill item 4: unpaid]", billing().toString());
		assertEquals(5, ZhaoBuTong.buyType);
		assertFalse(Constant.isBuyLegal);
		assertEquals("gameScreen(GAMEOVER)", phone.screen());
		tapBack();
		assertEquals("menuScreen", phone.screen());
	}

	@Test
	public void paidNextLoadsTheNextMissionAndMissionOneFollowsTheLast() throws Exception {
		Paid.set(true);
		startRound();
		clearMission();
		phone.tap(400, 348);
		assertTrue(Constant.isBuyLegal);
		// The first Next only buys the full version; a second tap is needed to load mission 2.
		phone.tap(400, 348);
		assertEquals("gameScreen(GAMING)", phone.screen());
		assertEquals(2, Constant.missionNum);
		assertClock(60);
		String held = held();

		clearMission();
		// Jumping to 14 checks the end: Next gives 15, and Next after clearing 15 wraps to mission
		// 1.
		Constant.missionNum = 14;
		phone.tap(400, 348);
		assertEquals(15, Constant.missionNum);
		assertEquals(held, held());
		clearMission();
		phone.tap(400, 348);
		assertEquals("gameScreen(GAMING)", phone.screen());
		assertEquals(1, Constant.missionNum);
	}

	@Test
	public void timeOutShowsGameOverSavesTheBestAndBackShowsTheMenu() throws Exception {
		ZhaoBuTong.saveHigh(1000, 100);
		startRound();
		for (int k = 1; k <= 4; k++) {
			tapDifference(k);
		}
		// Four finds give 2000; two misses take 400, leaving 1600 above the saved 1000, and their
		// 10 seconds of penalties run the clock out.
		Constant.time = 10;
		miss();
		miss();
		phone.await(1.2f);
		assertEquals("gameScreen(GAMEOVER)", phone.screen());
		assertEquals(1600, Constant.HISCORE);
		assertEquals(1600, savedHigh());
		tapBack();
		assertEquals("menuScreen", phone.screen());
		assertEquals(1600, Constant.HISCORE);
	}

	@Test
	public void aRetryAfterGameOverPlaysOnWithAFullClock() throws Exception {
		startRound();
		Constant.time = 0;
		phone.await(1.5f);
		assertEquals("gameScreen(GAMEOVER)", phone.screen());
		// Posted so that doGameRetry runs on the render thread between frames, not on the test's
		// thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				GameScreen.doGameRetry();
			}
		});
		phone.await(0.2f);
		assertEquals("gameScreen(GAMING)", phone.screen());
		assertClock(60);
		tapDifference(1);
		assertEquals(500, Constant.score);
	}

	@Test
	public void pauseShowsThePauseLayerAndStopsTheClockUntilATouch() throws Exception {
		startRound();
		phone.pause();
		int time = Constant.time;
		phone.resume();
		phone.await(1.5f);
		assertEquals("gameScreen(PAUSE)", phone.screen());
		assertEquals(time, Constant.time);
		// The touch that leaves the pause layer is not taken as a miss: the clock stays within a
		// second of where it stopped.
		miss();
		assertEquals("gameScreen(GAMING)", phone.screen());
		assertEquals(time, Constant.time, 1);

		phone.pause();
		phone.resume();
		phone.pause();
		phone.resume();
		miss();
		assertEquals("gameScreen(GAMING)", phone.screen());
	}

	@Test
	public void theExitButtonLeadsToTheMenuAndSavesTheBest() throws Exception {
		startRound();
		tapDifference(1);
		// Exit saves the 500 scored as the best before the menu shows.
		phone.tap(40, 420);
		assertEquals("menuScreen", phone.screen());
		assertEquals(500, savedHigh());
		String held = held();
		startRound();
		phone.tap(40, 420);
		assertEquals(held, held());
	}
}
