/*
 * Checked exception that carries an ErrorType describing why a client operation failed; getError
 * returns it.
 */
package soldara.cignal.tv.client.de.errors;

import soldara.cignal.tv.client.de.ErrorType;

public final class ClientException extends Exception {
  private ErrorType error;

  public ClientException(ErrorType error) {
    this.error = error;
  }

  public final ErrorType getError() {
    return this.error;
  }
}
