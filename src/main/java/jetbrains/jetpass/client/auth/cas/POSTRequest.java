/*
 * Sends a POST with no body through HttpURLConnection and hands the connection to a subclass's
 * onConnect, which turns the answer into T. responseToString is the helper such subclasses can use
 * to read the body. The connection is disconnected once onConnect returns or throws, so onConnect
 * must read everything it needs before it returns.
 */
package jetbrains.jetpass.client.auth.cas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A POST with an empty body. onConnect reads what the server answered.
 */
public abstract class POSTRequest<T> {
  private final URL url;
  private final int connectTimeout;
  private final int readTimeout;

  public POSTRequest(URL url, int connectTimeout, int readTimeout) {
    this.url = url;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  public abstract T onConnect(HttpURLConnection connection) throws IOException;

  public T post() throws IOException {
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    try {
      connection.setConnectTimeout(connectTimeout);
      connection.setReadTimeout(readTimeout);
      connection.setRequestMethod("POST");
      // Output is enabled and the stream is closed at once, so the request goes out with an empty
      // body. Only after that does onConnect read the answer.
      connection.setDoOutput(true);
      connection.getOutputStream().close();
      return onConnect(connection);
    } finally {
      // Runs on success and on failure alike, so onConnect cannot return a stream for later
      // reading.
      connection.disconnect();
    }
  }

  /**
   * The body of the answer: the error body for an error status, "" where there is none.
   */
  protected String responseToString(HttpURLConnection connection) throws IOException {
    // For status 400 and above getInputStream throws, so the error stream is read instead. For a
    // 404, that means the server's error page comes back as text.
    InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
    // getErrorStream gives null when there is no error body, and that case becomes the empty
    // string.
    if (in == null) {
      return "";
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int read; (read = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, read);
      }
      // All bytes are collected first and decoded once as UTF-8. This way a multibyte character
      // split across two 4096-byte reads still decodes correctly.
      return out.toString(StandardCharsets.UTF_8.name());
    } finally {
      in.close();
    }
  }
}
