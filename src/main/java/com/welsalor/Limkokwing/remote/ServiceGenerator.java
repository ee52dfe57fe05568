/*
 * Creates Retrofit service proxies that differ only in base URL, timeout and body converters, all
 * funnelled through create. Each public factory builds a new OkHttpClient, so services share no
 * connection pool or settings; the 30-second client serves XML and JSON reads, the 120-second one
 * serves POSTs. The progress variant adds a network interceptor that rewraps each response body
 * before the converter reads it.
 */
package com.welsalor.Limkokwing.remote;

import android.os.Handler;
import android.os.Looper;

import com.welsalor.Limkokwing.BuildConfig;
import com.welsalor.Limkokwing.Utils.ProgressResponseBody;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the Retrofit services of WebServices. The XML feeds live under BASE_URL/xml/, the
 * scripts under BASE_URL itself. Callbacks run on the main thread, as on a device.
 */
public class ServiceGenerator {

    /**
     * Created once for the main looper; posting through it is how every reply reaches its callback
     * on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static <S> S create(Class<S> service, String baseUrl, OkHttpClient client, Converter.Factory... factories) {
        // The callback executor hands each Retrofit callback to MAIN, so onResponse and onFailure
        // may touch views directly.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .callbackExecutor(MAIN::post);
        // Retrofit asks converter factories in the order added and uses the first that handles a
        // type, so the order of factories decides which converter wins.
        for (Converter.Factory factory : factories) {
            builder.addConverterFactory(factory);
        }
        return builder.build().create(service);
    }

    private static OkHttpClient client(long timeoutSeconds) {
        // One timeout covers connecting, reading and writing alike; for example client(30) fails a
        // call whose server stays silent for 30 seconds.
        return new OkHttpClient.Builder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS).writeTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    }

    public static <S> S createService(Class<S> service) {
        // The xml/ suffix keeps the trailing slash that Retrofit requires of a base URL; endpoint
        // paths are then resolved under it.
        return create(service, BuildConfig.BASE_URL + "xml/", client(30), SimpleXmlConverterFactory.createNonStrict());
    }

    public static <S> S createGetService(Class<S> service) {
        return create(service, BuildConfig.BASE_URL, client(30), SimpleXmlConverterFactory.createNonStrict());
    }

    public static <S> S createTestService(Class<S> service) {
        return createGetService(service);
    }

    public static <S> S createPOSTService(Class<S> service) {
        return create(service, BuildConfig.BASE_URL, client(120), SimpleXmlConverterFactory.createNonStrict());
    }

    public static <S> S createPOSTServiceWithProgress(Class<S> service, ProgressResponseBody.ProgressListener listener) {
        // newBuilder copies the 120-second client's settings, then adds the interceptor on top.
        OkHttpClient client = client(120).newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            // The body the converter later reads is a ProgressResponseBody built on the real body
            // and listener.
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
        }).build();
        return create(service, BuildConfig.BASE_URL, client, SimpleXmlConverterFactory.createNonStrict());
    }

    public static <S> S createGetGSONService(Class<S> service) {
        return create(service, BuildConfig.BASE_URL, client(30), GsonConverterFactory.create());
    }

    public static <S> S createGetJsonObjectService(Class<S> service) {
        return createGetGSONService(service);
    }

    public static <S> S createaPostService(Class<S> service) {
        // Scalars comes first so String bodies and replies are handled as plain text; every other
        // type falls through to Gson.
        return create(service, BuildConfig.BASE_URL, client(120), ScalarsConverterFactory.create(), GsonConverterFactory.create());
    }
}
