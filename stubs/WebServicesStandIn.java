/*
 * Stand-in for the three web services the program calls: blockchain.info (address and ticker),
 * api.coindesk.com (historical close) and www.vendor.example (updates.xml, over HTTPS only). It is
 * not part of the program: it lets it run on a machine that can't reach them. Start it from the
 * project's folder with `java stubs/WebServicesStandIn.java` (it listens on 127.0.0.1 ports 80 and
 * 443; an argument names another folder for its data files) and start the program with
 * -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/stand-in.p12
 * -Djavax.net.ssl.trustStorePassword=stand-in, so that it trusts the stand-in's self-signed key.
 * Every answer is computed from the request and the data files beside this one:
 * ledger.csv (from,to,satoshis), rates.csv (currency,15m), prices.csv (yyyy-MM-dd,price), updates.xml.
 * A day before the first row of prices.csv has no close.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServicesStandIn {
	static Path data;

	public static void main(String[] args) throws Exception {
		data = Paths.get(args.length > 0 ? args[0] : "stubs");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", WebServicesStandIn::handle);
		server.start();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(data.resolve("stand-in.p12").toFile())) {
			keys.load(in, "stand-in".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "stand-in".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", WebServicesStandIn::handle);
		secure.start();
		System.out.println("Stand-in listening on 127.0.0.1:80 and :443, data from " + data.toAbsolutePath());
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		try {
			if (path.startsWith("/address/")) {
				address(exchange, path.substring("/address/".length()));
			} else if (path.equals("/ticker")) {
				ticker(exchange);
			} else if (path.equals("/v1/bpi/historical/close.json")) {
				historicalClose(exchange, parameter(query, "start"), parameter(query, "end"));
			} else if (path.equals("/software/Coinitor/updates.xml") && exchange instanceof HttpsExchange) {
				send(exchange, 200, "application/xml", Files.readString(data.resolve("updates.xml")));
			} else {
				send(exchange, 404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", "Bad request: " + e.getMessage());
		}
	}

	// n_tx, totals and balance of one address, summed over the ledger
	static void address(HttpExchange exchange, String address) throws IOException {
		if (address.isEmpty()) {
			send(exchange, 500, "text/plain", "Invalid Bitcoin Address");
			return;
		}
		long received = 0, sent = 0;
		int transactions = 0;
		for (String[] row : rows("ledger.csv")) {
			long satoshis = Long.parseLong(row[2]);
			if (row[0].equals(address)) sent += satoshis;
			if (row[1].equals(address)) received += satoshis;
			if (row[0].equals(address) || row[1].equals(address)) transactions++;
		}
		send(exchange, 200, "application/json", "{\"address\":\"" + address + "\",\"n_tx\":" + transactions
				+ ",\"total_received\":" + received + ",\"total_sent\":" + sent
				+ ",\"final_balance\":" + (received - sent) + "}");
	}

	static void ticker(HttpExchange exchange) throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (String[] row : rows("rates.csv")) {
			if (json.length() > 1) json.append(',');
			json.append('"').append(row[0]).append("\":{\"15m\":").append(row[1]).append('}');
		}
		send(exchange, 200, "application/json", json.append('}').toString());
	}

	// one close a day from start to end: the last price of prices.csv on or before that day, if any
	static void historicalClose(HttpExchange exchange, String start, String end) throws IOException {
		if (start == null || end == null) {
			send(exchange, 400, "text/plain", "Both start and end dates are required");
			return;
		}
		LocalDate from = LocalDate.parse(start), to = LocalDate.parse(end);
		TreeMap<LocalDate, String> prices = new TreeMap<>();
		for (String[] row : rows("prices.csv")) prices.put(LocalDate.parse(row[0]), row[1]);
		if (to.isBefore(from) || prices.floorKey(to) == null) {
			send(exchange, 400, "text/plain", "No data for the range " + start + " to " + end);
			return;
		}
		StringBuilder json = new StringBuilder("{\"bpi\":{");
		for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
			if (prices.floorKey(day) == null) continue;
			if (json.charAt(json.length() - 1) != '{') json.append(',');
			json.append('"').append(day).append("\":").append(prices.floorEntry(day).getValue());
		}
		send(exchange, 200, "application/json", json.append("}}").toString());
	}

	static String parameter(String query, String name) {
		if (query == null) return null;
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
		}
		return null;
	}

	// the rows of a comma-separated data file, its header line left out
	static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		List<String> lines = Files.readAllLines(data.resolve(file));
		for (String line : lines.subList(1, lines.size())) {
			if (!line.isBlank()) rows.add(line.trim().split("\\s*,\\s*"));
		}
		return rows;
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
