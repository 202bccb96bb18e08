/*
 * Builds one level from missionNum: a background picture, five Items placed from the Maps tables,
 * and a score popup for touches on the background that hit no item. The screen calls doAddActor to
 * put each item's right frame on the stage, doCollision per touch, draw per frame, drawTip for
 * hints, and doRemoveActor and gc when leaving.
 */
package com.raltanex.zbt.gamelogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;

/**
 * 创建关卡场景
 * 
 * 
 */
public class Missions {

	/**
	 * Counts found items, at most one per touch.
	 */
	public int collisionCount = 0;// 碰撞检测次数计数器

	private float tx, ty;
	private TextureRegion bg;
	private TextureRegion plus;
	private TextureRegion[] digits;
	private final float bgX = 97;
	private final float bgY = 17;
	private boolean drawPlusFlag = false;// 绘制加号标志
	private Rectangle rectBg;
	private int missionNum;
	public ArrayList<Items> missionItems;
	private int increase = 0;// 加分控制

	public Missions(int missionNum) {
		this.missionNum = missionNum;
		missionItems = new ArrayList<Items>();
		initRes();
	}

	private void initRes() {
		bg = new TextureRegion(new Texture(Gdx.files.internal("mission/mission"
				+ missionNum + "/1.png")));
		bg.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Item i reads row i-1 of the level's Locate table, offset by the background corner with y
		// shifted by bgY + 406 = 423, and row i-1 of RightShowLocate.
		for (int i = 1; i < 6; i++) {
			missionItems.add(new Items(Maps.Locate[missionNum - 1][i - 1][0] + bgX,
					Maps.Locate[missionNum - 1][i - 1][1] + bgY + 406,
					Maps.RightShowLocate[i - 1][0],
					Maps.RightShowLocate[i - 1][1], missionNum, i));
		}

		plus = new TextureRegion(new Texture(Gdx.files.internal("num/num4/plus.png")));
		plus.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		digits = new TextureRegion[10];
		for (int i = 0; i < 10; i++) {
			digits[i] = new TextureRegion(new Texture(Gdx.files.internal("num/num4/" + i
					+ ".png")));
			digits[i].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		rectBg = new Rectangle(bgX, bgY, 606, 406);
	}

	/**
	 * The popup rises 2 px per frame and is cleared and reset after 25 frames, when increase
	 * reaches 50.
	 */
	private void update() {
		if (drawPlusFlag && increase < 50) {
			increase += 2;
		} else if (drawPlusFlag && (increase >= 50)) {
			drawPlusFlag = false;
			increase = 0;
		}

	}

	public void doAddActor(Stage stage) {
		if (missionItems.size() > 0) {
			for (Items item : missionItems) {
				stage.addActor(item.rightFrame);
			}
		}
	}

	/**
	 * Tests only unfound items and stops at the first hit. If none hit and no popup is running, a
	 * touch inside the 606x406 background rectangle starts the popup 15 px left of the touch.
	 */
	public boolean doCollision(float px, float py) {
		boolean flag = false;
		for (Items item : missionItems) {
			if (item.collisionFlag) {
				continue;
			} else {
				flag = item.checkCollision(px, py);
				if (flag) {
					collisionCount++;
					break;

				}
			}
		}

		if (!flag && !drawPlusFlag && (rectBg.contains(px, py))) {
			drawPlusFlag = true;
			tx = px - 15;
			ty = py;
		}
		return flag;
	}

	public void doRemoveActor(Stage stage) {
		for (Items item : missionItems) {
			stage.getRoot().removeActor(item.rightFrame);
		}
	}

	public void draw(SpriteBatch batch) {
		update();
		batch.draw(bg, bgX, bgY);
		for (Items item : missionItems) {
			item.doDraw(batch);
		}
		if (drawPlusFlag) {
			// ty is a touch y, so it is flipped with 440 like the item boxes; the plus image and
			// digits 2, 0, 0 are spaced 29 px.
			batch.draw(plus, tx, 440 - ty + 10 + increase);
			batch.draw(digits[2], tx + 29, 440 - ty + 10 + increase);
			batch.draw(digits[0], tx + 29 + 29, 440 - ty + 10 + increase);
			batch.draw(digits[0], tx + 29 + 29 + 29, 440 - ty + 10 + increase);
		}
	}

	/**
	 * Turns on the hand tip for the first unfound item only; it stays until that item is found.
	 */
	public void drawTip() {
		for (Items item : missionItems) {
			if (!item.collisionFlag) {
				if(!item.drawTips){
					item.drawTips=true;
				}
				break;
			}
		}
	}
	/**
	 * Disposes each item, then this level's own textures.
	 */
	public void gc(){
		for (Items item : missionItems) {
			item.gc();
		}
		bg.getTexture().dispose();
		plus.getTexture().dispose();
		for (int i = 0; i < 10; i++) {
			digits[i].getTexture().dispose();
		}
	}
}
