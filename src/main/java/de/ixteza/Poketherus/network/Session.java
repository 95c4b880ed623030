/*
 * Owns the socket of one connection. open starts a daemon reader thread that only queues lines and
 * sets ended when the stream ends or fails. handlePackets, called on the render thread, passes the
 * queued lines to the NetworkClient and closes the session once the server has hung up and the
 * queue is empty. send and close are synchronized and do nothing after close.
 */
package de.ixteza.Poketherus.network;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One connection to the game server: one packet a line. A reader thread queues the incoming lines,
 * which handlePackets hands to the NetworkClient on the render thread. The session counts as
 * connected from its creation until it is closed.
 */
public class Session {
	private final InetAddress address;
	private final int port;
	private final NetworkClient connection;
	private final Queue<String> packets = new ConcurrentLinkedQueue<String>();
	private Socket socket;
	private Writer writer;
	/**
	 * Volatile, because close and handlePackets can run on different threads.
	 */
	private volatile boolean connected = true;
	/**
	 * Set by the reader thread after it has queued the last line of a stream the server ended.
	 */
	private volatile boolean ended = false;
	private String disconnectReason = "";

	private Session(InetAddress address, int port) {
		this.address = address;
		this.port = port;
		this.connection = new NetworkClient(this);
	}

	public static Session create(InetAddress address, int port) {
		return new Session(address, port);
	}

	public NetworkClient getConnection() {
		return this.connection;
	}

	/**
	 * Opens the socket and starts the reader thread.
	 */
	void open() throws IOException {
		this.socket = new Socket(this.address, this.port);
		this.writer = new OutputStreamWriter(this.socket.getOutputStream(), StandardCharsets.UTF_8);
		final BufferedReader reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), StandardCharsets.UTF_8));
		Thread readerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = reader.readLine()) != null)
						packets.add(line);
				} catch (IOException e) {
					Gdx.app.log("Multiplayer", "Connection lost: " + e.getMessage());
				}
				ended = true;
			}
		}, "PacketReader");
		// A daemon thread does not keep the JVM running after the game ends.
		readerThread.setDaemon(true);
		readerThread.start();
	}

	public synchronized void send(String packet) {
		// Packets before open or after close are dropped without notice.
		if (!this.connected || this.writer == null)
			return;
		try {
			this.writer.write(packet + "\n");
			this.writer.flush();
		} catch (IOException e) {
			Gdx.app.error("Multiplayer", "Can't send packet " + packet, e);
		}
	}

	/**
	 * Handles the queued packets; a server that has hung up closes the session with an empty
	 * reason once its last packet is handled.
	 */
	public void handlePackets() {
		String packet;
		// Stops as soon as a packet closes the session, such as DISCONNECT; the rest of the queue
		// is not handled.
		while (this.connected && (packet = this.packets.poll()) != null)
			this.connection.handlePacket(packet);
		if (this.ended && this.packets.isEmpty())
			this.close("");
	}

	public boolean isConnected() {
		return this.connected;
	}

	public String getDisconnectReason() {
		return this.disconnectReason;
	}

	/**
	 * Only the first call counts; its reason is kept.
	 */
	public synchronized void close(String reason) {
		if (!this.connected)
			return;
		this.connected = false;
		this.disconnectReason = reason;
		try {
			if (this.socket != null)
				this.socket.close();
		} catch (IOException e) {
			Gdx.app.error("Multiplayer", "Can't close connection", e);
		}
	}
}
