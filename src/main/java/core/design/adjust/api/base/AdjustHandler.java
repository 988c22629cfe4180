package core.design.adjust.api.base;

/**
 * A function of any number of arguments: an adjust value provider, a bottom-bar tool action or
 * an image-model result callback.
 */
public interface AdjustHandler<T> {
    T provide(Object... args);
}
