/*
 * Holds one call's id, status, type, conference id and partner handle as mutable strings.
 * IM.onIMCall prints all of them on one line.
 */
package im;

public class IMCall {

    private String callID;
    private String status;
    private String type;
    /**
     * Printed as "conference"; SkypeMessengerTest expects 0 for an outgoing call.
     */
    private String conf_ID;
    private String handle;

    public String getCallID() {
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConf_ID() {
        return conf_ID;
    }

    public void setConf_ID(String conf_ID) {
        this.conf_ID = conf_ID;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }
}
