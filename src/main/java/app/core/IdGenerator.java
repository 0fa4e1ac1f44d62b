package app.core;

import com.selvevia.app.player.TurboNativeBridge;

import java.util.function.Function;

/**
 * Makes the local token of a turbo stream: a stable hex id that is one URL path segment.
 */
public final class IdGenerator implements Function<String, String> {
    @Override
    public String apply(String streamUrl) {
        return TurboNativeBridge.buildToken(streamUrl);
    }
}
