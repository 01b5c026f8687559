package com.selsaza.bangladict.ui.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An ArrayAdapter that works on its own copy of the items, so clearing, refilling or filtering it
 * never changes the list it was made from.
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

	public ArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, new ArrayList<T>(objects));
	}

	public ArrayAdapter(Context context, int resource, T[] objects) {
		this(context, resource, Arrays.asList(objects));
	}
}
