/*
 * Starts one headless MainGame for the whole JVM with a Mockito GL. It keeps the game's input
 * processor so tests can fill and press the login form, and runs work on the game thread through
 * onGame and waitUntil. Server plays the other end: it binds the port the client connects to,
 * accepts one client and reads and writes lines.
 */
package de.ixteza.Poketherus;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Assume;
import org.mockito.stubbing.Answer;

import de.ixteza.Poketherus.screen.LoginScreen;
import de.ixteza.Poketherus.screen.WorldScreen;

/**
 * Runs one MainGame headless for all tests (GL mocked) and plays the game server on port 1337.
 */
public class TestGame {
	static Screen firstScreen;
	private static InputProcessor inputProcessor;

	static synchronized void start() throws Exception {
		// Skips, rather than fails, all tests on other processors.
		Assume.assumeTrue("libGDX 1.3.1 ships x86 natives only", System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
		// A game already running from an earlier test is reused.
		if (MainGame.getInstance() != null)
			return;
		GL20 gl = mock(GL20.class);
		// Shader and program handles of 1, plus a status of 1 written for each status query, make
		// the shader compile and link checks pass.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Answer<Void> one = inv -> {
			// Argument 2 is the IntBuffer that receives the status.
			inv.getArgument(2, IntBuffer.class).put(0, 1);
			return null;
		};
		doAnswer(one).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(one).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
		// Keeps the processor the game sets, which pressLogin uses as the Stage of the current
		// screen.
		Gdx.input = new MockInput() {
			@Override
			public void setInputProcessor(InputProcessor processor) {
				inputProcessor = processor;
			}
		};
		new HeadlessApplication(new MainGame());
		// The first screen is set on the game thread, so this waits until it appears.
		waitUntil(() -> MainGame.getInstance().getScreen() != null);
		firstScreen = MainGame.getInstance().getScreen();
	}

	static <T> T onGame(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		Gdx.app.postRunnable(task);
		// Runs work on the render thread and waits at most 10 seconds, so game state is read on
		// the thread that changes it.
		return task.get(10, TimeUnit.SECONDS);
	}

	static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Polls every 20 ms and fails after 10 seconds.
		while (!onGame(condition::getAsBoolean)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static Screen screen() {
		return MainGame.getInstance().getScreen();
	}

	/**
	 * Fills in the login form and presses LOGIN, after the last session has ended.
	 */
	static void pressLogin(String username, String password) throws Exception {
		// A new login starts only once the previous connection has been cleared.
		waitUntil(() -> MainGame.getInstance().getConnection() == null);
		onGame(() -> {
			MainGame.getInstance().setScreen(new LoginScreen());
			Stage stage = (Stage)inputProcessor;
			int field = 0;
			for (Actor actor : stage.getActors()) {
				// The first text field gets the username and the next the password, in stage
				// order.
				if (actor instanceof TextField)
					((TextField)actor).setText(field++ == 0 ? username : password);
			}
			for (Actor actor : stage.getActors()) {
				if (actor instanceof TextButton && ((TextButton)actor).getText().toString().equals("LOGIN")) {
					InputEvent event = new InputEvent();
					// Fires a touchDown on the LOGIN button, as a press would.
					event.setType(InputEvent.Type.touchDown);
					event.setStage(stage);
					actor.fire(event);
				}
			}
			return null;
		});
	}

	/**
	 * The game server: one client at a time.
	 */
	static class Server implements AutoCloseable {
		private final ServerSocket serverSocket = new ServerSocket();
		private Socket socket;
		private BufferedReader in;
		private PrintWriter out;

		Server() throws Exception {
			// Reuse lets the next test bind the same port right after the last one closed it.
			this.serverSocket.setReuseAddress(true);
			this.serverSocket.bind(new InetSocketAddress("127.0.0.1", 1337));
			// Accepts and reads time out after 10 seconds, so a client that never connects fails
			// the test instead of hanging.
			this.serverSocket.setSoTimeout(10000);
		}

		/**
		 * Logs a player in through the login form; the server answers with that tile on Hauptwelt.
		 */
		WorldScreen login(int x, int y) throws Exception {
			pressLogin("ash", "geheim");
			// The client's first packet must be its login.
			assertTrue(this.accept().readLine().equals("LOGIN ash geheim"));
			this.send("LOGIN 1 ash Hauptwelt " + x + " " + y);
			waitUntil(() -> screen() instanceof WorldScreen);
			return (WorldScreen)screen();
		}

		Server accept() throws Exception {
			this.socket = this.serverSocket.accept();
			this.socket.setSoTimeout(10000);
			this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), StandardCharsets.UTF_8));
			this.out = new PrintWriter(this.socket.getOutputStream(), true);
			return this;
		}

		String readLine() throws Exception {
			return this.in.readLine();
		}

		void send(String line) {
			// Ends the line with a plain newline, which the client's readLine splits on.
			this.out.print(line + "\n");
			this.out.flush();
		}

		@Override
		public void close() throws Exception {
			// close also serves as the hang-up within a test; try-with-resources then calls it
			// again, and closing a closed socket does nothing.
			if (this.socket != null)
				this.socket.close();
			this.serverSocket.close();
		}
	}
}
