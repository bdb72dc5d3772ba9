package coreUI.AnalysisOptionDialogs;

/**
 * This interface defines the validation callbacks used by a spinner: isValidEntry checks a proposed
 * entry and displayError reports an invalid one.
 */
public interface ISpinnerValidater {
public boolean isValidEntry(final Object entry, final int codeLocation);
/**
 * This takes no argument, so any detail about the error must be kept by the implementer.
 */
public void displayError();
}
