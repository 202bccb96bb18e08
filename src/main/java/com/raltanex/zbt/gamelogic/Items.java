/*
 * Handles one hidden object of a level: its picture in the scene, a matching framed picture on the
 * right that is added to the stage as an actor, and the score effects shown once it is found. The
 * owner passes each touch to checkCollision and calls doDraw every frame; doDraw runs update to
 * animate the effects. Textures are created in the constructor and released only by gc.
 */
package com.raltanex.zbt.gamelogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.util.Constant;

/**
 * 场景中的物品
 * 
 * 
 */
public class Items {

	/**
	 * Public so the level can skip found items; nothing shown sets it back to false.
	 */
	public boolean collisionFlag = false;// 碰撞检测标志
	private Rectangle rect;
	private Rectangle rectR;
	private float x, y, rx, ry;
	private int missionNum;
	private int num;
	private TextureRegion sceneRegion;// 场景图片
	public Image rightFrame;
	private TextureRegion rightRegion;// 右侧图片
	private TextureRegion plus;
	private TextureRegion[] digits;
	private TextureRegion tip;
	private boolean showAddFlag = false;// 显示加分的标志
	private int increase = 0;// 加分时的控制
	public ParticleEffect pEffect;// 粒子
	private Array<ParticleEmitter> emitters;// 粒子发射器
	public boolean drawTips=false;// 绘制提示标志
	private float particleY;
	/**
	 * x and y place the scene picture in drawing coordinates, rx and ry the right frame;
	 * missionNum and num pick the files a<num>.png and b<num>.png of that mission.
	 */
	public Items(float x, float y, float rx, float ry, int missionNum, int num) {
		this.x = x;
		this.y = y;
		this.rx = rx;
		this.ry = ry;
		this.missionNum = missionNum;
		this.num = num;
		initRes();
	}

	private void initRes() {

		sceneRegion = new TextureRegion(new Texture(Gdx.files.internal("mission/mission"
				+ missionNum + "/a" + num + ".png")));
		sceneRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		rightRegion = new TextureRegion(new Texture(Gdx.files.internal("mission/mission"
				+ missionNum + "/b" + num + ".png")));
		rightRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// The hit box is flipped into touch coordinates (y down from 440) and made 40 px wider and
		// taller than the scaled picture, so near misses still count.
		rect = new Rectangle(x - 10, 440 - y-sceneRegion.getRegionHeight()*Constant.Coefficient-20,
				sceneRegion.getRegionWidth()*Constant.Coefficient + 40, sceneRegion.getRegionHeight()*Constant.Coefficient + 40);
		// Same flip for the 78x78 right frame: with ry = 100 the box spans touch y 262 to 340.
		rectR = new Rectangle(rx, 440 - ry-78, 78, 78);

		rightFrame = new Image(rightRegion);
		rightFrame.setPosition(rx, ry);
		rightFrame.setOrigin(rightFrame.getWidth() / 2, rightFrame.getHeight() / 2);

		plus = new TextureRegion(new Texture(Gdx.files.internal("num/num4/j.png")));

		digits = new TextureRegion[10];
		for (int i = 0; i < 10; i++) {
			digits[i] = new TextureRegion(new Texture(Gdx.files.internal("num/num4/" + i
					+ ".png")));
			digits[i].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		tip = new TextureRegion(new Texture(Gdx.files.internal("hand.png")));
		tip.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		particleY=y;
		pEffect = new ParticleEffect();
		pEffect.load(Gdx.files.internal("p/par1.p"), Gdx.files.internal("p"));
		System.out.println("pEffect"+pEffect);
		// 只保留第一个粒子发射器
		emitters=new Array<ParticleEmitter>(pEffect.getEmitters());
		// The copy is taken first because clearing the effect's list would otherwise leave nothing
		// to add back.
		pEffect.getEmitters().clear();
		pEffect.getEmitters().add(emitters.get(0));

		pEffect.setPosition(x + 60, particleY);
	}

	/**
	 * After a hit, increase climbs 2 per frame, so the score rises 60 px over 30 frames before
	 * being hidden; the particle source sinks 2.5 per frame while particleY is above zero.
	 */
	private void update() {
		if (collisionFlag && (increase < 60)) {
			increase += 2;
		} else if (collisionFlag && (increase >= 60)) {
			showAddFlag = false;
		}
		if (collisionFlag && (particleY >0)) {
			particleY -=2.5f;
			pEffect.setPosition(x + 30+10, particleY);
		}
	}

	/**
	 * A scene hit marks the item found, squashes the right frame and slides it to x 801; a touch
	 * on the right frame of an unfound item only plays sound 2 and wobbles it. Returns
	 * collisionFlag, so an item found earlier returns true even on a miss.
	 */
	public boolean checkCollision(float px, float py) {
		if (rect.contains(px, py)) {
			collisionFlag = true;
			showAddFlag = true;
			SequenceAction sequence = Actions.sequence(// 序列活动
					Actions.scaleTo(1, 0.2f, 0.06f),
					Actions.scaleTo(1, 0.4f, 0.06f),
					Actions.moveTo(801, ry + 39, 0.06f)
					);
			rightFrame.addAction(sequence);
		}

		if (!collisionFlag && (rectR.contains(px, py))) {
			ZhaoBuTong.playSound(2);
			SequenceAction sequence = Actions.sequence(// 序列活动
					Actions.scaleTo(1.4f, 1, 0.06f),
					Actions.scaleTo(0.8f, 1.2f, 0.06f),
					Actions.scaleTo(1, 1, 0.06f)
					);
			rightFrame.addAction(sequence);
		}
		return collisionFlag;
	}

	/**
	 * While found and showAddFlag is set, draws the plus image and digits 5, 0, 0 spaced 22 px
	 * above the picture, with the particle effect.
	 */
	public void doDraw(Batch batch) {
		update();
		if (!collisionFlag) {
			batch.draw(sceneRegion, x, y);
		} else if (collisionFlag && showAddFlag) {
			batch.draw(plus, x, y+sceneRegion.getRegionHeight() + increase);
			batch.draw(digits[5], x + 22, y+sceneRegion.getRegionHeight() + increase);
			batch.draw(digits[0], x + 22 + 22, y+sceneRegion.getRegionHeight() + increase);
			batch.draw(digits[0], x + 22 + 22 + 22, y+sceneRegion.getRegionHeight()
					+ increase);
			pEffect.draw(batch,Gdx.graphics.getDeltaTime());
		}
		if(!collisionFlag&&drawTips){
			batch.draw(tip, x+sceneRegion.getRegionWidth()/2, y-55);
		}
	}

	public void gc(){
		if(pEffect!=null){
			pEffect.dispose();
		}
		sceneRegion.getTexture().dispose();
		rightRegion.getTexture().dispose();
		plus.getTexture().dispose();
		for (int i = 0; i < 10; i++) {
			digits[i].getTexture().dispose();
		}
		tip.getTexture().dispose();
	}
}
