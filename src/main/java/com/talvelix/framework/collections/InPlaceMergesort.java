/*
 * Sorts a range of an array in place with no extra buffer, ordering elements either by their
 * natural order (each cast to Comparable) or by a supplied Comparator, and each step has one
 * version for each case. sort halves the range recursively, insertion-sorts runs shorter than 12,
 * then merges each pair of sorted halves. merge splits the longer run at its midpoint and
 * binary-searches the matching cut in the other run (lower or upper). It swaps the blocks between
 * the cuts with rotate and recurses on two smaller merges. Equal elements keep their input order.
 */
package com.talvelix.framework.collections;

import com.talvelix.framework.ExtraMath;

import java.util.Comparator;

final class InPlaceMergesort
{
	/**
	 * Sorts the specified array using the In Place Mergesort algorithm.
	 *
	 * @param array     An array of Comparable objects to be sorted.
	 * @param fromIndex The index of the first element in the range to be sorted.
	 * @param toIndex   The index after the last element in the range to be sorted.
	 */
	static void sort(final Object[] array, final int fromIndex, final int toIndex)
	{
		// Runs of 11 or fewer elements are insertion-sorted; a run of 12 splits into 6 and 6.
		if ((toIndex - fromIndex) >= 12)
		{
			// For fromIndex 3 and toIndex 20, middle is 11, giving halves of 8 and 9 elements.
			int middle = (fromIndex + toIndex) / 2;

			sort(array, fromIndex, middle);
			sort(array, middle, toIndex);

			// Both halves must already be sorted; their lengths are passed so merge can pick which
			// run to cut.
			merge(array, fromIndex, middle, toIndex, middle - fromIndex, toIndex - middle);
		}
		else
		{
			insertionSort(array, fromIndex, toIndex);
		}
	}

	/**
	 * Sorts the specified array using the In Place Mergesort algorithm.
	 *
	 * @param array      An array of objects to be sorted.
	 * @param fromIndex  The index of the first element in the range to be sorted.
	 * @param toIndex    The index after the last element in the range to be sorted.
	 * @param comparator A comparator to determine the order of the array.
	 */
	static <T> void sort(final T[] array, final int fromIndex, final int toIndex, final Comparator<T> comparator)
	{
		if ((toIndex - fromIndex) >= 12)
		{
			int middle = (fromIndex + toIndex) / 2;

			sort(array, fromIndex, middle, comparator);
			sort(array, middle, toIndex, comparator);

			merge(array, fromIndex, middle, toIndex, middle - fromIndex, toIndex - middle, comparator);
		}
		else
		{
			insertionSort(array, fromIndex, toIndex, comparator);
		}
	}

	/**
	 * Merges sorted runs [fromIndex, middle) and [middle, toIndex); len1 and len2 must equal their
	 * lengths.
	 */
	private static void merge(Object[] array, int fromIndex, int middle, int toIndex, int len1, int len2)
	{
		// If either run is empty, the range is already merged.
		if ((len1 > 0) && (len2 > 0))
		{
			// Exactly two elements means one per run, so a single compare and swap finishes the
			// merge.
			if ((len1 + len2) > 2)
			{
				int firstCut;
				int secondCut;

				int len11;
				int len22;

				if (len1 > len2)
				{
					len11 = len1 / 2;
					firstCut = fromIndex + len11;
					// Right-run elements equal to array[firstCut] stay after it, which keeps equal
					// elements in order.
					secondCut = lower(array, middle, toIndex, firstCut);
					len22 = secondCut - middle;
				}
				else
				{
					len22 = len2 / 2;
					secondCut = middle + len22;
					firstCut = upper(array, fromIndex, middle, secondCut);
					len11 = firstCut - fromIndex;
				}

				// For example, fromIndex 0, middle 5 and toIndex 8 give firstCut 2; if lower
				// returns 7, then len22 is 2. Blocks [2,5) and [5,7) swap, newMiddle is 4, and the
				// recursion merges [0,2)+[2,4) and [4,7)+[7,8).
				rotate(array, firstCut, middle, secondCut);

				final int newMiddle = firstCut + len22;

				merge(array, fromIndex, firstCut, newMiddle, len11, len22);
				merge(array, newMiddle, secondCut, toIndex, len1 - len11, len2 - len22);
			}
			else if (compare(array[middle], array[fromIndex]) < 0)
			{
				final Object temp = array[middle];
				array[middle] = array[fromIndex];
				array[fromIndex] = temp;
			}
		}
	}

	private static <T> void merge(T[] array, int fromIndex, int middle, int toIndex, int len1, int len2,
	                              Comparator<T> comparator)
	{
		if ((len1 > 0) && (len2 > 0))
		{
			if ((len1 + len2) > 2)
			{
				int firstCut;
				int secondCut;

				int len11;
				int len22;

				if (len1 > len2)
				{
					len11 = len1 / 2;
					firstCut = fromIndex + len11;
					secondCut = lower(array, middle, toIndex, firstCut, comparator);
					len22 = secondCut - middle;
				}
				else
				{
					len22 = len2 / 2;
					secondCut = middle + len22;
					firstCut = upper(array, fromIndex, middle, secondCut, comparator);
					len11 = firstCut - fromIndex;
				}

				rotate(array, firstCut, middle, secondCut);

				final int newMiddle = firstCut + len22;

				merge(array, fromIndex, firstCut, newMiddle, len11, len22, comparator);
				merge(array, newMiddle, secondCut, toIndex, len1 - len11, len2 - len22, comparator);
			}
			else if (comparator.compare(array[middle], array[fromIndex]) < 0)
			{
				final T temp = array[middle];
				array[middle] = array[fromIndex];
				array[fromIndex] = temp;
			}
		}
	}

	/**
	 * Moves [middle, toIndex) in front of [fromIndex, middle) by following the cycles of a left
	 * shift, so each element is written once.
	 */
	private static void rotate(Object[] array, int fromIndex, int middle, int toIndex)
	{
		// An empty block means there is nothing to move, and it also keeps a zero shift out of the
		// cycle loop.
		if ((fromIndex != middle) && (toIndex != middle))
		{
			// Shifting left by s over n slots splits into gcd(n, s) separate cycles. The
			// post-decrement runs the body that many times, with start offsets counting down to 0.
			for (int gcd = ExtraMath.gcd(toIndex - fromIndex, middle - fromIndex); (gcd--) > 0; )
			{
				final int shift = middle - fromIndex;
				int p1 = fromIndex + gcd;
				int p2 = p1 + shift;
				final Object value = array[p1];

				// Follow the cycle until it returns to its starting position.
				final int start = p1;

				while (p2 != start)
				{
					array[p1] = array[p2];
					p1 = p2;

					// Wraps around: for 0..6 with shift 2, the cycle from 1 reads 3, then 5, then
					// returns to 1.
					if ((toIndex - p2) > shift)
					{
						p2 += shift;
					}
					else
					{
						p2 = fromIndex + (shift - (toIndex - p2));
					}
				}

				array[p1] = value;
			}
		}
	}

	/**
	 * Binary search over a sorted range that returns the first index whose element is not less
	 * than array[valueIndex]; it returns toIndex if every element is less.
	 */
	private static int lower(Object[] array, int fromIndex, int toIndex, int valueIndex)
	{
		int n = toIndex - fromIndex;
		int start = fromIndex;

		while (n > 0)
		{
			final int size = n / 2;
			final int middle = start + size;

			if (compare(array[middle], array[valueIndex]) < 0)
			{
				start = middle + 1;
				n -= size + 1;
			}
			else
			{
				n = size;
			}
		}

		return start;
	}

	private static <T> int lower(T[] array, int fromIndex, int toIndex, int valueIndex, Comparator<T> comparator)
	{
		int n = toIndex - fromIndex;
		int start = fromIndex;

		while (n > 0)
		{
			final int size = n / 2;
			final int middle = start + size;

			if (comparator.compare(array[middle], array[valueIndex]) < 0)
			{
				start = middle + 1;
				n -= size + 1;
			}
			else
			{
				n = size;
			}
		}

		return start;
	}

	/**
	 * Returns the first index whose element is greater than array[valueIndex], so elements equal
	 * to it count as before it.
	 */
	private static int upper(Object[] array, int fromIndex, int toIndex, int valueIndex)
	{
		int n = toIndex - fromIndex;
		int start = fromIndex;

		while (n > 0)
		{
			final int size = n / 2;
			final int middle = start + size;

			if (compare(array[valueIndex], array[middle]) < 0)
			{
				n = size;
			}
			else
			{
				start = middle + 1;
				n -= size + 1;
			}
		}

		return start;
	}

	private static <T> int upper(T[] array, int fromIndex, int toIndex, int valueIndex, Comparator<T> comparator)
	{
		int n = toIndex - fromIndex;
		int start = fromIndex;

		while (n > 0)
		{
			final int size = n / 2;
			final int middle = start + size;

			if (comparator.compare(array[valueIndex], array[middle]) < 0)
			{
				n = size;
			}
			else
			{
				start = middle + 1;
				n -= size + 1;
			}
		}

		return start;
	}

	/**
	 * An element is swapped left only while it is strictly smaller than its neighbour, so equal
	 * elements never pass each other.
	 */
	private static void insertionSort(Object[] array, int fromIndex, int toIndex)
	{
		if (toIndex <= fromIndex + 1)
		{
			return;
		}

		for (int i = fromIndex + 1; i < toIndex; i++)
		{
			for (int ii = i; ii > fromIndex && (compare(array[ii], array[ii - 1]) < 0); ii--)
			{
				final Object temp = array[ii];
				array[ii] = array[ii - 1];
				array[ii - 1] = temp;
			}
		}
	}

	private static <T> void insertionSort(T[] array, int fromIndex, int toIndex, Comparator<T> comparator)
	{
		if (toIndex <= fromIndex + 1)
		{
			return;
		}

		for (int i = fromIndex + 1; i < toIndex; i++)
		{
			for (int ii = i; ii > fromIndex && (comparator.compare(array[ii], array[ii - 1]) < 0); ii--)
			{
				final T temp = array[ii];
				array[ii] = array[ii - 1];
				array[ii - 1] = temp;
			}
		}
	}

	/**
	 * An element that does not implement Comparable throws ClassCastException here.
	 */
	private static int compare(Object object1, Object object2)
	{
		return ((Comparable) object1).compareTo(object2);
	}
}
