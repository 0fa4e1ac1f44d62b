/*
 * Function-like interface mapping one object to another, with equals redeclared.
 */
package app.core;

public interface ValueMapper {

    @Override
    boolean equals(Object object);

    Object apply(Object input);

}
