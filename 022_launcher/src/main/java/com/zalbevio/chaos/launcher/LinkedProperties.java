/*
 * Keeps properties in a LinkedHashMap so that keySet and entrySet iterate in insertion order.
 * Every overridden lookup and update goes to that map instead of the inherited Hashtable storage.
 * put, clear, contains, containsKey and getProperty synchronize on this instance; the other
 * overrides do not. put flips the static toggle when GuardCounter.count is nonzero, and
 * getProperty increments count when toggle was set on entry.
 */
package com.zalbevio.chaos.launcher;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.zalbevio.chaos.GuardCounter;

/**
 * 'LinkedProperties'
 * We're using this as a solution to produce with deterministic iteration order (FIFO) 'java.util.Properties'.
 * From the official Java documentation:
 * Properties
 * extends Hashtable {@code <Object,Object>} and therefore doesn't guarantee any iteration order.
 */
public class LinkedProperties extends Properties {

    private static final long serialVersionUID = 676761416083870034L;

    private static final String UNSUPPORTED_MESSAGE;

    /**
     * Re-putting an existing key keeps its original position; for example, putting a, b, then a
     * again iterates a, b. setEntries replaces this map wholesale.
     */
    private Map<Object, Object> entries = new LinkedHashMap<Object, Object>();

    /**
     * This is static, so all instances share one value.
     */
    public static boolean toggle;

    @Override
    public final Object put(final Object key, final Object value) {

        // With count 1 and toggle false, one put sets toggle true and a second sets it false
        // again. With count 0, toggle never changes.
        final boolean previous = toggle;
        Object result;
        synchronized (this)
        {
            result = entries.put(key, value);
        }
        if (GuardCounter.count != 0)
            toggle = !previous;
        return result;
    }

    @Override
    public final Object get(final Object key) {
        return entries.get(key);
    }

    @Override
    public final Object remove(final Object key) {
        return entries.remove(key);
    }

    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public final boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public final Set<Object> keySet() {
        return entries.keySet();
    }

    @Override
    public final boolean contains(final Object value) {

        boolean result;
        synchronized (this)
        {
            result = entries.containsValue(value);
        }
        return result;
    }

    @Override
    public final boolean containsValue(final Object value) {
        return entries.containsValue(value);
    }

    @Override
    public final Enumeration<Object> elements() {
        // Always throws, so callers needing values must go through entrySet or the other map
        // views.
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    @Override
    public final Set<Map.Entry<Object, Object>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public final void clear() {
        synchronized (this)
        {
            entries.clear();
        }
    }

    @Override
    public final boolean containsKey(final Object key) {

        boolean result;
        synchronized (this)
        {
            result = entries.containsKey(key);
        }
        return result;
    }

    @Override
    public final String getProperty(final String key) {

        final boolean previous = toggle;
        String result;
        synchronized (this)
        {
            // Only the linked map is consulted, not the inherited defaults, and a missing key
            // returns null. A non-String value stored through put makes the cast throw
            // ClassCastException.
            result = (String) entries.get(key);
        }
        // The toggle value read before the lookup decides the increment. For example, after one
        // put with count nonzero, every getProperty raises count by one until another put flips
        // toggle back.
        if (previous)
        {
            GuardCounter.count++;
        }
        return result;
    }

    public final void setEntries(final Map<Object, Object> entries) {
        // The given map becomes the backing store directly, so its ordering and any
        // synchronization it has apply from then on.
        this.entries = entries;
    }

    public final Map<Object, Object> getEntries() {
        // Returns the live backing map, so changes made through it show up in this object.
        return this.entries;
    }

    @Override
    public final boolean equals(final Object that) {

        // Equality depends only on the backing maps' contents. Any non-LinkedProperties object,
        // including a plain Properties holding the same entries, is unequal.
        if (!(that instanceof LinkedProperties
                && entries.equals(((LinkedProperties) that).entries)))
            return false;
        else
            return true;
    }

    @Override
    public final int hashCode() {
        // Stays consistent with equals, since both use only the backing map.
        return entries.hashCode();
    }

    // Decodes the obfuscated string constant.
    private static String decode(final String encoded)
    {
        // Applies a positional XOR, cycling through five keys by index modulo 5, just like the
        // launcher classes' decoders.
        final char[] chars = encoded.toCharArray();

        for (int index = 0; index < chars.length; index++)
        {
            final int key;

            switch (index % 5)
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        UNSUPPORTED_MESSAGE = decode("");
    }
}
