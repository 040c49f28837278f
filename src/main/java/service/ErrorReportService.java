/*
 * Contract for reporting failures, either as a thrown object or as separate error fields.
 */
package service;

/**
 * The crash-report service.
 */
public interface ErrorReportService {

    void reportThrowable(Throwable throwable);

    void reportError(Integer errorType, String errorTag, String errorMessage, String errorStack, String extra);
}
