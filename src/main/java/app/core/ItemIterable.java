/*
 * Source of an Iterator over its items through a single method.
 */
package app.core;

import java.util.Iterator;

public interface ItemIterable
{
    Iterator iterator();
}
