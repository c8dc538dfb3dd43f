/*
 * Ends the nested loop in showAndWait: whatever message dismissWithResult posts, this callback
 * throws so the loop unwinds.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

class DialogHandlerCallback implements Handler.Callback {
    final DialogUtils.DialogController owner;

    DialogHandlerCallback(DialogUtils.DialogController controller) {
        owner = controller;
    }

    @Override
    public boolean handleMessage(Message message) {
        // 抛出异常以退出showAndWait中的消息循环
        throw new RuntimeException();
    }
}
