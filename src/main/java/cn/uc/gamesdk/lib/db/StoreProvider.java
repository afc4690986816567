/*
 * Hands out a new OrderStore bound to the global context on every call, so GlobalVars.context must
 * be set first.
 */
package cn.uc.gamesdk.lib.db;

import cn.uc.gamesdk.lib.db.dao.OrderStore;
import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 提供本地数据库的存取对象。
 */
public class StoreProvider {
    public static OrderStore getOrderStore() {
        return new OrderStore(GlobalVars.context);
    }
}
