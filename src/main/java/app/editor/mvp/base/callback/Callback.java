/*
 * A single-method callback: onResult takes any number of untyped arguments and returns a T.
 */
package app.editor.mvp.base.callback;

/**
 * Receives the result of the image model's work (the result bitmap as args[0]).
 */
public interface Callback<T> {
    T onResult(Object... args);
}
