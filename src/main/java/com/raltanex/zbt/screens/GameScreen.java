/*
 * Runs one round of play on an 800 by 440 camera. A java.util.Timer ticks once a second and counts
 * Constant.time down while the state is GAMING, then switches to GAMEOVER at zero. Each render
 * first calls update, which builds the clear or game-over popup once per state change. It then
 * draws the background, counters, time bar and current Missions, then the stage actors, then the
 * popup score and the pause overlay. touchDown handles tips, exit and hit or miss taps until a
 * popup opens, and after that only the next and back buttons. The flags hasInited and hasSeted
 * make popup building and popup animation happen once each; every teardown path resets them.
 */
package com.raltanex.zbt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.gamelogic.Maps;
import com.raltanex.zbt.gamelogic.Missions;
import com.raltanex.zbt.util.Constant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Only touchDown does anything among the gesture callbacks that the GestureDetector made in show
 * sends here; the others return false.
 */
public class GameScreen implements Screen, GestureListener {

	/**
	 * Set by the constructor so that the static doGameRetry can reach the most recently built
	 * screen.
	 */
	private static GameScreen instance;
	private ZhaoBuTong game;

	private Stage stage;

	/**
	 * Positions are in the 800 by 440 camera units that show sets up; backX and backY are where
	 * the back button comes to rest after it slides in.
	 */
	private float backX = 354f; 
	private float backY = 96f;

	private float popupScoreX = 382f;
	private float popupScoreY = 221f;

	private float exitX = 5f;
	private float exitY = 12f;

	private float stageNumX = 35f;
	private float stageNumY = 374f;

	private float scoreX = 10f;
	private float scoreY = 134f;

	private float tipsNumX = 32f;
	private float tipsNumY = 92f;

	private float timeBarX = 35f;
	private float timeBarY = 198f;

	/**
	 * Set by initClearPopup so that the next button sits centred on x 400 with its bottom at y 96.
	 */
	private float nextX;
	private float nextY;
	/**
	 * gameOverFlag is set on every frame by update while the state is GAMEOVER, and gameClearFlag
	 * once per clear; render uses them to start the popup animation.
	 */
	private static boolean gameOverFlag = false;
	private static boolean gameClearFlag = false;
	/**
	 * True from the moment a popup animation starts until its teardown; while it is true,
	 * touchDown only checks the next and back buttons, and drawPopupScore draws the score.
	 */
	private boolean popupOpenFlag = false;

	private TextureRegion exitRegion;
	private TextureRegion background, light, pauseRegion, clearPopup, gameOverPopup;
	private TextureRegion[] bar, nums1, nums2;
	private Rectangle rectBg, rectBack, rectNext;
	private Image gameOverPopupImage, butBack, butNext, clearPopupImage, butExit;

	private OrthographicCamera camera;
	private SpriteBatch batch;

	// 光
	private float lightX = 0f;
	private float lightY = 83f;

	private Missions missions;

	private Timer timer = new Timer();
	private TimerTask timerTask = null;
	/**
	 * hasSeted means the popup animation has started, and hasInited means the popup has been
	 * built; destroyClearPopup, destroyGameOverPopup, doGameRetry and payFailed reset both.
	 */
	private boolean hasSeted = false;
	private boolean hasInited = false;

	/**
	 * These two are scaled by xRate and yRate and tested against raw touch coordinates, while
	 * rectBg, rectNext and rectBack are tested against touch coordinates divided by those rates.
	 */
	Rectangle rectTips = new Rectangle(0, 322 * Constant.yRate, 92
			* Constant.xRate, 35 * Constant.yRate);
	Rectangle rectExit = new Rectangle(0, 362 * Constant.yRate, 75
			* Constant.xRate, 75 * Constant.yRate);

	private InputMultiplexer inputMultiplexer;
	private GestureDetector gestureDetector;
	
	/**
	 * Written by touchDown, pause, resume and the timer thread; stateBak holds what pause replaced
	 * so that a touch can restore it.
	 */
	static GameState state;
	private static GameState stateBak;

	/**
	 * Only resets the countdown; textures, stage and input are created in show.
	 */
	public GameScreen(ZhaoBuTong game) {
		this.game = game;
		instance = this;
		Constant.time = Constant.TIME_STANDARD;
	}

	/**
	 * clearPopupImage and butNext must already be on the stage, since their parents are dereferenced.
	 */
	private void destroyClearPopup() {
		clearPopup.getTexture().dispose();
		((TextureRegionDrawable) butNext.getDrawable()).getRegion().getTexture().dispose();
		clearPopup = null;
		clearPopupImage.clearActions();
		clearPopupImage.getParent().removeActor(clearPopupImage);
		butNext.getParent().removeActor(butNext);
		hasInited = false;
		hasSeted = false;
	}

	/**
	 * The game-over image and the back button must both be on the stage, because their parents are
	 * dereferenced; the back button gets there only through the run step of setBackAction.
	 */
	private void destroyGameOverPopup() {
		gameOverPopup.getTexture().dispose();
		((TextureRegionDrawable) butBack.getDrawable()).getRegion().getTexture().dispose();
		gameOverPopup = null;
		gameOverPopupImage.clearActions();
		if (gameOverPopupImage != null)
			gameOverPopupImage.getParent().removeActor(gameOverPopupImage);
		if (butBack != null)
			butBack.getParent().removeActor(butBack);
		hasInited = false;
		hasSeted = false;
	}

	/**
	 * Leaves missions as it is, so the current mission continues with a full TIME_STANDARD once
	 * the game-over popup has been torn down.
	 */
	public static void doGameRetry() {
		instance.popupOpenFlag = false;
		gameOverFlag = false;
		instance.hasInited = false;
		instance.hasSeted = false;
		instance.destroyGameOverPopup();
		state = GameState.GAMING;
		Constant.time = Constant.TIME_STANDARD;
	}

	private void drawMission(SpriteBatch batch) {
		missions.draw(batch);
	}

	private void drawNums(SpriteBatch batch) {
		// Two digits, so missionNum 7 draws "07". getNextMission keeps the value within the missions
		// that Maps.Locate holds.
		int firstNum = Constant.missionNum / 10;
		int secondNum = Constant.missionNum % 10;
		batch.draw(nums1[firstNum], stageNumX, stageNumY);
		batch.draw(nums1[secondNum], stageNumX + 17f, stageNumY);

		// The score is drawn as six digits with leading zeros, 13 units apart: 12345 draws
		// 0,1,2,3,4,5, and a score of a million or more shows only its low six digits.
		int firstScore = Constant.score / 100000 % 10;
		int secondScore = Constant.score / 10000 % 10;
		int thirdScore = Constant.score / 1000 % 10;
		int fourthScore = Constant.score / 100 % 10;
		int fifthScore = Constant.score / 10 % 10;
		int sixthScore = Constant.score % 10;

		batch.draw(nums1[firstScore], scoreX, scoreY);
		batch.draw(nums1[secondScore], scoreX + 13f, scoreY);
		batch.draw(nums1[thirdScore], scoreX + 13f + 13f, scoreY);
		batch.draw(nums1[fourthScore], scoreX + 13f + 13f + 13f, scoreY);
		batch.draw(nums1[fifthScore], scoreX + 13f + 13f + 13f + 13f,
				scoreY);
		batch.draw(nums1[sixthScore], scoreX + 13f + 13f + 13f + 13f
				+ 13f, scoreY);

		// The tip count is drawn as three digits, so 7 draws 0,0,7.
		int firstTips = Constant.TipsNum / 100;
		int secondTips = Constant.TipsNum / 10 % 10;
		int thirdTips = Constant.TipsNum % 10;

		batch.draw(nums1[firstTips], tipsNumX, tipsNumY);
		batch.draw(nums1[secondTips], tipsNumX + 13f, tipsNumY);
		if (thirdTips >= 0) {
			batch.draw(nums1[thirdTips], tipsNumX + 13f + 13f, tipsNumY);
		}
	}

	/**
	 * render calls this after stage.draw, so the digits land on top of the popup image instead of
	 * under it.
	 */
	private void drawPopupScore() {
		if (popupOpenFlag) {

			int firstScore = Constant.score / 100000 % 10;
			int secondScore = Constant.score / 10000 % 10;
			int thirdScore = Constant.score / 1000 % 10;
			int fourthScore = Constant.score / 100 % 10;
			int fifthScore = Constant.score / 10 % 10;
			int sixthScore = Constant.score % 10;

			batch.draw(nums1[firstScore], popupScoreX, popupScoreY);
			batch.draw(nums1[secondScore], popupScoreX + 13f, popupScoreY);
			batch.draw(nums1[thirdScore], popupScoreX + 13f + 13f,
					popupScoreY);
			batch.draw(nums1[fourthScore], popupScoreX + 13f + 13f
					+ 13f, popupScoreY);
			batch.draw(nums1[fifthScore], popupScoreX + 13f + 13f + 13f
					+ 13f, popupScoreY);
			batch.draw(nums1[sixthScore], popupScoreX + 13f + 13f + 13f
					+ 13f + 13f, popupScoreY);
		}
	}

	private void drawTimeBar(SpriteBatch batch) {
		// The frame is drawn first and the fill over it; the fill is stretched to its reduced
		// height with its bottom edge fixed at timeBarY.
		batch.draw(bar[0], timeBarX, timeBarY);
		// The fill height is the remaining time out of TIME_STANDARD. At 30 seconds it is half the
		// region height, and at 0 it is empty.
		batch.draw(bar[1], timeBarX, timeBarY, bar[1].getRegionWidth(),
				bar[1].getRegionHeight() * (Constant.time / (float) Constant.TIME_STANDARD));
	}

	/**
	 * Reloads the stored high score, keeps the larger of it and the current score, and saves that
	 * together with the remaining tip count; hide does the same.
	 */
	private void gameOver() {
		game.loadHigh();
		Constant.HISCORE = Constant.score > Constant.HISCORE ? Constant.score
				: Constant.HISCORE;
		ZhaoBuTong.saveHigh(Constant.HISCORE, Constant.TipsNum);
	}

	/**
	 * Restarts at mission 1 and adds its actors to the stage, so show must create the stage before
	 * calling this.
	 */
	private void getFirstMission() {
		Constant.missionNum = 1;
		missions = new Missions(Constant.missionNum);
		missions.doAddActor(stage);
		hasSeted = false;
	}

	private void getNextMission() {
		// Missions run 1 to the last that Maps.Locate holds and wrap, so 1 follows it. Each new
		// mission starts with a full 60 seconds.
		if (Constant.missionNum < Maps.Locate.length) {
			Constant.missionNum++;
		} else {
			Constant.missionNum = 1;
		}
		// The old Missions is released and its item list cleared before the next one is built and
		// added.
		missions.gc();
		missions.missionItems.clear();
		missions = new Missions(Constant.missionNum);
		missions.doAddActor(stage);
		Constant.time = Constant.TIME_STANDARD;
	}

	/**
	 * Every texture gets linear filtering; butExit is the only actor added to the stage here, and
	 * rectBg covers world x 97 to 703 and y 17 to 423.
	 */
	private void initRes() {

		background = new TextureRegion(new Texture(
				Gdx.files.internal("bl.png")));
		background.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);

		light = new TextureRegion(new Texture(Gdx.files.internal("light.png")));
		light.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		nums1 = new TextureRegion[10];
		nums2 = new TextureRegion[10];

		for (int i = 0; i < 10; i++) {
			nums1[i] = new TextureRegion(new Texture(Gdx.files.internal("num/num1/" + i
					+ ".png")));
			nums1[i].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			nums2[i] = new TextureRegion(new Texture(Gdx.files.internal("num/num4/" + i
					+ ".png")));
			nums2[i].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		}

		bar = new TextureRegion[2];
		bar[0] = new TextureRegion(new Texture(Gdx.files.internal("time1.png")));
		bar[0].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bar[1] = new TextureRegion(new Texture(Gdx.files.internal("time2.png")));
		bar[1].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		exitRegion = new TextureRegion(new Texture(Gdx.files.internal("button/exit.png")));
		exitRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butExit = new Image(exitRegion);
		butExit.setPosition(exitX, exitY);
		butExit.setOrigin(butExit.getWidth() / 2, butExit.getWidth() / 2);
		stage.addActor(butExit);

		rectBg = new Rectangle(97f, 17f, 606f, 406f);

		pauseRegion = new TextureRegion(new Texture(Gdx.files.internal("zt.png")));
		pauseRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

	}

	/**
	 * Builds the popup and the next button but does not add them to the stage; the image is parked
	 * off screen at -800,-480 until setNextAction centres it. rectNext flips the y-up position
	 * into the y-down touch space: for a button 60 high, y is 440 - 96 - 60 = 284.
	 */
	private void initClearPopup() {
		clearPopup = new TextureRegion(new Texture(Gdx.files.internal("ts1.png")));
		clearPopup.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		clearPopupImage = new Image(clearPopup);
		clearPopupImage.setOrigin(clearPopupImage.getWidth() / 2, clearPopupImage.getHeight() / 2);
		clearPopupImage.setPosition(-800f, -480f);

		Texture texture = new Texture(Gdx.files.internal("button/next.png"));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butNext = new Image(texture);
		nextX = 400f - (butNext.getWidth() / 2);
		nextY = 96f;
		butNext.setOrigin(butNext.getWidth() / 2, butNext.getHeight() / 2);

		rectNext = new Rectangle(nextX, 440f - nextY - butNext.getHeight(),
				butNext.getWidth(), butNext.getHeight());
	}

	/**
	 * The popup is centred: x = 400 - width/2 and y = (440 - height)/2. As with the next button,
	 * it is not added to the stage here.
	 */
	private void initGameOverPopup() {
		gameOverPopup = new TextureRegion(new Texture(Gdx.files.internal("ts2.png")));
		gameOverPopup.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		gameOverPopupImage = new Image(gameOverPopup);
		gameOverPopupImage.setPosition(400f - (gameOverPopupImage.getWidth() / 2),
				(440f - gameOverPopupImage.getHeight()) / 2);
		gameOverPopupImage.setOrigin(gameOverPopupImage.getWidth() / 2, gameOverPopupImage.getHeight() / 2);

		Texture texture = new Texture(Gdx.files.internal("button/back.png"));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butBack = new Image(texture);
		butBack.setOrigin(butBack.getWidth() / 2, butBack.getHeight() / 2);

		rectBack = new Rectangle(backX, 440f - backY - butBack.getHeight(),
				butBack.getWidth(), butBack.getHeight());
	}

	/**
	 * The popup plays a 0.18 s squash, then its run step places the back button above the 440-high
	 * view at y 485 and drops it to backY in 0.06 s. popupOpenFlag is set at once, so input
	 * switches to popup mode before the button arrives.
	 */
	private void setBackAction() {
		SequenceAction sequenceAction = Actions.sequence(
				Actions.scaleTo(1.5f, 1f, 0.06f),
				Actions.scaleTo(0.5f, 1.5f, 0.06f),
				Actions.scaleTo(1f, 1f, 0.06f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						butBack.setPosition(backX, 485f);
						stage.addActor(butBack);
						butBack.clearActions();
						SequenceAction sequenceActionTemp = Actions.sequence(
								Actions.moveTo(backX, backY, 0.06f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
									}
								}));
						butBack.addAction(sequenceActionTemp);
					}

				}));
		gameOverPopupImage.setPosition(400f - (gameOverPopupImage.getWidth() / 2),
				(440f - gameOverPopupImage.getHeight()) / 2);
		stage.addActor(gameOverPopupImage);
		gameOverPopupImage.addAction(sequenceAction);
		popupOpenFlag = true;
	}

	/**
	 * Same sequence as setBackAction, but the next button drops from y 490 to nextY in 0.1 s.
	 */
	private void setNextAction() {
		SequenceAction sequenceAction = Actions.sequence(
				Actions.scaleTo(1.5f, 1f, 0.06f),
				Actions.scaleTo(0.5f, 1.5f, 0.06f),
				Actions.scaleTo(1f, 1f, 0.06f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						butNext.setPosition(nextX, 490f);
						stage.addActor(butNext);
						butNext.clearActions();
						SequenceAction sequenceActionTemp = Actions
								.sequence(Actions.moveTo(nextX, nextY, 0.1f));
						butNext.addAction(sequenceActionTemp);
					}
				}));
		clearPopupImage.setPosition(400f - (clearPopupImage.getWidth() / 2),
				(440f - clearPopupImage.getHeight()) / 2);
		stage.addActor(clearPopupImage);
		clearPopupImage.addAction(sequenceAction);
		popupOpenFlag = true;
	}

	/**
	 * The timer thread can set GAMEOVER between frames, so the popup appears on the frame after
	 * the change. gameOver records the high score once per game over, guarded by hasInited.
	 */
	private void update() {

		if (state == GameState.GAMECLEAR) {
			if (!hasInited) {
				hasInited = true;
				initClearPopup();
				gameClearFlag = true;
			}
		}

		if (state == GameState.GAMEOVER) {
			if (!hasInited) {
				hasInited = true;
				initGameOverPopup();
				gameOver();
			}
			gameOverFlag = true;
		}

	}

	/**
	 * Releases what show made, with the mission shown.
	 */
	private void disposeRes() {
		stage.dispose();
		batch.dispose();
		background.getTexture().dispose();
		light.getTexture().dispose();
		for (int i = 0; i < 10; i++) {
			nums1[i].getTexture().dispose();
			nums2[i].getTexture().dispose();
		}
		bar[0].getTexture().dispose();
		bar[1].getTexture().dispose();
		exitRegion.getTexture().dispose();
		pauseRegion.getTexture().dispose();
		// Needs missions to be non-null, which getFirstMission in show ensures.
		missions.gc();
	}

	/**
	 * Resources are released only if show has run; cancel ends the countdown thread.
	 */
	@Override
	public void dispose() {
		if (stage != null) {
			disposeRes();
		}
		timer.cancel();
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	/**
	 * Runs when the exit or back button switches to the menu, and then saves the high score just
	 * as gameOver does.
	 */
	@Override
	public void hide() {
		game.loadHigh();
		Constant.HISCORE = Constant.score > Constant.HISCORE ? Constant.score
				: Constant.HISCORE;
		ZhaoBuTong.saveHigh(Constant.HISCORE, Constant.TipsNum);
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void pause() {
		// stateBak holds the state to return to. The next touch in PAUSE restores it, so a second
		// pause before that touch keeps it.
		if (state != GameState.PAUSE) {
			stateBak = state;
		}
		state = GameState.PAUSE;
	}

	/**
	 * Moves from the clear popup to GAMEOVER, so the next update builds the game-over popup; the
	 * clear popup must still be on the stage.
	 */
	public void payFailed() {
		popupOpenFlag = false;
		gameClearFlag = false;
		hasInited = false;
		hasSeted = false;
		destroyClearPopup();
		state = GameState.GAMEOVER;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

	/**
	 * 绘图函数
	 */
	@Override
	public void render(float delta) {
		// update runs before drawing so that a popup built this frame is shown at once. The batch
		// is ended before stage.draw, and a second batch pass puts the popup score and the pause
		// overlay above the stage actors.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		update();

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// 绘制背景
		batch.draw(background, 0, 0);
		// 绘制光
		batch.draw(light, lightX, lightY);
		// 绘制分数和得分
		drawNums(batch);
		// 绘制我自己的皮肤的倒计时框
		drawTimeBar(batch);
		// 绘制关卡
		drawMission(batch);

		if (gameClearFlag) {
			Color temp = batch.getColor();
			batch.setColor(1, 1, 1, 200);
			if (!hasSeted) {
				setNextAction();
				hasSeted = true;
			}
			batch.setColor(temp);
		}

		if (gameOverFlag) {
			Color temp = batch.getColor();
			batch.setColor(1, 1, 1, 200);
			// The game-over sound and the back animation start once per game over; hasSeted stays
			// true until the popup is destroyed.
			if (!hasSeted) {
				ZhaoBuTong.playSound(0);
				hasSeted = true;
				butBack.clearActions();
				setBackAction();
			}
			batch.setColor(temp);
		}

		batch.end();
		stage.act();
		stage.draw();

		batch.begin();
		drawPopupScore();
		// 绘制暂停
		if (state == GameState.PAUSE) {
			batch.draw(pauseRegion, 0, 0);
		}

		batch.end();

	}

	@Override
	public void resize(int width, int height) {
		// The window size passed in is ignored; the stretch viewport maps 800 by 440 onto
		// Constant.W by Constant.H.
		stage.getViewport().update((int) Constant.W, (int) Constant.H);
	}

	/**
	 * Coming back always leaves the game paused, so the player's next touch restores stateBak.
	 */
	@Override
	public void resume() {
		if (state != GameState.PAUSE) {
			state = GameState.PAUSE;
		}
	}

	@Override
	public void show() {
		// What the last show made is released before it is made again.
		if (stage != null) {
			disposeRes();
		}
		state = GameState.GAMING;
		inputMultiplexer = new InputMultiplexer();
		gestureDetector = new GestureDetector(this);
		inputMultiplexer.addProcessor(gestureDetector);

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800f, 440f);
		stage = new Stage();
		stage.setViewport(new ScalingViewport(Scaling.stretch, 800f, 440f, camera));

		batch = new SpriteBatch();

		initRes();

		// The task is created and scheduled only once, on the first show, and later shows reuse
		// it. It fires at once and then every 1000 ms; with time 1 in GAMING, one tick brings it
		// to 0 and sets GAMEOVER. A paused game at 0 is not ended until it is unpaused.
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (state == GameState.GAMING && Constant.time > 0) {
						Constant.time--;
					}
					if (Constant.time == 0 && state != GameState.PAUSE) {
						state = GameState.GAMEOVER;
					}
				}
			};

			timer.scheduleAtFixedRate(timerTask, 0, 1000);
		}

		getFirstMission();

		// Touches reach touchDown only after missions has been created, since touchDown
		// dereferences it.
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	/**
	 * 事件传递
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// While paused, a touch only resumes play and does nothing else.
		if (state == GameState.PAUSE) {
			ZhaoBuTong.playSound(3);
			state = stateBak;
		} else {
			if (!popupOpenFlag) {
				// 提示
				if (rectTips.contains(x, y) && Constant.TipsNum > 0) {
					ZhaoBuTong.playSound(1);
					missions.drawTip();
					Constant.TipsNum--;
					ZhaoBuTong.saveHigh(Constant.HISCORE, Constant.TipsNum);
				}

				// 退出
				if (rectExit.contains(x, y)) {
					ZhaoBuTong.playSound(3);
					// The switch to the menu runs after the 0.18 s squash, as the last step of the
					// sequence.
					SequenceAction sequenceAction = Actions.sequence(
							Actions.scaleTo(1.4f, 1f, 0.06f),
							Actions.scaleTo(0.8f, 1.4f, 0.06f),
							Actions.scaleTo(1f, 1f, 0.06f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									game.setScreen(game.menuScreen);
								}
							}));
					butExit.addAction(sequenceAction);
				}

				// 碰撞检测
				boolean found = missions.doCollision( x / Constant.xRate, y / Constant.yRate);
				if (found) {
					Constant.score += 500;
					ZhaoBuTong.playSound(2);
				} else if (rectBg.contains(x / Constant.xRate, y / Constant.yRate) && !found) {
					ZhaoBuTong.playSound(2);
					if (Constant.score >= 200) {
						Constant.score -= 200;
					} else {
						Constant.score = 0;
					}
					if (Constant.time >= 5) {
						Constant.time -= 5;
					} else {
						Constant.time = 0;
					}
				}
				// 过关判断
				if (missions.collisionCount == 5) {
					ZhaoBuTong.playSound(4);
					state = GameState.GAMECLEAR;
					missions.doRemoveActor(stage);
				}
			} else {
				// 过关
				if (gameClearFlag && rectNext.contains(x / Constant.xRate, y / Constant.yRate)) {
					ZhaoBuTong.playSound(3);
					SequenceAction sequenceAction = Actions.sequence(
							Actions.scaleTo(1.4f, 1f, 0.06f),
							Actions.scaleTo(0.8f, 1.4f, 0.06f),
							Actions.scaleTo(1f, 1f, 0.06f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									// Without isBuyLegal, the popup stays open and the state stays
									// GAMECLEAR while pay is called.
									if (Constant.isBuyLegal) {
										getNextMission();
										state = GameState.GAMING;
										popupOpenFlag = false;
										gameClearFlag = false;
										hasInited = false;
										hasSeted = false;
										destroyClearPopup();
									} else {
										ZhaoBuTong.buyType = 5;
										ZhaoBuTong.pay(4);
									}
								}
							}));
					butNext.addAction(sequenceAction);
				}
				// 返回
				if (gameOverFlag && rectBack.contains(x / Constant.xRate, y / Constant.yRate)) {
					ZhaoBuTong.playSound(3);
					SequenceAction sequenceAction = Actions.sequence(
							Actions.scaleTo(1.4f, 1f, 0.06f),
							Actions.scaleTo(0.8f, 1.4f, 0.06f),
							Actions.scaleTo(1f, 1f, 0.06f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									// Mission actors are removed before missions is released, and
									// the popup is torn down before the menu appears, at which
									// point hide saves the high score.
									missions.doRemoveActor(stage);
									missions.gc();

									popupOpenFlag = false;
									gameOverFlag = false;
									hasInited = false;
									hasSeted = false;
									destroyGameOverPopup();

									game.setScreen(game.menuScreen);
									

								}
							}));
					butBack.addAction(sequenceAction);
				}
			}
		}
		// Every touch is reported as handled, whether or not it hit anything.
		return true;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	/**
	 * PAUSE keeps the previous state in stateBak; the timer counts down only in GAMING.
	 */
	private enum GameState {
		PAUSE, GAMING, GAMEOVER, GAMECLEAR
	}

}
