package com.nortaro.ui.platequery;

/**
 * Stands in for the database library's receiver of the documents chosen in a PlateQueryDialog.
 */
public interface IRequestPlates
{
	public void setQueryInfos(QueryInfo[] queryInfos);
}
