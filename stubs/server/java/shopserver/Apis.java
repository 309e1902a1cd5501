// Part of the shop server stand-in (stubs/): registers every area's endpoints.
package shopserver;

final class Apis {
    private Apis() {
    }

    static void registerAll(ShopServer s) {
        StartApi.register(s);
        BrowseApi.register(s);
        MineApi.register(s);
        GoodsApi.register(s);
        HomeApi.register(s);
        WalletApi.register(s);
        OrderApi.register(s);
        UserApi.register(s);
        AddressApi.register(s);
        CartApi.register(s);
    }
}
