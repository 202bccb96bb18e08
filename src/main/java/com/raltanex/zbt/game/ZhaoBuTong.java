package com.raltanex.zbt.game;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameInterface.BillCallback;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.raltanex.zbt.main.AndroidLauncher;
import com.raltanex.zbt.screens.AboutScreen;
import com.raltanex.zbt.screens.GameScreen;
import com.raltanex.zbt.screens.MenuScreen;
import com.raltanex.zbt.screens.ShopScreen;
import com.raltanex.zbt.util.Constant;

/**
 * 游戏主类: builds the screens, plays the sounds, keeps the best score and the tips, and bills.
 */
public class ZhaoBuTong extends Game {

	/**
	 * Tips granted by the three packs, for buyType 2 to 4 in order.
	 */
	private static final int[] TIPS_PACKS = { 10, 30, 60 };

	public static GameScreen gameScreen;
	public static Music music;
	/**
	 * What pay bills: 1 the first shop row, 2 to 4 the tips packs, 5 the full version.
	 */
	public static int buyType;
	/**
	 * 0 game over, 1 tip, 2 a tap in the scene, 3 a button, 4 mission clear.
	 */
	private static Sound[] sounds;

	public MenuScreen menuScreen;
	public ShopScreen shopScreen;
	public AboutScreen helpScreen;
	public AboutScreen aboutScreen;

	@Override
	public void create() {
		Constant.W = Gdx.graphics.getWidth();
		Constant.H = Gdx.graphics.getHeight();
		// Touches come in screen pixels; the round's hit boxes are in its 800x440 world.
		Constant.xRate = Constant.W / Constant.STANDARD_W;
		Constant.yRate = Constant.H / 440;
		loadHigh();

		sounds = new Sound[5];
		for (int i = 0; i < 5; i++) {
			sounds[i] = Gdx.audio.newSound(Gdx.files.internal("sound/" + i + ".wav"));
		}
		music = Gdx.audio.newMusic(Gdx.files.internal("sound/music.wav"));
		music.setLooping(true);
		if (Constant.isMusic) {
			music.play();
		}

		menuScreen = new MenuScreen(this);
		shopScreen = new ShopScreen(this);
		helpScreen = new AboutScreen(this, "help.png");
		aboutScreen = new AboutScreen(this);
		// GameScreen reads xRate and yRate when it is built.
		gameScreen = new GameScreen(this);
		setScreen(menuScreen);
	}

	/**
	 * The app is closing: the screens release what they hold, and the round's clock stops.
	 */
	@Override
	public void dispose() {
		super.dispose();
		menuScreen.dispose();
		shopScreen.dispose();
		helpScreen.dispose();
		aboutScreen.dispose();
		gameScreen.dispose();
	}

	public static void playSound(int index) {
		if (Constant.isAudio) {
			sounds[index].play();
		}
	}

	private static Preferences preferences() {
		return Gdx.app.getPreferences("zbt");
	}

	/**
	 * 保存最高分和提示数
	 */
	public static void saveHigh(int hiscore, int tipsNum) {
		Preferences preferences = preferences();
		preferences.putInteger("hiscore", hiscore);
		preferences.putInteger("tips", tipsNum);
		preferences.flush();
	}

	/**
	 * 读取最高分和提示数
	 */
	public void loadHigh() {
		Preferences preferences = preferences();
		Constant.HISCORE = preferences.getInteger("hiscore", Constant.HISCORE);
		Constant.TipsNum = preferences.getInteger("tips", Constant.TipsNum);
	}

	/**
	 * Bills item index, and grants what buyType names once it is paid.
	 */
	public static void pay(int index) {
		GameInterface.bill(AndroidLauncher.instance, index, new BillCallback() {
			@Override
			public void onResult(boolean paid) {
				if (!paid) {
					if (buyType == 5) {
						gameScreen.payFailed();
					}
				} else if (buyType == 1) {
					Constant.isBuy = true;
					ShopScreen.buySuccess();
				} else if (buyType == 5) {
					Constant.isBuyLegal = true;
				} else {
					Constant.TipsNum += TIPS_PACKS[buyType - 2];
					saveHigh(Constant.HISCORE, Constant.TipsNum);
				}
			}
		});
	}
}
