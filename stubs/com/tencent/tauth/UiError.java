// Stand-in for the Tencent QQ SDK (com.tencent.tauth, not served by the registry): a plain stand-in
// with the members the app calls; the QQ client app is never reached.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
