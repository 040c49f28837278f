// Stand-in for the crash-report service: it writes each report to the error log.
package crash;

import android.util.Log;

import com.google.auto.service.AutoService;

import service.ErrorReportService;

@AutoService(ErrorReportService.class)
public class LogErrorReportService implements ErrorReportService {

    public static final String TAG = "ErrorReport";

    @Override
    public void reportThrowable(Throwable throwable) {
        Log.e(TAG, "throwable", throwable);
    }

    @Override
    public void reportError(Integer errorType, String errorTag, String errorMessage, String errorStack, String extra) {
        Log.e(TAG, "type=" + errorType + " tag=" + errorTag + " message=" + errorMessage
                + " stack=" + errorStack + " extra=" + extra);
    }
}
