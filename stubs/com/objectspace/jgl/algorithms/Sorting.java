// Stand-in for the JGL library's Sorting (no registry serves JGL): sorts a container in place.
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.adapters.VectorArray;
import java.util.Collections;
import java.util.Comparator;

public class Sorting
{
	public static void sort(VectorArray array, Comparator comparator)
	{
		Collections.sort(array, comparator);
	}
}
