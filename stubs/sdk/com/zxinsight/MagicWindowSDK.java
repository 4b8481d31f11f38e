// Stand-in for the MagicWindow deep-link SDK: the entry point that hands out the link router.
package com.zxinsight;

public class MagicWindowSDK {

    public static MLink getMLink() {
        return MLink.getInstance(null);
    }
}
