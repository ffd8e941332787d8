package com.talvelix.framework.collections;

import java.util.Arrays;

/**
 * A growable array list that keeps its items in the order they were added.
 *
 * @param <T> The type of item to hold.
 */
public class Bag<T>
{
	private Object[] array;

	private int size;

	public Bag()
	{
		array = new Object[16];
	}

	public void add(T item)
	{
		if (size == array.length)
		{
			// The array starts at 16 and only doubles, so its length is never 0 and doubling
			// always makes room.
			array = Arrays.copyOf(array, size * 2);
		}
		array[size++] = item;
	}

	@SuppressWarnings("unchecked")
	public T get(int index)
	{
		if (index < 0 || index >= size)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
		}
		return (T) array[index];
	}

	public int size()
	{
		return size;
	}

	public boolean isEmpty()
	{
		return size == 0;
	}

	public void clear()
	{
		Arrays.fill(array, 0, size, null);
		size = 0;
	}

	/**
	 * Removes the item at the index, shifting the later items down so the order is kept.
	 */
	public T remove(int index)
	{
		T item = get(index);
		System.arraycopy(array, index + 1, array, index, size - index - 1);
		// The vacated last slot is nulled so it no longer holds a reference.
		array[--size] = null;
		return item;
	}

	public T removeLast()
	{
		// On an empty bag this passes -1 to get, which throws IndexOutOfBoundsException.
		return remove(size - 1);
	}
}
