// Stand-in for AlertView's OnItemClickListener (com.bigkoo.alertview): the tapped button's index, cancel = -1; see README.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
