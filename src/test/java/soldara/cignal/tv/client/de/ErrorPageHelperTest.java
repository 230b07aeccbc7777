/*
 * Checks the pure mapping from exceptions and HTTP status codes to ErrorType, without any Android
 * runtime.
 */
package soldara.cignal.tv.client.de;

import static org.junit.Assert.assertEquals;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

import soldara.cignal.tv.client.de.errors.ClientException;

public class ErrorPageHelperTest {
    @Test
    public void exceptionsAreClassifiedThroughTheirExecutionCauses() {
        assertEquals(ErrorType.sslError, ErrorPageHelper.classifyException(new ExecutionException(new SSLHandshakeException("x"))));
        // Two levels of ExecutionException are unwrapped to reach the ClientException, whose own
        // type is returned.
        assertEquals(ErrorType.serverError, ErrorPageHelper.classifyException(
                new ExecutionException(new ExecutionException(new ClientException(ErrorType.serverError)))));
        // An Error as the cause has no special case and falls to defaultError.
        assertEquals(ErrorType.defaultError, ErrorPageHelper.classifyException(new ExecutionException(new AssertionError())));
        assertEquals(ErrorType.timeoutError, ErrorPageHelper.classifyException(new SocketTimeoutException()));
        assertEquals(ErrorType.timeoutError, ErrorPageHelper.classifyException(new TimeoutException()));
        assertEquals(ErrorType.clientError, ErrorPageHelper.classifyException(new MalformedURLException()));
        assertEquals(ErrorType.defaultError, ErrorPageHelper.classifyException(new IllegalStateException()));
    }

    @Test
    public void httpStatusesFrom400AreClientErrorsAndFrom500ServerErrors() {
        // 399 sits just below the boundary; 400 is the first client error and 500 the first server
        // error.
        assertEquals(ErrorType.defaultError, ErrorPageHelper.httpStatusError(399));
        assertEquals(ErrorType.clientError, ErrorPageHelper.httpStatusError(400));
        assertEquals(ErrorType.serverError, ErrorPageHelper.httpStatusError(500));
    }
}
