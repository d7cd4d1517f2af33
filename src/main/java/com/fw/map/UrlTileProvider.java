/*
 * Serves map tiles to the com.amap tile overlay, reading a per-layer disk cache first and
 * downloading on a miss. getTile writes back only non-empty downloads, so 404 answers and failures
 * are never cached and are asked for again later. The three results of download (bytes, an empty
 * array, null) become a Tile, NO_TILE and null. read, write and readAll are stateless helpers; the
 * only shared state is the fixed cache folder, template and server count.
 */
package com.fw.map;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Tiles of a tile layer fetched over HTTP when the map asks for them. The URL template holds
 * {$s} for the server number (0 to servers-1, spread over the tiles) and three %d for x, y and
 * zoom. Fetched tiles are kept in the app's cache folder under the layer's name, so a tile is
 * downloaded once.
 */
class UrlTileProvider implements TileProvider {
	private static final int TILE_SIZE = 256;

	private final File cacheDir;
	private final String urlTemplate;
	private final int servers;

	UrlTileProvider(Context context, String cacheName, String urlTemplate, int servers) {
		// Each layer name gets its own folder, so two layers with the same x, y and zoom never
		// share a file.
		this.cacheDir = new File(new File(context.getCacheDir(), "tiles"), cacheName);
		this.urlTemplate = urlTemplate;
		// At least one server, so the modulo in download never divides by zero.
		this.servers = Math.max(1, servers);
	}

	@Override
	public Tile getTile(int x, int y, int zoom) {
		// The file name has zoom first, e.g. zoom 15, x 27000, y 13000 gives "15_27000_13000".
		File file = new File(cacheDir, zoom + "_" + x + "_" + y);
		// A cache file that exists but cannot be read gives null here, so the tile is downloaded
		// again and the file overwritten.
		byte[] data = file.exists() ? read(file) : null;
		if (data == null) {
			data = download(x, y, zoom);
			if (data == null)
				return null; // nothing now; the map asks again later
			if (data.length == 0)
				return NO_TILE;
			write(file, data);
		}
		return new Tile(TILE_SIZE, TILE_SIZE, data);
	}

	@Override
	public int getTileWidth() {
		return TILE_SIZE;
	}

	@Override
	public int getTileHeight() {
		return TILE_SIZE;
	}

	/** The tile's bytes, an empty array when the server has no such tile, or null on failure. */
	private byte[] download(int x, int y, int zoom) {
		// Tiles are spread over servers by x + y. For example, with 3 servers tile (4, 7) goes to
		// server 11 % 3 = 2. Math.abs keeps a negative sum from giving a negative index.
		String server = String.valueOf(Math.abs(x + y) % servers);
		// {$s} is replaced before formatting, so the template's %d slots take x, y and zoom in
		// that order. Locale.US keeps the digits ASCII.
		String address = String.format(Locale.US, urlTemplate.replace("{$s}", server), x, y, zoom);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			// A timeout raises an IOException, which ends in the catch below as null, so the map
			// asks again later.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND)
				return new byte[0];
			if (code != HttpURLConnection.HTTP_OK)
				return null;
			return readAll(connection.getInputStream());
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static byte[] read(File file) {
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	private static void write(File file, byte[] data) {
		// Creates the tiles/<layer> folders on the first write. Later calls find them in place.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A partly written file is removed so a later getTile does not read a truncated tile
			// as cached.
			file.delete();
		}
	}

	/** Reads the stream to its end and closes it. */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1)
				buffer.write(chunk, 0, n);
			return buffer.toByteArray();
		} finally {
			in.close();
		}
	}
}
