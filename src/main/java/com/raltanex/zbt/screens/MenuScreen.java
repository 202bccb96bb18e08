/*
 * Shows the main menu: a background image, the stored high score drawn as six digit images, and
 * seven animated buttons held in a scene2d Stage. show() builds everything afresh each time the
 * screen appears, first calling dispose() when a previous stage exists, and then hands input to
 * the stage. render() draws the background and score through its own SpriteBatch, then lets the
 * stage act and draw the buttons over them. Each button handler plays sound 3 and runs a short
 * squash-and-stretch sequence, and only when that ends does it do the button's job, such as
 * switching screens through the shared game object, toggling music or asking to exit. One camera
 * serves both the batch and the stage's viewport, so both draw in the same STANDARD_W by
 * STANDARD_H coordinates with y pointing up.
 */
package com.raltanex.zbt.screens;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameInterface.GameExitCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.main.AndroidLauncher;
import com.raltanex.zbt.util.Constant;

/**
 * @name 主菜单界面
 */
public class MenuScreen implements Screen {

	/**
	 * 相机
	 */
	OrthographicCamera camera;
	/**
	 * 游戏实例化对象
	 */
	ZhaoBuTong game;
	/**
	 * 绘图舞台
	 */
	Stage stage;
	/**
	 * 绘图对象
	 */
	SpriteBatch batch;
	/**
	 * 背景图
	 */
	TextureRegion bg;
	/**
	 * 数字图集
	 */
	TextureRegion[] nums;
	/**
	 * 音量开关按钮
	 */
	Image butOn;
	/**
	 * 商店按钮
	 */
	Image butShop;
	/**
	 * 开始按钮
	 */
	Image butGame;
	/**
	 * 帮助按钮
	 */
	Image butHelp;
	/**
	 * 退出按键
	 */
	Image butExit;
	/**
	 * 更多游戏按键
	 */
	Image butMoreG;
	/**
	 * 关于按键
	 */
	Image butAbout;
	/**
	 * 音量图片
	 */
	TextureRegion[] soundRegions;
	/**
	 * 音量按键图片数组
	 */
	TextureRegionDrawable soundDrawables[];

	/**
	 * 音量按钮x轴
	 */
	private float onX = 497;
	/**
	 * 音量按钮y轴
	 */
	private float onY = 405;
	/**
	 * 商店
	 */
	private float shopX = 724;
	private float shopY = 387;
	/**
	 * 开始
	 */
	private float gameX = 332;
	private float gameY = 39;
	/**
	 * 帮助
	 */
	private float helpX = 29;
	private float helpY = 39;
	/**
	 * 分数
	 */
	private float scoreX = 103;
	/**
	 * This is the lower-left corner of the leftmost score digit; drawScore places the other five
	 * digits at 13-unit steps to the right.
	 */
	private float scoreY = 441;
	/**
	 * 退出
	 */
	private float exitGX = 691;
	private float exitGY = 39;
	/**
	 * 更多游戏
	 */
	private float moreGX = 29;
	private float moreGY = 150;
	/**
	 * 关于
	 */
	private float aboutX = 156;
	private float aboutY = 39;

	/**
	 * @param game
	 *            主游戏对象
	 * @method 构造函数，接收game主游戏对象
	 */
	public MenuScreen(ZhaoBuTong game) {
		// Only the game is kept here; the camera, stage, batch and textures are made in show(), so
		// render and resize need show() to have run first.
		this.game = game;
	}

	/**
	 * @param batch
	 *            绘图对象
	 * @method 绘制分数
	 */
	private void drawScore(SpriteBatch batch) {
		// Splits the score into six decimal digits, most significant first. For example, a HISCORE
		// of 4072 gives 0, 0, 4, 0, 7, 2, and 1234567 gives 2, 3, 4, 5, 6, 7, since only the last
		// six digits are kept.
		int one = Constant.HISCORE / 100000 % 10;
		int two = Constant.HISCORE / 10000 % 10;
		int three = Constant.HISCORE / 1000 % 10;
		int four = Constant.HISCORE / 100 % 10;
		int five = Constant.HISCORE / 10 % 10;
		int six = Constant.HISCORE % 10;

		// With scoreX at 103 the digits land at x = 103, 116, 129, 142, 155 and 168, each drawn
		// from nums at its own texture size.
		batch.draw(nums[one], scoreX, scoreY);
		batch.draw(nums[two], scoreX + 13, scoreY);
		batch.draw(nums[three], scoreX + 13 + 13, scoreY);
		batch.draw(nums[four], scoreX + 13 + 13 + 13, scoreY);
		batch.draw(nums[five], scoreX + 13 + 13 + 13 + 13, scoreY);
		batch.draw(nums[six], scoreX + 13 + 13 + 13 + 13 + 13, scoreY);
	}

	/**
	 * @name 按键初始化
	 * @method 初始化按键
	 */
	private void initBut() {
		// Each of these buttons loads its own Texture, and dispose() frees it again by reading it
		// back through the Image's TextureRegionDrawable.
		TextureRegion textureRegion = new TextureRegion(new Texture("button/shop.png"));
		textureRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butShop = new Image(textureRegion);
		// Centring the origin makes the tap animation scale the button about its middle instead of
		// its lower-left corner.
		butShop.setOrigin(butShop.getWidth() / 2, butShop.getHeight() / 2);
		butShop.setPosition(shopX, shopY);
		butShop.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Clearing first cancels an unfinished animation from an earlier tap, along with
				// its pending run step, so a quick second tap restarts the bounce and its action
				// fires only once.
				butShop.clearActions();
				ZhaoBuTong.playSound(3);
				// Three scale steps of 0.06 s each, stretched wide, then tall, then back to
				// normal, take 0.18 s in total before the run step switches screens.
				SequenceAction actions = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.8f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								game.setScreen(game.shopScreen);
							}
						}));
				butShop.addAction(actions);

				return true;
			}
		});

		TextureRegion textureRegion1 = new TextureRegion(new Texture("button/start.png"));
		textureRegion1.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butGame = new Image(textureRegion1);
		butGame.setPosition(gameX, gameY);
		butGame.setOrigin(butGame.getWidth() / 2, butGame.getHeight() / 2);
		butGame.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				butGame.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction action = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.8f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								// A new round starts with a fresh timer and zero score before the
								// game screen is shown.
								Constant.time = Constant.TIME_STANDARD;
								Constant.score = 0;
								game.setScreen(ZhaoBuTong.gameScreen);
							}
						}));
				butGame.addAction(action);
				System.out.println("touched");
				return true;
			}
		});

		TextureRegion textureRegion2 = new TextureRegion(new Texture("button/help.png"));
		textureRegion2.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butHelp = new Image(textureRegion2);
		butHelp.setPosition(helpX, helpY);
		butHelp.setOrigin(butHelp.getWidth() / 2, butHelp.getHeight() / 2);
		butHelp.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				butHelp.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction action = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.8f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								game.setScreen(game.helpScreen);
							}
						}));
				butHelp.addAction(action);

				return true;
			}
		});

		TextureRegion textureRegion3 = new TextureRegion(new Texture("button/exitg.png"));
		textureRegion3.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butExit = new Image(textureRegion3);
		butExit.setPosition(exitGX, exitGY);
		butExit.setOrigin(butExit.getWidth() / 2, butExit.getHeight() / 2);
		butExit.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				butExit.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction action = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.8f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								// The exit request goes through GameInterface, which gets the
								// launcher activity and calls back with the user's choice; only a
								// confirm ends the activity.
								GameInterface.exit(AndroidLauncher.instance, new GameExitCallback() {
									@Override
									public void onConfirmExit() {
										AndroidLauncher.instance.finish();
									}

									// Cancelling does nothing, so the menu stays as it is.
									@Override
									public void onCancelExit() {
									}
								});
							}
						}));
				butExit.addAction(action);

				return true;
			}
		});

		TextureRegion textureRegion4 = new TextureRegion(new Texture("button/moreg.png"));
		textureRegion4.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butMoreG = new Image(textureRegion4);
		butMoreG.setPosition(moreGX, moreGY);
		butMoreG.setOrigin(butMoreG.getWidth() / 2, butMoreG.getHeight() / 2);
		butMoreG.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				butMoreG.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction action = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.8f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								// Opens the billing library's more-games view on the launcher
								// activity; the menu screen itself stays current.
								GameInterface.viewMoreGames(AndroidLauncher.instance);
							}
						}));
				butMoreG.addAction(action);

				return true;
			}
		});

		// The sound button swaps between two prebuilt drawables instead of loading an image on
		// each tap, and both textures are freed by the soundRegions entries in dispose().
		soundRegions = new TextureRegion[2];
		soundRegions[0] = new TextureRegion(new Texture(Gdx.files.internal("button/on.png")));
		soundRegions[0].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		soundRegions[1] = new TextureRegion(new Texture(Gdx.files.internal("button/off.png")));
		soundRegions[1].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		soundDrawables = new TextureRegionDrawable[2];
		soundDrawables[0] = new TextureRegionDrawable(soundRegions[0]);
		soundDrawables[1] = new TextureRegionDrawable(soundRegions[1]);

		// The starting icon follows Constant.isMusic, so it matches the current setting each time
		// the menu is shown. Index 0 of soundRegions and soundDrawables is the on image and index 1
		// the off image.
		if (Constant.isMusic) {
			butOn = new Image(soundRegions[0]);
		} else {
			butOn = new Image(soundRegions[1]);
		}
		butOn.setPosition(onX, onY);
		butOn.setOrigin(butOn.getWidth() / 2, butOn.getHeight() / 2);
		butOn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				butOn.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction actions = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.8f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								// Both flags flip together, so the relation between them stays as
								// it was before the tap.
								Constant.isMusic = !Constant.isMusic;
								Constant.isAudio = !Constant.isAudio;
								if (Constant.isMusic) {
									butOn.setDrawable(soundDrawables[0]);
									// The isPlaying checks keep play() and pause() from being
									// called again on music that is already in that state.
									if (!ZhaoBuTong.music.isPlaying()) {
										ZhaoBuTong.music.play();
									}
								} else {
									if (ZhaoBuTong.music.isPlaying()) {
										ZhaoBuTong.music.pause();
									}
									butOn.setDrawable(soundDrawables[1]);
								}
							}
						}));
				butOn.addAction(actions);

				return true;
			}
		});
		
		TextureRegion textureRegion5 = new TextureRegion(new Texture("button/about.png"));
		textureRegion5.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butAbout = new Image(textureRegion5);
		butAbout.setPosition(aboutX, aboutY);
		butAbout.setOrigin(butAbout.getWidth() / 2, butAbout.getHeight() / 2);
		butAbout.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				butAbout.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction action = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.8f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								game.setScreen(game.aboutScreen);
							}
						}));
				butAbout.addAction(action);

				return true;
			}
		});

		// Actors added later are drawn on top of earlier ones, and touch hits are tested from the
		// last actor back to the first.
		stage.addActor(butGame);
		stage.addActor(butHelp);
		stage.addActor(butShop);
		stage.addActor(butExit);
		stage.addActor(butMoreG);
		stage.addActor(butOn);
		stage.addActor(butAbout);
	}

	@Override
	public void dispose() {
		// Every field is used here without a null check, so this must run only after show();
		// show() calls it only once stage has been set.
		batch.dispose();
		stage.dispose();
		bg.getTexture().dispose();
		// The ten digit images each own a separate texture, one per file.
		for (int i = 0; i < 10; i++) {
			nums[i].getTexture().dispose();
		}
		// butOn is left out of this loop because its texture is one of the two soundRegions
		// textures freed just below.
		for (Image but : new Image[] { butShop, butGame, butHelp, butExit, butMoreG, butAbout }) {
			((TextureRegionDrawable) but.getDrawable()).getRegion().getTexture().dispose();
		}
		soundRegions[0].getTexture().dispose();
		soundRegions[1].getTexture().dispose();
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		// Background and score are drawn with the batch before stage.draw(), so the buttons appear
		// over them.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(bg, 0, 0);
		drawScore(batch);
		batch.end();
		// act() with no argument reads its own frame time from Gdx.graphics, so the delta passed
		// to render is not used.
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The width and height passed in are ignored; the viewport is always updated to Constant.W
		// by Constant.H.
		stage.getViewport().update((int) Constant.W, (int) Constant.H);
	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		// What the last show made is released before it is made again.
		if (stage != null) {
			dispose();
		}
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Constant.STANDARD_W, Constant.STANDARD_H);
		bg = new TextureRegion(new Texture(Gdx.files.internal("menu.png")));
		bg.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		nums = new TextureRegion[10];
		for (int i = 0; i < 10; i++) {
			nums[i] = new TextureRegion(new Texture(Gdx.files.internal("num/num2/" + i + ".png")));
			nums[i].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		stage = new Stage();
		// The viewport reuses the batch's camera, so button positions and the background share one
		// coordinate space.
		stage.setViewport(new ScalingViewport(Scaling.stretch, Constant.STANDARD_W, Constant.STANDARD_H, camera));
		// initBut adds actors to the stage, so the stage must exist first.
		initBut();
		// Input goes to this stage only from now on; other screens must set their own processor
		// when they are shown.
		Gdx.input.setInputProcessor(stage);
		// The batch is made last, but still within show(), so it exists before the first render
		// call.
		batch = new SpriteBatch();
	}

}
