package app.core;

/** The completion a suspend lambda resumes. */
public interface ResumeTarget extends ContinuationRef {
}
