/*
 * Failure categories; their names become the error parameter of the error page URL.
 */
package soldara.cignal.tv.client.de;

public enum ErrorType {
    sslError,
    noNetworkError,
    noNetworkOfflineError,
    noNetworkWifiOnlyError,
    clientError,
    timeoutError,
    serverError,
    defaultError,
    noError;
}
