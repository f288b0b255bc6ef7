// Stand-in for the Tencent QQ SDK (com.tencent.tauth, not served by the registry): a plain stand-in
// with the members the app calls; the QQ client app is never reached.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
