/*
 * Stand-in for the outside SDK's HTTP helper (sdk.core.util): a GET through OkHttp off the main
 * thread, whose result is delivered on the main thread.
 */
package sdk.core.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    /** Error code given when no answer came back. */
    public static final int CODE_ERROR = -1;

    public interface HttpCallback {
        void onResult(int code, String desc);
    }

    public static void request(String url, HttpCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onResult(CODE_ERROR, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                response.close();
                mainHandler.post(() -> callback.onResult(code, body));
            }
        });
    }
}
