// Stand-in for tkrefreshlayout's IHeaderView: a header that shows while the layout refreshes.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();
}
