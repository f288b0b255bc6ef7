/*
 * Mutable holder pairing a server host name with a port number, accessed through getters and
 * setters.
 */
package com.netease.pushservice.model;

public class ServerAddress {
    public int getPort() {
    	return port;
    }
    
    public void setPort(int port) {
		this.port = port;
	}
    
    public String getHost() {
    	return host;
    }
    
    public void setHost(String host) {
    	this.host = host;
    }

	private int port;
    private String host;
}
