/*
 * Stand-in for the Poketherus game server, which is a host program and not part of this client.
 * It only lets the client run: it accepts clients, prints every line it receives, answers
 * "LOGIN <user> <password>" with "LOGIN <new id> <user> Hauptwelt <x> <y>" and sends each line
 * typed on its console to the connected clients.
 *
 * Start: java stubs/GameServer.java [port] [spawnX] [spawnY]   (defaults: 1337 12 24)
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
	private static final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
	private static final AtomicInteger nextId = new AtomicInteger(1);

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1337;
		String spawn = (args.length > 2 ? args[1] : "12") + " " + (args.length > 2 ? args[2] : "24");
		ServerSocket server = new ServerSocket(port);
		System.out.println("Game server stand-in on port " + port + ", spawn " + spawn);
		Thread console = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					for (PrintWriter client : clients)
						client.println(line);
					System.out.println("sent to " + clients.size() + " client(s): " + line);
				}
			} catch (IOException e) {
				System.out.println("console closed: " + e.getMessage());
			}
		});
		console.setDaemon(true);
		console.start();
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket, spawn)).start();
		}
	}

	private static void serve(Socket socket, String spawn) {
		String who = socket.getRemoteSocketAddress().toString();
		System.out.println("client " + who + " connected");
		PrintWriter out = null;
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
			clients.add(out);
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(who + ": " + line);
				String[] fields = line.split(" ");
				if (fields[0].equals("LOGIN") && fields.length > 1)
					out.println("LOGIN " + nextId.getAndIncrement() + " " + fields[1] + " Hauptwelt " + spawn);
			}
		} catch (IOException e) {
			System.out.println(who + ": " + e.getMessage());
		}
		clients.remove(out);
		System.out.println("client " + who + " gone");
	}
}
