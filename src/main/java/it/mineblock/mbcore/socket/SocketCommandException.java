package it.mineblock.mbcore.socket;

import java.io.Serializable;

/**
 * Not a Throwable and cannot be thrown. It is a Serializable value sent as Packet data with
 * dataType "exception".
 */
public class SocketCommandException implements Serializable {

    private String message;
    private String cause;
    private String suggestion;

    /**
     * A very simple wrapper for exceptions occurred while using the socket.
     *
     * @param message Socket message
     * @param cause  Socket exception cause
     */
    public SocketCommandException(String message, String cause) {
        this.message = message;
        this.cause = cause;
    }

    /**
     * A very simple wrapper for exceptions occurred while using the socket.
     *
     * @param message Socket message
     */
    public SocketCommandException(String message) {
        // The cause stays null here, and the suggestion stays null until setSuggestion is called.
        this.message = message;
    }

    /**
     * Set the suggested solution to the exception.
     *
     * @param suggestion Suggestion
     */
    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getMessage() {
        return this.message;
    }

    public String getCause() {
        return this.cause;
    }

    public String getSuggestion() {
        return this.suggestion;
    }

}
