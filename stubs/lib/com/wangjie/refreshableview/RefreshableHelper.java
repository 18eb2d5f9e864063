// Stand-in for RefreshableView's RefreshableHelper: supplies the header and reacts to the refresh states.
package com.wangjie.refreshableview;

import android.view.View;

public interface RefreshableHelper {
    /** The header view shown above the content. */
    View onInitRefreshHeaderView();

    /** Called once the header is measured; true applies the default heights afterwards. */
    boolean onInitRefreshHeight(int originRefreshHeight);

    /** state: 33 normal, 34 pulling, 35 release to refresh, 36 refreshing. */
    void onRefreshStateChanged(View header, int state);
}
