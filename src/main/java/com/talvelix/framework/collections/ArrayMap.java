package com.talvelix.framework.collections;

import java.util.Arrays;

/**
 * A small map that keeps its keys and values in parallel arrays and finds keys by a linear search.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */
public class ArrayMap<K, V>
{
	private Object[] keys;
	private Object[] values;

	private int size;

	public ArrayMap(int capacity)
	{
		keys = new Object[capacity];
		values = new Object[capacity];
	}

	/**
	 * Replaces the value of a key already held, else adds the pair, growing the arrays when full.
	 */
	public void put(K key, V value)
	{
		int index = indexOf(key);
		if (index < 0)
		{
			if (size == keys.length)
			{
				// Growing to size * 2 + 1 rather than size * 2 lets a map made with capacity 0
				// grow too, through lengths 1, 3 and 7.
				keys = Arrays.copyOf(keys, size * 2 + 1);
				values = Arrays.copyOf(values, size * 2 + 1);
			}
			index = size++;
			keys[index] = key;
		}
		values[index] = value;
	}

	/**
	 * Returns null when the key is absent.
	 */
	@SuppressWarnings("unchecked")
	public V get(K key)
	{
		int index = indexOf(key);
		return index < 0 ? null : (V) values[index];
	}

	public void clear()
	{
		// Only the used slots are nulled, which drops their references; the arrays keep the length
		// they grew to.
		Arrays.fill(keys, 0, size, null);
		Arrays.fill(values, 0, size, null);
		size = 0;
	}

	private int indexOf(K key)
	{
		for (int i = 0; i < size; i++)
		{
			// A null key matches only a null key, and other keys match by equals.
			if (keys[i] == null ? key == null : keys[i].equals(key))
			{
				return i;
			}
		}
		return -1;
	}
}
