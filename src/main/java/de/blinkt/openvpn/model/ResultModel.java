/*
 * Generic answer envelope read only through getters; T is the type of data.
 */
package de.blinkt.openvpn.model;

/** A server answer: code 200 = success, msg = text for the user, data = the payload. */
public class ResultModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
