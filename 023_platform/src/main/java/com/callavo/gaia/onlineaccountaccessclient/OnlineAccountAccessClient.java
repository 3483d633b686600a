package com.callavo.gaia.onlineaccountaccessclient;

/** A service the main window tracks. */
public interface OnlineAccountAccessClient {
}
