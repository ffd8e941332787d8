package com.talvelix.framework.collections;

import java.util.Comparator;

final class Smoothsort
{
	// Array of 43 Leonardo numbers, which give the sizes of the Leonardo trees.
	private static final int[] LEONARDO_NUMBERS = new int[] {
			1, 1, 3, 5, 9, 15, 25, 41, 67, 109, 177, 287, 465, 753, 1219, 1973, 3193, 5167, 8361,
			13529, 21891, 35421, 57313, 92735, 150049, 242785, 392835, 635621, 1028457, 1664079,
			2692537, 4356617, 7049155, 11405773, 18454929, 29860703, 48315633, 78176337,126491971,
			204668309, 331160281, 535828591, 866988873
	};

	/**
	 * Sorts the specified array using the Smoothsort algorithm.
	 *
	 * @param array     An array of objects to be sorted.
	 * @param fromIndex The index of the first element in the range to be sorted.
	 * @param toIndex   The index of the last element in the range to be sorted.
	 */
	static void sort(final Object[] array, final int fromIndex, final int toIndex)
	{
		// The position of the root node of the largest known tree.
		int head = fromIndex;

		// Bit vector, that contains bits set to true right before the sift of a set of Leonardo
		// trees will cause them to combine.
		long p = 1;

		// The current Leonardo number.
		int pshift = 1;

		// Build and combine the Leonardo heaps.
		while (head < toIndex)
		{
			// Two adjacent trees whose orders differ by one merge with the new element as root,
			// forming a tree of order pshift+2.
			if ((p & 3L) == 3L)
			{
				// Heaps will be combined, so sift it.
				sift(array, pshift, head);

				// Create merged heap and update shift value.
				p >>>= 2;
				pshift += 2;
			}
			else
			{
				// Heaps will not merge, so repair the heaps.
				if (LEONARDO_NUMBERS[pshift - 1] >= toIndex - head)
				{
					trinkle(array, p, pshift, head, false);
				}
				else
				{
					sift(array, pshift, head);
				}

				// Create a new shifted value.
				if (pshift == 1)
				{
					// An order-1 tree followed by a new one: the new tree has order 0.
					p <<= 1;
					pshift--;
				}
				else
				{
					p <<= pshift - 1;
					pshift = 1;
				}
			}

			// Record the new Leonardo tree.
			p = p | 1;
			head++;
		}

		// Final pass establishes that the roots ascend left to right, so head holds the maximum.
		trinkle(array, p, pshift, head, false);

		// Repeats until only a single order-1 tree remains; each step fixes array[head] in place.
		while (pshift != 1 || p != 1)
		{
			// Determine which new heaps should be formed.
			if (pshift <= 1)
			{
				// Discard heaps that are trivial.
				int trail = Long.numberOfTrailingZeros((~1) & p);
				p >>>= trail;
				pshift += trail;
			}
			else
			{
				// Grab the two trees and incorporate them.
				p = p << 2 ^ 7;
				pshift -= 2;

				trinkle(array, p >>> 1, pshift + 1, head - LEONARDO_NUMBERS[pshift] - 1, true);
				trinkle(array, p, pshift, head - 1, true);
			}

			head--;
		}
	}

	/**
	 * Sorts the specified array using the Smoothsort algorithm.
	 *
	 * @param array      An array of objects to be sorted.
	 * @param fromIndex  The index of the first element in the range to be sorted.
	 * @param toIndex    The index of the last element in the range to be sorted.
	 * @param comparator A comparator to determine the order of the array.
	 */
	static <T> void sort(final T[] array, final int fromIndex, final int toIndex, final Comparator<T> comparator)
	{
		// The position of the root node of the largest known tree.
		int head = fromIndex;

		// Bit vector, that contains bits set to true right before the sift of a set of Leonardo
		// trees will cause them to combine.
		long p = 1;

		// The current Leonardo number.
		int pshift = 1;

		// Build and combine the Leonardo heaps.
		while (head < toIndex)
		{
			if ((p & 3L) == 3L)
			{
				// Heaps will be combined, so sift it.
				sift(array, pshift, head, comparator);

				// Create merged heap and update shift value.
				p >>>= 2;
				pshift += 2;
			}
			else
			{
				// Heaps will not merge, so repair the heaps.
				if (LEONARDO_NUMBERS[pshift - 1] >= toIndex - head)
				{
					trinkle(array, p, pshift, head, false, comparator);
				}
				else
				{
					sift(array, pshift, head, comparator);
				}

				// Create a new shifted value.
				if (pshift == 1)
				{
					p <<= 1;
					pshift--;
				}
				else
				{
					p <<= pshift - 1;
					pshift = 1;
				}
			}

			// Record the new Leonardo tree.
			p = p | 1;
			head++;
		}

		trinkle(array, p, pshift, head, false, comparator);

		while (pshift != 1 || p != 1)
		{
			// Determine which new heaps should be formed.
			if (pshift <= 1)
			{
				// Discard heaps that are trivial.
				int trail = Long.numberOfTrailingZeros((~1) & p);
				p >>>= trail;
				pshift += trail;
			}
			else
			{
				// Grab the two trees and incorporate them.
				p = p << 2 ^ 7;
				pshift -= 2;

				trinkle(array, p >>> 1, pshift + 1, head - LEONARDO_NUMBERS[pshift] - 1, true, comparator);
				trinkle(array, p, pshift, head - 1, true, comparator);
			}

			head--;
		}
	}

	/**
	 * Restores max-heap order in the Leonardo tree rooted at head; the right child is head-1, and
	 * the left child comes before the right subtree of order pshift-2.
	 */
	private static void sift(final Object[] array, int pshift, int head)
	{
		final Object value = array[head];

		while (pshift > 1)
		{
			final int right = head - 1;
			final int left = head - 1 - LEONARDO_NUMBERS[pshift - 2];

			if (! (compare(value, array[left]) >= 0 && compare(value, array[right]) >= 0))
			{
				if (compare(array[left], array[right]) >= 0)
				{
					array[head] = array[left];
					head = left;
					pshift--;
				}
				else
				{
					array[head] = array[right];
					head = right;
					pshift -= 2;
				}

				array[head] = value;
			}
			else
			{
				break;
			}
		}
	}

	private static <T> void sift(final T[] array, int pshift, int head, Comparator<T> comparator)
	{
		final T value = array[head];

		while (pshift > 1)
		{
			final int right = head - 1;
			final int left = head - 1 - LEONARDO_NUMBERS[pshift - 2];

			if (! (comparator.compare(value, array[left]) >= 0 && comparator.compare(value, array[right]) >= 0))
			{
				if (comparator.compare(array[left], array[right]) >= 0)
				{
					array[head] = array[left];
					head = left;
					pshift--;
				}
				else
				{
					array[head] = array[right];
					head = right;
					pshift -= 2;
				}

				array[head] = value;
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Moves array[head] leftward among tree roots until roots ascend, then sifts it down. When
	 * isTrusty is true, the tree's own heap order is already known.
	 */
	private static void trinkle(final Object[] array, long p, int pshift, int head, boolean isTrusty)
	{
		final Object value = array[head];

		while (p != 1)
		{
			final int stepson = head - LEONARDO_NUMBERS[pshift];
			final Object stepsonValue = array[stepson];

			if (compare(stepsonValue, value) <= 0)
			{
				break;
			}

			if (!isTrusty && pshift > 1)
			{
				final int right = head - 1;
				final int left = head - 1 - LEONARDO_NUMBERS[pshift - 2];

				// Stop if a child of the current tree already exceeds the stepson; sift will
				// settle the value within this tree.
				if (compare(array[right], stepsonValue) >= 0 || compare(array[left], stepsonValue) >= 0)
				{
					break;
				}
			}

			array[head] = stepsonValue;
			head = stepson;

			// Jumps to the preceding tree in the bit vector, skipping absent orders.
			final int trail = Long.numberOfTrailingZeros((~1L) & p);
			p >>>= trail;
			pshift += trail;
			isTrusty = false;
		}

		// Untouched trusty trees are already in heap order and need no sift.
		if (!isTrusty)
		{
			array[head] = value;
			sift(array, pshift, head);
		}
	}

	private static <T> void trinkle(final T[] array, long p, int pshift, int head, boolean isTrusty,
	                                Comparator<T> comparator)
	{
		final T value = array[head];

		while (p != 1)
		{
			final int stepson = head - LEONARDO_NUMBERS[pshift];
			final T stepsonValue = array[stepson];

			if (comparator.compare(stepsonValue, value) <= 0)
			{
				break;
			}

			if (!isTrusty && pshift > 1)
			{
				final int right = head - 1;
				final int left = head - 1 - LEONARDO_NUMBERS[pshift - 2];

				if (comparator.compare(array[right], stepsonValue) >= 0 || comparator.compare(array[left], stepsonValue) >= 0)
				{
					break;
				}
			}

			array[head] = stepsonValue;
			head = stepson;

			final int trail = Long.numberOfTrailingZeros((~1L) & p);
			p >>>= trail;
			pshift += trail;
			isTrusty = false;
		}

		if (!isTrusty)
		{
			array[head] = value;
			sift(array, pshift, head, comparator);
		}
	}

	/**
	 * Throws ClassCastException if elements do not implement Comparable.
	 */
	private static int compare(Object object1, Object object2)
	{
		return ((Comparable) object1).compareTo(object2);
	}
}
