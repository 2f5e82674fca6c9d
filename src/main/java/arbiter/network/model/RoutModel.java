/*
 * Holds one route reading as strings, filled through setters and read by ListAdapters to build its
 * row; every field starts null.
 */
package arbiter.network.model;

/**
 * One reading of the serving cell on the route screen.
 */
public class RoutModel {

    /**
     * mccmnc is stored, but ListAdapters leaves it out of the row, so setting it changes nothing
     * on screen.
     */
    private String mccmnc, opretor, time, signal_type, mainCellId;

    public String getMccmnc() {
        return mccmnc;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public String getOpretor() {
        return opretor;
    }

    public void setOpretor(String opretor) {
        this.opretor = opretor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSignal_type() {
        return signal_type;
    }

    public void setSignal_type(String signal_type) {
        this.signal_type = signal_type;
    }

    public String getMainCellId() {
        return mainCellId;
    }

    public void setMainCellId(String mainCellId) {
        this.mainCellId = mainCellId;
    }
}
