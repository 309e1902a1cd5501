// Stand-in for youth Banner 1.4.x (not served by Maven Central): only the members this app calls.
package com.youth.banner.listener;

/** Click on a banner page; position is the index in the list given to Banner.setImages. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
