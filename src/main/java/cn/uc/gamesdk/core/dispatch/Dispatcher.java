/*
 * Maps each event code to one Handler and posts events to it as messages. A later register for the
 * same code replaces the earlier handler, and codes with no handler are ignored.
 */
package cn.uc.gamesdk.core.dispatch;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 把事件交给游戏为该代码注册的 Handler，Message.what 为代码，obj 为数据。
 */
public class Dispatcher {
    private static final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    public static synchronized void register(int code, Handler handler) {
        handlers.put(code, handler);
    }

    public static synchronized void dispatch(int code, Object data) {
        Handler handler = handlers.get(code);
        if (handler != null) {
            handler.obtainMessage(code, data).sendToTarget();
        }
    }
}
