/*
 * Shows a full-screen about page: a background and a page image drawn with a sprite batch in an
 * 800 by 440 world, plus a back button held in a scene2d stage. show builds the camera, stage,
 * batch and textures, and it must run before render or resize, since both use them. Tapping the
 * button plays a squash-and-stretch animation and then switches the game to its menu screen.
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
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.raltanex.zbt.game.ZhaoBuTong;
import com.raltanex.zbt.util.Constant;

public class AboutScreen implements Screen{
	SpriteBatch batch;
	OrthographicCamera camera;
	Stage stage;
	/**
	 * bg is what dispose checks to tell whether show has loaded any textures.
	 */
	TextureRegion bg,abouti;
	ZhaoBuTong game;
	String image;

	TextureRegion exit;
	Image butExit;
	/**
	 * Bottom-left corner of the back button, in world units.
	 */
	private float  exitX=695,
			exitY=25;

	public AboutScreen(ZhaoBuTong game){
		this(game,"abouti.png");
	}

	public AboutScreen(ZhaoBuTong game,String image){
		this.game=game;
		this.image=image;
	}
	@Override
	public void dispose() {
		if(stage!=null)
			stage.dispose();
		if(batch!=null)
			batch.dispose();
		// show loads bg before the other two textures, so a null bg means none exist yet, as on
		// the first show.
		if(bg!=null){
			bg.getTexture().dispose();
			abouti.getTexture().dispose();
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
		
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
			// Both images are drawn at the world origin, with the page image over the background.
			// The stage draws after the batch ends, so the button lands on top.
			batch.draw(bg, 0, 0);
			batch.draw(abouti, 0, 0);
		batch.end();

		stage.act();
		stage.draw();
		
	}

	@Override
	public void resize(int width, int height) {
		// The window size passed in is ignored, and the viewport is updated from the fixed
		// Constant sizes.
		stage.getViewport().update((int)Constant.W, (int)Constant.H);
	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		// What the last show made is released before it is made again.
		dispose();

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 440);
		stage=new Stage();
		// Stretch scaling maps the 800 by 440 world onto the whole screen and ignores the aspect
		// ratio.
		Viewport viewport=new ScalingViewport(Scaling.stretch,800,440,camera);
		stage.setViewport(viewport);

		batch = new SpriteBatch();
		
		bg = new TextureRegion(new Texture("aboutbg.png"));
		bg.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		abouti = new TextureRegion(new Texture(image));
		abouti.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		//exit
		exit = new TextureRegion(new Texture("button/back.png"));
		exit.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		butExit = new Image(exit);
		butExit.setPosition(exitX, exitY);
		// A centred origin makes the scale actions below squash and stretch around the button's
		// middle.
		butExit.setOrigin(butExit.getWidth()/2f, butExit.getHeight()/2f);
		butExit.addListener(new InputListener() {
		      @Override
		      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		    	  // Dropping running actions makes a repeat tap restart the animation instead of
		    	  // queuing a second screen change.
		    	  butExit.clearActions();
		    	  ZhaoBuTong.playSound(3);
		    	  // Three 0.06 s steps, about 0.18 s in all, run before the screen change.
		    	  SequenceAction sequenceAction = Actions.sequence(
	    	    		  Actions.scaleTo(1.5f,1.0f,0.06f),
	    	    		  Actions.scaleTo(0.8f,1.5f,0.06f),
	    	    		  Actions.scaleTo(1.0f,1.0f,0.06f),
	    	    		  Actions.run(new Runnable() {
						      @Override
						      public void run() {
								  game.setScreen(game.menuScreen);
						      }
						  })
					);
				butExit.addAction(sequenceAction);
		        // Returning true marks the touch as handled.
		        return true;
		      }
		    });
		stage.addActor(butExit);
		
	
		
		// Touches reach the button only once the stage is the input processor.
		Gdx.input.setInputProcessor(stage);
		
	}

}
