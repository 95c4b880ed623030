/*
 * Builds the login menu: a background image on its own stage, and a UI stage holding the logo,
 * username and password fields, a remember check box and three buttons. All actors are created and
 * positioned once in show() from the UI stage size, and resize only updates the two viewports.
 * Pressing LOGIN replaces this screen with a connect screen carrying the typed credentials, EXIT
 * quits, and hide() disposes the batch and both stages.
 */
package de.ixteza.Poketherus.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import de.ixteza.Poketherus.MainGame;
import de.ixteza.Poketherus.gui.LabeledTextField;
import de.ixteza.Poketherus.gui.MenuButton;
import de.ixteza.Poketherus.gui.MenuCheckBox;
import de.ixteza.Poketherus.resource.Assets;

public class LoginScreen implements Screen {
	private Stage uiStage;
	private SpriteBatch batch;
	private Stage backgroundStage;
	private TextureRegion logoRegion;
	private LoginListener loginListener = new LoginListener();
	private LabeledTextField usernameField;
	private LabeledTextField passwordField;

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Both stages act before either one draws, and the background stage draws first so the UI
		// lies on top of it.
		this.uiStage.act();
		this.backgroundStage.act();
		
		this.batch.begin();
		this.backgroundStage.draw();
		this.uiStage.draw();
		this.batch.end();
	}

	@Override
	public void resize(int width, int height) {
		this.backgroundStage.getViewport().update(width, height);
		this.uiStage.getViewport().update(width, height);
	}

	@Override
	public void show() {
		this.batch = new SpriteBatch();
		
		TextureRegion background = new TextureRegion(Assets.background);
		// The background stage's world has the texture's own size and is scaled to fit the window
		// while keeping its aspect ratio, so the image at 0,0 fills that world.
		this.backgroundStage = new Stage(new ScalingViewport(Scaling.fit, background.getRegionWidth(), background.getRegionHeight()));
		Image backgroundImage = new Image(background);
		this.backgroundStage.addActor(backgroundImage);
		
		this.logoRegion = new TextureRegion(Assets.logo);
		// On Android the UI world has the logo's size and is stretched to the window. Elsewhere
		// one world unit is one pixel, so the layout below depends on the window size when show()
		// runs.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			this.uiStage = new Stage(new ScalingViewport(Scaling.stretch, this.logoRegion.getRegionWidth(), this.logoRegion.getRegionHeight()));
		} else {
			this.uiStage = new Stage(new ScreenViewport());
		}
		// Only the UI stage receives input, because the background stage holds nothing
		// interactive.
		Gdx.input.setInputProcessor(this.uiStage);
		
		Image logo = new Image(this.logoRegion);
		logo.setSize(this.logoRegion.getRegionWidth(), this.logoRegion.getRegionHeight());
		logo.setPosition(this.uiStage.getWidth() / 2f - (this.logoRegion.getRegionWidth() - 79) / 2, this.uiStage.getHeight() / 2f - this.logoRegion.getRegionHeight() / 2);
		this.uiStage.addActor(logo);
		
		this.usernameField = new LabeledTextField(0, 0, "USERNAME:");
		this.usernameField.setLabelWidth(160);
		// The username field is centred 10 units below the stage centre. The password field and
		// then the check box follow 50 units lower each, placed from the username field's
		// position.
		this.usernameField.setCenterPosition(this.uiStage.getWidth() / 2f, this.uiStage.getHeight() / 2f - 10);
		// Typed input is limited to 16 characters here; the password field allows 32 and shows
		// each character as '*'.
		this.usernameField.getField().setMaxLength(16);
		this.usernameField.addTo(this.uiStage);
		
		this.passwordField = new LabeledTextField(this.usernameField.getX(), this.usernameField.getY() - 50, "PASSWORD:");
		this.passwordField.setLabelWidth(160);
		this.passwordField.getField().setPasswordCharacter('*');
		this.passwordField.getField().setPasswordMode(true);
		this.passwordField.getField().setMaxLength(32);
		this.passwordField.addTo(this.uiStage);
		
		MenuCheckBox rememberBox = new MenuCheckBox("Remember?");
		rememberBox.setPosition(this.passwordField.getX(), this.passwordField.getY() - 50);
		this.uiStage.addActor(rememberBox);
		
		MenuButton loginButton = new MenuButton("LOGIN");
		// The buttons form one row that starts 5 units left of the check box, with its height
		// taken from the logo's lower edge. OPTIONS and EXIT each sit 20 units to the right of the
		// previous button's right edge.
		loginButton.setPosition(rememberBox.getX() - 5, logo.getY() - logo.getImageHeight() + loginButton.getHeight());
		loginButton.addListener(this.loginListener);
		this.uiStage.addActor(loginButton);
		
		MenuButton optionsButton = new MenuButton("OPTIONS");
		optionsButton.setPosition(loginButton.getX() + loginButton.getWidth() + 20, loginButton.getY());
		this.uiStage.addActor(optionsButton);
		
		MenuButton exitButton = new MenuButton("EXIT");
		exitButton.setPosition(optionsButton.getX() + optionsButton.getWidth() + 20, optionsButton.getY());
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		this.uiStage.addActor(exitButton);
	}

	@Override
	public void hide() {
		// Once another screen is set, the stages and batch are gone, and show() rebuilds all of
		// them if this screen is shown again.
		this.dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		this.batch.dispose();
		this.uiStage.dispose();
		this.backgroundStage.dispose();
	}
	
	public class LoginListener extends InputListener {
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Switches screens on press rather than on release, and reads the fields' current text
			// as the credentials.
			MainGame.getInstance().setScreen(new ConnectScreen(usernameField.getField().getText(), passwordField.getField().getText()));
			return false;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Gdx.app.log("my app", "Released");
		}
	}

}
