package com.velvonex.sds.displayoptions;

import java.awt.Color;

/**
 * Interface for managing tasks associated with assays.
 * 
 */
public interface IDetectorManager {
	/**
	 * Returns the number of tasks defined for the assay
	 */
	public int getNumDects();

	/**
	 * Returns the task name for given task index
	 */
	public String getTaskName(int index);

	/**
	 * Returns the task size for given task index
	 */
	public int getTaskSize(int index);

	/**
	 * Returns the task color for given task index
	 */
	public Color getTaskColor(int index);
	
	/**
	 * Sets task name for given task index
	 */
	public void setTaskName(int index, String taskName);
	
	/**
	 * Sets task size for given task index
	 */
	public void setTaskSize(int index, int size);
	
	/**
	 * Sets task color for given task index
	 */
	public void setTaskColor(int index, Color color);
}
