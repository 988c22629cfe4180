/*
 * Callers pass arguments of any type and count and get back one T; what the arguments mean is up
 * to each implementer.
 */
package core.design.adjust.api.base;

/**
 * A function of any number of arguments: an adjust value provider or a bottom-bar tool action.
 */
public interface AdjustHandler<T> {
    T provide(Object... args);
}
