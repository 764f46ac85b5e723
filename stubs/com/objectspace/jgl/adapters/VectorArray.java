// Stand-in for the JGL library's VectorArray (no registry serves JGL): a Vector seen as a list.
package com.objectspace.jgl.adapters;

import java.util.AbstractList;
import java.util.Vector;

public class VectorArray extends AbstractList
{
	private Vector vector;

	public VectorArray(Vector vector)
	{
		this.vector = vector;
	}

	public Object get(int index)
	{
		return vector.elementAt(index);
	}

	public Object set(int index, Object value)
	{
		return vector.set(index, value);
	}

	public int size()
	{
		return vector.size();
	}
}
