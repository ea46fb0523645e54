package com.brideno.helper;

/**
 * Answer from the terms screen; the text names the screen that asked.
 */
public interface ListenerTermActions {
    void onClickAccept(String info);

    void onClickDecline(String info);
}
