package com.zalbevio.chaos.launcher;

/**
 * Instances of this functional interface perform operations (with side effects) to the
 * specified parameters. Alternatively we don't return any values.
 *
 */
public interface Consumer {
    void accept(Object o);
}
