/*
 * Table row whose children are drawn in an order chosen by Utils.getDrawOrder instead of plain
 * index order.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

public class OrderDrawTableRow extends TableRow {

	public OrderDrawTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this flag, the framework never consults getChildDrawingOrder.
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		return Utils.getDrawOrder(this, childCount, i);
	}

}
