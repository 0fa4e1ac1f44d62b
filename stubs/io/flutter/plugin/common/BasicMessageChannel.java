// Stand-in for io.flutter.plugin.common.BasicMessageChannel (Flutter engine is not on the class path): the reply interface.
package io.flutter.plugin.common;

public final class BasicMessageChannel {
    public interface Reply {
        void reply(Object reply);
    }
}
