package com.raltanex.zbt.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.gamelogic.Maps;
import com.raltanex.zbt.util.Constant;

import cn.cmgame.billing.api.Paid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import phone.Phone;

/** The game started on the phone stand-in as the launcher starts it, with the game's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnPhone {

	Phone phone;

	@Before
	public void start() throws ReflectiveOperationException {
		Constant.time = 60;
		Constant.score = 0;
		Constant.TipsNum = 100;
		Constant.missionNum = 0;
		Constant.HISCORE = 0;
		Constant.isMusic = true;
		Constant.isAudio = true;
		Constant.isBuy = false;
		Constant.isBuyLegal = false;
		for (String popup : new String[] { "gameOverFlag", "gameClearFlag" }) {
			Field flag = GameScreen.class.getDeclaredField(popup);
			flag.setAccessible(true);
			flag.setBoolean(null, false);
		}
		phone = new Phone();
	}

	@After
	public void stop() throws Exception {
		phone.stop();
		// Each GameScreen keeps its clock running; the next test's would share the statics.
		((Timer) field(ZhaoBuTong.gameScreen, "timer")).cancel();
		Paid.set(false);
	}

	/** A private field of owner, or a static one where owner is a class. */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A tap in the menu's or the shop's 800x480 world, y upward. */
	void tapWorld480(float x, float y) {
		phone.tap(x, Phone.HEIGHT - y);
	}

	/** A tap in the round's 800x440 world, y upward, stretched over the phone's 480 pixels. */
	void tapWorld440(float x, float y) {
		phone.tap(x, (440 - y) * Phone.HEIGHT / 440);
	}

	/** A tap on the middle of difference k (1 to 5) of the mission shown. */
	void tapDifference(int k) {
		int[] at = Maps.Locate[Constant.missionNum - 1][k - 1];
		tapWorld440(at[0] + 97 + 15, at[1] + 423 + 15);
	}

	void startRound() throws Exception {
		tapWorld480(400, 67);
		assertEquals("gameScreen(GAMING)", phone.screen());
	}

	/** Back on the game-over popup, once it has dropped in. */
	void tapBack() {
		phone.await(0.5f);
		phone.tap(399, 353);
	}

	void clearMission() throws Exception {
		for (int k = 1; k <= 5; k++) {
			tapDifference(k);
		}
		phone.await(0.3f);
		assertEquals("gameScreen(GAMECLEAR)", phone.screen());
	}

	/** The billing stand-in's answers since the test began. */
	static List<String> billing() {
		List<String> asked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface")) {
			asked.add(item.msg);
		}
		return asked;
	}

	/** Textures and shader programs alive: a screen shown again releases what it made the last time. */
	static String held() {
		return Texture.getNumManagedTextures() + " textures, " + ShaderProgram.getNumManagedShaderPrograms() + " shaders";
	}

	static int savedHigh() {
		return Gdx.app.getPreferences("zbt").getInteger("hiscore");
	}

	static int savedTips() {
		return Gdx.app.getPreferences("zbt").getInteger("tips");
	}
}
