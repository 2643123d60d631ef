package com.mimevan.babycard.baby.entity;

public class ChartJsonEntity {
    /**
     * _lctype is a primitive int, so an unset value reads as 0.
     */
    String _lctext;
    int _lctype;

    public String get_lctext() {
        return _lctext;
    }

    public void set_lctext(String _lctext) {
        this._lctext = _lctext;
    }

    public int get_lctype() {
        return _lctype;
    }

    public void set_lctype(int _lctype) {
        this._lctype = _lctype;
    }
}
