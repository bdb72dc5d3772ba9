package coreUI.AnalysisOptionDialogs;

// Represents Plus Minus analysis options.
// Plus Minus analysis takes a confidence option expressed as a percentage;
// supported values are 95%, 97%, 99%, 99.5%, 99.7%, and 99.9%.
public class PlusMinusAnalysisSettings {
    public PlusMinusAnalysisSettings() {
        // defaults
    }

    public PlusMinusAnalysisSettings(float confidence) {
        setConfidence(confidence);
    }

    public float getConfidence() {
        return mConfidence;
    }

    // unsupported values are ignored
    public void setConfidence(float c) {
        if (isSupportedConfidence(c)) {
            // An unsupported value leaves the previous confidence, 99 by default.
            mConfidence = c;
        }
    }

    /**
     * Overloads, but does not override, Object.equals.
     */
    public boolean equals(PlusMinusAnalysisSettings anotherSetting) {
        // exact equality OK
        if (mConfidence == anotherSetting.mConfidence) {
            return true;
        }

        return false;
    }

    // convenience
    public boolean isSupportedConfidence(float c) {
        // Exact float comparison against the listed literals. A value such as 99.7 computed by
        // arithmetic may miss 99.7f and be ignored.
        if (c != 95f && c != 97f && c != 99f && c != 99.5f && c != 99.7f && c != 99.9f) {
            return false;
        }

        return true;
    }

    public PlusMinusAnalysisSettings clonePlusMinusAnalysisSettings() {
        // mConfidence only ever holds a supported value, so the copy always keeps it.
        return new PlusMinusAnalysisSettings(mConfidence);
    }

    // member variables
    private float mConfidence = 99f;
}
