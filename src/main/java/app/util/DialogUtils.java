/*
 * Blocking dialog helpers and toast helpers. Each dialog method builds a DialogController, whose
 * constructor creates an AlertDialog wired to listener objects; showAndWait then shows it and runs
 * a nested Looper.loop() on the calling thread. When a button, list item or cancel fires, the
 * listener calls dismissWithResult, which stores the result and posts a message;
 * DialogHandlerCallback throws on that message, unwinding the nested loop so showAndWait returns
 * the stored result. The dialog methods therefore need a thread with a Looper and return only
 * after the dialog closes; the toast methods return at once.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.annotation.DrawableRes;

import com.talronex.k21.R;

/**
 * 实用的对话框
 * <p>
 * 对话框方法在对话框关闭后才返回点击的结果。
 */
public class DialogUtils {
    /**
     * Private so the class is used only through its static methods.
     */
    private DialogUtils() {
    }

    /**
     * 显示一个只有标题和确定按钮的消息框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @param title    标题
     * @return 返回点击的按钮
     */
    public static int showAlert(Context context, String title) {
        // The message is null, so only the title shows, with one OK button.
        DialogController controller = new DialogController(context, title, null, DialogType.TYPE_OK, null, DialogIcon.ICON_NONE);

        // Returns OK when the button is pressed, or CANCELLED (-1) when the dialog is cancelled
        // instead.
        return controller.showAndWait();
    }

    /**
     * 显示一个警告消息框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @return 返回点击的按钮
     */
    public static int showWarning(Context context, String title, String message) {
        // Same OK-only dialog as showMessage but with the framework alert icon, passed as a
        // resource id.
        return showIconResDialog(context, title, message, DialogType.TYPE_OK, DialogIcon.ICON_ALERT);
    }

    /**
     * 显示一个信息消息框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @return 返回点击的按钮
     */
    public static int showInfo(Context context, String title, String message) {
        return showIconResDialog(context, title, message, DialogType.TYPE_OK, DialogIcon.ICON_INFO);
    }

    /**
     * 显示一个带确定和取消按钮的帮助消息框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @return 返回点击的按钮
     */
    public static int showHelp(Context context, String title, String message) {
        // Two buttons, so the result is OK, CANCEL, or CANCELLED when closed without a button.
        return showIconResDialog(context, title, message, DialogType.TYPE_OK_CANCEL, DialogIcon.ICON_HELP);
    }

    /*
     * 显示一个短时toast界面
     */
    public static void showShortToastRes(Context context, @StringRes int resId) {
        // The id is resolved before showShortToast's try block, so an unknown id throws out of
        // this method.
        String res = context.getString(resId);

        showShortToast(context, res);
    }

    public static void showShortToast(Context context, String message) {
        // Anything thrown while building or showing the toast is printed and swallowed, so the
        // caller gets no signal of failure.
        try {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // From API 30 a text toast has no view; it is then shown without the text size.
            TextView textView = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            // getDimension already returns pixels for the current density, which is why the size
            // is set with COMPLEX_UNIT_PX.
            float fontSizePx = context.getResources().getDimension(R.dimen.toast_textSize);
            if (textView != null) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一个只有确定按钮的消息框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @return 返回点击的按钮
     */
    public static int showMessage(Context context, String title, String message) {
        // buildAlert skips a null title or message, so either may be left out.
        DialogController controller = new DialogController(context, title, message, DialogType.TYPE_OK, null, DialogIcon.ICON_NONE);

        return controller.showAndWait();
    }

    /**
     * 显示一个toast界面
     */
    public static void showLongToast(Context context, String message) {
        try {
            // Same steps as showShortToast, differing only in the long duration.
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView textView = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            float fontSizePx = context.getResources().getDimension(R.dimen.toast_textSize);
            if (textView != null) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int showTypedDialog(Context context, String title, String message,
                                      int type) {
        // type must be a DialogType value; any other value adds no buttons, leaving cancelling as
        // the way to close the dialog and CANCELLED as the result.
        DialogController controller = new DialogController(context, title, message, type, null, DialogIcon.ICON_NONE);

        return controller.showAndWait();
    }

    /**
     * A non-null icon takes precedence; the resource id is passed as ICON_NONE.
     */
    public static int showIconDialog(Context context, String title, String message, int type, Drawable icon) {
        DialogController controller = new DialogController(context, title, message, type, icon, DialogIcon.ICON_NONE);

        return controller.showAndWait();
    }

    public static int showIconResDialog(Context context, String title, String message, int type, @DrawableRes int icon) {
        // iconRes is used only when greater than zero, so DialogIcon.ICON_NONE (-1) gives a dialog
        // without an icon.
        DialogController controller = new DialogController(context, title, message, type, null, icon);

        return controller.showAndWait();
    }

    /**
     * 显示一个对话框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @param data     列表包含数据
     * @param selected 预设选择项编号
     * @param icon     图标
     * @return 返回点击的按钮/列表项编号
     */
    public static int showListDialog(Context context, String message, String[] data, int selected, Drawable icon) {
        // The list dialog has no buttons: tapping an item returns its zero-based index and
        // cancelling returns CANCELLED (-1). Indexes overlap the other DialogResult codes, so test
        // only for CANCELLED. A selected of -1 preselects nothing.
        DialogController controller = new DialogController(context, null, message, data, selected, icon, DialogIcon.ICON_NONE);

        return controller.showAndWait();
    }

    /**
     * 显示一个对话框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @param data     列表包含数据
     * @param selected 预设选择项编号
     * @param iconRes  图标
     * @return 返回点击的按钮/列表项编号
     */
    public static int showListIconResDialog(Context context, String message, String[] data, int selected, @DrawableRes int iconRes) {
        // Same as showListDialog but with the icon given as a resource id, ignored unless above
        // zero.
        DialogController controller = new DialogController(context, null, message, data, selected, null, iconRes);

        return controller.showAndWait();
    }

    /**
     * 显示一个可多选的对话框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @param data     列表包含数据
     * @param selected 预设选中项
     * @param icon     图标
     * @return 选中项
     */
    public static boolean[] showMultiChoiceDialog(Context context, String message, String[] data, boolean[] selected, Drawable icon) {
        // On OK the returned array is the controller's checkedItems, one entry per data item with
        // the user's toggles applied; CANCEL or CANCELLED give null. Example: three items with
        // selected {true} start as {true, false, false}.
        DialogController controller = new DialogController(context, null, message, data, selected,
                icon, DialogIcon.ICON_NONE);
        boolean[] rv = null;

        if (controller.showAndWait() == DialogResult.OK) {
            rv = controller.getCheckedItems();
        }

        return rv;
    }

    /**
     * 显示一个可多选的对话框
     *
     * @param context  上下文对象，android里显示dialog必需
     * @param data     列表包含数据
     * @param selected 预设选中项
     * @param iconRes  图标
     * @return 选中项
     */
    public static boolean[] showMultiChoiceIconResDialog(Context context, String message, String[] data, boolean[] selected, @DrawableRes int iconRes) {
        // Same as showMultiChoiceDialog with a resource icon; null is returned unless OK was
        // pressed.
        DialogController controller = new DialogController(context, null, message, data, selected,
                null, iconRes);
        boolean[] rv = null;

        if (controller.showAndWait() == DialogResult.OK) {
            rv = controller.getCheckedItems();
        }

        return rv;
    }

    public static void showLongToastRes(Context context, @StringRes int resId) {
        // As in showShortToastRes, an unknown id throws here before the toast's own error
        // handling.
        String res = context.getString(resId);

        showLongToast(context, res);
    }

    /**
     * 对话框的图标，采用的是android的标准图标
     */
    public final static class DialogIcon {
        /**
         * 无图标
         */
        public final static int ICON_NONE = -1;

        /**
         * Framework drawable ids are positive, so each of these passes the iconRes > 0 test in the
         * build methods.
         */
        public final static int ICON_ALERT = android.R.drawable.ic_dialog_alert;

        public final static int ICON_DIALER = android.R.drawable.ic_dialog_dialer;

        public final static int ICON_EMAIL = android.R.drawable.ic_dialog_email;

        public final static int ICON_HELP = android.R.drawable.ic_menu_help;

        public final static int ICON_INFO = android.R.drawable.ic_dialog_info;

        public final static int ICON_MAP = android.R.drawable.ic_dialog_map;

    }

    /**
     * 对话框的结果代码
     */
    public final static class DialogResult {
        /**
         * Reported when the dialog is cancelled rather than closed by a button or item; also the
         * controller's starting result.
         */
        public final static int CANCELLED = -1;

        public final static int OK = 1;

        public final static int CANCEL = 2;

        /**
         * STOP, RETRY and IGNORE come from TYPE_STOP_RETRY_IGNORE; RETRY also comes from
         * TYPE_RETRY_CANCEL.
         */
        public final static int STOP = 3;

        public final static int RETRY = 4;

        public final static int IGNORE = 5;

        public final static int YES = 6;

        public final static int NO = 7;

    }

    /**
     * 对话框的类型。
     */
    public final static class DialogType {
        /**
         * 消息框只有确定按钮
         */
        public final static int TYPE_OK = 0;

        /**
         * 消息框有确定按钮和取消按钮
         */
        public final static int TYPE_OK_CANCEL = 1;

        /**
         * 消息框有中止、重试、忽略按钮
         */
        public final static int TYPE_STOP_RETRY_IGNORE = 2;

        /**
         * 消息框有是、取消、否按钮
         */
        public final static int TYPE_YES_NO_CANCEL = 3;

        /**
         * 消息框只有是、否按钮
         */
        public final static int TYPE_YES_NO = 4;

        /**
         * 消息框只有重试、取消按钮
         */
        public final static int TYPE_RETRY_CANCEL = 5;

    }

    /**
     * Holds one dialog and its outcome. A constructor builds the dialog and sets mode; showAndWait
     * must run before any listener can fire, since dismissWithResult uses the handler it creates,
     * and every listener reports back through this instance.
     */
    static class DialogController {
        /**
         * 消息框模式
         */
        private static final int MODE_ALERT = 0;
        /**
         * 列表模式
         */
        private static final int MODE_LIST = 1;
        /**
         * 多选模式
         */
        private static final int MODE_MULTI_CHOICE = 2;
        /**
         * 对话框保存的结果
         */
        private int result = DialogResult.CANCELLED;
        /**
         * 显示的消息对话框
         */
        private AlertDialog dialog;
        /**
         * 当前对话框的实现模式
         *
         * @see #MODE_ALERT #MODE_LIST #MODE_MULTI_CHOICE
         */
        private int mode;
        /**
         * 多选列表中被选中的项
         */
        boolean[] checkedItems;
        /**
         * 用于结束消息循环的处理器
         */
        private Handler handler;

        /**
         * Blocks the caller while still serving the thread's events: the nested Looper.loop()
         * dispatches the dialog's clicks, and the throw from DialogHandlerCallback ends it.
         */
        private int showAndWait() {
            // The handler binds to the calling thread's Looper, so this must run on a thread that
            // has one; it is created before show so a listener never finds it null.
            handler = new Handler(new DialogHandlerCallback(this));

            dialog.show();

            // 进入消息循环，直到对话框关闭后处理器回调抛出异常才退出
            try {
                Looper.loop();
            } catch (RuntimeException re) {
                // Any RuntimeException raised by code running inside the loop also lands here and
                // ends the wait with whatever result was stored.
                re.printStackTrace();
            }
            // Set by dismissWithResult before its message was posted, so it is final by the time
            // the loop unwinds.
            return result;
        }

        private void buildAlert(Context context, String title, String string,
                                int type, Drawable icon, @DrawableRes int iconRes) {
            AlertDialog.Builder bd = new AlertDialog.Builder(context);

            if (null != title) {
                bd.setTitle(title);
            }

            if (null != string) {
                bd.setMessage(string);
            }

            // An explicit Drawable wins; otherwise iconRes must be above zero, so ICON_NONE gives
            // no icon.
            if (null != icon) {
                bd.setIcon(icon);
            } else if (iconRes > 0) {
                bd.setIcon(iconRes);
            }

            // Maps type to buttons and the code each reports. Example: TYPE_YES_NO_CANCEL puts YES
            // on the positive button, CANCEL on the neutral and NO on the negative.
            switch (type) {
                case DialogType.TYPE_OK:
                    bd.setPositiveButton("确定", new ButtonClickListener(DialogResult.OK));
                    break;
                case DialogType.TYPE_OK_CANCEL:
                    bd.setPositiveButton("确定", new ButtonClickListener(DialogResult.OK));
                    bd.setNegativeButton("取消", new ButtonClickListener(DialogResult.CANCEL));
                    break;
                case DialogType.TYPE_STOP_RETRY_IGNORE:
                    bd.setPositiveButton("中止", new ButtonClickListener(DialogResult.STOP));
                    bd.setNeutralButton("重试", new ButtonClickListener(DialogResult.RETRY));
                    bd.setNegativeButton("忽略", new ButtonClickListener(DialogResult.IGNORE));
                    break;
                case DialogType.TYPE_YES_NO_CANCEL:
                    bd.setPositiveButton("是", new ButtonClickListener(DialogResult.YES));
                    bd.setNeutralButton("取消", new ButtonClickListener(DialogResult.CANCEL));
                    bd.setNegativeButton("否", new ButtonClickListener(DialogResult.NO));
                    break;
                case DialogType.TYPE_YES_NO:
                    bd.setPositiveButton("是", new ButtonClickListener(DialogResult.YES));
                    bd.setNegativeButton("否", new ButtonClickListener(DialogResult.NO));
                    break;
                case DialogType.TYPE_RETRY_CANCEL:
                    bd.setPositiveButton("重试", new ButtonClickListener(DialogResult.RETRY));
                    bd.setNegativeButton("取消", new ButtonClickListener(DialogResult.CANCEL));
                    break;
                default:
                    break;
            }

            // A cancel, as opposed to a button press, reports CANCELLED through
            // AlertCancelListener.
            bd.setOnCancelListener(new AlertCancelListener(this));
            mode = MODE_ALERT;
            dialog = bd.create();
        }

        private DialogController(Context context, String title, String string, int type, Drawable icon, @DrawableRes int iconRes) {
            buildAlert(context, title, string, type, icon, iconRes);
        }

        /**
         * The title argument is not passed on, so list dialogs have no title; an int selected
         * picks this constructor over the boolean[] one.
         */
        private DialogController(Context context, String title, String string, String[] data, int selected,
                                 Drawable icon, @DrawableRes int iconRes) {
            buildList(context, string, data, selected, icon, iconRes);
        }

        /**
         * Also drops the title; selected may be null or shorter than data.
         */
        private DialogController(Context context, String title, String string, String[] data, boolean[] selected,
                                 Drawable icon, @DrawableRes int iconRes) {
            buildMultiChoice(context, string, data, selected, icon, iconRes);
        }

        private void buildList(Context context, String string, String[] data,
                               int selected, Drawable icon, @DrawableRes int iconRes) {
            AlertDialog.Builder bd = new AlertDialog.Builder(context);

            if (null != string) {
                bd.setMessage(string);
            }

            if (null != icon) {
                bd.setIcon(icon);
            } else if (iconRes > 0) {
                bd.setIcon(iconRes);
            }

            // selected is the preselected index; each tap goes to ListClickListener, which closes
            // the dialog with that index.
            bd.setSingleChoiceItems(data, selected, new ListClickListener(this));
            bd.setOnCancelListener(new ListCancelListener(this));
            mode = MODE_LIST;
            dialog = bd.create();
        }

        private void buildMultiChoice(Context context, String string, String[] data,
                                      boolean[] selected, Drawable icon, @DrawableRes int iconRes) {
            AlertDialog.Builder bd = new AlertDialog.Builder(context);

            if (null != string) {
                bd.setMessage(string);
            }

            if (null != icon) {
                bd.setIcon(icon);
            } else if (iconRes > 0) {
                bd.setIcon(iconRes);
            }

            // The array is sized by data, so data must not be null; selected itself is never
            // written to.
            this.checkedItems = new boolean[data.length];

            for (int i = 0; i < this.checkedItems.length; i++) {
                // Entries beyond selected, or all entries when selected is null, start unchecked,
                // and extra entries in selected are ignored. Example: four items with {true,
                // false, true, true, true} give {true, false, true, true}.
                this.checkedItems[i] = (selected != null && i < selected.length ? selected[i] : false);
            }

            // MultiChoiceClickListener writes every toggle into checkedItems, so the array
            // reflects the user's choices when a button is pressed.
            bd.setMultiChoiceItems(data, this.checkedItems, new MultiChoiceClickListener(this));
            // Unlike the list dialog, toggling does not close this one; OK or CANCEL does, and
            // only OK makes the callers return the array.
            bd.setPositiveButton("确定", new ButtonClickListener(DialogResult.OK));
            bd.setNegativeButton("取消", new ButtonClickListener(DialogResult.CANCEL));
            bd.setOnCancelListener(new MultiChoiceCancelListener(this));
            mode = MODE_MULTI_CHOICE;
            dialog = bd.create();
        }

        /**
         * Called from a listener while the nested loop in showAndWait is dispatching; the posted
         * message is handled after the current callback returns, and its handler throws to leave
         * the loop. The result is stored before posting, so showAndWait sees it.
         */
        final void dismissWithResult(int result) {
            // dismiss does not fire the cancel listener, so a button press is not followed by a
            // second, CANCELLED call.
            dialog.dismiss();
            this.result = result;

            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }

        /**
         * Hands back the live array the listener updated, not a copy; other modes get null.
         */
        private boolean[] getCheckedItems() {
            return mode == MODE_MULTI_CHOICE ? checkedItems : null;
        }

        /**
         * 按键监听器
         */
        private class ButtonClickListener implements DialogInterface.OnClickListener {
            /**
             * The DialogResult code this button reports, fixed at construction; whichButton is not
             * consulted.
             */
            private int result;

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dismissWithResult(result);
            }

            private ButtonClickListener(int result) {
                this.result = result;
            }
        }
    }
}
