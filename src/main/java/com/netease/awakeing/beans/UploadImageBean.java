/*
 * Holds one public string, data, with no logic of its own.
 */
package com.netease.awakeing.beans;

public class UploadImageBean {
	public String data;
}
