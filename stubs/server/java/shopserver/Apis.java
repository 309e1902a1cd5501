// Part of the shop server stand-in (stubs/): registers every area's endpoints.
package shopserver;

final class Apis {
    private Apis() {
    }

    static void registerAll(ShopServer s) {
        StartApi.register(s);
    }
}
