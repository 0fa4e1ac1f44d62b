/*
 * Resolves fragment class names to Class objects through a two-level cache: the static classCache
 * maps each ClassLoader to its own cache, which maps class names to loaded classes. loadClass
 * fills both levels on a miss. loadFragmentClass narrows the result to HostFragment and turns a
 * missing class or a non-subclass into FragmentInstantiationException with the cause attached.
 */
package app.core;

public final class FragmentFactory{
    public static final ClassLoaderCache classCache = new ClassLoaderCache(0);

    public final FragmentLogger host;

    public FragmentFactory(FragmentLogger host) {
        this.host = host;
    }
    public static Class loadClass(ClassLoader classLoader, String className) throws ClassNotFoundException {
        ClassLoaderCache loaderCache = (ClassLoaderCache) classCache.get(classLoader);
        if (loaderCache == null) {
            loaderCache = new ClassLoaderCache(0);
            classCache.put(classLoader, loaderCache);
        }
        Class cls = (Class) loaderCache.get(className);
        if (cls == null) {
            // Loading with initialize set to false means the class's static initializers are not
            // run here.
            Class<?> loaded = Class.forName(className, false, classLoader);
            loaderCache.put(className, loaded);
            return loaded;
        }
        return cls;
    }

    public static Class loadFragmentClass(ClassLoader classLoader, String className) {
        try {
            return loadClass(classLoader, className).asSubclass(HostFragment.class);
        } catch (ClassNotFoundException e) {
            throw new FragmentInstantiationException(DescriptorUtils.concat("Unable to instantiate fragment ", className, ": make sure class name exists"), e);
        } catch (ClassCastException e) {
            throw new FragmentInstantiationException(DescriptorUtils.concat("Unable to instantiate fragment ", className, ": make sure class is a valid subclass of Fragment"), e);
        }
    }
}
