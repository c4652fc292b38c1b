/*
 * Sends JSON in POST requests through OkHttp to one of two servers and parses the reply as JSON.
 * configurar builds the base URL from a server id and stores it through setUrl. The first post
 * then lazily builds one OkHttpClient and reuses it until disconnect drops it. post is
 * synchronized, so calls on the same instance run one at a time. It returns a JSONObject or null.
 * configurar or setUrl must run first, because getOkHttpClient calls startsWith on url.
 * isHostReachable is a separate static probe that only opens a TCP connection.
 */
package info.jalvorix.servigestion.smart.cc.ws;

import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection implements ConstantesComunicaciones {
	private static final String TAG = "HttpConnect";

	/**
	 * The client doubles this value, so reads can wait 21000 ms; the connect timeout is 21010 ms.
	 */
	private static final int READ_TIMEOUT = 10500;
	private static final int WRITE_TIMEOUT = 10500;

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private String url = null;
    private String servidor = null;
	private OkHttpClient okHttpClient;
	/**
	 * Holds the request while execute blocks and is cleared once it returns. If execute throws,
	 * the field keeps that call.
	 */
	private Call call;

    /**
     * servidor must not be null. "1" selects CF01 and any other value selects CF02.
     */
    public void configurar(boolean cambio, String servidor) {
    	this.servidor = servidor;
    	StringBuffer url = new StringBuffer();
    	if ( servidor.equals("1") ) {
    		url.append(PROTOCOLO_SERVIDOR_CF01).append("://").append(DOMINIO_SERVIDOR_CF01);
    		url.append(":").append(PUERTO_SERVIDOR_CF01).append("/").append(PATH_SERVIDOR_CF01);
    	}
    	else {
    		url.append(PROTOCOLO_SERVIDOR_CF02).append("://").append(DOMINIO_SERVIDOR_CF02);
    		url.append(":").append(PUERTO_SERVIDOR_CF02).append("/").append(PATH_SERVIDOR_CF02);
    	}
    	
    	Log.i("HttpConnection", url.toString());
        setUrl(url.toString());
    }

    public String getServidor() {
        return servidor;
    }

	public void disconnect() {
		// The next post builds a new client, choosing TLS or plain HTTP from the URL that is
		// current at that time.
		okHttpClient = null;
	}

    public void setUrl(String url) {
        // && binds tighter than ||, so the first call always assigns, even a null value. Later
        // calls ignore null and ignore a URL equal to the current one.
        if (this.url == null || url != null && !this.url.equals(url)) {
            this.url = url;
                Log.i(TAG, "Cambio de servidor " + url);
        }
    }

	/**
	 * Returns null when the status is not 2xx or when the body does not start with "{". Network
	 * failures throw IOException, and malformed JSON throws JSONException.
	 */
	public synchronized Object post(JSONObject parametros) throws IOException, JSONException {
		Log.d(TAG, "Url " + getSendURL() + " params " + parametros);

		RequestBody body = RequestBody.create(JSON, parametros.toString());
		Request request = new Request.Builder()
				.url(getSendURL())
				.post(body)
				.build();

		call = getOkHttpClient().newCall(request);
		Response response = call.execute();
		call = null;
		JSONObject datos = null;

        if (response.isSuccessful()) {
        	String respuesta = response.body().string();
            response.body().close();

            // Only the first character is checked, so a body that starts with whitespace is
            // treated as an error.
            if (respuesta.startsWith("{")) {
                // Html.fromHtml decodes HTML entities such as &amp; before the text is parsed as
                // JSON.
                datos = new JSONObject(Html.fromHtml(respuesta).toString());
                Log.d(TAG, "Data " + datos.toString());
            } else {
                Log.w(TAG, "Respuesta errónea " + respuesta);
            }
        } else {
            Log.w(TAG, "No se ha completado la respuesta (" + response.code() + ")");
            response.body().close();
        }

		return datos;
	}

	protected OkHttpClient getOkHttpClient() {
		// The client is cached, so a later setUrl does not change its TLS setup unless disconnect
		// clears it first.
		if (okHttpClient == null) {
			if (this.url.startsWith("https")) {
				try {
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, null, null); // the platform's trusted certificates
					// If creating the TLS context fails, the field stays null and this method
					// returns null.
					okHttpClient = new OkHttpClient.Builder()
							.connectTimeout(21010, TimeUnit.MILLISECONDS)
							.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
							.readTimeout(2 * READ_TIMEOUT, TimeUnit.MILLISECONDS)
							.connectionPool(new ConnectionPool(1, 60, TimeUnit.SECONDS))
							.sslSocketFactory(context.getSocketFactory())
							.build();
				} catch (NoSuchAlgorithmException e) {
					Log.e("OkHttpClient", "NoSuchAlgorithmException", e);
				} catch (KeyManagementException e) {
					Log.e("OkHttpClient", "KeyManagementException", e);
				}
			} else {
				okHttpClient = new OkHttpClient.Builder()
						.connectTimeout(21010, TimeUnit.MILLISECONDS)
						.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
						.readTimeout(2 * READ_TIMEOUT, TimeUnit.MILLISECONDS)
						.connectionPool(new ConnectionPool(1, 60, TimeUnit.SECONDS))
						.build();
			}
		}
		return okHttpClient;
	}

	protected String getSendURL() {
		return this.url;
	}

	class TrustEveryoneManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	public class AllowALLSSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public AllowALLSSLSocketFactory(KeyStore keyStore)
				throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(keyStore);

			X509TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType)
						throws CertificateException {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType)
						throws CertificateException {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			};

			sslContext.init(null, new TrustManager[] {tm}, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
				throws IOException,
				UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Returns true only when a TCP connect finishes within timeoutMs; a value of 0 means
	 * Socket.connect waits with no limit. Any IOException, including an unresolved host, gives
	 * false. Name resolution happens in the InetSocketAddress constructor and is not limited by
	 * timeoutMs. A port outside 0–65535 throws IllegalArgumentException, which is not caught here.
	 */
	public static boolean isHostReachable(String host, int port, int timeoutMs) {
		boolean conectado = false;
		Socket socket = null;

		try {
			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(host, port);
			socket.connect(socketAddress, timeoutMs);

			if (socket.isConnected()) {
				conectado = true;
				socket.close();
			}

		} catch (IOException e) {
			// Either we have a timeout or unreachable host or failed DNS lookup
		} finally {
			socket = null;
		}

		if (conectado) {
			Log.i("Http", "Conectado a " + host);
		}

		return conectado;
	}
}
