/*
 * Shows the shop: a background image, four buy buttons and a back button on a scene2d Stage. Each
 * show() first frees what the previous show made, then rebuilds the camera, stage, batch and
 * textures and lets the four buy buttons slide down from above the screen one after another. A tap
 * on buy button n sets ZhaoBuTong.buyType to n and, once its bounce ends, calls ZhaoBuTong.pay(n -
 * 1); the first button ignores taps once Constant.isBuy is set. The public static buySuccess()
 * marks the first item as bought by swapping that button's image, and the back button returns to
 * the game's menu screen.
 */
package com.raltanex.zbt.screens;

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
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.util.Constant;

/**
 * @name 商店界面
 */
public class ShopScreen implements Screen {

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
	static Stage stage;
	/**
	 * 绘图对象
	 */
	SpriteBatch batch;
	/**
	 * 背景图片
	 */
	TextureRegion bg;
	/**
	 * 退出按键
	 */
	TextureRegion exit;
	/**
	 * 退出按钮
	 */
	Image butExit;

	/**
	 * 购买按键
	 */
	static Image buyBut1;
	/**
	 * When the first item is not yet bought, these three buttons and buyBut1 all show the one
	 * buy.png texture made in initBut.
	 */
	Image buyBut2;
	Image buyBut3;
	Image buyBut4;

	/**
	 * Kept static so that the static buySuccess() can reach it without a ShopScreen instance.
	 */
	static private TextureRegionDrawable boughtDrawable;

	/**
	 * The rest position of the first buy button; each later button rests space units lower, so the
	 * y values run 277, 240, 203 and 166.
	 */
	float but1X = 565, but1Y = 277, space = 37;
	private float exitX = 700;
	private float exitY = 25;

	/**
	 * @param game
	 *            主游戏对象
	 * @method 构造函数，接收游戏主对象
	 */
	public ShopScreen(ZhaoBuTong game) {
		// Only the game is kept; everything drawn is made in show().
		this.game = game;
	}

	/**
	 * @method 购买成功回调函数
	 */
	public static void buySuccess() {
		// Swaps the first buy button to the bought image. Usable only after show() has run; before
		// that, buyBut1 and boughtDrawable are still null.
		buyBut1.setDrawable(boughtDrawable);
	}

	/**
	 * @name 初始化按钮
	 */
	private void initBut() {
		// When the first item is already bought, its button starts with boughtDrawable, so show()
		// must create boughtDrawable before this runs.
		TextureRegion buyRegion = new TextureRegion(new Texture(Gdx.files.internal("pay/buy.png")));
		// This single region is shared by every buy button still showing the buy image, so its
		// texture is freed only once in dispose().
		buyRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		if (!Constant.isBuy) {
			buyBut1 = new Image(buyRegion);
		} else {
			buyBut1 = new Image(boughtDrawable);
		}

		// 按钮先放在屏幕上方，之后滑入
		buyBut1.setPosition(but1X, but1Y + 440);
		buyBut1.setOrigin(buyBut1.getWidth() / 2, buyBut1.getHeight() / 2);
		buyBut1.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Once the item is bought, a tap is still consumed but plays no sound, runs no
				// animation and starts no payment.
				if (!Constant.isBuy) {

					buyBut1.clearActions();
					ZhaoBuTong.playSound(3);
					SequenceAction actions = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.5f, 1.5f, .06f),
							Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
								@Override
								public void run() {
									// 设定购买类型为1
									ZhaoBuTong.buyType = 1;
									// The index passed to pay is always buyType minus one, for
									// each of the four buttons.
									ZhaoBuTong.pay(0);
								}
							}));
					buyBut1.addAction(actions);

				}

				return true;
			}
		});

		buyBut2 = new Image(buyRegion);
		// The start y here is 277 - 37 + 440 = 680, which is 440 above the rest place; every buy
		// button starts with the same 440 offset.
		buyBut2.setPosition(but1X, but1Y - space + 440);
		buyBut2.setOrigin(buyBut2.getWidth() / 2, buyBut2.getHeight() / 2);
		buyBut2.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				buyBut2.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction actions = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.5f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								ZhaoBuTong.buyType = 2;
								ZhaoBuTong.pay(1);
							}
						}));
				buyBut2.addAction(actions);

				return true;
			}
		});

		buyBut3 = new Image(buyRegion);
		buyBut3.setPosition(but1X, but1Y - space - space + 440);
		buyBut3.setOrigin(buyBut3.getWidth() / 2, buyBut3.getHeight() / 2);
		buyBut3.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				buyBut3.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction actions = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.5f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								ZhaoBuTong.buyType = 3;
								ZhaoBuTong.pay(2);
							}
						}));
				buyBut3.addAction(actions);

				return true;
			}
		});

		buyBut4 = new Image(buyRegion);
		buyBut4.setPosition(but1X, but1Y - space - space - space + 440);
		buyBut4.setOrigin(buyBut4.getWidth() / 2, buyBut4.getHeight() / 2);
		buyBut4.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				buyBut4.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction actions = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.5f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								ZhaoBuTong.buyType = 4;
								ZhaoBuTong.pay(3);
							}
						}));
				buyBut4.addAction(actions);

				return true;
			}
		});

		// The back button has its own texture, freed in dispose() through the exit field.
		exit = new TextureRegion(new Texture("button/back.png"));
		exit.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butExit = new Image(exit);
		butExit.setPosition(exitX, exitY);
		butExit.setOrigin(butExit.getWidth() / 2, butExit.getHeight() / 2);
		butExit.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				butExit.clearActions();
				ZhaoBuTong.playSound(3);
				SequenceAction action = Actions.sequence(Actions.scaleTo(1.5f, 1, .06f), Actions.scaleTo(0.5f, 1.5f, .06f),
						Actions.scaleTo(1, 1, .06f), Actions.run(new Runnable() {
							@Override
							public void run() {
								// Returns through the game's menuScreen, whose show() rebuilds the
								// menu.
								game.setScreen(game.menuScreen);
							}
						}));
				butExit.addAction(action);

				return true;
			}
		});

		// Buttons are added to the static stage that show() has just replaced.
		stage.addActor(buyBut1);
		stage.addActor(buyBut2);
		stage.addActor(buyBut3);
		stage.addActor(buyBut4);
		stage.addActor(butExit);
	}

	/**
	 * @name 初始化按钮并设置滑入动画
	 */
	private void setSlideInActions() {
		// The buttons must exist before slide actions can be added to them, so initBut runs first.
		initBut();
		// Button 1 moves at once and buttons 2 to 4 wait 0.15, 0.25 and 0.35 s, each moving for
		// 0.1 s, so the last one comes to rest 0.45 s after show; the clearActions in a tap
		// handler also removes a slide that has not finished.
		MoveToAction moveto1 = Actions.moveTo(but1X, but1Y, 0.1f);
		buyBut1.addAction(moveto1);

		SequenceAction moveto2 = Actions.sequence(Actions.delay(0.15f), Actions.moveTo(but1X, but1Y - space, 0.1f));
		buyBut2.addAction(moveto2);

		SequenceAction moveto3 = Actions.sequence(Actions.delay(0.25f), Actions.moveTo(but1X, but1Y - space - space, 0.1f));
		buyBut3.addAction(moveto3);

		SequenceAction moveto4 = Actions.sequence(Actions.delay(0.35f), Actions.moveTo(but1X, but1Y - space - space - space, 0.1f));
		buyBut4.addAction(moveto4);
	}

	@Override
	public void dispose() {
		// On the first show nothing exists yet, so these null checks let show() call dispose()
		// before anything has been made.
		if (stage != null)
			stage.dispose();
		if (batch != null)
			batch.dispose();
		// bg serves as the marker that the textures exist; buyBut2's drawable carries the shared
		// buy.png texture, and boughtDrawable's texture is freed whether or not a button shows it.
		if (bg != null) {
			bg.getTexture().dispose();
			((TextureRegionDrawable) buyBut2.getDrawable()).getRegion().getTexture().dispose();
			boughtDrawable.getRegion().getTexture().dispose();
			exit.getTexture().dispose();
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// camera.combined is current without an update call here, because setToOrtho updates it
		// and nothing moves the camera afterward.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.setColor(1, 1, 1, 100);
		batch.draw(bg, 0, 0);
		batch.end();
		// act() runs the slide-in and tap animations, using frame time read from Gdx.graphics
		// rather than the delta passed to render.
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The passed width and height are not used; the viewport is always set to Constant.W by
		// Constant.H.
		stage.getViewport().update((int) Constant.W, (int) Constant.H);
	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		// What the last show made is released before it is made again.
		dispose();
		// A fresh camera each show, which the batch and the stage's viewport then share.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Constant.STANDARD_W, Constant.STANDARD_H);

		// stage and boughtDrawable are created before setSlideInActions, which adds actors to stage
		// and may use boughtDrawable.
		stage = new Stage();

		batch = new SpriteBatch();

		bg = new TextureRegion(new Texture(Gdx.files.internal("pay/bl.png")));
		bg.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Texture texture = new Texture(Gdx.files.internal("pay/buy1.png"));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Replacing this static drawable on each show means buySuccess always uses the one made by
		// the latest show.
		boughtDrawable = new TextureRegionDrawable(new TextureRegion(texture));

		setSlideInActions();
		// Button positions are in STANDARD_W by STANDARD_H units, so setting the viewport after
		// the actors are added does not move them.
		stage.setViewport(new ScalingViewport(Scaling.stretch, Constant.STANDARD_W, Constant.STANDARD_H, camera));
		// From here taps reach this stage and no longer reach the menu's stage.
		Gdx.input.setInputProcessor(stage);

	}

}
