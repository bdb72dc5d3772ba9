/*
 * Checks that each of the three amplification-plot edits on one detector's options applies its new
 * value on redo, and that undo restores the values set before the edits were built.
 */
package com.velvonex.sds.undo;

import static org.junit.Assert.*;

import com.velvonex.sds.model.DetectorThresholdOptions;

import org.junit.Test;

/** The amplification plot's threshold and baseline edits: redo sets the new value, undo the old. */
public class CtUndoableEditTest {
	@Test
	public void undoPutsTheOldThresholdAndBaselineBack() {
		DetectorThresholdOptions opt = new DetectorThresholdOptions(null);
		opt.setThreshold("IL6", 0.2f);
		opt.setBaselineStart("IL6", 3);
		opt.setBaselineStop("IL6", 15);
		// Undo must bring back the values set just above (0.2, 3 and 15); redo moves them to 0.5,
		// 6 and 20.
		SDSUndoableEdit[] edits = { new ctThresholdUndoableEdit("IL6", opt, 0.5f),
				new ctBaselineStartUndoableEdit("IL6", opt, 6), new ctBaselineStopUndoableEdit("IL6", opt, 20) };
		for (SDSUndoableEdit e : edits) e.redo();
		assertEquals(0.5f, opt.getThreshold("IL6"), 0f);
		assertEquals(6, opt.getBaselineStart("IL6"));
		assertEquals(20, opt.getBaselineStop("IL6"));
		for (SDSUndoableEdit e : edits) e.undo();
		assertEquals(0.2f, opt.getThreshold("IL6"), 0f);
		assertEquals(3, opt.getBaselineStart("IL6"));
		assertEquals(15, opt.getBaselineStop("IL6"));
	}
}
