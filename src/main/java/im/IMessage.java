/*
 * Holds one chat message's id, im number, type, partner handle and body. These are set field by
 * field and printed by IM.onIMMessage.
 */
package im;

public class IMessage {

    private String messageID;
    /**
     * Printed as "im"; SkypeMessengerTest expects 0 for Skype messages.
     */
    private int im;
    private String type;
    private String handle;
    private String body;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public int getIm() {
        return im;
    }

    public void setIm(int im) {
        this.im = im;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
