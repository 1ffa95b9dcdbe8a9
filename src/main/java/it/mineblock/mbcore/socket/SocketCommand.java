package it.mineblock.mbcore.socket;

import java.io.Serializable;

/**
 * Sent as Packet data with dataType "command". Arguments must be Serializable to be written and
 * must pass the socket filter to be read.
 */
public class SocketCommand implements Serializable {

    private String command;
    private Object[] arguments;

    /**
     * Contains data about a socket packet containing informations about
     * a command. Arguments are needed, if not used it can be null.
     *
     * @param command Command
     * @param arguments Arguments
     */
    public SocketCommand(String command, Object[] arguments) {
        // The array is stored by reference, so later changes by the caller show through.
        this.command = command;
        this.arguments = arguments;
    }

    /**
     * Contains data about a socket packet containing informations about
     * a command. Only one argument is used.
     *
     * @param command Command
     * @param argument Argument
     */
    public SocketCommand(String command, Object argument) {
        // A literal null argument selects the Object[] constructor, which gives null arguments,
        // not a one-element array.
        this.command = command;
        this.arguments = new Object[]{argument};
    }

    /**
     * Contains data about a socket packet containing informations about
     * a command. No arguments used.
     * @param command Command
     */
    public SocketCommand(String command) {
        this.command = command;
        // Null means no arguments, so readers of getArguments must check for null, not for an
        // empty array.
        this.arguments = null;
    }

    /**
     * Get the command name.
     *
     * @return Command name
     */
    public String getCommand() {
        return this.command;
    }

    /**
     * Get the command arguments, if present.
     *
     * @return Command arguments
     */
    public Object[] getArguments() {
        return this.arguments;
    }

    /**
     * Set the command name.
     *
     * @param command Command name
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Set the command arguments.
     *
     * @param arguments Command arguments
     */
    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    /**
     * Add command single argument.
     *
     * @param argument Command argument
     */
    public void setArgument(Object argument) {
        // This replaces any existing arguments; it does not append.
        this.arguments = new Object[]{argument};
    }

}
