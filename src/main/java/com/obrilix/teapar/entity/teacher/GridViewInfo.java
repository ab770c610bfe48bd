/*
 * Mutable holder for six grid measurements: the grid view's width and height, one item's width and
 * height, and the maximum number of columns and rows. Nothing here computes or checks them; each
 * field starts at 0 and changes only through its setter, so any relation between them, such as
 * maxColumns items fitting inside gridViewWidth, must be kept by whoever fills it in.
 */
package com.obrilix.teapar.entity.teacher;

public class GridViewInfo {
	
	private int gridViewWidth;
	
	private int gridViewHeight;
	
	private int item_width;
	
	private int maxColumns;
	
	private int item_height;
	
	private int maxRows;

	public int getGridViewWidth() {
		return gridViewWidth;
	}

	public void setGridViewWidth(int gridViewWidth) {
		this.gridViewWidth = gridViewWidth;
	}

	public int getGridViewHeight() {
		return gridViewHeight;
	}

	public void setGridViewHeight(int gridViewHeight) {
		this.gridViewHeight = gridViewHeight;
	}

	public int getItem_width() {
		return item_width;
	}

	public void setItem_width(int item_width) {
		this.item_width = item_width;
	}

	public int getMaxColumns() {
		return maxColumns;
	}

	public void setMaxColumns(int maxColumns) {
		this.maxColumns = maxColumns;
	}

	public int getItem_height() {
		return item_height;
	}

	public void setItem_height(int item_height) {
		this.item_height = item_height;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

}
