/*
 * Chooses once, at class load, the Kotlin full reflection factory if it loads by name, otherwise a
 * plain ReflectionProvider; createKClass wraps classes in KClassRef.
 */
package app.core;

public abstract class ReflectionHolder {
    public static final ReflectionProvider factory;

    static {
        ReflectionProvider reflectionFactory = null;
        try {
            reflectionFactory = (ReflectionProvider) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException ignored) {
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        // Each of the four caught failures leaves reflectionFactory null and selects the fallback,
        // so factory is never null.
        factory = reflectionFactory != null ? reflectionFactory : new ReflectionProvider();
    }

    public static KClassRef createKClass(Class cls) {
        factory.getClass();
        return new KClassRef(cls);
    }
}
