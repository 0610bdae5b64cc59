/*
 * Copies the stream in 4096-byte chunks and decodes all bytes as UTF-8. On an IOException it
 * prints the trace, skips close, and returns the text read so far.
 */
package com.bribenix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream as UTF-8 text and closes it.
 */
public class ReadText {
	public static String getString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}
}
