package com.quaveza.gcenter.sdk.model;

/**
 * url's query holds ticket, app_id and platform.
 */
public class GTicketModel {
    public String url;

    @Override
    public String toString() {
        return "GTicketModel{url='" + url + "'}";
    }
}
