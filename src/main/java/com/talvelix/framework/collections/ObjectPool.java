package com.talvelix.framework.collections;

/**
 * Class that represents a pool of objects, which uses an array of that object for storage.
 *
 * @param <T> The type of object to pool.
 */
public class ObjectPool<T>
{
	// Array of objects that creates the pool.
	private T[] array;

	// The size of the pool.
	private int size;

	/**
	 * Constructs an ObjectPool with a default array size of 25.
	 */
	protected ObjectPool()
	{
		this(25);
	}

	/**
	 * Constructs an ObjectPool with the specified array size.
	 *
	 * @param capacity The capacity of the array.
	 */
	@SuppressWarnings("unchecked")
	protected ObjectPool(int capacity)
	{
		// Capacity is fixed; the pool never grows.
		array = (T[]) new Object[capacity];
	}

	/**
	 * Returns true if the pool is empty.
	 */
	public boolean isEmpty()
	{
		return size == 0;
	}

	/**
	 * Returns true if the pool is full.
	 */
	public boolean isFull()
	{
		return size == array.length;
	}

	/**
	 * Returns the next available object in the pool.
	 *
	 * @return The next available object in the pool.
	 */
	public T take()
	{
		if (size == 0)
		{
			throw new IllegalStateException("The pool is empty.");
		}

		// Slot is left holding its reference after the take.
		return array[--size];
	}

	/**
	 * Adds an object to the pool.
	 *
	 * @param object The object to put into the pool.
	 */
	public void release(T object)
	{
		if (size == array.length)
		{
			throw new IllegalStateException("The pool is full.");
		}

		// Throws rather than dropping the object when at capacity.
		array[size++] = object;
	}
}
