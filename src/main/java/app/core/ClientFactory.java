package app.core;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

/** Kind 0: makes the HTTP client of the entertainment fetch. */
public final class ClientFactory implements Function0<Object> {
    public ClientFactory(int kind) {
    }

    @Override
    public Object invoke() {
        // Redirects are not followed: they would take the request past the host allow list.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
        return new NetClient(okHttpClient, 30_000L);
    }
}
