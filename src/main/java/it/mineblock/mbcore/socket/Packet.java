/*
 * Carries one message for the socket classes: the sending client's name, a lowercase tag naming
 * the kind of payload, and the payload itself. SocketClient writes a Packet and reads one back.
 * SocketServer reads one, passes it to execute and writes back what that returns. Both use Java
 * serialization, so the payload has to be serializable too. The tag is either given by the caller
 * or derived from the payload by setDataType(Object), which the two-argument constructor,
 * set(String, Object) and setData call.
 */
package it.mineblock.mbcore.socket;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.entity.Player;

public class Packet implements Serializable {

    private String clientName;
    /**
     * Not checked against data: the three-argument constructor, set(String, String, Object) and
     * setDataType(String) store any tag as given.
     */
    private String dataType;
    private Object data;

    /**
     * A object holding informations of data.
     *
     * @param clientName Name of the client making the call
     * @param dataType   Data type
     * @param data       Data
     */
    public Packet(String clientName, String dataType, Object data) {
        this.clientName = clientName;
        this.dataType = dataType;
        this.data = data;
    }

    /**
     * A object holding informations of data.
     *
     * @param clientName Name of the client making the call
     * @param data       Data
     */
    public Packet(String clientName, Object data){
        this.clientName = clientName;
        this.data = data;
        setDataType(data);
    }

    public void set(String clientName, String dataType, Object data) {
        this.clientName = clientName;
        this.dataType = dataType;
        this.data = data;
    }

    public void set(String clientName, Object data) {
        this.clientName = clientName;
        this.data = data;
        setDataType(data);
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * A String argument binds to this overload, not the Object one, so setDataType("x") stores the
     * tag "x" instead of deriving "string".
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataType(Object data) {
        if(data instanceof Byte) {
            dataType = "byte";
        } else if(data instanceof Short) {
            dataType = "short";
        } else if(data instanceof Integer) {
            dataType = "integer";
        } else if(data instanceof Long) {
            dataType = "long";
        } else if(data instanceof Float) {
            dataType = "float";
        } else if(data instanceof Double) {
            dataType = "double";
        } else if(data instanceof Boolean) {
            dataType = "boolean";
        } else if(data instanceof Character) {
            dataType = "character";
        } else if(data instanceof  String) {
            dataType = "string";
        } else if(data instanceof Timestamp) {
            dataType = "timestamp";
        } else if(data instanceof  UUID) {
            dataType = "uuid";
        } else if(data instanceof  List) {
            dataType = "list";
        } else if(data instanceof Date) {
            dataType = "date";
        } else if(data instanceof ProxiedPlayer) {
            dataType = "proxiedplayer";
        } else if(data instanceof Player) {
            dataType = "player";
        } else if(data instanceof SocketCommand) {
            dataType = "command";
        } else if(data instanceof SocketCommandException) {
            dataType = "exception";
        } else {
            dataType = "unknown";
        }
    }

    public void setData(Object data) {
        this.data = data;
        setDataType(data);
    }

    public String getClientName() {
        return this.clientName;
    }
    public String getDataType() {
        return this.dataType;
    }
    public Object getData() {
        return this.data;
    }

}
