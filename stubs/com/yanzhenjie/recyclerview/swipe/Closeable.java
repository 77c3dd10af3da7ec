// Stand-in for yanzhenjie SwipeRecyclerView 1.0.x (com.yanzhenjie:recyclerview-swipe): an open swipe menu that can be closed.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
