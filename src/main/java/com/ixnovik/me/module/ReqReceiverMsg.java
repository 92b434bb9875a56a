/*
 * Container with a ResponseHeader and a ResSendMsg. Each one is read and replaced through its own
 * getter and setter.
 */
package com.ixnovik.me.module;

public class ReqReceiverMsg extends Courier {
    ResponseHeader response_header;

    public ResponseHeader getResponse_header() {
        return response_header;
    }

    public void setResponse_header(ResponseHeader response_header) {
        this.response_header = response_header;
    }

    ResSendMsg response;

    public ResSendMsg getResponse() {
        return response;
    }

    public void setResponse(ResSendMsg response) {
        this.response = response;
    }

}
