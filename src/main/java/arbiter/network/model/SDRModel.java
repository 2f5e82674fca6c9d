/*
 * Holds one subscriber record as nine strings fixed by the constructor; there are no setters, so a
 * record never changes once built.
 */
package arbiter.network.model;

/**
 * One subscriber record (a row of an SDR database's sdr table).
 */
public class SDRModel {

    private final String TELEPHONE_A, S_NAME, ADDRESS, ID_PROOF, ACT_DATE, CIRCLE, OPERATOR, F_NAME, ALT_NUM;

    /**
     * All nine parameters are Strings, so swapping two arguments still compiles; callers must pass
     * them in exactly this order.
     */
    public SDRModel(String TELEPHONE_A, String S_NAME, String ADDRESS, String ID_PROOF, String ACT_DATE,
                    String CIRCLE, String OPERATOR, String F_NAME, String ALT_NUM) {
        this.TELEPHONE_A = TELEPHONE_A;
        this.S_NAME = S_NAME;
        this.ADDRESS = ADDRESS;
        this.ID_PROOF = ID_PROOF;
        this.ACT_DATE = ACT_DATE;
        this.CIRCLE = CIRCLE;
        this.OPERATOR = OPERATOR;
        this.F_NAME = F_NAME;
        this.ALT_NUM = ALT_NUM;
    }

    /**
     * Each getter returns the value given at that position in the constructor, null included.
     */
    public String getTELEPHONE_A() {
        return TELEPHONE_A;
    }

    public String getS_NAME() {
        return S_NAME;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public String getID_PROOF() {
        return ID_PROOF;
    }

    public String getACT_DATE() {
        return ACT_DATE;
    }

    public String getCIRCLE() {
        return CIRCLE;
    }

    public String getOPERATOR() {
        return OPERATOR;
    }

    public String getF_NAME() {
        return F_NAME;
    }

    public String getALT_NUM() {
        return ALT_NUM;
    }
}
