/*
 * Holds the fields of a registration request and turns them into one 'q'-separated string in
 * toString. Setters fill the fields, and the mode getters map the two flags to short text tokens.
 */
package unnamed;

public class RegistrationRequest {
    private int requestCode;
    private int appId;
    private boolean trialFlag;
    private int attempts;
    private int versionMajor;
    private int versionMinor;
    private boolean smsFlag;
    private int timeout;
    private int region;
    private int operator;
    private String smscNumber;

    /**
     * The order is fixed: request code, app id, trial token, attempts, version, SMS token, then
     * "ofex" joined to the timeout, then region, operator and SMSC number. Example: code 314, id
     * 7, no trial, 14 attempts, major 240 and minor 320, SMS off, timeout 100, region 0, operator
     * 0 and SMSC +123 give 314q7qntsq14q240x320qsonqofex100q0q0q+123.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.requestCode);
        buffer.append('q');
        buffer.append(String.valueOf(this.appId));
        buffer.append('q');
        buffer.append(this.getTrialMode());
        buffer.append('q');
        buffer.append(this.getAttempts());
        buffer.append('q');
        buffer.append(this.getVersion());
        buffer.append('q');
        buffer.append(this.getSmsMode());
        buffer.append('q');
        buffer.append("ofex");
        buffer.append(String.valueOf(this.timeout));
        buffer.append('q');
        buffer.append(String.valueOf(this.region));
        buffer.append('q');
        buffer.append(String.valueOf(this.operator));
        buffer.append('q');
        // A null SMSC number is appended as the text "null".
        buffer.append(this.smscNumber);
        return buffer.toString();
    }

    public void setAppId(int id) {
        this.appId = id;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * smsFlag true gives "sof"; the default false gives "son".
     */
    public String getSmsMode() {
        if (this.smsFlag) {
            return "sof";
        }
        return "son";
    }

    public void setSmsFlag(boolean smsFlag) {
        this.smsFlag = smsFlag;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setMinor(int minor) {
        this.versionMinor = minor;
    }

    public void setMajor(int major) {
        this.versionMajor = major;
    }

    /**
     * Major and minor are joined with 'x'; callers pass screen width as major and height as minor,
     * for example "240x320".
     */
    public String getVersion() {
        return new StringBuffer().append(String.valueOf(this.versionMajor)).append('x').append(String.valueOf(this.versionMinor)).toString();
    }

    public void setSmscNumber(String smsc) {
        this.smscNumber = smsc;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    /**
     * trialFlag true gives "ts", false gives "nts".
     */
    public String getTrialMode() {
        if (this.trialFlag) {
            return "ts";
        }
        return "nts";
    }

    public void setTrialFlag(boolean trialFlag) {
        this.trialFlag = trialFlag;
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }
}
