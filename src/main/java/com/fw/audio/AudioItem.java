/*
 * Holds the fields of one voice recording, which the reply parsing fills and AudioAdapter reads to
 * build a row. Every value except fromApp is kept as text exactly as it was set, with no
 * validation or conversion.
 */
package com.fw.audio;

/**
 * One voice recording of the Audio screen (GetVoiceList / GetVoiceNew).
 */
public class AudioItem {
    private String voiceId;
    private String path;
    private String createTime;
    private String address;
    private String length;
    private boolean fromApp;

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    /** URL of the recording. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** Length in seconds, as text. */
    public String getLength() {
        return length;
    }

    /**
     * AudioAdapter formats a null length as an empty string.
     */
    public void setLength(String length) {
        this.length = length;
    }

    /** False for recordings made by the device (Source "1"). */
    public boolean isFromApp() {
        return fromApp;
    }

    /**
     * In AudioAdapter, true puts the bubble, source and address on the right and picks the app
     * source label.
     */
    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
    }
}
