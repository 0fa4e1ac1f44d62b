package app.core;

import java.net.URL;

/** One upload: the endpoint, the optional API key and the LogBatch body. */
public final class TransportRequest {
    public final Object url;
    public final Object apiKey;
    public final Object body;

    public TransportRequest(URL url, String apiKey, LogBatch body) {
        this.url = url;
        this.apiKey = apiKey;
        this.body = body;
    }
}
