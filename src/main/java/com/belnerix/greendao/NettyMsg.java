/*
 * Mutable entity bean for one message, the type DaoSession registers NettyMsgDao under: a Long id,
 * twelve String fields and three Integer fields set through constructors or accessors, plus a
 * checked flag that no constructor sets.
 */
package com.belnerix.greendao;

public class NettyMsg {

    /**
     * Boxed Long, like the Integer fields below, so a value may be null rather than zero.
     */
    private Long id;
    private String t;
    private String IMEI;
    private String pdpId;
    private String c;
    private String p;
    private String n;
    private String st;
    private String m;
    private String mi;
    private String i;
    private String bc;
    private String process;
    private Integer flag;
    private Integer offer;
    private Integer state;
    
    /**
     * Starts false on every instance and changes only through setChecked; the full constructor
     * does not take it.
     */
    private boolean checked = false;  

    /**
     * Leaves id and all data fields null.
     */
    public NettyMsg() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public NettyMsg(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field declaration order; since twelve of them are Strings, swapping two
     * still compiles, so callers must keep this order exactly.
     */
    public NettyMsg(Long id, String t, String IMEI, String pdpId, String c, String p, String n, String st, String m, String mi, String i, String bc, String process, Integer flag, Integer offer, Integer state) {
        this.id = id;
        this.t = t;
        this.IMEI = IMEI;
        this.pdpId = pdpId;
        this.c = c;
        this.p = p;
        this.n = n;
        this.st = st;
        this.m = m;
        this.mi = mi;
        this.i = i;
        this.bc = bc;
        this.process = process;
        this.flag = flag;
        this.offer = offer;
        this.state = state;
    }

    /**
     * Returns null until an id is set, either here or by a constructor.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getPdpId() {
        return pdpId;
    }

    public void setPdpId(String pdpId) {
        this.pdpId = pdpId;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getMi() {
        return mi;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getBc() {
        return bc;
    }

    public void setBc(String bc) {
        this.bc = bc;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    /**
     * May return null, so unboxing the result into an int throws NullPointerException; the same
     * holds for getOffer and getState.
     */
    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getOffer() {
        return offer;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

}
