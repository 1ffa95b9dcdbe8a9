/*
 * Holds fixed message texts, one per constant, read back through the getError overloads; two of
 * them append a detail after the stored text.
 */
package it.mineblock.mbcore;

public enum Errors {
    /**
     * General errors
     */

    EXCEPTION("&4MBCore caught an exception: "),
    CONTACT("&cIf you continue seeing this message consider contacting the author of this Plugin."),

    /**
     * Array errors
     */
    ARRAYS_LENGTH("Arrays must have the same length"),

    /**
     * Config errors
     */
    CONFIG_CREATION("Config creation failed!"),
    CONFIG_READING("Config reading failed!"),
    CONFIG_SAVING("Config saving failed!"),
    CONFIG_FOLDER_CREATION("Config folder creation failed!"),

    /**
     * Database errors
     */
    DB_SYNTAX_ERROR("There's an error in your MySQL syntax!"),


    /**
     * Logger errors
     */
    GETLOGGER("Non existing getLogger Type! Valid values: info, warning, severe."),
    /**
     * Server type errors
     */
    SERVER_TYPE("Unable to discover server type! Are you running Bungeecord or Spigot?"),

    /**
     * Socket client connection
     */

    SOCKET_ERROR("There's an error in your socket connection");

    private String error;

    Errors(String error) {
        this.error = error;
    }

    public String getError() {
        return this.error;
    }

    /**
     * Joins with no separator, so EXCEPTION, whose text ends in a space, works as a prefix:
     * EXCEPTION.getError("x") gives its text followed directly by x.
     */
    public String getError(String message) {
        return  this.error + message;
    }

    /**
     * Puts the exception message on its own line; a null message shows as the word null.
     */
    public String getError(Exception e) {
        return this.error + "\n" + e.getMessage();
    }

}
