package app.core;

public final class FragmentFactory{
    /**
     * A two-level cache: one inner cache per class loader, each keyed by class name.
     */
    public static final ClassLoaderCache classCache = new ClassLoaderCache(0);

    public final FragmentLogger host;

    public FragmentFactory(FragmentLogger host) {
        this.host = host;
    }
    public static Class loadClass(ClassLoader classLoader, String str) throws ClassNotFoundException {
        ClassLoaderCache classLoaderCache = classCache;
        ClassLoaderCache loaderCache = (ClassLoaderCache) classLoaderCache.get(classLoader);
        if (loaderCache == null) {
            loaderCache = new ClassLoaderCache(0);
            classLoaderCache.put(classLoader, loaderCache);
        }
        Class cls = (Class) loaderCache.get(str);
        if (cls == null) {
            // Passing false means static initializers do not run during lookup. A missing class is
            // not cached, so it is searched for again on the next call.
            Class<?> loaded = Class.forName(str, false, classLoader);
            loaderCache.put(str, loaded);
            return loaded;
        }
        return cls;
    }

    /**
     * Lookup errors become FragmentInstantiationException, with the class name and a hint in the
     * message.
     */
    public static Class loadFragmentClass(ClassLoader classLoader, String str) {
        try {
            return loadClass(classLoader, str).asSubclass(HostFragment.class);
        } catch (ClassNotFoundException e) {
            throw new FragmentInstantiationException(DescriptorUtils.concat("Unable to instantiate fragment ", str, ": make sure class name exists"), e);
        } catch (ClassCastException e) {
            throw new FragmentInstantiationException(DescriptorUtils.concat("Unable to instantiate fragment ", str, ": make sure class is a valid subclass of Fragment"), e);
        }
    }
}
