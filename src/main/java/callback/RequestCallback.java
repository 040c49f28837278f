/*
 * Receives a request's response text, or an error code with its text.
 */
package callback;

public interface RequestCallback {

    void onSuccess(String response);

    void onError(int code, String error);
}
