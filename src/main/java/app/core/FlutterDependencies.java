/*
 * Lazily builds one shared set of Flutter loading objects. The first getInstance call creates a
 * FlutterJNI factory, a cached thread pool using ThreadFactoryImpl, and a FlutterLoader given that
 * factory's FlutterJNI and the pool, and stores them together. Every later call returns the same
 * instance. Every call also sets initialized to true, whether or not it builds anything.
 */
package app.core;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.deferredcomponents.PlayStoreDeferredComponentManager;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlutterDependencies{

    public static boolean initialized;

    public static FlutterDependencies instance;

    public FlutterLoader loader;
    /**
     * getInstance leaves this null.
     */
    public PlayStoreDeferredComponentManager deferredManager;
    public FlutterJNI.Factory factory;
    public ExecutorService executor;


    public static  FlutterDependencies getInstance() {
        FlutterDependencies.initialized = true;
        if (instance == null) {
            FlutterJNI.Factory factory = new FlutterJNI.Factory();
            ThreadFactoryImpl threadFactory = new ThreadFactoryImpl();
            threadFactory.counter = 0;
            ExecutorService executor = Executors.newCachedThreadPool(threadFactory);
            FlutterLoader loader = new FlutterLoader(factory.provideFlutterJNI(), executor);
            instance = new FlutterDependencies();
            instance.loader = loader;
            instance.deferredManager = null;
            instance.factory = factory;
            instance.executor = executor;
            return instance;
        }
        return instance;
    }

}
