package lorlenex.utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import lorlenex.constants.Constants;
import lorlenex.exceptions.HttpException;
import lorlenex.listeners.HttpListener;

/**
 * Http connectivity utility.
 */
public class HttpUtil {

    public static final int HTTP_PORT = 80;

    /**
     * 1 MiB; responses longer than this overflow the fixed buffers and end in
     * ArrayIndexOutOfBoundsException wrapped as HttpException.
     */
    public static final int BUFFER_SIZE = 1048576;

    public static final String USER_AGENT = "ShoperManager_" + VersionUtils.getVersion(Constants.VERSION);

    public static final String ENCODING = "UTF-8";

    private static HttpListener listener;

    /**
     * Constructs given data to usable text to be send via http.
     *
     * @param params param names
     * @param data   param values
     * @return constructed data
     * @throws Exception on encoding error
     */
    private static String constructData(String[] params, String[] data) throws Exception {
        // Pairs params[i] with data[i]; data must be at least as long as params. Example:
        // {"a","b"},{"1 2","x"} gives "a=1+2&b=x".
        String dataStr = "";
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                dataStr = dataStr + "&";
            }
            dataStr = dataStr + URLEncoder.encode(params[i], ENCODING) + "=" + URLEncoder.encode(data[i], ENCODING);
        }
        return dataStr;
    }

    /**
     * Sends post request to given url using given params and data array.
     *
     * @param server server url
     * @param action action to execute
     * @param params param names
     * @param data   param values
     * @return bytes of returned file.
     * @throws lorlenex.exceptions.HttpException on http communication error
     */
    public static byte[] sendPostRequest(String server, String action, String[] params, String[] data) throws HttpException {
        byte[] resultBytes = new byte[BUFFER_SIZE];

        // Action always begins with one slash and server never ends with one, so joining them
        // yields a single separator.
        if (!action.startsWith("/")) {
            action = "/" + action;
        }

        if (server != null && server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (server != null && !server.startsWith("http://") && !server.startsWith("https://")) {
            server = "http://" + server;
        }
        try {
            String dataStr = constructData(params, data);
            URL serverURL = new URL(server + action);
            URLConnection urlConnection = serverURL.openConnection();

            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-agent", USER_AGENT);
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            // write parameters
            wr.write(dataStr);
            wr.flush();
            // Get the response
            int counter = 0;
            int ch;
            InputStream in = urlConnection.getInputStream();
            // Byte-by-byte read into the fixed 1 MiB buffer, then trimmed to the received length.
            while ((ch = in.read()) != -1) {
                resultBytes[counter++] = (byte) ch;
            }
            byte[] finalBytes = new byte[counter];
            for (int i = 0; i < counter; i++) {
                finalBytes[i] = resultBytes[i];
            }
            wr.close();
            return finalBytes;
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    /**
     * Gets file through http to byte array.
     *
     * @param url    full url to file.
     * @param maxLen max file size.
     * @param user   if login is needed, this is login.
     * @param pass   if pass is needed, this is pass.
     * @return file represented by bytes.
     * @throws HttpException on http error.
     */
    public static byte[] getHttpFile(String url, final int maxLen, final String user, final String pass) throws HttpException {

        URL u;
        InputStream is;

        int percent, oldPercent = 0;

        try {
            if (user != null && pass != null) {
                // The default Authenticator is JVM-wide; replacing it with an empty one clears
                // credentials set by an earlier call.
                Authenticator.setDefault(
                        new Authenticator() {
                            protected PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(user, pass.toCharArray());
                            }
                        }
                );
            } else {
                Authenticator.setDefault(
                        new Authenticator() {
                        }
                );
            }
            u = new URL(url);
            // This connection is only used for the length; the body is fetched over a second
            // connection from openStream.
            URLConnection urlConnection = u.openConnection();
            int contentLength = urlConnection.getContentLength();
            // Content length is -1 when the server does not send it, in which case the listener is
            // not initialised.
            if (listener != null && contentLength > 0) {
                listener.init(contentLength);
            }
            is = u.openStream();
            //open a buffered input stream for reading
            BufferedInputStream raw = new BufferedInputStream(is);
            // Bodies longer than maxLen throw ArrayIndexOutOfBoundsException, which is wrapped as
            // HttpException.
            byte data[] = new byte[maxLen];
            //read data byte-by-byte
            int len = 0;
            int read;
            while ((read = raw.read()) != -1) {
                data[len++] = (byte) read;
                if (listener != null) {
                    percent = NumericUtils.getPercent(len, listener.getLen());
                    // Progress is reported only when the whole percentage rises, so at most about
                    // 100 callbacks per download.
                    if (percent > oldPercent) {
                        listener.progress(len);
                        oldPercent = percent;
                    }
                }
            }
            byte[] finalBytes = new byte[len];

            for (int i = 0; i < len; i++) {
                finalBytes[i] = data[i];
            }
            return finalBytes;
        } catch (MalformedURLException ex) {
            throw new HttpException(ex);
        } catch (IOException iex) {
            throw new HttpException(iex);
        } catch (ArrayIndexOutOfBoundsException aex) {
            throw new HttpException(aex);
        }
    }

    /**
     * Gets file through http to byte array.
     *
     * @param url full url to file.
     * @return file represented by bytes.
     * @throws HttpException on http error.
     */
    public static byte[] getHttpFile(String url) throws HttpException {
        return getHttpFile(url, BUFFER_SIZE, null, null);
    }

    /**
     * Checks is file exists on shop url.
     *
     * @param url full url to file.
     * @return true if file exists.
     * @throws HttpException on http error.
     */
    public static boolean checkHttpFile(String url) throws HttpException {

        boolean exists = false;

        try {
            URL u = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
            int code = urlConnection.getResponseCode();
            // 2xx and 3xx count as existing; redirects are followed by default so 3xx is rarely
            // seen.
            if (code >= 200 && code < 400) {
                exists = true;
            }
        } catch (MalformedURLException ex) {
            throw new HttpException(ex);
        } catch (IOException iex) {
            throw new HttpException(iex);
        }

        return exists;
    }

    /**
     * Sets http listener.
     *
     * @param httpListener listener instance.
     */
    public static void setHttpListener(HttpListener httpListener) {
        HttpUtil.listener = httpListener;
    }

}
